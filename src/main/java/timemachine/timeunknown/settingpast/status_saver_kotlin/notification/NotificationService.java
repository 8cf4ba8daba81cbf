/*
 * Listens for status-bar notifications being posted and removed, and tells this app's own
 * receivers which package they came from unless that package is platform-signed. It also stores
 * each notification's content as NotificationItem rows through SQLiteDatabaseHandler. onCreate
 * must run before any callback, because it sets both the context that isSystemApp uses and the
 * database handler that the background task uses. Each callback starts an HttpGetRequestSector
 * task that reads the notification extras off the main thread. For WhatsApp on API 24 and above,
 * that task writes one row per entry in the "android.messages" array; for other packages it writes
 * a single row with the title and text.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Set;

import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;

@Keep
public class NotificationService extends NotificationListenerService {
    public Context context;
    public NotiCounterForegroundService iService;

    private SQLiteDatabaseHandler dbHelpher;

    /**
     * Returns true only when the package's first signature equals the first signature of the
     * "android" framework package, meaning both are signed with the platform key. An unknown
     * package name raises NameNotFoundException, which is swallowed, so the result is false.
     */
    public boolean isSystemApp(String pkgName) {
        boolean isSystem =false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            PackageInfo sys = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            isSystem = (info != null && info.signatures != null && sys.signatures[0].equals(info.signatures[0]));
        } catch (PackageManager.NameNotFoundException e) {}
        return isSystem;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // isSystemApp reads this field, so a callback that arrived before onCreate would
        // dereference null.
        context = getApplicationContext();

        // A single handler, built from the application context, is shared by every background task
        // this service starts.
        dbHelpher = SQLiteDatabaseHandler.getDatabaseHelper(getApplicationContext());

    }




    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {


        String packageName;
        // Any failure in the lookup or the broadcast is caught here, so the storage task below
        // still runs.
        try {
            packageName = sbn.getPackageName();
            boolean isSystemPkg = isSystemApp(packageName);
            // If received notification is system one, ignore it
            if (!isSystemPkg) {
                // Broadcast the package name of the posted notification
                Intent intent1 = new Intent();
                intent1.putExtra("packName", packageName);
                intent1.setAction("NotiCaptureReciever");
                // Restricting the broadcast to this app's package keeps the package name from
                // reaching receivers in other apps.
                intent1.setPackage(getPackageName());
                sendBroadcast(intent1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The system-app filter above applies only to the broadcast; storage runs for every posted
        // notification.
        new HttpGetRequestSector(sbn).execute();
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        Log.i("Msg", "Notification Removed");
        try {
            String packageName = sbn.getPackageName();
            boolean isSystemPkg = isSystemApp(packageName);
            // If received notification is system one, ignore it
            if (!isSystemPkg) {

                Intent removeI = new Intent();
                removeI.putExtra("packName", packageName);
                removeI.setAction("NotiCaptureReciever");
                removeI.setPackage(getPackageName());
                // Posts and removals use the same action and "packName" extra, so this flag is the
                // only way a receiver can tell a removal from a post.
                removeI.putExtra("isClear", true);
                sendBroadcast(removeI);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The removed notification goes through the same storage path as a posted one.
        new HttpGetRequestSector(sbn).execute();
    }


    @Keep
    public class HttpGetRequestSector extends AsyncTask<String, Void, String> {

        /**
         * doInBackground reads only this captured notification and ignores its params.
         */
        public StatusBarNotification sbnoti;

        public HttpGetRequestSector(StatusBarNotification sbnoti) {
            this.sbnoti = sbnoti;
        }

        @Override
        public String doInBackground(String... params) {

            try {

                String packageName = sbnoti.getPackageName();


                // Notifications from this app's own package are never stored.
                if (packageName.equalsIgnoreCase("timemachine.timeunknown.settingpast.status_saver_kotlin")) {
                    // Do nothing

                } else {


                    int myMsgId = sbnoti.getId();
                    Bundle extras = sbnoti.getNotification().extras;
                    CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
                    String notificationTitle = titleSeq != null ? titleSeq.toString() : null;

                    // If EXTRA_TEXT is absent, calling toString on null throws, the exception is
                    // caught, and the text stays "".
                    String notificationText = "";
                    try {
                        notificationText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int icon = extras.getInt(Notification.EXTRA_SMALL_ICON);

                    Bitmap iconMap = null;
                    try {
                        // If the large icon is not a Bitmap, the cast throws ClassCastException,
                        // which is caught, so iconMap stays null.
                        iconMap = (Bitmap)extras.get(Notification.EXTRA_LARGE_ICON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    NotificationItem mObjNotificationItem = new NotificationItem();

                    ArrayList<String> messageTexts = new ArrayList<String>();
                    ArrayList<String> messageSenders = new ArrayList<String>();


                    if(packageName.contains("whatsapp")) {

                        // Below API 24, WhatsApp notifications are handled like any other app's
                        // and only set the single-row content.
                        if(Build.VERSION.SDK_INT >= 24) {

                            Parcelable[] pa = (Parcelable[]) extras.get("android.messages");

                            if(pa != null) {

                                int numDimensions = pa.length;


                                String name ="";
                                // Sender and text are appended at the same index, nulls included,
                                // so position i in both lists refers to the same message. For
                                // example, three bundles give two lists of size three.
                                for (int i = 0; i < numDimensions; i++) {

                                     name = name+((Bundle)pa[i]).getString("text")+",";
                                    String title = extras.getString(Notification.EXTRA_TITLE);
                                    String senderName = ((Bundle)pa[i]).getString("sender");
                                    String title1 = ((Bundle)pa[i]).getString("sender_person");
                                    String time = ((Bundle)pa[i]).getString("time");
                                    String j = ((Bundle)pa[i]).getString("extras");
                                    String data = ((Bundle)pa[i]).getString("text");

                                    CharSequence sender = ((Bundle)pa[i]).getCharSequence("sender");
                                    CharSequence text = ((Bundle)pa[i]).getCharSequence("text");
                                    messageSenders.add(sender != null ? sender.toString() : null);
                                    messageTexts.add(text != null ? text.toString() : null);

                                    Log.d("NotiService--", data + "--" +senderName + "--" + time);

                                    Set<String> keys = ((Bundle) pa[i]).keySet();
                                    System.out.println("dvfd");

                                }

                            }
                        } else {
                            mObjNotificationItem.setNotiContent(notificationText);
                        }
                    } else {
                        mObjNotificationItem.setNotiContent(notificationText);
                    }




if(packageName.contains("whatsapp")) {

    // If the "android.messages" array was missing, both lists are empty and nothing is stored for
    // this WhatsApp notification, even if it has a title and text.
    if (messageTexts.size() != 0 && messageSenders.size() != 0) {
        // Writes one row per message, each using the sender as title, the text as content and the
        // same notification id.
        for (int i = 0; i < messageTexts.size(); i++) {

            NotificationItem mObjNotificationItem1 = new NotificationItem();

            // An entry is skipped when CommonUtility.chkString rejects its text.
            if(CommonUtility.chkString(messageTexts.get(i))) {

                mObjNotificationItem1.setNotiTitle(messageSenders.get(i));
                mObjNotificationItem1.setNotiContent(messageTexts.get(i));
                // The date is the time of capture in milliseconds, not the time the notification
                // was posted.
                mObjNotificationItem1.setNotiDate(String.valueOf(System.currentTimeMillis()));
                mObjNotificationItem1.setAppPackageName(packageName.trim());
                // Every message row from one notification carries that notification's id, so rows
                // are told apart by title and content.
                mObjNotificationItem1.setNotiId(String.valueOf(myMsgId));
                // Rows start as unsynced and unstarred, both flags stored as the string "0".
                mObjNotificationItem1.setSync("0");
                mObjNotificationItem1.setIsStar("0");
                if (mObjNotificationItem1.getNotiContent() == null)
                    mObjNotificationItem1.setNotiContent("");

                mObjNotificationItem1.setIcon("");

                if (!(dbHelpher.isNotiPresent(mObjNotificationItem1))) {

                    dbHelpher.addNotifications(mObjNotificationItem1);

                }
            }
        }

    }

} else {
    mObjNotificationItem.setNotiDate(String.valueOf(System.currentTimeMillis()));
    mObjNotificationItem.setAppPackageName(packageName.trim());
    mObjNotificationItem.setNotiTitle(notificationTitle);
    mObjNotificationItem.setNotiId(String.valueOf(myMsgId));
    mObjNotificationItem.setSync("0");
    mObjNotificationItem.setIsStar("0");
    if (mObjNotificationItem.getNotiContent() == null)
        mObjNotificationItem.setNotiContent("");

    if (iconMap != null) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
        iconMap.compress(Bitmap.CompressFormat.PNG, quality, stream);
        byte[] byteArray = stream.toByteArray();

        mObjNotificationItem.setIcon("");

    }

    // A row is inserted only when isNotiPresent returns false for this item.
    if (!(dbHelpher.isNotiPresent(mObjNotificationItem))) {

        dbHelpher.addNotifications(mObjNotificationItem);

    }
}

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The task's result is always null, and onPostExecute adds nothing beyond the
            // superclass.
            return null;
        }

        @Override
        public void onPostExecute(String msg) {
            super.onPostExecute(msg);

        }

    }

}
