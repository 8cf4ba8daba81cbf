/*
 * Declares the callbacks an ad video view receives for volume, ad and video size, playback start,
 * progress, completion and errors.
 */
package ad.video;

public interface VideoAdListener {
    void onVolumeChanged(int volume);

    void onAdSize(int width, int height);

    void onVideoSize(int width, int height);

    void onAdStart();

    void onAdProgress(int progress);

    void onAdComplete();

    void onAdError(String errorMsg, Throwable throwable);

    void getLocalExtras();

    void getAdFormat();

    void getMinIntervalToReturn();

}
