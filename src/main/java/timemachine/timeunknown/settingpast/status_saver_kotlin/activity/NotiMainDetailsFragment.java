/*
 * Shows the captured notifications for one app package, named by the fragment's "name" and
 * "package" arguments, as a list with a placeholder item after every five real rows. Each refresh
 * follows the same path: clear the shared notifications list, reload it from
 * SQLiteDatabaseHandler, sort it newest-first by date string, build a new list with placeholders
 * inserted, and pass that list to the adapter's notifyData. Refreshes are triggered by onResume,
 * by the popup menu's delete items, and by three broadcast receivers registered in onCreateView
 * and unregistered in onDestroy. Range and full deletes run in AsyncTasks whose onPostExecute does
 * the refresh on the main thread.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.adapter.NotitificationListAdapter;
import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;
import timemachine.timeunknown.settingpast.status_saver_kotlin.notification.NotificationItem;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;

/**
 * The popup menu and deleteReceiver offer the same four actions, keyed by the same menu ids. For
 * the range deletes, the two paths compute different time bounds.
 */
public class NotiMainDetailsFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {
    public RecyclerView recyclerView;
    public NotitificationListAdapter adapter;
    public SQLiteDatabaseHandler databaseHandler;
    /**
     * Holds the sorted database rows for packageName only, without placeholders. Every refresh
     * clears and refills this same list object, and the adapter is constructed with this reference
     * in onCreateView.
     */
    public List<NotificationItem> notifications = new ArrayList<>();
    public Context context;
    /**
     * Used only in the empty-state message that onResume shows.
     */
    public String bundleName;
    public TextView noStatusTextView;

    /**
     * Filters every per-package query and is matched against the "packName" extra in notiReceiver.
     */
    public String packageName;
    public LinearLayout noNotiLayout;
    public RelativeLayout notiLayout;

    /**
     * Filled from the adapter's selected rows by deleteReceiver and by the popup menu's
     * delete-selected item, each time before it deletes.
     */
    public List<NotificationItem> selectedItems=new ArrayList<>();

    public NotiMainDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The fragment must be created with an arguments Bundle. Without one, getArguments returns
        // null and the next line throws.
        Bundle arguments = getArguments();
        bundleName = arguments.getString("name");
        packageName = arguments.getString("package");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_noti, viewGroup, false);
        context = getActivity();
        noStatusTextView = inflate.findViewById(R.id.no_status_found_text_view);
        // The receivers are registered on every view creation and unregistered only in onDestroy.
        // RECEIVER_NOT_EXPORTED limits them to broadcasts sent from within the app.
        getActivity().registerReceiver(deleteReceiver, new IntentFilter("deleteReceiver"), Context.RECEIVER_NOT_EXPORTED);
        getActivity().registerReceiver(toggleReceiver, new IntentFilter("toggleReceiver"), Context.RECEIVER_NOT_EXPORTED);
        getActivity().registerReceiver(notiReceiver, new IntentFilter("NotiCaptureReciever"), Context.RECEIVER_NOT_EXPORTED);
        // Raises the stored "Ad_count" by one per view creation and stops at 3. For example, an
        // absent value is read as 1 and goes to 2, then to 3, and then stays at 3.
        if (PrefsWrapper.with(context).getInt("Ad_count", 1) < 3) {
            int fetchCount= PrefsWrapper.with(context).getInt("Ad_count", 1);
            PrefsWrapper.with(context).save("Ad_count", ++fetchCount);
        }

        databaseHandler = (SQLiteDatabaseHandler.getDatabaseHelper(context));
        recyclerView = (RecyclerView) inflate.findViewById(R.id.noti_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with the same notifications list object, so it is filled once
        // onResume runs after this method.
        adapter = new NotitificationListAdapter(notifications, context);
        recyclerView.setAdapter(adapter);
        notiLayout = inflate.findViewById(R.id.notiLay);
        noNotiLayout = inflate.findViewById(R.id.no_noti_found_ll);
        return inflate;
    }


    @Override
    public void onDestroy() {
        // If any unregister throws, for example because a receiver is not registered, the
        // remaining unregisters are skipped, but super.onDestroy still runs.
        try {
            if (this.deleteReceiver != null) {
                getActivity().unregisterReceiver(this.deleteReceiver);
            }
            if (this.toggleReceiver != null) {
                getActivity().unregisterReceiver(this.toggleReceiver);
            }
            getActivity().unregisterReceiver(this.notiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Calendar instance = Calendar.getInstance();
        // Current time in milliseconds, used as the upper bound for both range deletes.
        String valueOf = String.valueOf(System.currentTimeMillis());
        int itemId = menuItem.getItemId();
        // The range runs from 30 days ago to now. Both bounds are passed as millisecond strings.
        if (itemId == R.id.thirty) {
            Calendar instance2 = Calendar.getInstance();
            // Field 5 is Calendar.DATE, so this moves the date back 30 days and keeps the time of
            // day. For example, 14:37 today becomes 14:37 thirty days ago.
            instance2.add(5, -30);
            String valueOf2 = String.valueOf(instance2.getTimeInMillis());
            try {
                new DeleteRequest(valueOf2, valueOf).execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (itemId == R.id.seven) {
            Calendar instance3 = Calendar.getInstance();
            // Same as the thirty branch, but the lower bound is 7 days back.
            instance3.add(5, -7);
            String valueOf3 = String.valueOf(instance3.getTimeInMillis());
            try {
                new DeleteRequest(valueOf3, valueOf).execute(new String[0]);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return true;
        } else if (itemId == R.id.delete_all) {
            try {
                // Runs the delete off the main thread, and DeleteAllRequest rebuilds the list
                // afterwards.
                new DeleteAllRequest().execute(new String[0]);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return true;
        } else {
            // Deletes by id the rows currently selected in the adapter, then reloads the list
            // for this package.
            if (itemId == R.id.dl_selected) {
                try {
                    selectedItems = new ArrayList<>();
                    // The selection comes from the adapter's current list, which holds the rows
                    // the user could tick. This list is separate from the fragment's notifications
                    // list.
                    for (NotificationItem temp : adapter.notifications) {
                        if (temp.getSelected()) {
                            selectedItems.add(temp);
                        }
                    }
                    int i = 0;
                    // Each selected item is deleted with its own call, by its id as a string. With
                    // nothing selected, no rows are deleted, but the list is still reloaded below.
                    for (i = 0; i < selectedItems.size(); i++) {
                        databaseHandler.deleteIDWiseNotifications(String.valueOf(selectedItems.get(i).getId()));
                    }
                    notifications.clear();
                    notifications.addAll(databaseHandler.allSectorWiseNotifications(packageName));
                    ArrayList arrayList = new ArrayList();

                    // Sorts in descending order by string comparison of the dates, with o2
                    // compared to o1, so the greatest date string comes first. The same comparator
                    // is used in every rebuild.
                    Collections.sort(notifications, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return CommonUtility.correctStringNull(((NotificationItem) o2).getNotiDate()).compareTo(CommonUtility.correctStringNull(((NotificationItem) o1).getNotiDate()));
                        }
                    });
                    int size = notifications.size();
                    i = 0;
                    int i2 = 0;
                    // Slots = size + (size - 1) / 5, using integer division. For example, 9 items
                    // give 10 slots: slot 6 is a placeholder and the other 9 take the items. The
                    // counter advances inside the body, and placeholders take floor(slots / 6) of
                    // the slots, so every item gets a slot and get() never goes past the end.
                    for (int i3 = size + Math.round((size - 1) / 5); i < i3; i3 = i3) {
                        i++;
                        if (i % 6 == 0) {
                            NotificationItem nativeType = new NotificationItem();
                            nativeType.setNotiContent("ca-app-pub-0000000000000000/0000000000");
                            arrayList.add(nativeType);
                        } else {
                            arrayList.add(notifications.get(i2));
                            i2++;
                        }
                    }
                    // The adapter receives the new list with placeholders, while notifications
                    // keeps only the real rows.
                    adapter.notifyData(arrayList);

                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return true;
            }
            return false;
        }
    }

    @Keep
    public class DeleteRequest extends AsyncTask<String, Void, Long> {
        public String today;
        public String seventh;

        public DeleteRequest(String today, String seventh) {
            this.today = today;
            this.seventh = seventh;
        }

        @Override
        public Long doInBackground(String... strArr) {
            long j = 0;
            try {
                j = databaseHandler.deleteRangeWiseNotification(today, seventh);
                return j;
            } catch (Exception e22) {
                e22.printStackTrace();
                return j;
            }
        }

        @Override
        public void onPostExecute(Long l) {
            super.onPostExecute(l);
            // Every open tab rebuilds its list, also when it deleted nothing: the delete covers all
            // packages, and the first tab to get the broadcast finds the rows.
            {
                notifications.clear();
                notifications.addAll(databaseHandler.allSectorWiseNotifications(packageName));
                ArrayList arrayList = new ArrayList();


                Collections.sort(notifications, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return CommonUtility.correctStringNull(((NotificationItem) o2).getNotiDate()).compareTo(CommonUtility.correctStringNull(((NotificationItem) o1).getNotiDate()));
                    }
                });

                // With an empty result, size is 0 and (0 - 1) / 5 truncates to 0, so there are 0
                // slots and the adapter gets an empty list.
                int size = notifications.size();
                int i = 0;
                int i2 = 0;
                // This is the same slot layout as in onMenuItemClick: size + (size - 1) / 5 slots,
                // with every sixth one a placeholder.
                for (int i3 = size + Math.round((size - 1) / 5); i2 < i3; i3 = i3) {
                    i2++;
                    if (i2 % 6 == 0) {
                        NotificationItem nativeType = new NotificationItem();
                        nativeType.setNotiContent("ca-app-pub-0000000000000000/0000000000");
                        arrayList.add(nativeType);
                    } else {
                        arrayList.add(notifications.get(i));
                        i++;
                    }
                }
                adapter.notifyData(arrayList);

            }
        }
    }

    @Keep
    public class DeleteAllRequest extends AsyncTask<String, Void, Long> {
        public DeleteAllRequest() {
        }

        @Override
        public Long doInBackground(String... strArr) {
            long j = 0;
            try {
                // Returns the handler's result, or 0 after an exception, which is only logged.
                j = databaseHandler.deleteAllNotfications();
                return j;
            } catch (Exception e22) {
                e22.printStackTrace();
                return j;
            }
        }

        @Override
        public void onPostExecute(Long l) {
            super.onPostExecute(l);
            {
                notifications.clear();
                // The list is reloaded from the database, not simply cleared, so it shows whatever
                // rows the per-package query still returns.
                notifications.addAll(databaseHandler.allSectorWiseNotifications(packageName));
                ArrayList arrayList = new ArrayList();


                Collections.sort(notifications, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return CommonUtility.correctStringNull(((NotificationItem) o2).getNotiDate()).compareTo(CommonUtility.correctStringNull(((NotificationItem) o1).getNotiDate()));
                    }
                });
                int size = notifications.size();
                int i = 0;
                int i1 = 0;

                // For example, 6 rows give 6 + 1 = 7 slots: slot 6 is a placeholder, and slots 1
                // to 5 and 7 take rows 0 to 5.
                for (int i2 = size + Math.round((size - 1) / 5); i < i2; i2 = i2) {
                    i++;
                    if (i % 6 == 0) {
                        NotificationItem nativeType = new NotificationItem();
                        nativeType.setNotiContent("ca-app-pub-0000000000000000/0000000000");
                        arrayList.add(nativeType);
                    } else {
                        arrayList.add(notifications.get(i1));
                        i1++;
                    }
                }
                adapter.notifyData(arrayList);

            }
        }
    }

    /**
     * Handles the "deleteReceiver" broadcast, whose int extra "itemId" selects the same actions as
     * the popup menu. It does nothing until onCreateView has created the adapter.
     */
    public final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                List selectedList = new ArrayList();

                // collect the items the user has selected
                List<NotificationItem> selectedNotiItems = adapter.notifications;
                Iterator iterator = selectedNotiItems.iterator();
                while (iterator.hasNext()) {
                    NotificationItem temp = (NotificationItem) iterator.next();
                    if (temp.getSelected()) {
                        selectedList.add(temp);
                    }
                }
                // This is replaced on every broadcast and on every dl_selected from the popup
                // menu.
                selectedItems = selectedList;


                Calendar instance = Calendar.getInstance();
                // A missing extra gives 0, which matches no branch, so the final else returns
                // without doing anything.
                int intExtra = intent.getIntExtra("itemId", 0);
                if (intExtra == R.id.seven) {
                    try {
                        instance = Calendar.getInstance();
                        // Only the hour and minute are zeroed, while seconds and milliseconds
                        // remain. For example, at 14:37:20.500 the start becomes 00:00:20.500 of
                        // the day 7 days back. The end bound is now plus 7 days.
                        instance.set(Calendar.HOUR_OF_DAY, 0);
                        instance.set(Calendar.MINUTE, 0);
                        instance.add(Calendar.DATE, -7);
                        String valueOf = String.valueOf(instance.getTimeInMillis());
                        Calendar instance2 = Calendar.getInstance();
                        instance2.add(Calendar.DATE, 7);
                        String valueOf2 = String.valueOf(instance2.getTimeInMillis());
                        try {
                            new DeleteRequest(valueOf, valueOf2).execute(new String[0]);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                } else if (intExtra == R.id.thirty) {
                    try {
                        instance = Calendar.getInstance();
                        instance.set(Calendar.HOUR_OF_DAY, 0);
                        instance.set(Calendar.MINUTE, 0);
                        instance.add(Calendar.DATE, -30);
                        String valueOf3 = String.valueOf(instance.getTimeInMillis());
                        Calendar instance3 = Calendar.getInstance();
                        instance3.add(Calendar.DATE, 30);
                        String valueOf4 = String.valueOf(instance3.getTimeInMillis());
                        try {
                            new DeleteRequest(valueOf3, valueOf4).execute(new String[0]);
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                } else if (intExtra == R.id.delete_all) {
                    try {
                        // Unlike the other branches, this one does not read selectedItems.
                        new DeleteAllRequest().execute(new String[0]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                } else if (intExtra == R.id.dl_selected) {
                    try {
                        // Uses the list collected at the start of this method, so the ids are
                        // those ticked when the broadcast arrived.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            databaseHandler.deleteIDWiseNotifications(String.valueOf(selectedItems.get(i).getId()));
                        }

                        notifications.clear();
                        notifications.addAll(databaseHandler.allSectorWiseNotifications(packageName));
                        ArrayList arrayList = new ArrayList();

                        Collections.sort(notifications, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return CommonUtility.correctStringNull(((NotificationItem) o2).getNotiDate()).compareTo(CommonUtility.correctStringNull(((NotificationItem) o1).getNotiDate()));
                            }
                        });

                        int size = notifications.size();
                        int i = 0;
                        int i2 = 0;
                        // The slot layout is the same as in the other rebuilds. For example, 11
                        // rows give 11 + 2 = 13 slots, with placeholders at slots 6 and 12.
                        for (int i3 = size + Math.round((size - 1) / 5); i2 < i3; i3 = i3) {
                            i2++;
                            if (i2 % 6 == 0) {
                                NotificationItem nativeType = new NotificationItem();
                                nativeType.setNotiContent("ca-app-pub-0000000000000000/0000000000");
                                arrayList.add(nativeType);
                            } else {
                                arrayList.add(notifications.get(i));
                                i++;
                            }
                        }
                        adapter.notifyData(arrayList);

                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                    return;
                } else {
                    return;
                }
            }
        }
    };

    /**
     * Switches the tab between its favourite rows and all its rows, based on the boolean extra
     * "isChecked", which defaults to false.
     */
    public final BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int i = 0;
            // True loads allSectorWiseNotificationsFavs for this package, and false or a missing
            // extra loads allSectorWiseNotifications.
            if (Boolean.valueOf(intent.getBooleanExtra("isChecked", false)).booleanValue()) {
                notifications.clear();
                ArrayList arrayList = new ArrayList();
                notifications.addAll(databaseHandler.allSectorWiseNotificationsFavs(packageName));
                int size;


                Collections.sort(notifications, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return CommonUtility.correctStringNull(((NotificationItem) o2).getNotiDate()).compareTo(CommonUtility.correctStringNull(((NotificationItem) o1).getNotiDate()));
                    }
                });
                size = notifications.size();
                int i1 = 0;
                // The counter i, declared at the top of the method, starts at 0 in both branches
                // because only one branch runs. For example, 12 favourites give 14 slots, with
                // placeholders at 6 and 12.
                for (int i2 = size + Math.round((size - 1) / 5); i < i2; i2 = i2) {
                    i++;
                    if (i % 6 == 0) {
                        NotificationItem nativeType = new NotificationItem();
                        nativeType.setNotiContent("ca-app-pub-0000000000000000/0000000000");
                        arrayList.add(nativeType);
                    } else {
                        arrayList.add(notifications.get(i1));
                        i1++;
                    }
                }
                adapter.notifyData(arrayList);

            } else {
                notifications.clear();

                ArrayList arrayList = new ArrayList();
                // The unfiltered branch repeats the same sort and slot layout on the full
                // per-package rows.
                notifications.addAll(databaseHandler.allSectorWiseNotifications(packageName));

                int size;

                Collections.sort(notifications, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return CommonUtility.correctStringNull(((NotificationItem) o2).getNotiDate()).compareTo(CommonUtility.correctStringNull(((NotificationItem) o1).getNotiDate()));
                    }
                });
                size = notifications.size();
                int i1 = 0;
                // For example, 5 rows give 5 + 0 = 5 slots, so a list of five or fewer gets no
                // placeholder.
                for (int i2 = size + Math.round((size - 1) / 5); i < i2; i2 = i2) {
                    i++;
                    if (i % 6 == 0) {
                        NotificationItem nativeType = new NotificationItem();
                        nativeType.setNotiContent("ca-app-pub-0000000000000000/0000000000");
                        arrayList.add(nativeType);
                    } else {
                        arrayList.add(notifications.get(i1));
                        i1++;
                    }
                }
                adapter.notifyData(arrayList);

            }
        }
    };

    // Registered for NotificationService's "NotiCaptureReciever": a capture for this tab's
    // package reloads the list.
    BroadcastReceiver notiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Queries every stored notification across all packages, not just this tab's.
            List<NotificationItem> listNoti = databaseHandler.allNotifications();
            // This local variable shadows the field, so the check below refers to the field
            // through NotiMainDetailsFragment.this.
            String packageName = intent.getStringExtra("packName");
            String title = intent.getStringExtra("title");
            String text = intent.getStringExtra("text");
            if (listNoti != null) {
                String[] result123 = new String[listNoti.size()];
                ArrayList<String> lst = new ArrayList<String>();
                for (int p = 0; p < listNoti.size(); p++) {
                    result123[p] = listNoti.get(p).toString();
                    lst.add(result123[p]);

                }
                TableRow myrow = new TableRow(NotiMainDetailsFragment.this.context);
                myrow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                TextView nameTextView = new TextView(NotiMainDetailsFragment.this.context);
                nameTextView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                nameTextView.setTextSize(20);
                nameTextView.setTextColor(Color.parseColor("#0B0719"));
                StringBuilder commaSeperated = new StringBuilder();
                // Joins the strings with a comma only between entries, so three rows give "a,b,c"
                // and an empty list gives "".
                for (String item : lst) {
                    if (commaSeperated.length() > 0) {
                        commaSeperated.append(",");
                    }
                    commaSeperated.append(item);
                }
                nameTextView.setText(commaSeperated.toString());
                myrow.addView(nameTextView);
            }
            // The field is the receiver of equals, so a missing "packName" extra just gives false.
            // A null field, from a missing "package" argument, would already have failed in
            // onCreate when the fragment was created.
            if (NotiMainDetailsFragment.this.packageName.equals(packageName)) {
                // Calls onResume directly to rerun the full reload for this package.
                onResume();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            notifications.clear();
            notifications.addAll(databaseHandler.allSectorWiseNotifications(packageName));
            List<NotificationItem> statusHeadInfo = new ArrayList<>();

            // When there are no rows, the empty message names bundleName, and later the adapter is
            // given the empty notifications list.
            if (notifications.size() == 0) {
                noNotiLayout.setVisibility(View.VISIBLE);
                notiLayout.setVisibility(View.GONE);
                noStatusTextView.setText("As soon as you receive notifications from " + bundleName + ", you will start seeing them here.");
            } else {
                try {
                    // This sort has its own try, so if comparing fails the rows stay in query
                    // order and the list is still built.
                    Collections.sort(notifications, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return CommonUtility.correctStringNull(((NotificationItem) o2).getNotiDate()).compareTo(CommonUtility.correctStringNull(((NotificationItem) o1).getNotiDate()));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int b;
                int h = 0;
                int j = notifications.size();
                // This uses the same slot count as the other rebuilds. For example, 18 items give
                // 21 slots, placeholders at slots 6, 12 and 18, and all 18 items shown.
                int c = j + Math.round((j - 1) / 5);
                // Here i advances in the loop header and h is always i + 1, so h marks the current
                // slot number.
                for (int i = 0; i < c; i++) {
                    h++;
                    if (h % 6 == 0) {
                        NotificationItem nativeType = new NotificationItem();
                        nativeType.setNotiContent("ca-app-pub-0000000000000000/0000000000");
                        statusHeadInfo.add(nativeType);
                    } else {
                        // h / 6 counts the placeholders placed so far, so b is the next unused
                        // row. For example, at slot 7 (i = 6, h = 7) b is 6 - 1 = 5, and at slot 8
                        // (i = 7, h = 8) b is 7 - 1 = 6.
                        b = i - (int) h / 6;
                        statusHeadInfo.add(notifications.get(b));
                    }
                }
                noNotiLayout.setVisibility(View.GONE);
                notiLayout.setVisibility(View.VISIBLE);
            }


            // This repeats the visibility choice made above, then refreshes the adapter.
            if (notifications.size() != 0) {
                //set visibilty of no msgs text
                noNotiLayout.setVisibility(View.GONE);
                notiLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                // notifyDataSetChanged runs first, then notifyData hands over the new list with
                // placeholders.
                adapter.notifyData(statusHeadInfo);
            } else {
                // The list is already empty here, so clearing it only makes sure the adapter
                // receives an empty list.
                notifications.clear();
                noNotiLayout.setVisibility(View.VISIBLE);
                notiLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                adapter.notifyData(notifications);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
