package app.install;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.core.ActivityTracker;
import app.ads.core.BackgroundTask;
import ads.download.CpiItem;

import java.util.Objects;

import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import ad.util.AppContext;
import ad.util.PackageUtils;
import app.util.MathUtils;
import config.InnerProDialogConfig;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class OutProInstallHelper extends BackgroundTask.DelayedTask
{
    public final Context context;

    public OutProInstallHelper(long delay, Context context)
    {
        super(delay);
        this.context = context;
    }

    @Override
    public void onDelayed()
    {
        // In background the out-of-app promotion is used, in foreground the in-app popup
        if (ActivityTracker.getInstance().isBackground())
        {
            Context context1 = context;
            CpiItem item = DownloadedAppRegistry.getDownloadedApp();
            boolean flag;
            if (ActivityTracker.getInstance().isBackground())
            {
                if (item != null)
                {
                    if (PackageUtils.isAppInstalled(AppContext.context, item.packageName))
                    {
                        AdUtils.logDebug("OutProInstallHelper", InstallHelper.decode(632918879 - View.getDefaultSize(0, 0), "", "", (char) (Gravity.getAbsoluteGravity(0, 0) + 23258), "").intern());
                        flag = false;
                    } else
                    {
                        flag = true;
                    }
                } else
                {
                    AdUtils.logDebug("OutProInstallHelper", "No show : no downloaded app");
                    flag = false;
                }
            } else
            {
                AdUtils.logDebug("OutProInstallHelper", "No show : app is in not in background");
                flag = false;
            }
            if (flag)
            {
                InstallHelper.launchInstaller(context1, item);
            }
        } else
        {
            boolean flag;
            if (!InnerProDialogConfig.isEnabled())
            {
                AdUtils.logDebug("InnerProInstallHelper", "InnerProInstall show return: for inner dialog show cloud config is not support");
                flag = false;
            } else if (ActivityTracker.getInstance().runningActivities.size() != 1)
            {
                AdUtils.logDebug("InnerProInstallHelper", "InnerProInstall show return: running activity count isn't 1");
                flag = false;
            } else if (ActivityTracker.getInstance().isBackground())
            {
                AdUtils.logDebug("InnerProInstallHelper", "InnerProInstall show return : app is in background");
                flag = false;
            } else
            {
                flag = true;
            }
            if (flag)
            {
                InnerPromotionPopup popup = InnerPromotionPopup.getInstance(context);
                Objects.requireNonNull(popup);
                popup.promotion = DownloadedAppRegistry.getDownloadedApp();
                if (popup.promotion == null)
                {
                    AdUtils.logInfo("InnerPromotionInstallPopupView", "#show return, downloadedAppItem = null");
                } else if (popup.getActivity() == null)
                {
                    AdUtils.logInfo("InnerPromotionInstallPopupView", "#show return, getTopActivity() = null");
                } else if (popup.isShowing())
                {
                    AdUtils.logInfo("InnerPromotionInstallPopupView", "#show return,mPromotionPopup is showing");
                } else if (InnerPromotionPopup.context == null)
                {
                    AdUtils.logInfo("InnerPromotionInstallPopupView", "#show return, mContext = null");
                } else if (PackageUtils.isAppInstalled(AppContext.context, popup.promotion.packageName))
                {
                    AdUtils.logDebug("InnerPromotionInstallPopupView", InnerPromotionPopup.decrypt((byte) ((byte) KeyEvent.getModifierMetaStateMask() + 65), "", ExpandableListView.getPackedPositionChild(0L) + 32).intern());
                } else
                {
                    AdUtils.logDebug("InnerPromotionInstallPopupView", "innerPromotionInstallPopupView show");
                    popup.offsetX = AdDownloadHelper.dpToPx(8);
                    Context appContext = InnerPromotionPopup.context;
                    popup.offsetY = (appContext == null ? 0 : appContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels) - AdDownloadHelper.dpToPx(50);
                    int width = AdDownloadHelper.getScreenWidth(InnerPromotionPopup.context) - popup.offsetX * 2;
                    int height = AdDownloadHelper.dpToPx(96);
                    popup.setWidth(width);
                    popup.setHeight(height);
                    popup.container = new FrameLayout(InnerPromotionPopup.context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                    View view = LayoutInflater.from(InnerPromotionPopup.context).inflate(R.layout.app_promotion_az_pop_view, null);
                    popup.container.removeAllViews();
                    popup.container.addView(view, params);
                    popup.setContentView(popup.container);
                    ImageView imageview = (ImageView) popup.container.findViewById(R.id.app_icon);
                    TextView textview = (TextView) popup.container.findViewById(R.id.app_desc_text);
                    popup.container.findViewById(R.id.app_icon).setOnClickListener(popup.clickListener);
                    popup.container.findViewById(R.id.app_desc_text).setOnClickListener(popup.clickListener);
                    popup.container.findViewById(R.id.install_text).setOnClickListener(popup.clickListener);
                    popup.container.findViewById(R.id.install_close).setOnClickListener(popup.clickListener);
                    String format = InnerPromotionPopup.decrypt((byte) (109 - Color.alpha(0)), "", Gravity.getAbsoluteGravity(0, 0) + 46).intern();
                    try
                    {
                        textview.setText(String.format(format, popup.promotion.name));
                        popup.loadIcon(imageview);
                        popup.showAtLocation(popup.getActivity().getWindow().getDecorView(), 0, popup.offsetX, popup.offsetY);
                        InnerProShowTimes.recordShowTimes(popup.promotion.packageName);
                        AdDownloadHelper.statsProInstallShow("inner_dialog", popup.promotion.packageName, true, null);
                    } catch (Exception e)
                    {
                        MathUtils.logException(e, MathUtils.newBuilder("#show exception = "), "InnerPromotionInstallPopupView");
                        AdDownloadHelper.statsProInstallShow("inner_dialog", popup.promotion.packageName, false, e.getMessage());
                    }
                }
            }
        }
    }

}
