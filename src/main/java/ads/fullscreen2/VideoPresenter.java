/*
 * Drives a full-screen video ad, either a plain creative or a VAST ad, from setup through playback
 * to the end screen and close. setAdData fills the inflated layout from an AdItem, picks the video
 * URL and builds a companion view, either a web view of a VAST companion resource or an image.
 * Playback callbacks update the skip view, hide the loader and grant a reward once the reward time
 * passes. When playback ends or fails, onAdClosed calls refreshCompanion to show the companion, an
 * end card or nothing. handleClose decides whether a close press stops the video, is ignored,
 * opens the rewarded-exit dialog or ends the ad.
 */
package ads.fullscreen2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ads.request.AdItem;
import ads.request.AdMaterial;
import ads.core.TrackingUrls;
import ads.dialog.RewardCloseDialog;
import app.video.AdInfo;
import app.crypto.LockedCounters;
import app.callback.AdUtils;
import ads.vast.VastAd;
import ads.vast.VastCompanionAd;
import ads.vast.VastProgressTracker;
import ads.vast.VastResource;
import ads.vast.VastTracker;
import ads.vast.VastWebView;
import ad.nativemedia.TextProgressBar;
import app.ads.core.AdConfig;
import app.ads.core.ImageLoader;
import san.widget.RemainCloseView;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class VideoPresenter extends BaseMediaView {
    // Obfuscator counters read and written by the companion handlers; their remainders are unused.
    public static int lastSeed;
    public static int nextSeed;
    public VastAd vastAd;
    public CompanionCallback rewardVideoListener;
    public AdItem adItem;
    public TextProgressBar endCardButton;
    public CompanionView companionView;
    public RewardCloseDialog rewardCloseDialog;
    public boolean rewardCloseShown;
    public boolean playbackEnded;
    public boolean playbackFailed;
    public boolean rewardGranted;
    public boolean companionShown = false;
    public boolean endCardShown = false;
    public int orientation = 1;
    public final Context context;
    public final AdConfig adType;
    public ProgressBar loadingProgress;
    public FrameLayout companionContainer;
    public RelativeLayout cardLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public TextProgressBar cardCtaButton;
    public TextProgressBar bottomCtaButton;
    public ImageView volumeView;
    public View soundDivider;
    public RemainCloseView skipCloseView;

    /**
     * Inflates the VAST layout and swaps it in as the only child of contentLayout.
     * updateCtaVisibility runs here before any VAST data exists, so a non-rewarded ad starts with
     * the card CTA hidden. setAdData calls it again once a VastAd is known. The volume icon stays
     * hidden (8 is GONE) until getAdFormat decides whether the material has sound.
     */
    public VideoPresenter(Context context, AdConfig adConfig) {
        super(context, null);
        this.context = context;
        this.adType = adConfig;
        AdUtils.logDebug("MediaView.FULL", "#initView");
        View inflate = View.inflate(context, R.layout.san_full_vast_layout, null);
        this.loadingProgress = (ProgressBar) inflate.findViewById(R.id.loading_progress);
        this.companionContainer = (FrameLayout) inflate.findViewById(R.id.fl_companion_container);
        this.cardLayout = (RelativeLayout) inflate.findViewById(R.id.rl_card);
        this.iconView = (ImageView) inflate.findViewById(R.id.iv_icon);
        this.titleView = (TextView) inflate.findViewById(R.id.tv_title);
        this.messageView = (TextView) inflate.findViewById(R.id.tv_message);
        this.cardCtaButton = (TextProgressBar) inflate.findViewById(R.id.btn_cta_card);
        this.bottomCtaButton = (TextProgressBar) inflate.findViewById(R.id.btn_cta_bottom);
        this.volumeView = (ImageView) inflate.findViewById(R.id.iv_volume);
        this.volumeView.setVisibility(8);
        this.soundDivider = inflate.findViewById(R.id.v_sound_divide);
        this.skipCloseView = (RemainCloseView) inflate.findViewById(R.id.sov_skip_off);
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(inflate);
        updateCtaVisibility();
        this.videoContainer.setOnClickListener(new VideoClickListener(this));
        this.volumeView.setOnClickListener(this.soundClickListener);
        RemainCloseView dVar = this.skipCloseView;
        if (dVar != null) {
            dVar.setCloseClickListener(new CloseViewRefHolder(this));
        }
    }

    /**
     * A VAST icon resource takes priority over the material's icon URL. An empty result makes
     * setAdData and refreshCompanion fall back to the layouts without an icon card.
     */
    private String getIconUrl() {
        AdMaterial m = this.adItem.getMaterial();
        VastAd v = this.adItem.vastAd;
        if (v != null && v.icon != null) {
            return v.icon.resource.content;
        }
        return m.getIconUrl();
    }

    /**
     * Creates the dialog once and reuses it. The continue and exit listeners hold this presenter.
     * setCancelable(false) stops a back press from dismissing it outside those two actions.
     * handleClose drops the cached dialog after cancelling it, so the next call builds a fresh
     * one.
     */
    private RewardCloseDialog getRewardCloseDialog() {
        if (this.rewardCloseDialog == null) {
            this.rewardCloseDialog = new RewardCloseDialog(this.context);
            this.rewardCloseDialog.continueListener = new ActivityRefHolder(this);
            this.rewardCloseDialog.exitListener = new ContextRefHolder(this);
            this.rewardCloseDialog.setCancelable(false);
        }
        return this.rewardCloseDialog;
    }

    /**
     * For VAST the preferred media URL wins over mediaUrl. For other ads the URL from AdUtils
     * wins, and the material's video URL is used only when that one is empty.
     */
    private String getVideoUrl() {
        String url;
        if (this.vastAd == null) {
            String videoPlayUrl = AdUtils.getVideoPlayUrl(this.adItem);
            url = TextUtils.isEmpty(videoPlayUrl) ? this.adItem.getMaterial().getVideoUrl() : videoPlayUrl;
        } else if (!TextUtils.isEmpty(this.vastAd.preferredMediaUrl)) {
            url = this.vastAd.preferredMediaUrl;
        } else {
            url = this.vastAd.mediaUrl;
        }
        return url;
    }

    @Override
    public void onProgressUpdate(int duration, int position) {
        // Once the end card is shown, progress no longer moves the skip view or triggers a reward.
        if (!this.endCardShown) {
            RemainCloseView dVar = this.skipCloseView;
            if (dVar != null) {
                dVar.updateProgress(duration, position);
            }
            AdMaterial m = this.adItem.getMaterial();
            // rewardTime is given in seconds, the position in milliseconds
            if (m != null && m.rewardTime > 0 && position > m.rewardTime * 1000) {
                onAdRewarded();
            }
        }
    }

    @Override
    public AdInfo createAdMetadata() {
        AdInfo info = new AdInfo();
        VastAd vast = this.vastAd;
        if (vast != null && vast.getCompanionAd(this.orientation) != null) {
            ArrayList<String> firstQuartileUrls = new ArrayList<>();
            ArrayList<String> midpointUrls = new ArrayList<>();
            ArrayList<String> thirdQuartileUrls = new ArrayList<>();
            // A tracker can match only one event name, so each URL lands in at most one quartile
            // list. Null entries are skipped.
            Iterator<VastProgressTracker> it = this.vastAd.trackingEvents.iterator();
            while (it.hasNext()) {
                VastTracker tracker = it.next();
                if (tracker != null) {
                    if ("firstQuartile".equals(tracker.event)) {
                        firstQuartileUrls.add(tracker.url);
                    }
                    if ("midpoint".equals(tracker.event)) {
                        midpointUrls.add(tracker.url);
                    }
                    if ("thirdQuartile".equals(tracker.event)) {
                        thirdQuartileUrls.add(tracker.url);
                    }
                }
            }
            info.firstQuartileUrls = firstQuartileUrls;
            info.midpointUrls = midpointUrls;
            info.thirdQuartileUrls = thirdQuartileUrls;
            info.startUrls = toUrlList(this.vastAd.startTrackers);
            info.closeUrls = toUrlList(this.vastAd.closeTrackers);
            info.completeUrls = toUrlList(this.vastAd.completeTrackers);
            info.companionClickUrls = toUrlList(this.vastAd.getCompanionAd(this.orientation).clickTrackers);
            info.pauseUrls = toUrlList(this.vastAd.pauseTrackers);
            info.resumeUrls = toUrlList(this.vastAd.resumeTrackers);
            info.skipUrls = toUrlList(this.vastAd.skipTrackers);
            toUrlList(this.vastAd.impressionTrackers);
        } else if (this.vastAd == null) {
            AdItem iVar = this.adItem;
            if (iVar != null && iVar.getTrackingUrls() != null) {
                TrackingUrls urls = this.adItem.getTrackingUrls();
                info.firstQuartileUrls = urls.getFirstQuartileUrls();
                info.midpointUrls = urls.getMidpointUrls();
                info.thirdQuartileUrls = urls.getThirdQuartileUrls();
                info.startUrls = urls.getStartUrls();
                info.muteUrls = urls.getMuteUrls();
                info.unmuteUrls = urls.getUnmuteUrls();
            }
        }
        AdItem iVar2 = this.adItem;
        if (iVar2 != null) {
            info.adId = iVar2.getAdId();
            info.placementId = this.adItem.getPlacementId();
            info.creativeId = this.adItem.getCreativeId();
            info.requestId = this.adItem.getRequestId();
        }
        return info;
    }

    /**
     * The VastAd is stored before updateCtaVisibility and getVideoUrl run, so both see the VAST
     * data. This method must run before showVideoEndCard, which copies the icon, title and message
     * set here.
     */
    public void setAdData(AdItem fullScreenAdItem) {
        this.adItem = fullScreenAdItem;
        VastAd v = fullScreenAdItem.vastAd;
        if (v != null) {
            this.vastAd = v;
            updateCtaVisibility();
        }
        setPlayUrl(getVideoUrl());
        if (this.iconView != null) {
            String iconUrl = getIconUrl();
            // With no icon the card is hidden and the bottom CTA is shown (0 is VISIBLE). With an
            // icon the bottom CTA is hidden and the card is animated in on the next layout pass.
            if (TextUtils.isEmpty(iconUrl)) {
                this.cardLayout.setVisibility(8);
                this.bottomCtaButton.setVisibility(0);
            } else {
                ImageLoader.getInstance().loadImageAsync(getContext(), iconUrl, this.iconView, R.drawable.san_icon_bg, getContext().getResources().getDimensionPixelSize(R.dimen.common_dimens_8dp));
                this.cardLayout.post(new SlideInRunnable(this));
                this.bottomCtaButton.setVisibility(8);
            }
        }
        AdMaterial material = this.adItem.getMaterial();
        if (this.titleView != null) {
            VastAd titleVast = this.adItem.vastAd;
            // A VAST title overrides the material title. With neither, the title is made INVISIBLE
            // (4), which keeps its space in the layout. The message follows the same rule.
            if (titleVast == null || TextUtils.isEmpty(titleVast.adTitle)) {
                if (!TextUtils.isEmpty(material.getTitle())) {
                    this.titleView.setText(material.getTitle());
                } else {
                    this.titleView.setVisibility(4);
                }
            } else {
                this.titleView.setText(titleVast.adTitle);
            }
        }
        if (this.messageView != null) {
            String description = material.getDescription();
            if (TextUtils.isEmpty(description)) {
                this.messageView.setVisibility(4);
            } else {
                this.messageView.setText(description);
            }
        }
        String e2 = this.adItem.getMaterial().getButtonText();
        TextProgressBar textProgressBar = this.cardCtaButton;
        if (textProgressBar != null) {
            if (!TextUtils.isEmpty(e2)) {
                this.cardCtaButton.setText(e2);
            }
            // Both CTA buttons share the material's button text and keep their layout text when it
            // is empty. Each gets its own callback type.
            this.cardCtaButton.setClickCallback(this.adItem, new CardStateCallback(this));
        }
        String e3 = this.adItem.getMaterial().getButtonText();
        TextProgressBar textProgressBar2 = this.bottomCtaButton;
        if (textProgressBar2 != null) {
            if (!TextUtils.isEmpty(e3)) {
                this.bottomCtaButton.setText(e3);
            }
            this.bottomCtaButton.setClickCallback(this.adItem, new CardButtonCallback(this));
        }
        // Clears any companion left from an earlier call, so calling setAdData again does not
        // stack views.
        this.companionContainer.removeAllViews();
        boolean connected;
        // Any exception while reading network state counts as offline, which forces the image
        // fallback.
        try {
            NetworkInfo networkInfo = AdUtils.getActiveNetworkInfo(this.context);
            connected = networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            connected = false;
        }
        // web companion content needs a connection and a rewarded or VAST ad
        boolean showWebCompanion = (isRewardedAd() || this.vastAd != null) && connected;
        this.companionView = new CompanionView(this.context);
        this.companionView.setCompanionViewListener(new CompanionEventHandler(this));
        CompanionView companion = this.companionView;
        AdItem item = this.adItem;
        VastWebView webView = null;
        if (showWebCompanion) {
            VastAd companionVast = item.vastAd;
            if (companionVast != null) {
                // setCurrentOrientation stores only 0 or 1. Orientation 1 asks for companion 1,
                // and orientation 0 asks for companion 2. refreshCompanion and createAdMetadata
                // instead pass the stored value unchanged.
                VastCompanionAd companionAd = companionVast.getCompanionAd(this.orientation != 1 ? 2 : 1);
                if (companionAd != null) {
                    Context companionContext = companion.getContext();
                    VastResource resource = companionAd.resource;
                    AdUtils.checkNotNull(companionContext);
                    AdUtils.checkNotNull(resource);
                    webView = new VastWebView(companionContext);
                    AdUtils.checkNotNull(webView);
                    VastResource.Type type = resource.type;
                    // Each resource type becomes its own HTML document. Every interpolated value
                    // is HTML-escaped so a quote in a URL or size cannot break out of the
                    // attribute. A STATIC_RESOURCE that is neither IMAGE nor JAVASCRIPT leaves the
                    // web view with no content, but it is still attached.
                    if (type == VastResource.Type.IFRAME_RESOURCE) {
                        webView.loadHtml("<iframe frameborder=\"0\" scrolling=\"no\" marginheight=\"0\" marginwidth=\"0\" style=\"border: 0px; margin: 0px;\" width=\""
                                + TextUtils.htmlEncode(String.valueOf(resource.width)) + "\" height=\"" + TextUtils.htmlEncode(String.valueOf(resource.height))
                                + "\" src=\"" + TextUtils.htmlEncode(resource.content) + "\"></iframe>");
                    } else if (type == VastResource.Type.HTML_RESOURCE) {
                        webView.loadHtml(resource.content);
                    } else if (type == VastResource.Type.STATIC_RESOURCE) {
                        VastResource.CreativeType creativeType = resource.creativeType;
                        if (creativeType == VastResource.CreativeType.IMAGE) {
                            webView.loadHtml("<html><head></head><body style=\"margin:0;padding:0\"><img src=\""
                                    + TextUtils.htmlEncode(resource.content) + "\" width=\"100%\" style=\"max-width:100%;max-height:100%;\" /></body></html>");
                        } else if (creativeType == VastResource.CreativeType.JAVASCRIPT) {
                            webView.loadHtml("<script src=\"" + TextUtils.htmlEncode(resource.content) + "\"></script>");
                        }
                    }
                    webView.setVastWebViewClickListener(new CompanionWebClickListener(companion));
                    webView.setWebViewClient(new WebCompanionClient(companion));
                    // The companion's size is given in dp and converted to pixels. Gravity 17
                    // centres the view in its parent.
                    FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(AdUtils.dp2px(companionAd.width, companion.getContext()),
                            AdUtils.dp2px(companionAd.height, companion.getContext()));
                    webParams.gravity = 17;
                    webView.setLayoutParams(webParams);
                }
            }
        }
        if (webView != null) {
            companion.addView(webView);
        } else {
            ImageView imageView = new ImageView(companion.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().loadImage(companion.getContext(), item.getMaterial().getImageUrl(), imageView, R.color.black, null);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(-1, -1);
            imageParams.gravity = 17;
            imageView.setLayoutParams(imageParams);
            companion.addView(imageView);
            imageView.setOnClickListener(new CompanionClickListener(companion));
        }
        this.companionContainer.addView(this.companionView);
        // The skip view receives the same item and ad type so its own logic matches this ad.
        RemainCloseView dVar = this.skipCloseView;
        if (dVar != null) {
            dVar.adItem = this.adItem;
            dVar.adConfig = this.adType;
        }
    }

    /**
     * Called from onAdClosed. It sets endCardShown first, which freezes the progress handling in
     * onProgressUpdate. The companion is preferred when the VAST ad has one for the current
     * orientation and it has not yet been shown. Otherwise an end card is built when an icon URL
     * exists, and with no icon the container is hidden.
     */
    public final void refreshCompanion() {
        this.endCardShown = true;
        this.volumeView.setVisibility(8);
        this.soundDivider.setVisibility(8);
        this.cardLayout.setVisibility(8);
        RemainCloseView dVar = this.skipCloseView;
        if (dVar != null) {
            dVar.getErrorCode();
        }
        this.bottomCtaButton.setVisibility(0);
        VastAd vast = this.vastAd;
        boolean showCompanion = vast != null && vast.getCompanionAd(this.orientation) != null && this.companionView != null && !this.companionShown;
        if (showCompanion) {
            AdUtils.logDebug("MediaView.FULL", "#showCompanionAdView");
            this.companionView.setVisibility(0);
            this.companionContainer.setVisibility(0);
            getMinIntervalToStart();
            return;
        }
        if (!TextUtils.isEmpty(getIconUrl())) {
            this.companionContainer.removeAllViews();
            this.companionContainer.setVisibility(0);
            showVideoEndCard();
        } else {
            this.companionContainer.setVisibility(8);
        }
    }

    /**
     * A close after playback has ended finishes the ad and returns false. During playback in a
     * live Activity, a reached skip time stops the video and shows the end content. A close view
     * that is not yet enabled swallows the press. Rewarded ads toggle the exit dialog, and
     * interstitials close at once. When the context is not an Activity, or it is finishing, the
     * player is released and the listener told, returning true.
     */
    public boolean handleClose() {
        AdUtils.logDebug("MediaView.FULL", "#handleClose");
        // After a playback error the getAdSize step is skipped, but the listener still hears
        // onShow.
        if (this.playbackEnded) {
            if (!this.playbackFailed) {
                getAdSize();
            }
            CompanionCallback uVar = this.rewardVideoListener;
            if (uVar != null) {
                uVar.onShow();
            }
            return false;
        }
        Context context = this.context;
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            RemainCloseView dVar = this.skipCloseView;
            if (dVar != null && dVar.skipTimeReached) {
                stopPlayback();
                onAdClosed();
                AdUtils.logDebug("MediaView.FULL", "#SkipTimeReached Completed");
                return true;
            }
            if (dVar != null && !dVar.closeEnabled) {
                return true;
            }
            if (isRewardedAd()) {
                // The first press shows the dialog and sets rewardCloseShown. A second press while
                // it is marked shown cancels it and drops the cached instance. Both paths return
                // true, so playback is not closed here.
                synchronized (this) {
                    AdUtils.logDebug("MediaView.FULL", "#handleRewardedClose");
                    Dialog dialog = this.rewardCloseDialog;
                    if (dialog != null && this.rewardCloseShown) {
                        dialog.cancel();
                        this.rewardCloseDialog = null;
                    } else {
                        this.rewardCloseShown = true;
                        getRewardCloseDialog().show();
                        AdUtils.logDebug("MediaView.FULL", "#show RewardCloseDialog");
                    }
                }
                return true;
            }
            return handleInterstitialClose();
        }
        releasePlayer();
        getAdSize();
        CompanionCallback uVar2 = this.rewardVideoListener;
        if (uVar2 != null) {
            uVar2.onShow();
        }
        return true;
    }

    /**
     * Collects each tracker's URL in order and skips null trackers. The list itself must not be
     * null.
     */
    public final List<String> toUrlList(List<VastTracker> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        Iterator<VastTracker> it = list.iterator();
        while (it.hasNext()) {
            VastTracker nVar = it.next();
            if (nVar != null) {
                arrayList.add(nVar.url);
            }
        }
        return arrayList;
    }

    /**
     * Expects the dialog created by getRewardCloseDialog to exist, as it does after handleClose
     * showed it. Clearing rewardCloseShown means a later close press shows a dialog again rather
     * than cancelling one.
     */
    private void exitFromRewardDialog() {
        this.rewardCloseShown = false;
        this.rewardCloseDialog.dismiss();
        releasePlayer();
        getAdSize();
        CompanionCallback uVar = this.rewardVideoListener;
        if (uVar != null) {
            uVar.onShow();
        }
    }

    private boolean handleInterstitialClose() {
        AdUtils.logDebug("MediaView.FULL", "handleInterstitialClose");
        releasePlayer();
        getAdSize();
        CompanionCallback uVar = this.rewardVideoListener;
        if (uVar != null) {
            uVar.onShow();
        }
        return false;
    }

    /**
     * Rewarded ads keep whatever CTA visibility they have. For other ads the card CTA is shown
     * only for VAST data, and is otherwise GONE.
     */
    private void updateCtaVisibility() {
        setMuteState(false);
        if (isRewardedAd()) {
            return;
        }
        if (this.vastAd != null) {
            this.cardCtaButton.setVisibility(0);
        } else {
            this.cardCtaButton.setVisibility(8);
        }
    }

    private boolean isRewardedAd() {
        return this.adType == AdConfig.REWARDED_AD;
    }

    /**
     * Character i becomes the low 16 bits of str[i] XOR (seed * i) XOR a fixed 64-bit constant.
     * The loop index and seed live in static shared fields, which is why the whole loop holds
     * their lock. XOR with the same value twice restores the input, so applying this again with
     * the same seed gives back the original string.
     */
    public static String xorString(String str, int i2) {
        char[] charArray = str.toCharArray();
        synchronized (LockedCounters.lock) {
            LockedCounters.total = i2;
            char[] cArr = new char[charArray.length];
            LockedCounters.count = 0;
            while (LockedCounters.count < charArray.length) {
                cArr[LockedCounters.count] = (char) (charArray[LockedCounters.count] ^ LockedCounters.total * LockedCounters.count ^ 0xa7f115ea8600a005L);
                LockedCounters.count++;
            }
            return new String(cArr);
        }
    }

    /**
     * Static entry point so listener classes holding a presenter can reach the private
     * exitFromRewardDialog.
     */
    public static void onRewardDialogExit(VideoPresenter presenter) {
        presenter.exitFromRewardDialog();
    }

    @Override
    public void onVolumeChanged(int i2) {
    }

    @Override
    public void onAdClosed() {
        setCheckWindowFocus(false);
        this.playbackEnded = true;
        refreshCompanion();
        if (!this.playbackFailed) {
            onAdRewarded();
        }
    }

    @Override
    public void onPlayError(String reason, Throwable error) {
        AdUtils.logDebug("MediaView.FULL", "#onPlayStatusError reason:" + reason);
        this.playbackEnded = true;
        this.playbackFailed = true;
        this.loadingProgress.setVisibility(8);
        onAdClosed();
    }

    @Override
    public void onPlayProgress(int i2) {
    }

    @Override
    public void onBufferingChanged() {
        this.loadingProgress.setVisibility(8);
    }

    @Override
    public void getAdFormat() {
        RemainCloseView dVar = this.skipCloseView;
        if (dVar != null) {
            dVar.setDuration(getDuration());
        }
        this.loadingProgress.setVisibility(8);
        if (this.adItem.getMaterial() != null && this.adItem.getMaterial().hasSound()) {
            this.volumeView.setVisibility(0);
            this.soundDivider.setVisibility(0);
        } else {
            this.volumeView.setVisibility(8);
            this.soundDivider.setVisibility(8);
        }
        setCheckWindowFocus(true);
    }

    @Override
    public void getErrorCode() {
    }

    @Override
    public void getErrorMessage() {
        CompanionCallback uVar = this.rewardVideoListener;
        if (uVar != null) {
            uVar.onDismiss();
        }
    }

    /**
     * Resets all three CTA buttons and detaches the companion and skip views, nulling both fields.
     * The null checks elsewhere then skip those views, and setAdData would build a new companion.
     */
    public void getLoaderClassName() {
        TextProgressBar bottomButton = this.bottomCtaButton;
        if (bottomButton != null) {
            bottomButton.onReset();
        }
        TextProgressBar cardButton = this.cardCtaButton;
        if (cardButton != null) {
            cardButton.onReset();
        }
        TextProgressBar endButton = this.endCardButton;
        if (endButton != null) {
            endButton.onReset();
        }
        CompanionView nVar = this.companionView;
        if (nVar != null) {
            nVar.removeAllViews();
            this.companionView = null;
        }
        RemainCloseView dVar = this.skipCloseView;
        if (dVar != null) {
            dVar.removeAllViews();
            this.skipCloseView = null;
        }
    }

    @Override
    public void getLocalExtras() {
    }

    @Override
    public void onMuteChanged(boolean muted) {
        ImageView imageView = this.volumeView;
        if (imageView != null) {
            imageView.setSelected(muted);
        }
    }

    @Override
    public void onPlayPaused() {
    }

    /**
     * Reuses the icon drawable, title and message already set by setAdData, and the bottom CTA's
     * text. Taps on the icon, title or message go to one shared listener, and the end button gets
     * its own callback. The bottom CTA is hidden afterwards because the end card has its own
     * button.
     */
    public final void showVideoEndCard() {
        AdUtils.logDebug("MediaView.FULL", "#showVideoEndCard");
        View inflate = View.inflate(this.context, R.layout.san_full_screen_video_end_layout, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_end_icon);
        TailNonButtonClickListener bVar = new TailNonButtonClickListener(this);
        imageView.setImageDrawable(this.iconView.getDrawable());
        imageView.setOnClickListener(bVar);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_end_title);
        textView.setText(this.titleView.getText());
        textView.setOnClickListener(bVar);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_end_message);
        textView2.setText(this.messageView.getText());
        textView2.setOnClickListener(bVar);
        this.endCardButton = (TextProgressBar) inflate.findViewById(R.id.tp_end_btn);
        this.endCardButton.setText(this.bottomCtaButton.getText());
        this.endCardButton.setClickCallback(this.adItem, new CardClickCallback(this));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        this.companionContainer.addView(inflate, layoutParams);
        this.bottomCtaButton.setVisibility(8);
    }

    public void setCurrentOrientation(int orientation) {
        // Any non-zero input is stored as 1, so orientation only ever holds 0 or 1.
        this.orientation = orientation != 0 ? 1 : 0;
    }

    public void setRewardVideoListener(CompanionCallback uVar) {
        this.rewardVideoListener = uVar;
    }

    public final void onAdRewarded() {
        // Fires at most once. The flag is set only after the listener is called, so with no
        // listener registered a later call can still grant the reward. Only rewarded ad types
        // qualify.
        if (!this.rewardGranted && isRewardedAd() && this.rewardVideoListener != null) {
            this.rewardVideoListener.onClose();
            this.rewardGranted = true;
            AdUtils.logDebug("MediaView.FULL", "#onAdRewarded");
        }
    }

    public final void notifyVideoEvent(String source, boolean clicked, boolean confirmed) {
        AdUtils.logDebug("MediaView.FULL", xorString("", 31957 - (android.os.Process.myTid() >> 22)).intern());
        // With no listener the event is dropped; otherwise the source and both flags go to
        // onStateChanged unchanged.
        CompanionCallback uVar = this.rewardVideoListener;
        if (uVar == null) {
            return;
        }
        uVar.onStateChanged(source, clicked, confirmed);
    }
}
