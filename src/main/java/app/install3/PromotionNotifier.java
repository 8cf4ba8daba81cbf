package app.install3;

import app.callback.AdUtils;
import app.install2.InstallHelper;
import ad.record.AdRecordStore;
import app.resource.AdResource;
import ad.util.AppContext;
import san.c.getErrorMessage;
import app.ads.core.BackgroundTask;

public class PromotionNotifier extends BackgroundTask {
    public final getErrorMessage activity;
    public final String payload;

    @Override // app.ads.core.BackgroundTask
    public void doWork() {
        InstallHelper.prepareInstall(AdUtils.buildCpiItem(AdResource.of(payload)), "promotion_notification", true, AdRecordStore.getInstance(AppContext.context).findRecordByPackage(activity.n));
    }

    public PromotionNotifier(getErrorMessage activity, String payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override // app.ads.core.BackgroundTask
    public void onError(Exception error) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
