package lib.banner;

import app.banner.AbsBannerBase;
import app.banner.SingleImageBanner;
import app.banner.WebBanner;

/**
 * Picks the banner renderer for an ad's format: a JS tag (web) or an image.
 */
public class BannerFactory {
    private static final BannerFactory INSTANCE = new BannerFactory();

    public static BannerFactory getInstance() {
        return INSTANCE;
    }

    public AbsBannerBase getBanner(String format) {
        if (format == null) {
            return null;
        }
        switch (format) {
            case "jstag":
                return new WebBanner();
            case "image":
                return new SingleImageBanner();
            default:
                return null;
        }
    }
}
