/*
 * Builds the native-style full-screen ad: a centered foreground sized from the material's aspect,
 * holding either a video MediaViewWidget or an image. Behind it, a background view loads the
 * material's image, which BackgroundLoadCallback and CaptureViewRunnable then capture and blur.
 * Taps on the content views go to triggerCardAction, while the action button goes through
 * CardButtonListener's deep-link path. The caller switches between countdown and close button
 * through the overridden methods, and releaseResources drops the views it touches.
 */
package ads.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import ad.cache.MadsHelper;
import ad.nativemedia.TextProgressBar;
import ad.util.AppContext;
import ads.fullscreen2.MediaViewWidget;
import ads.request.AdMaterial;
import app.ads.core.AdConfig;
import app.ads.core.ImageLoader;
import app.callback.AdUtils;
import app.util.MathUtils;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class NativeFullScreen extends BaseFullScreen {
    // 背景容器
    public View backgroundView;
    // 全屏广告容器
    public FrameLayout foregroundLayout;
    // 背景图片
    public ImageView backgroundImage;
    // 图标图片
    public ImageView iconImage;
    // 标题
    public TextView titleText;
    // 副标题
    public TextView subtitleText;
    // 行动按钮
    public TextProgressBar actionButton;
    // 关闭按钮
    public ImageView closeButton;
    //分割线
    public View divider;
    /**
     * Shown only for video ads, where it replaces the media view's own sound toggle.
     * NativeMediaViewListener hides it again when playback completes.
     */
    public ImageView volumeButton;
    /**
     * Shows countdown or skip text, and showCloseButton hides it.
     */
    public TextView countText;

    @Override
    public View createView(Context context) {
        AdUtils.logDebug("FullScreen.Native", "#initView");

        // Returns null without inflating anything when no ad item or material is set, so callers
        // must check the result.
        if (adData == null || adData.getMaterial() == null) {
            return null;
        }

        View rootView = View.inflate(context, R.layout.san_full_screen_native_layout, null);
        this.backgroundView = rootView.findViewById(R.id.ll_bg);
        this.foregroundLayout = (FrameLayout) rootView.findViewById(R.id.fl_foreground);
        this.backgroundImage = (ImageView) rootView.findViewById(R.id.iv_background);
        this.iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
        this.titleText = (TextView) rootView.findViewById(R.id.tv_title);
        this.subtitleText = (TextView) rootView.findViewById(R.id.tv_sub_title);
        this.closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        this.countText = (TextView) rootView.findViewById(R.id.tv_count);
        this.actionButton = (TextProgressBar) rootView.findViewById(R.id.tp_button);
        this.divider = rootView.findViewById(R.id.divider);
        this.volumeButton = (ImageView) rootView.findViewById(R.id.iv_volume);
        backgroundImage.setDrawingCacheEnabled(true);
        //设置尺寸
        AdMaterial material = adData.getMaterial();
        // The material height acts as getAdSize's selector. A value of 173 gives 660×346, so a
        // 1080-pixel-wide display yields 1080×566; any other value gives 660×371, or 1080×607.
        int adType = (int) material.getHeight();
        computeAdSize(context, adType);

        //根据比例，设置图片区域宽高
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(getScreenSize().x, getScreenSize().y);
        mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        foregroundLayout.setLayoutParams(mParams);
        // The foreground stays invisible until the background load finishes.
        // BackgroundLoadCallback then shows it whether or not the load succeeded.
        foregroundLayout.setVisibility(View.INVISIBLE);
        backgroundImage.setVisibility(View.INVISIBLE);
        // Empties the foreground before its single video or image child is added.
        foregroundLayout.removeAllViews();

        boolean isVideo = MadsHelper.isSupportedAdType(material);
        //设置标题、副标题、图标、按钮
        titleText.setText(material.getTitle());
        subtitleText.setText(material.getSubtitle());
        actionButton.setText(material.getButtonText());
        ImageLoader.getInstance().loadImageSimple(context, material.getIconUrl(), iconImage);

        //设置广告主体为视频或者图片
        FrameLayout adContainer = foregroundLayout;
        Context mContext = adContainer.getContext();
        if (isVideo) {
            final MediaViewWidget mediaView = new MediaViewWidget(mContext);
            divider.setVisibility(View.VISIBLE);
            volumeButton.setVisibility(View.VISIBLE);
            mediaView.setAdData(adData);
            mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Window-focus checking stays off while the ad is shown here.
            // NativeMediaViewListener.onDismiss turns it back on after resetting the view.
            mediaView.setCheckWindowFocus(false);
            mediaView.setMediaViewListener(new NativeMediaViewListener(this, mediaView));
            // swap the media view's own sound toggle for the layout's volume button
            ImageView soundButton = volumeButton;
            // A null built-in toggle is simply skipped, and the layout's volume button is wired
            // either way.
            ImageView oldSoundView = mediaView.soundView;
            if (oldSoundView != null) {
                oldSoundView.setVisibility(View.GONE);
            }
            mediaView.soundView = soundButton;
            soundButton.setOnClickListener(mediaView.soundClickListener);
            mediaView.customSoundView = true;
            adContainer.addView(mediaView);
        } else {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().loadImageSimple(mContext.getApplicationContext(), adData.getMaterial().getImageUrl(), imageView);
            // CENTER_CROP fills the computed area, cropping whichever side overflows the
            // material's aspect.
            adContainer.addView(imageView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        //请求异步加载&模糊背景图
        if (backgroundImage != null) {
            // On success, BackgroundLoadCallback queues CaptureViewRunnable on this view to blur
            // it. If releaseResources has already nulled backgroundImage, that step is skipped.
            ImageLoader.getInstance().loadImage(context, material.getImageUrl(), backgroundImage, 0, new BackgroundLoadCallback(this));
        }

        AdClickListener mAdClickListener = new AdClickListener(this, context);
        iconImage.setOnClickListener(mAdClickListener);
        titleText.setOnClickListener(mAdClickListener);
        subtitleText.setOnClickListener(mAdClickListener);
        foregroundLayout.setOnClickListener(mAdClickListener);
        backgroundImage.setOnClickListener(mAdClickListener);
        // The action button reports clicks through CardButtonListener, which calls handleDeepLink
        // instead of triggerCardAction.
        actionButton.setClickCallback(adData, new CardButtonListener(this, context));

        // The default of 1 leaves the outer background unclickable. Only a config value of 0 for
        // interstitial_click_area routes background taps to triggerCardAction. An empty config
        // string keeps 1, and unparsable JSON is logged and also keeps 1.
        int clickArea = 1;
        try {
            String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (!TextUtils.isEmpty(config)) {
                clickArea = new JSONObject(config).optInt("interstitial_click_area", 1);
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getInterstitialClickArea "), "MadsConfig");
        }
        if (clickArea == 0) {
            backgroundView.setOnClickListener(mAdClickListener);
        }
        return rootView;
    }

    @Override
    public Point getAdSize(int adType) {
        // Only computeAdSize's ratio matters, not these pixel counts, so 173 just selects the
        // flatter shape.
        return adType == 173 ? new Point(660, 346) : new Point(660, 371);
    }

    @Override
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        countText.setVisibility(View.GONE);
        closeButton.setOnClickListener(new NativeCloseListener(this));
    }

    @Override
    public void updateCountdown(String countdown) {
        Context context = countText.getContext();
        // Rewarded ads use the rewarded countdown string and all others use the skip string, each
        // formatted with the given countdown.
        String text = adType == AdConfig.REWARDED_AD ?
                context.getString(R.string.countdown_rewarded, countdown) : context.getString(R.string.countdown_skip, countdown);
        countText.setText(text);
    }

    @Override
    public void showSkipText(String skipText) {
        // Reverses showCloseButton: hides the close button and shows skipText in the count view.
        closeButton.setVisibility(View.GONE);
        countText.setVisibility(View.VISIBLE);
        countText.setText(skipText);
    }

    @Override
    public void releaseResources() {
        // Call this only after the views are no longer needed, because showCloseButton and
        // showSkipText dereference the nulled closeButton. A background load still in flight then
        // skips the blur, since BackgroundLoadCallback checks for null.
        if (actionButton != null) {
            actionButton.onReset();
        }
        if (backgroundImage != null) {
            backgroundImage.setBackground(null);
            backgroundImage = null;
        }
        if (closeButton != null) {
            closeButton.setBackground(null);
            closeButton = null;
        }
    }
}
