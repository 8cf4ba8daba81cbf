/*
 * Lays out the text above a toggle TextView. setText resets the view to folded, then after layout
 * shows the toggle only while expanded or when the last visible line is ellipsized. setExpanded
 * switches the line limit and the toggle label together.
 */
package com.brivatix.widget.landingpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * A text shown in a few lines until its "More" toggle is tapped, then in full ("Less" folds it
 * again). The toggle shows only for a text longer than the folded lines.
 */
public class ExpandableTextView extends LinearLayout {

    public static final int FOLDED_LINES = 3;

    public final TextView textView;
    public final TextView toggleView;
    public boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setMaxLines(FOLDED_LINES);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setText(R.string.expand_more);
        toggleView.setTextColor(context.getResources().getColor(R.color.clicks_accent));
        // Hidden until setText has measured the text.
        toggleView.setVisibility(GONE);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        // Any new text starts folded, which also resets the toggle label to "More".
        setExpanded(false);
        // Posted because the text layout and line count exist only after the view has been laid
        // out.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // While folded at most three lines show with an end ellipsis, so an ellipsis on
                // the last laid-out line means text was cut. A five-line text therefore shows the
                // toggle, while a two-line text has no ellipsis and hides it.
                toggleView.setVisibility(expanded || (textView.getLayout() != null && textView.getLineCount() > 0 && textView.getLayout().getEllipsisCount(textView.getLineCount() - 1) > 0)
                        ? VISIBLE : GONE);
            }
        });
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Integer.MAX_VALUE lifts the line limit when expanded.
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        toggleView.setText(expanded ? R.string.expand_less : R.string.expand_more);
    }
}
