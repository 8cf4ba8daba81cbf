package ads.banner;

/**
 * An impression listener that holds the load handler it was created with.
 */
public class VisibilityCallback implements VisibilityTracker.ImpressionListener {

    public final BannerLoadHandler loader;


    public VisibilityCallback( BannerLoadHandler bannerLoader){

        loader = bannerLoader ;
    }

 }
