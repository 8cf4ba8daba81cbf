package san.download;

/**
 * The download click of an ad that ToggleTask acts on: whether the download was clicked. The two
 * static counters are the obfuscator's; an odd flowSeed keeps ToggleTask on its normal path.
 */
public class DownloadClickState {

    public static int flowSeed = 1;
    public static int flowMark;

    public boolean clickDownloadFlag;
}
