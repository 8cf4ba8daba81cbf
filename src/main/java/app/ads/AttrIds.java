package app.ads;

public final class AttrIds {

    /**
     * Each array's order is fixed. Reordering entries changes which value every index refers to.
     */
    public static final int[] attrsAd = new int[] {
            2130968840, 2130969131, 2130969132, 2130969320, 2130969321
    };

    public static final int[] attrsBanner = new int[] {
            2130968624, 2130968625, 2130968710, 2130968768,
            2130968919, 2130968920, 2130968921, 2130968922,
            2130968923, 2130969188
    };

    public static final int[] attrsNative = new int[] {
            2130969192, 2130969405, 2130969406, 2130969407,
            2130969408, 2130969409
    };

    public static final int[] attrsInterstitial = new int[] {
            2130968709, 2130969244, 2130969245, 2130969374,
            2130969474, 2130969505, 2130969507, 2130969508, 2130969509,
            2130969510, 2130969511, 2130969512, 2130969513, 2130969603
    };

}
