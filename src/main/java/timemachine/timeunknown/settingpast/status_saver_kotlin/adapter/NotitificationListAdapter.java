/*
 * Shows stored notifications in a RecyclerView, with a native-ad row at each position whose index
 * plus one is a multiple of six and a notification row everywhere else. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and SelectableViewHolder looks up its
 * views. onBindViewHolder fills a content row from the notification at the same index, or hands an
 * ad row to renderNativeAd. Star taps write to SQLiteDatabaseHandler, and row taps open the source
 * app while counting clicks in PrefsWrapper. Long presses toggle selection and redraw every row
 * through notifyData, which changes the shared notifications list in place.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdHelper;
import app.ads.core.InterstitialAd;
import app.ads.core.NativeAd;
import ad.loader.AdLoader;

import app.slider.gallery.AdViewListener;
import app.slider.gallery.NoOpBannerListener;
import app.slider.gallery.InterstitialLoadedListener;
import app.slider.gallery.NoOpInterstitialCallback;

import com.brivatix.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;
import timemachine.timeunknown.settingpast.status_saver_kotlin.notification.NotificationItem;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;

public class NotitificationListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list with the caller's own list object, so the clear and
     * addAll in notifyData also change the caller's list.
     */
    public List<NotificationItem> notifications = new ArrayList<>();
    public AdLoader nativeAd;
    /**
     * Holds the most recent interstitial built on a sixth row tap; each such tap replaces it with
     * a new one.
     */
    public InterstitialAd adLoader;

    public Context context;

    /**
     * The view type of a notification row; onBindViewHolder compares getItemViewType against it to
     * choose between content and ad binding.
     */
    public int contentType = 1;

    /**
     * Builds and preloads a native ad with listeners that point back at this adapter. That ad is
     * kept in a local variable, not in the nativeAd field that onBindViewHolder checks.
     */
    public NotitificationListAdapter(List<NotificationItem> items, Context mContext) {
        notifications = items;
        this.context = mContext;

        AdLoader nativeAd = new NativeAd(mContext, "1823");
        nativeAd.listener = new AdViewListener(this);
        nativeAd.delegateCallback = new NoOpBannerListener(this);
        nativeAd.preload();

    }

    @Keep
    public class SelectableViewHolder extends RecyclerView.ViewHolder{

        /**
         * These values match what getItemViewType returns: 0 for an ad row and 1 for a content
         * row.
         */
        public int AD_TYPE = 0, CONTENT_TYPE = 1;

        public TextView noti_title, noti_content, noti_date,notiAppName;
        public ImageView noti_icon,starIcon,readIcon;
        public FrameLayout adviewTemplate;
        public LinearLayout layout_noti;
        public View statusBar;
        public CheckBox selected_checkbox;

        public View mView;
        public NotificationItem mItem;

        /**
         * Content lookups run whenever the root is not a FrameLayout, and again for any viewType
         * other than AD_TYPE. An ad holder gets only adviewTemplate, so its notification fields
         * stay null unless its root is not a FrameLayout.
         */
        public SelectableViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            mView = itemView;

            if (!(itemView instanceof FrameLayout)) {

                noti_title= (TextView) mView.findViewById(R.id.noti_title);
                noti_content = (TextView) mView.findViewById(R.id.noti_content);
                noti_date = (TextView) mView.findViewById(R.id.noti_date);
                noti_icon = (ImageView) mView.findViewById(R.id.noti_icon);
                starIcon = (ImageView) mView.findViewById(R.id.fav_icon);
                readIcon = (ImageView) mView.findViewById(R.id.read_icon);
                notiAppName = (TextView) mView.findViewById(R.id.appNamw);
                layout_noti = (LinearLayout)mView.findViewById(R.id.layout_noti);
                selected_checkbox = (CheckBox)mView.findViewById(R.id.selected_checkbox);
            }


           if(viewType == AD_TYPE) {
               adviewTemplate = (FrameLayout) mView.findViewById(R.id.native_render_container);
           }else{

               layout_noti = (LinearLayout)mView.findViewById(R.id.layout_noti);
               noti_title= (TextView) mView.findViewById(R.id.noti_title);
               noti_content = (TextView) mView.findViewById(R.id.noti_content);
               noti_date = (TextView) mView.findViewById(R.id.noti_date);
               noti_icon = (ImageView) mView.findViewById(R.id.noti_icon);
               notiAppName = (TextView) mView.findViewById(R.id.appNamw);
           }
        }

        /**
         * Needs a content holder whose mItem is already bound, because it dereferences
         * layout_noti, mItem and selected_checkbox. It keeps the background, the item's selected
         * flag and the checkbox state in step.
         */
        public void setChecked(boolean isChecked) {

            if (isChecked)
                layout_noti.setBackgroundColor(Color.LTGRAY);

            else
                layout_noti.setBackground(null);

            mItem.setSelected(isChecked);
            selected_checkbox.setChecked(isChecked);


            if (isChecked) {
                selected_checkbox.setVisibility(View.VISIBLE);

            } else {
                selected_checkbox.setVisibility(View.GONE);
            }
        }


    }

    /**
     * viewType 0 inflates the ad layout and any other value inflates the notification row layout.
     * Both go through the same holder class, which branches on the same viewType.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {



          LayoutInflater inflater = LayoutInflater.from(parent.getContext());
          View view;
        SelectableViewHolder viewHolder;

            if(viewType == 0) {
                view = inflater.inflate(R.layout.ad_unified, parent, false);
                viewHolder = new SelectableViewHolder(view,viewType);
            }else{

                view = inflater.inflate(R.layout.noti_item_layout, parent, false);
                viewHolder = new SelectableViewHolder(view,viewType);

            }

        return viewHolder;
    }

    /**
     * The AdLoader must really be a NativeAd or the cast throws. The filled view is registered
     * with its title, text, button, icon and media as click targets. The container is cleared
     * first so that a recycled ad row does not pile up ads.
     */
    public final void renderNativeAd(AdLoader ad, FrameLayout layout) {
        NativeAd nativeAd = (NativeAd) ad;
        View adUi = LayoutInflater.from(context).inflate(R.layout.ad_native_layout, layout, false);

        TextView nativeTitle = adUi.findViewById(R.id.native_title);
        TextView nativeContent = adUi.findViewById(R.id.native_text);
        TextView callToAction = adUi.findViewById(R.id.native_button);
        ImageView nativeIcon = adUi.findViewById(R.id.native_icon_image);
        MediaView nativeMainImageView = adUi.findViewById(R.id.native_main_image);
        nativeTitle.setText(nativeAd.getTitle());
        nativeContent.setText(nativeAd.getContent());
        callToAction.setText(nativeAd.getCallToAction());
        AdHelper.loadAdImage(nativeIcon.getContext(), nativeAd.getIconUrl(), nativeIcon);
        nativeMainImageView.setNativeAd(nativeAd.getNativeAd());
        ArrayList<View> clickables = new ArrayList<>();
        clickables.add(nativeTitle);
        clickables.add(nativeContent);
        clickables.add(callToAction);
        clickables.add(nativeIcon);
        clickables.add(nativeMainImageView);
        nativeAd.registerView(adUi, clickables, null);

        layout.removeAllViews();
        layout.addView(adUi);
    }

    @Override
    public int getItemCount() {
        Math.round(notifications.size() / 6);
        // The count covers only the notifications, so the rows given the ad type still use up
        // notification indexes. For example, with 12 items, indexes 5 and 11 render as ads, and
        // the notifications stored there are not shown.
        return notifications.size();
    }


    // Every sixth position is an ad slot.
    @Override
    public int getItemViewType(int position) {

        // Example: position 5 gives 6 % 6 == 0, so type 0 (ad); position 6 gives 7 % 6 == 1, so
        // contentType.
        return (position+1) % 6 == 0 ? 0 : contentType;

    }

    /**
     * Redraws every row after the swap, which is how selection changes reach the screen.
     */
    public void notifyData(List<NotificationItem> list) {
        Log.d("notifyData ", String.valueOf(list.size()));
        // Copy first: the list may be the adapter's own list.
        List<NotificationItem> items = new ArrayList<>(list);
        notifications.clear();
        notifications.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Any exception while binding is caught and printed, so a failing row is left partly bound and
     * the list keeps drawing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        SelectableViewHolder holder = (SelectableViewHolder) viewHolder;

        try {

            if (getItemViewType(position) == contentType) {

                // mItem is set before anything else, because the click listeners below read
                // holder.mItem when they fire. This means they act on whichever item the recycled
                // holder shows at that moment.
                holder.mItem = notifications.get(position);

                if (CommonUtility.chkString(notifications.get(position).getNotiContent())) {
                    holder.noti_content.setText(notifications.get(position).getNotiContent());
                    holder.noti_content.setVisibility(View.VISIBLE);
                } else {
                    holder.noti_content.setVisibility(View.GONE);
                }

                // The date is stored as epoch text. If it is not a number, parseLong throws to the
                // outer catch, and the rest of this row's binding, including the checkbox, icons
                // and listeners, is skipped.
                holder.noti_date.setText(CommonUtility.formatLong(Long.parseLong(CommonUtility.correctStringNull(notifications.get(position).getNotiDate()))));

                try {

                    if (notifications.size() != 0) {
                        if (holder.mItem.getSelected()) {
                            holder.selected_checkbox.setChecked(true);
                            holder.selected_checkbox.setVisibility(View.VISIBLE);
                        } else {
                            holder.selected_checkbox.setChecked(false);
                            holder.selected_checkbox.setVisibility(View.GONE);
                        }
                    }



                    holder.starIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            SQLiteDatabaseHandler mHelper = SQLiteDatabaseHandler.getDatabaseHelper(context);

                            // Star state is the string "1" or "0". The database is written first,
                            // then the icon and the in-memory item, and then every row is rebound.
                            if (!holder.mItem.getIsStar().equalsIgnoreCase("1")) {
                                mHelper.updateNotiAsStar(String.valueOf(holder.mItem.getId()), "1");
                                holder.starIcon.setImageResource(R.drawable.ic_star_active);
                                holder.mItem.setIsStar("1");
                            } else {
                                mHelper.updateNotiAsStar(String.valueOf(holder.mItem.getId()), "0");
                                holder.starIcon.setImageResource(R.drawable.ic_star_disable);
                                holder.mItem.setIsStar("0");
                            }

                            notifyDataSetChanged();
                        }
                    });

                    if (holder.mItem.getIsStar().equalsIgnoreCase("1")) {
                        holder.starIcon.setImageResource(R.drawable.ic_star_active);
                    } else {
                        holder.starIcon.setImageResource(R.drawable.ic_star_disable);
                    }

                    // "1" shows the read icon and any other value shows the unread one. A null
                    // value throws into the inner catch, which skips the title, icon and click
                    // setup that follow.
                    if (holder.mItem.getIsRead().equalsIgnoreCase("1")) {
                        holder.readIcon.setImageResource(R.drawable.mark_read);
                    } else {
                        holder.readIcon.setImageResource(R.drawable.ic_mark_unread);
                    }


                    String pkg = notifications.get(position).getAppPackageName();


                    // The counter goes up to 5 and then wraps. Taps 1 to 5 store 1 to 5 and open
                    // the app; the next tap sees 5, stores 0 and only loads an interstitial. A
                    // package with no launch intent shows a toast instead of starting anything.
                    holder.layout_noti.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                // Every sixth click loads an interstitial instead of opening the app.
                                if (PrefsWrapper.with(context).getInt("notiClickCount", 0) == 5) {
                                    PrefsWrapper.with(context).save("notiClickCount", 0);
                                    try {
                                        InterstitialAd interstitialAd = new InterstitialAd(context, "1822");
                                        adLoader = interstitialAd;
                                        interstitialAd.listener = new InterstitialLoadedListener(NotitificationListAdapter.this);
                                        interstitialAd.delegateCallback = new NoOpInterstitialCallback(NotitificationListAdapter.this);
                                        interstitialAd.preload();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    int setCounter = PrefsWrapper.with(context).getInt("notiClickCount", 0);
                                    PrefsWrapper.with(context).save("notiClickCount", setCounter + 1);

                                    Intent pkgIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                                    if (pkgIntent != null) {

                                        context.startActivity(pkgIntent);
                                    } else {
                                        Toast.makeText(context, "App not available in the Phone.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });


                    PackageManager packageManager = context.getApplicationContext().getPackageManager();
                    // An uninstalled package has no label, so its package name stands in.
                    String appName = pkg;
                    try {
                        ApplicationInfo applicationInformation = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                        appName = (String) packageManager.getApplicationLabel(applicationInformation);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A null title falls back to the app label, or to the package name if the
                    // lookup failed. An empty title is still shown as it is.
                    if (notifications.get(position).getNotiTitle() != null) {
                        holder.noti_title.setText(notifications.get(position).getNotiTitle());
                    } else {
                        holder.noti_title.setText(appName);
                    }


                    try {
                        // An uninstalled package throws NameNotFoundException, so the default
                        // activity icon is used instead.
                        Drawable ico = context.getPackageManager().getApplicationIcon(notifications.get(position).getAppPackageName());
                        holder.noti_icon.setImageDrawable(ico);

                    } catch (PackageManager.NameNotFoundException e) {
                        holder.noti_icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                        e.printStackTrace();
                    }

                    // The listener keeps the position from bind time. Because notifyData rebinds
                    // every row, each listener is recreated with the current position.
                    holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            try {

                                notifications.get(position).setSelected(!notifications.get(position).getSelected());

                                notifyData(notifications);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            return true;
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } else{
                // With no native ad in the field, the ad container is hidden instead, so the row
                // takes no visible space.
                if (nativeAd != null) {
                    renderNativeAd(nativeAd, holder.adviewTemplate);

                } else {
                    holder.adviewTemplate.setVisibility(View.GONE);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


}
