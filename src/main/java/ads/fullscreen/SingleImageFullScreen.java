/*
 * Builds the single-image full-screen ad: one image from the material fills a foreground area
 * whose size depends on orientation, and a tap on that area goes to triggerCardAction. Sizing
 * scales a fixed 720×1067 base to the display width. The caller then switches between countdown
 * text and the close button, which finishes the host activity through ImageCloseListener.
 */
package ads.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.request.AdMaterial;
import app.ads.core.AdConfig;
import app.ads.core.ImageLoader;
import app.callback.AdUtils;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class SingleImageFullScreen extends BaseFullScreen {

    public ImageView closeButton;
    public TextView countText;

    @Override
    public View createView(Context context) {
        AdUtils.logDebug("FullScreen.SingleImage", "#initView");

        // Returns null without inflating anything when the ad data or material is missing.
        if (adData == null || adData.getMaterial() == null) {
            return null;
        }

        View rootView = View.inflate(context, R.layout.san_full_screen_layout, null);

        FrameLayout foregroundLayout = (FrameLayout) rootView.findViewById(R.id.fl_foreground);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        countText = (TextView) rootView.findViewById(R.id.tv_count);
        // Giving the countdown a listener makes it clickable, so taps on it are only logged and
        // never reach the ad area.
        countText.setOnClickListener(CountViewClickListener.instance);
        //设置尺寸
        AdMaterial material = adData.getMaterial();
        // The argument is ignored here, so at 1080 pixels wide the computed area is 1080×1600.
        computeAdSize(context, (int) material.getHeight());

        //根据比例，设置图片区域宽高
        RelativeLayout.LayoutParams mParams;
        // Orientation 1 fills the parent in both directions. Any other value keeps full width with
        // the computed height, for example 1600 at 1080 wide, centered.
        boolean isHorizontal = material.getOrientation() == 1;
        if (isHorizontal) {
            mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            AdUtils.logDebug("FullScreen.SingleImage", "layoutParams : x = " + getScreenSize().x + "  y = " + getScreenSize().y);
            mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenSize().y);
        }
        mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        foregroundLayout.setLayoutParams(mParams);
        foregroundLayout.setOnClickListener(new FullScreenClickListener(this));

        Context mContext = foregroundLayout.getContext();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadImageSimple(mContext, adData.getMaterial().getImageUrl(), imageView);
        // At index 0 the image is drawn beneath any children the inflated layout already holds.
        foregroundLayout.addView(imageView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public Point getAdSize(int adType) {
        // Every single-image ad uses this one base ratio, whatever adType is passed.
        return new Point(720, 1067);
    }

    @Override
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        countText.setVisibility(View.GONE);
        closeButton.setOnClickListener(new ImageCloseListener(this));
    }

    @Override
    public void updateCountdown(String countdown) {
        Context context = countText.getContext();
        String text = adType == AdConfig.REWARDED_AD ?
                context.getString(R.string.countdown_rewarded, countdown) : context.getString(R.string.countdown_skip, countdown);
        countText.setText(text);
    }

    @Override
    public void showSkipText(String skipText) {
        closeButton.setVisibility(View.GONE);
        countText.setVisibility(View.VISIBLE);
        countText.setText(skipText);
    }

    @Override
    public void releaseResources() {
        // Only the close button is released; after this, showCloseButton and showSkipText would
        // dereference null.
        if (closeButton != null) {
            closeButton.setBackground(null);
            closeButton = null;
        }
    }
}
