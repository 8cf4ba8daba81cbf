/*
 * Lists the supported ad networks, each with a display name, a helper class name and an SDK entry
 * class name, all held as strings so no SDK class is referenced here. The display name is the
 * prefix of the loader keys in AdLoaderRegistry. The fields are public and not final, and each
 * constant is a single shared instance, so a change made anywhere is seen everywhere.
 */
package app.ads2;

/**
 * 支持的广告供应商
 */
public enum AdNetwork {
	ADCOLONY("AdColony", "com.brivatix.mediation.helper.AdColonyHelper", "com.adcolony.sdk.AdColony"),
	/**
	 * The five-argument constants set needsSpecialInit; only ADMOB, IRONSOURCE and MOPUB pass
	 * true, and FACEBOOK passes false.
	 */
	ADMOB("AdMob", "com.brivatix.mediation.helper.AdMobHelper", "com.google.android.gms.ads.MobileAds", true, false),
	APPLOVIN("AppLovin", "com.brivatix.mediation.helper.AppLovinHelper", "com.applovin.sdk.AppLovinSdk"),
	FACEBOOK("Facebook", "com.brivatix.mediation.helper.FacebookHelper", "com.facebook.ads.AudienceNetworkAds", false, true),
	FYBER("Fyber", "com.brivatix.mediation.helper.FyberHelper", "com.fyber.inneractive.sdk.external.InneractiveAdManager"),
	IRONSOURCE("IronSource", "com.brivatix.mediation.helper.IronSourceHelper", "com.ironsource.mediationsdk.IronSource", true, false),
	MINTEGRAL("MobVista", "com.brivatix.mediation.helper.MintegralHelper", "com.mbridge.msdk.MBridgeSDK"),
	MOPUB("MoPub", "com.brivatix.mediation.helper.MoPubHelper", "com.mopub.common.MoPub", true, false),
	PANGLE("Pangle", "com.brivatix.mediation.helper.PangleHelper", "com.bytedance.sdk.openadsdk.TTAdSdk"),
	PUBNATIVE("PubNative", "com.brivatix.mediation.helper.PubNativeHelper", "net.pubnative.lite.sdk.HyBid"),
	UNITYADS("UnityAds", "com.brivatix.mediation.helper.UnityAdsHelper", "com.unity3d.ads.UnityAds"),
	VUNGLE("Vungle", "com.brivatix.mediation.helper.VungleHelper", "com.vungle.warren.Vungle");

	public String displayName;
	public String helperClass;
	public String sdkClass;
	public boolean needsSpecialInit;
	/**
	 * Starts empty for every constant and is set by no code shown here.
	 */
	public String extraInfo = "";
	AdNetwork(String displayName, String helperClass, String sdkClass, boolean needsSpecialInit, boolean needsAppId) {
		this.displayName = displayName;
		this.helperClass = helperClass;
		this.sdkClass = sdkClass;
		this.needsSpecialInit = needsSpecialInit;
	}
	/**
	 * Leaves needsSpecialInit at its default of false.
	 */
	AdNetwork(String displayName, String helperClass, String sdkClass) {
		this.displayName = displayName;
		this.helperClass = helperClass;
		this.sdkClass = sdkClass;
	}
}
