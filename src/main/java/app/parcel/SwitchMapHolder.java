package app.parcel;

import ad.info.AdInfo.Status;

public class SwitchMapHolder {
    public static final int[] sequence;

    static {
        Status.values();
        sequence = new int[4];
        try {
            sequence[0] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
