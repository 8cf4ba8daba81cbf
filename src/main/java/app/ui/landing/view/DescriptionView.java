/*
 * Shows the landing page description in an expandable text view inflated from san_expand_view.
 */
package app.ui.landing.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.brivatix.widget.landingpage.ExpandableTextView;

import ads.request.AdResources;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class DescriptionView extends FrameLayout {
    public ExpandableTextView descriptionView;

    public DescriptionView(Context context) {
        super(context);

        inflate(context, R.layout.san_expand_view, this);
        descriptionView = findViewById(R.id.expand_text_view);
    }

    public void setLandingPageData(AdResources.LandingPageData landingPageData) {
        // Null data leaves the current text unchanged.
        if (landingPageData == null) {
            return;
        }
        // A null or empty description becomes "", which clears any earlier text.
        descriptionView.setText(TextUtils.isEmpty(landingPageData.description) ? "" : landingPageData.description);
    }
}
