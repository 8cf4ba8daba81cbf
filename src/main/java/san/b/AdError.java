package san.b;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ad.cache.MadsHelper;
import ad.util.AppContext;
import ads.request.AdItem;

/**
 * The no-network screen that MadsHelper.startNoNetActivity opens for an ad tapped offline: it
 * shows the offline guide for the ad that was handed over in AppContext.
 */
public class AdError extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdItem ad = (AdItem) AppContext.get("key_offline_net_nativeAd");
        MadsHelper.showNoNetDialog(this, ad, null, null);
    }
}
