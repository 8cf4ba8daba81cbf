/*
 * Draws five star paths in a row: each in the off color, under an on-colored copy clipped to the
 * width that starMark gives it. While markable, touches update starMark. setStarMark clamps the
 * mark and redraws, onMeasure sizes the row five star-heights wide, and onDraw rebuilds the one
 * shared Path for each star.
 */
package com.brivatix.widget.landingpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * Five stars filled up to a mark (0 to 5, in halves of a star as drawn). While markable, a touch
 * sets the mark to the star touched.
 */
public class RatingBar extends View {

    public static final int STARS = 5;

    public float starMark;
    public boolean markable = true;
    public final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path star = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(context.getResources().getColor(R.color.clicks_star_on));
        offPaint.setColor(context.getResources().getColor(R.color.clicks_star_off));
    }

    public void setStarMark(float mark) {
        // Clamped to 0..5: setStarMark(7) stores 5, and setStarMark(-1) stores 0.
        starMark = Math.max(0f, Math.min(STARS, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setMarkable(boolean markable) {
        this.markable = markable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no height given, the bar defaults to 16 dp.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = (int) (16 * getResources().getDisplayMetrics().density);
        }
        // Requests a width of five squares, e.g. 80 px for a 16 px height, subject to the parent's
        // width spec.
        setMeasuredDimension(resolveSize(height * STARS, widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!markable || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Touches snap up to whole stars. On a 200 px wide bar, x = 50 gives ceil(50 * 5 /
            // 200) = ceil(1.25) = 2, and x = 0 gives 0.
            setStarMark((float) Math.ceil(event.getX() * STARS / getWidth()));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stars are squares, sized by the smaller of the height and a fifth of the width.
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            // The share of star i to fill: a mark of 2.6 gives 1 for stars 0 and 1, 0.6 for star
            // 2, and 0 after that.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            buildStar(i * size, size);
            canvas.drawPath(star, offPaint);
            if (fill > 0) {
                canvas.save();
                // The fill is rounded to a whole, half or empty star: 0.8 draws the star whole,
                // 0.6 clips it to half, and 0.2 clips it to zero width.
                canvas.clipRect(i * size, 0, i * size + size * (fill >= 0.75f ? 1f : fill >= 0.25f ? 0.5f : 0f), size);
                canvas.drawPath(star, onPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        // Inner points at 40% of the outer radius form the notches between the tips.
        float cx = left + size / 2, cy = size / 2, outer = size / 2, inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            // Ten points 36 degrees apart, starting straight up and alternating outer tips with
            // inner corners.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
