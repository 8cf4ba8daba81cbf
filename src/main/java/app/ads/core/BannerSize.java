package app.ads.core;

public final class BannerSize {

    public static final BannerSize BANNER_SIZE = new BannerSize(320, 50);

    private final int width;
    private final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Gives "320*50" for BANNER_SIZE. AdUnit.getKey appends this text.
        return width + "*" + height;
    }

}
