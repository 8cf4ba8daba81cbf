package app.ads.core;

/**
 * The ad formats. typeKey joins the network name into the loader registry's key ("Madsbanner"),
 * prefix starts a unit's cache key, name keys a placement's cached loads; a banner carries its
 * size in adOptions.
 */
public enum AdConfig {
    BANNER("banner", "banner", "banner_"),
    NATIVE("native", "native", "native_"),
    INTERSTITIAL("interstitial", "itl", "itl_"),
    REWARDED_AD("rewarded", "rwd", "rwd_");

    public final String name;
    public final String typeKey;
    public final String prefix;
    public BannerSize adOptions;

    AdConfig(String name, String typeKey, String prefix) {
        this.name = name;
        this.typeKey = typeKey;
        this.prefix = prefix;
    }
}
