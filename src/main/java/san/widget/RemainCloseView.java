package san.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.fullscreen2.RemainCloseClickListener;
import ads.request.AdItem;
import app.ads.core.AdConfig;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The close corner of the full-screen video: counts the seconds left and turns into a close
 * button. A rewarded ad can be closed at any time (its page then asks to confirm), any other video
 * once its material's skip time (reward_time seconds) is reached or the video ends.
 */
public class RemainCloseView extends FrameLayout {
    public interface OnCloseListener {
    }

    public OnCloseListener closeListener;
    public AdItem adItem;
    public AdConfig adConfig;
    public boolean skipTimeReached;
    public boolean closeEnabled;
    public int duration;
    public final TextView countView;
    public final ImageView closeView;

    public RemainCloseView(Context context) {
        this(context, null);
    }

    public RemainCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countView = new TextView(context);
        countView.setTextColor(0xFFFFFFFF);
        addView(countView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.san_close);
        closeView.setVisibility(View.GONE);
        addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        setOnClickListener(new RemainCloseClickListener(this));
    }

    public void setCloseClickListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        if (adConfig == AdConfig.REWARDED_AD) {
            closeEnabled = true;
            closeView.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgress(int duration, int position) {
        int left = Math.max(0, (duration - position) / 1000);
        if (adConfig == AdConfig.REWARDED_AD) {
            countView.setText(getContext().getString(R.string.countdown_rewarded, String.valueOf(left)));
            return;
        }
        int skipTime = adItem != null && adItem.getMaterial() != null ? adItem.getMaterial().rewardTime * 1000 : 0;
        if (skipTime > 0 && position < skipTime) {
            countView.setText(getContext().getString(R.string.countdown_skip, String.valueOf((skipTime - position) / 1000 + 1)));
        } else if (skipTime > 0 && !skipTimeReached) {
            skipTimeReached = true;
            showClose();
        } else if (skipTime <= 0) {
            countView.setText(String.valueOf(left));
        }
    }

    /** The video ended: only the close button is left. */
    public void getErrorCode() {
        skipTimeReached = false;
        showClose();
    }

    private void showClose() {
        closeEnabled = true;
        countView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
    }
}
