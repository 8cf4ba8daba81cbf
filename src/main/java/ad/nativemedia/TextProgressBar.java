/*
 * Draws one line of centered text over the fill of a ProgressBar. Styled attributes set the text,
 * size, paddings, colors and starting progress. The text is first cut to a character limit by
 * truncateText and then, if a maximum width is set, shortened by ellipsize, both in the
 * constructor and in setText. When the layout wraps content, onMeasure sizes the view around the
 * text, and onDraw paints the bar first and the text on top. Clicks reach a ProgressClickCallback
 * through CallbackClickListener.
 */
package ad.nativemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.callback.AdUtils;
import ads.request.AdItem;
import app.ads.AttrIds;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

@SuppressLint("AppCompatCustomView")
public class TextProgressBar extends ProgressBar {
    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index into AttrIds.attrsInterstitial, so each number is a
        // position in that array. initPaint runs last so the Paint picks up these values; if no
        // TypedArray comes back, the field defaults stay, including textColorAttr at 0.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.attrsInterstitial);
        if (typedArray != null) {
            textSize = typedArray.getDimensionPixelSize(5, getResources().getDimensionPixelSize(R.dimen.common_dimens_14dp));
            leftPadding = typedArray.getDimensionPixelSize(9, 0);
            rightPadding = typedArray.getDimensionPixelSize(10, 0);
            topPadding = typedArray.getDimensionPixelSize(11, 0);
            bottomPadding = typedArray.getDimensionPixelSize(8, 0);
            boldText = typedArray.getBoolean(6, false);
            // Truncation to the character limit runs before width-based ellipsizing, the same
            // order that setText uses.
            text = truncateText(typedArray.getString(4));
            maxTextWidth = typedArray.getDimensionPixelSize(12, 0);
            if (maxTextWidth > 0) {
                text = ellipsize(text, textSize, maxTextWidth);
            }
            textColorAttr = typedArray.getColor(7, Color.WHITE);
            progressColor = typedArray.getColor(0, getResources().getColor(R.color.color_00CA89));
            maxProgress = typedArray.getInteger(2, 100);

            // The secondary max defaults to whatever maxProgress ended up as, e.g. 100 when index
            // 2 is absent.
            secondaryMax = typedArray.getInteger(1, maxProgress);
            typedArray.recycle();
        }
        AdUtils.logDebug("AD.TextProgress", "init");
        initPaint();

    }

    /**
     * Shortens the text with "..." so that it fits into the given width.
     *
     * @param text   text
     * @param size   text size
     * @param length available width
     * @return shortened text
     */
    public final String ellipsize(String text, float size, float length) {
        // Estimates how many characters fit from the average character width. A 20-character text
        // measuring 200px with length 120 gives 10px per character, so floor(120/10) - 1 = 11
        // characters are kept, plus "...". Null or empty text, a non-positive length, or text that
        // already fits is returned unchanged.
        if (text != null && !TextUtils.isEmpty(text) && length > 0) {
            Paint paint = new Paint();
            paint.setTextSize(size);
            float mLength = paint.measureText(text);
            if (mLength > length) {
                try {
                    int charLength = (int) Math.floor(length / (mLength / text.length())) - 1;
                    // When the estimate is 0 or less, for example with a very narrow width, the
                    // text is kept whole.
                    if (charLength > 0 && charLength < text.length()) {
                        text = text.substring(0, charLength) + "...";
                    }
                } catch (Exception ex) {
                }
            }
        }

        return text;
    }


    /**
     * Callback for clicks on the bar; CallbackClickListener calls it with both flags false.
     */
    public interface ProgressClickCallback {
        void onChanged(boolean isStopManual, boolean isAutoClick);
    }

    public String text;                   //Text to be displayed on the progress bar
    /**
     * The color actually used for drawing; initPaint overwrites it with textColorAttr.
     */
    public int textColor = Color.WHITE;   //The color of the text on the progress bar
    public int textSize = 20;
    public int progressColor;
    /**
     * initPaint passes this to setProgress, so the bar starts at this value.
     */
    public int maxProgress = 100;         //Progress value set when the paint is initialized
    public int textColorAttr;
    public int secondaryMax = 100;
    public int leftPadding;
    public int rightPadding;
    public int topPadding;
    public int bottomPadding;
    public boolean boldText = false;
    /**
     * 0 turns off width-based ellipsizing; a positive value is the pixel width that the text must
     * fit into.
     */
    public int maxTextWidth = 0;

    /**
     * Null until initPaint runs; the measure and draw methods return early while it is null.
     */
    public Paint paint;

    /**
     * Truncate text characters
     *
     * @param text text
     * @return truncate string
     */
    public final String truncateText(String text) {
        // The limit comes from getButtonCharactersCount: with a limit of 10, a 14-character label
        // becomes its first 10 characters plus "...". Null text or text at or under the limit is
        // returned as is.
        if (text != null && text.length() > app.ads2.AdUtils.getButtonCharactersCount()) {
            return text.substring(0, app.ads2.AdUtils.getButtonCharactersCount()) + "...";

        }
        return text;
    }

    public void onReset() {
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // super draws the bar first, so the text lands on top of it.
        super.onDraw(canvas);
        drawCustomText(canvas);
    }

    /**
     * Measures the width needed for the text and paddings
     * @param width
     * @param widthMeasureSpec
     * @return width
     */
    public int measureWidth(int width, int widthMeasureSpec) {
        // EXACTLY takes the spec size. AT_MOST uses the text width plus the view padding and the
        // attribute paddings, e.g. 80 + 4 + 4 + 6 + 6 = 100px, with no cap at specSize.
        // UNSPECIFIED takes the larger of the given width and the spec size, and null text under
        // AT_MOST keeps the given width.
        if (paint == null) return width;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                width = specSize;
                break;
            case MeasureSpec.AT_MOST:
                if (text != null) {
                    width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight() + leftPadding + rightPadding;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                width = Math.max(width, specSize);
        }
        return width;
    }

    /**
     * Measures the height needed for the text and paddings
     *
     * @param height
     * @param heightMeasureSpec
     * @return Height
     */
    public int measureHeight(int height, int heightMeasureSpec) {
        if (paint == null) return height;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                height = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // A line of text is -ascent + descent, since ascent is negative: e.g. 13 + 4 =
                // 17px, and both sets of vertical padding are then added.
                float textHeight = (int) (-paint.ascent() + paint.descent());
                height = (int) textHeight + getPaddingTop() + getPaddingBottom() + topPadding + bottomPadding;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                height = Math.max(height, specSize);
        }
        return height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still measures first; its size is replaced by the text-based size only once paint
        // exists.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (paint == null) return;
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        width = measureWidth(width, widthMeasureSpec);
        height = measureHeight(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Initialize the paint brush and set the initial progress
     */
    public void initPaint() {
        // Each call resets the progress to maxProgress and copies textColorAttr into textColor.
        // The Paint is built only once, so a later call does not pick up a changed textSize or
        // boldText.
        setProgress(maxProgress);
        this.textColor = textColorAttr;
        if (paint == null) {
            paint = new Paint();
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            if (boldText)
                paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
    /**
     * Draw the text centered on the progress bar
     *
     * @param canvas
     */

    public void drawCustomText(Canvas canvas) {
        if (paint == null) return;
        // Once the view has been measured, secondary progress is zeroed on every draw, so only the
        // primary fill shows under the text.
        if (getMeasuredWidth() != 0) {
            setSecondaryProgress(0);
        }
        paint.setColor(textColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // fontMetrics.top is negative, so this centers the glyph box and lifts it 2px: with height
        // 40, top -15 and bottom 4, (40 - 4 + 15) / 2 - 2 = 23.5.
        float baseLineY = (getHeight() - bottom - top) / 2 - 2;
        String text = getText();
        if (text == null) return;
        AdUtils.logDebug("AD.TextProgress", "drawCustomText : " + text);
        AdUtils.logDebug("AD.TextProgress", "id = " + getId());
        // The paint is center-aligned, so x is the horizontal midpoint of the view.
        canvas.drawText(text, getWidth() / 2f, baseLineY, paint);
    }

    /**
     * Obtain text to be displayed in progress bar
     *
     * @return
     */
    public String getText() {
        return this.text;
    }

    /**
     * Set up text to be displayed in progress bar
     *
     * @param text
     */
    public void setText(String text) {
        // Uses the same truncate-then-ellipsize chain as the constructor. Only invalidate is
        // called, so the view redraws but is not measured again for the new text.
        this.text = truncateText(text);
        if (maxTextWidth > 0) {
            this.text = ellipsize(this.text, textSize, maxTextWidth);
        }
        invalidate();
    }

    /**
     * Sets a click listener that reports clicks to the callback
     *
     * @param mraidAgent
     */
    public void setClickCallback(AdItem mraidAgent, ProgressClickCallback callback) {
        // Replaces any earlier click listener; every click reports onChanged(false, false) to the
        // given callback.
        setOnClickListener(new CallbackClickListener(callback));
    }
}
