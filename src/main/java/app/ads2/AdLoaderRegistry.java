/*
 * Maps a lookup key, made of an ad network name plus a format suffix (banner, native, itl, rwd,
 * rwditl), to the fully qualified name of the loader class for that pair. The map is filled once
 * in the static initializer and stays public, so other code can add or replace entries later
 * through register. Keys pass through the overridden put and are stored lower-cased, but get is
 * not overridden, so every lookup must use an already lower-cased key to match.
 */
package app.ads2;

import android.text.TextUtils;

import com.brivatix.mads.banner.MadsBannerAd;
import com.brivatix.mads.interstitial.MadsInterstitialAd;
import com.brivatix.mads.nativead.MadsNativeAd;
import com.brivatix.mads.rewarded.MadsRewardedAd;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdLoaderRegistry {
    /**
     * Holds key to loader class name; keys are network name plus format suffix, and the network
     * part matches an AdNetwork displayName, e.g. "MobVista" for MINTEGRAL.
     */
    public static final Map<String, String> loaderClasses;

    static {
        // keys are stored lower-cased
        loaderClasses = new HashMap<String, String>() {
            @Override
            public String put(String key, String value) {
                // Locale.US keeps the lower-casing independent of the device locale; under a
                // Turkish locale "IronSourcebanner" would otherwise get a dotless i and never
                // match "ironsourcebanner". A key passed to get or containsKey is not lower-cased,
                // so "AdMobbanner" finds nothing while "admobbanner" does.
                return super.put(key.toLowerCase(Locale.US), value);
            }
        };

        // The built-in loaders are named through class references and go straight into put, so
        // register's empty check does not apply to them.
        loaderClasses.put("Madsbanner", MadsBannerAd.class.getName());
        loaderClasses.put("Madsitl", MadsInterstitialAd.class.getName());
        loaderClasses.put("Madsrwd", MadsRewardedAd.class.getName());
        loaderClasses.put("Madsnative", MadsNativeAd.class.getName());

        // The mediation loaders are named only by string, so this class compiles without those
        // classes; whether a name resolves is known only when some caller loads it.
        register("AdMobbanner", "com.brivatix.mediation.loader.AdMobBannerAd");
        register("AdMobnative", "com.brivatix.mediation.loader.AdMobNativeAd");
        register("AdMobitl", "com.brivatix.mediation.loader.AdMobInterstitialAd");
        register("AdMobrwd", "com.brivatix.mediation.loader.AdMobRewardedAd");
        register("AdMobrwditl", "com.brivatix.mediation.loader.AdMobRewardedInterstitialAd");

        // The key prefix is "MobVista", not "Mintegral", to match AdNetwork.MINTEGRAL's
        // displayName, even though the class names say Mintegral.
        register("MobVistabanner", "com.brivatix.mediation.loader.MintegralBannerAd");
        register("MobVistanative", "com.brivatix.mediation.loader.MintegralNativeAd");
        register("MobVistaitl", "com.brivatix.mediation.loader.MintegralInterstitialVideoAd");
        register("MobVistarwd", "com.brivatix.mediation.loader.MintegralRewardedAd");

        register("MoPubbanner", "com.brivatix.mediation.loader.MoPubBannerAd");
        register("MoPubnative", "com.brivatix.mediation.loader.MoPubNativeAd");
        register("MoPubitl", "com.brivatix.mediation.loader.MoPubInterstitialAd");
        register("MoPubrwd", "com.brivatix.mediation.loader.MoPubRewardedAd");

        register("Facebookbanner", "com.brivatix.mediation.loader.FacebookBannerAd");
        register("Facebooknative", "com.brivatix.mediation.loader.FacebookNativeAd");
        register("Facebookitl", "com.brivatix.mediation.loader.FacebookInterstitialAd");
        register("Facebookrwd", "com.brivatix.mediation.loader.FacebookRewardedAd");


        register("AdColonybanner", "com.brivatix.mediation.loader.AdColonyBannerAd");
        register("AdColonyitl", "com.brivatix.mediation.loader.AdColonyInterstitialAd");
        register("AdColonyrwd", "com.brivatix.mediation.loader.AdColonyRewardedAd");

        register("AppLovinbanner", "com.brivatix.mediation.loader.AppLovinBannerAd");
        register("AppLovinitl", "com.brivatix.mediation.loader.AppLovinInterstitialAd");
        register("AppLovinrwd", "com.brivatix.mediation.loader.AppLovinRewardedAd");

        register("Fyberbanner", "com.brivatix.mediation.loader.FyberBannerAd");
        register("Fyberitl", "com.brivatix.mediation.loader.FyberInterstitialAd");
        register("Fyberrwd", "com.brivatix.mediation.loader.FyberRewardedAd");

        register("IronSourcebanner", "com.brivatix.mediation.loader.IronSourceBannerAd");
        register("IronSourceitl", "com.brivatix.mediation.loader.IronSourceInterstitialAd");
        register("IronSourcerwd", "com.brivatix.mediation.loader.IronSourceRewardedAd");

        register("Panglebanner", "com.brivatix.mediation.loader.PangleBannerAd");
        register("Panglenative", "com.brivatix.mediation.loader.PangleNativeAd");
        register("Pangleitl", "com.brivatix.mediation.loader.PangleInterstitialAd");
        register("Panglerwd", "com.brivatix.mediation.loader.PangleRewardedAd");

        register("PubNativebanner", "com.brivatix.mediation.loader.PubNativeBannerAd");
        register("PubNativenative", "com.brivatix.mediation.loader.PubNativeNativeAd");
        register("PubNativeitl", "com.brivatix.mediation.loader.PubNativeInterstitialAd");
        register("PubNativerwd", "com.brivatix.mediation.loader.PubNativeRewardedAd");

        register("UnityAdsbanner", "com.brivatix.mediation.loader.UnityAdsBannerAd");
        register("UnityAdsitl", "com.brivatix.mediation.loader.UnityAdsInterstitialAd");
        register("UnityAdsrwd", "com.brivatix.mediation.loader.UnityAdsRewardAd");

        register("Vunglebanner", "com.brivatix.mediation.loader.VungleBannerAd");
        register("Vungleitl", "com.brivatix.mediation.loader.VungleInterstitialAd");
        register("Vunglerwd", "com.brivatix.mediation.loader.VungleRewardAd");
    }

    /**
     * Adds or replaces one loader entry. A null or empty key or class name is ignored silently. A
     * key that is already present, in any letter case, is overwritten, because put lower-cases it
     * first; "AdMobBanner" and "admobbanner" are the same entry.
     */
    public static void register(String key, String loaderClass) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(loaderClass)) {
            return;
        }

        loaderClasses.put(key, loaderClass);
    }

}
