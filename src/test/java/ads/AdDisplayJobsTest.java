/*
 * Drives the ad display paths under Robolectric, using ads built by ad() in the JSON shape the
 * local ad server sends: a native card on the home page, a banner, an interstitial and a rewarded
 * video. Loaders are first started through startLoad. Their currentAd is then replaced and
 * onLoadSuccess called, so the success path runs on a known ad. The shared recorder appends each
 * callback's name to events, which the tests read to check what was shown, completed or dismissed.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivatix.ads.MediaView;
import com.brivatix.mads.banner.MadsBannerAd;
import com.brivatix.mads.interstitial.MadsInterstitialAd;
import com.brivatix.mads.nativead.MadsNativeAd;
import com.brivatix.mads.rewarded.MadsRewardedAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.nativemedia.TextProgressBar;
import ad.util.AppContext;
import ads.banner.BannerLoader;
import ads.fullscreen.FullScreenVideoView;
import ads.fullscreen.SingleImageFullScreen;
import ads.fullscreen2.VideoPresenter;
import ads.request.AdItem;
import app.ad.interstitial.InterstitialLoader;
import app.ads.core.AdUnit;
import app.ads.core.BannerAd;
import app.ads.core.NativeAd;
import app.ads3.HomeNativeAdListener;
import app.loader.ad.AdActionListener;
import app.loader.ad.NativeAdWrapper;
import app.loader.ad.AdLoadListener;
import app.loader.ad.AdWrapper;
import app.loader.ad.BaseAd;
import org.robolectric.shadows.ShadowLooper;
import app.ads.core.AdError2;
import san.ui.AdActivity;
import standin.MadsAdServer;
import timemachine.timeunknown.settingpast.status_saver_kotlin.Await;
import timemachine.timeunknown.settingpast.status_saver_kotlin.HOMEFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

/**
 * The ad display jobs, on ads of the shape the local ad server (stubs/standin/MadsAdServer) sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayJobsTest {

    /**
     * Holds callback names in arrival order. JUnit builds a new test instance per method, so each
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final AdActionListener recorder = new AdActionListener() {
        public void onAdShown() {
            events.add("shown");
        }

        public void onAdShowFailed(AdError2 error) {
            events.add("show_failed");
        }

        public void onAdClicked() {
            events.add("clicked");
        }

        public void onVideoComplete() {
            events.add("video_complete");
        }

        // The reward flag is kept in the entry, for example "dismissed:false".
        public void onAdDismissed(boolean rewarded) {
            events.add("dismissed:" + rewarded);
        }
    };

    /** One ad as MadsAdServer builds it, with the given creative type and material size. */
    private static AdItem ad(String adId, int creativeType, int width, int height, int rewardTime) throws Exception {
        return ad("http://127.0.0.1:9", adId, creativeType, width, height, rewardTime);
    }

    private static AdItem ad(String host, String adId, int creativeType, int width, int height, int rewardTime) throws Exception {
        // Every URL sits under <host>/creative/<adId>. The icon, image and url fields all name the
        // same .png, and js_tag and landing_url name the same .html.
        String creative = host + "/creative/" + adId;
        JSONObject material = new JSONObject()
                .put("type", 2).put("format", "image")
                .put("title", "Ad " + adId).put("description", "Served for " + adId).put("button_text", "Open")
                .put("icon_url", creative + ".png").put("image_url", creative + ".png").put("url", creative + ".png")
                .put("js_tag", creative + ".html")
                .put("width", width).put("height", height).put("reward_time", rewardTime);
        // Only creative type 7 gets a video_url, and the rewarded tests use type 7 to reach the
        // video page.
        if (creativeType == 7) {
            material.put("video_url", creative + ".mp4");
        }
        return new AdItem(new JSONObject()
                .put("ad_id", adId).put("pos_id", "18").put("placement_id", "18").put("creative_id", "c" + adId)
                .put("creative_type", creativeType).put("request_id", "r1").put("title", "Ad " + adId)
                .put("landing_url", creative + ".html")
                .put("cap", new JSONObject().put("total_show", -1).put("day_show", -1).put("show_interval", 0).put("total_click", -1))
                .put("material", material)
                .put("resources", new JSONObject().put("urls", new org.json.JSONArray())));
    }

    private static AdUnit unit(String layer) throws Exception {
        // The identity mads_<layer> matches the ids given to the Mads ad constructors, for example
        // unit("18") with "mads_18".
        return new AdUnit(layer, "g", new JSONObject().put("name", "mads").put("identity", "mads_" + layer));
    }

    private static HOMEFragment home(FragmentActivity activity) {
        // Breadth-first walk: each fragment's children are appended to the list as it is visited,
        // so nested fragments are searched after their parents. The walk returns the first
        // HOMEFragment found, or fails the test if there is none.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof HOMEFragment) {
                return (HOMEFragment) fragments.get(i);
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no home page");
    }

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nativeAdShowsItsTitleTextButtonAndPictureInTheHomeSlot() throws Exception {
        // setup() takes MainActivity through create, start and resume, so its fragments, the home
        // page among them, are attached before home() searches them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HOMEFragment home = home(activity);
        MadsNativeAd mads = new MadsNativeAd(activity, "mads_18");
        MadsAdServer server = MadsAdServer.start();
        // The ad data is set directly on the Mads native ad, with image URLs on the running
        // server, so the picture is actually fetched over the network.
        mads.mAdData = ad(server.baseUrl(), "1801", 2, 320, 50, 0);
        NativeAd nativeAd = new NativeAd(activity, "18");
        nativeAd.cacheStore = new NativeAdWrapper(unit("18"), mads);
        nativeAd.getNativeAd();

        // onAdLoaded builds the card into home.nativeAdContainer, and the checks below read its
        // first child.
        new HomeNativeAdListener(home).onAdLoaded(nativeAd);

        View card = home.nativeAdContainer.getChildAt(0);
        assertEquals("Ad 1801", ((TextView) card.findViewById(R.id.native_title)).getText().toString());
        assertEquals("Served for 1801", ((TextView) card.findViewById(R.id.native_text)).getText().toString());
        assertEquals("Open", ((TextView) card.findViewById(R.id.native_button)).getText().toString());
        MediaView media = card.findViewById(R.id.native_main_image);
        ImageView image = (ImageView) media.getChildAt(0);
        assertTrue(nativeAd.cacheStore.shown);
        // The picture the server sent: 8x8 pixels in the colour of the ad's id.
        Await.until(() -> image.getDrawable() != null);
        // The server is stopped only after the drawable has arrived, because the image fetch needs
        // it running.
        server.stop();
        // The drawable is drawn into an 8x8 bitmap and the centre pixel compared: opaque black
        // OR'd with 1801 (0x709) gives 0xFF000709.
        Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.getDrawable().setBounds(0, 0, 8, 8);
        image.getDrawable().draw(new Canvas(shown));
        assertEquals(0xff000000 | 1801, shown.getPixel(4, 4));
    }

    /** A home native ad that loads after the home page is gone is dropped without a crash. */
    @Test
    public void homeNativeAdLoadedAfterThePageIsDetachedIsDropped() {
        // A HOMEFragment that was never attached serves as the page that is gone. The test passes
        // if onAdLoaded returns without throwing.
        new HomeNativeAdListener(new HOMEFragment()).onAdLoaded(new NativeAd(RuntimeEnvironment.getApplication(), "18"));
    }

    /** A progress button with no text draws without a crash. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressButtonWithoutTextDraws() {
        // The bar is laid out at 200x40 and drawn into a bitmap of the same size, with no text
        // ever set.
        TextProgressBar bar = new TextProgressBar(RuntimeEnvironment.getApplication(), null);
        bar.layout(0, 0, 200, 40);
        bar.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Starts the ad's load (with no ad server configured it fails) and waits for its answer, so
     * that the loader's success path can then be run on an ad of the server's shape.
     */
    private static void startLoad(BaseAd ad, String pid) throws Exception {
        // A one-element array lets the anonymous listener set the flag that the polling loop
        // reads.
        boolean[] answered = new boolean[1];
        ad.setAdLoadListener(new AdLoadListener() {
            @Override
            public void onInnerSuccess(AdWrapper wrapper) {
                answered[0] = true;
            }

            @Override
            public void onInnerError(AdError2 error) {
                answered[0] = true;
            }
        });
        ad.load(unit(pid));
        // The loop runs at most 500 rounds of idling the main looper and sleeping 20 ms, about 10
        // s. If no answer comes, it ends without failing.
        for (int i = 0; i < 500 && !answered[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The listener is removed before the caller runs the success path by hand.
        ad.setAdLoadListener(null);
    }

    /** Loads a Mads banner from an ad (its loader's success path) into the banner slot. */
    private static MadsBannerAd loadedBanner(Activity activity, String adId) throws Exception {
        MadsBannerAd mads = new MadsBannerAd(activity, "mads_19");
        startLoad(mads, "19");
        BannerLoader loader = mads.mBannerLoader;
        // A type 2 ad with a 320x50 image, replacing whatever the failed load left.
        loader.currentAd = ad(adId, 2, 320, 50, 0);
        loader.onLoadSuccess();
        return mads;
    }

    @Test
    public void bannerShowsInItsSlotRefreshesAndCountsItsImpression() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerAd bannerAd = new BannerAd(activity, "19");
        bannerAd.delegateCallback = recorder;
        MadsBannerAd first = loadedBanner(activity, "1901");
        bannerAd.cacheStore = new NativeAdWrapper(unit("19"), first);
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        // Putting the banner's view into a slot in the content view places it on screen. Its first
        // child must be the Mads banner's own view, which holds an ImageView.
        slot.addView(bannerAd.getAdView());
        assertSame(first.getAdView(), bannerAd.bannerView.getChildAt(0));
        assertTrue(((ViewGroup) first.getAdView()).getChildAt(0) instanceof ImageView);

        // Two seconds of main-looper time let the impression be reported: the recorder sees
        // "shown" and the ad's showCount becomes 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(events.contains("shown"));
        assertEquals(1, first.mBannerLoader.currentAd.showCount);

        MadsBannerAd second = loadedBanner(activity, "1902");
        // Acts as a refresh: the callback from getLoadCallback(true) receives a second banner,
        // which replaces the first as bannerView's child.
        bannerAd.getLoadCallback(true).onInnerSuccess(new NativeAdWrapper(unit("19"), second));
        assertSame(second.getAdView(), bannerAd.bannerView.getChildAt(0));
    }

    /** Loads an interstitial (the loader's success path) in the given format and shows it. */
    private static AdActivity shown(MadsInterstitialAd mads, AdItem item) throws Exception {
        startLoad(mads, "20");
        InterstitialLoader loader = mads.mLoader;
        loader.currentAd = item;
        loader.onLoadSuccess();
        // show() starts an activity instead of drawing in place. Robolectric records the intent
        // rather than launching it, so the intent is read from the application shadow, checked to
        // name AdActivity and then built up to resumed here.
        mads.show();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, started).setup().get();
    }

    @Test
    public void interstitialOpensFullScreenAndClosesWithItsCloseButton() throws Exception {
        MadsInterstitialAd mads = new MadsInterstitialAd(RuntimeEnvironment.getApplication(), "mads_20");
        mads.setAdActionListener(recorder);
        // A type 2 ad with a 720x1067 image opens the single-image full-screen body, and showing
        // it records "shown" exactly once.
        AdActivity activity = shown(mads, ad("2001", 2, 720, 1067, 0));
        assertTrue(activity.body instanceof SingleImageFullScreen);
        assertEquals("[shown]", events.toString());
        assertEquals(1, mads.getAdData().showCount);
        View close = activity.findViewById(R.id.iv_close);
        // The close button stays hidden during the countdown. Idling the looper for
        // COUNTDOWN_MILLIS plus one second makes it visible, and clicking it finishes the
        // activity.
        assertEquals(View.GONE, close.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdActivity.COUNTDOWN_MILLIS + 1000));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    /** A rewarded video page whose player loads nothing (no video decoder under Robolectric). */
    private VideoPresenter rewardedPage() throws Exception {
        app.video.VideoManager.getInstance();
        // VideoManager's instance is created first, then its static dataSource is replaced by a
        // player whose startPlay does nothing. The tests then send progress events by hand.
        app.video.VideoManager.dataSource = new ad.player.ExoPlayerWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startPlay(String path, int start) {
            }
        };
        MadsRewardedAd mads = new MadsRewardedAd(RuntimeEnvironment.getApplication(), "mads_21");
        mads.setAdActionListener(recorder);
        // Type 7 with a 720x1280 material and a reward_time of 5 yields a FullScreenVideoView,
        // whose presenter the tests drive.
        AdActivity activity = shown(mads, ad("2101", 7, 720, 1280, 5));
        return ((FullScreenVideoView) activity.body).presenter;
    }

    @Test
    public void rewardedVideoPlaysToItsReward() throws Exception {
        VideoPresenter page = rewardedPage();
        // The player's progress events: 4 s and 5.5 s of 10 s.
        page.onVideoSize(10000, 4000);
        // At 4000 of 10000 ms nothing is completed yet. At 5500 the reward time of 5 s has passed,
        // and video_complete is recorded.
        assertFalse(events.contains("video_complete"));
        page.onVideoSize(10000, 5500);
        assertTrue(events.contains("video_complete"));
    }

    @Test
    public void rewardedVideoThatFailsToPlayGivesNoReward() throws Exception {
        VideoPresenter page = rewardedPage();
        // A play error arriving before any progress leaves video_complete unrecorded.
        page.onPlayError("error", null);
        assertFalse(events.contains("video_complete"));
    }

    @Test
    public void leavingARewardedVideoEarlyAsksFirstAndExitsWithoutTheReward() throws Exception {
        VideoPresenter page = rewardedPage();
        page.getAdFormat();
        // Progress stops at 2 s, short of the 5 s reward time, before skip is pressed.
        page.onVideoSize(10000, 2000);
        // Pressing skip this early opens a dialog and leaves the activity running.
        page.skipCloseView.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(((Activity) page.getContext()).isFinishing());

        // Breadth-first search through the dialog's views for a TextView whose text is the
        // reward_close_exit string. If several match, the last one found is used.
        ViewGroup buttons = (ViewGroup) dialog.findViewById(android.R.id.content);
        View exit = null;
        List<View> views = new ArrayList<>();
        views.add(buttons);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && ((TextView) view).getText().toString()
                    .equals(page.getContext().getString(R.string.reward_close_exit))) {
                exit = view;
            }
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    views.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        // Choosing exit finishes the activity, and no video_complete callback was ever recorded.
        exit.performClick();
        assertTrue(((Activity) page.getContext()).isFinishing());
        assertFalse(events.contains("video_complete"));
    }
}
