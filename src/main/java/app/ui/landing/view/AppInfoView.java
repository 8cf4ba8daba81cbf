/*
 * Shows app details from landing page data: icon, name, developer, size, rating and a text line in
 * the category slot. The constructor inflates the layout and caches its child views.
 * setLandingPageData fills them and ignores null data.
 */
package app.ui.landing.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.core.ImageLoader;

import com.brivatix.widget.landingpage.RatingBar;

import java.text.DecimalFormat;

import ads.request.AdResources;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class AppInfoView extends FrameLayout {
    public ImageView iconView;
    public TextView nameView;
    public TextView developerView;
    public TextView sizeView;
    public TextView scoreView;
    public TextView categoryView;
    public RatingBar ratingBar;

    public AppInfoView(Context context) {
        super(context);

        // Passing this as the root attaches the layout's children to this view, which lets the
        // findViewById calls below find them.
        inflate(context, R.layout.san_app_view, this);
        iconView = findViewById(R.id.iv_app_avatar);
        nameView = findViewById(R.id.tv_app_name);
        developerView = findViewById(R.id.tv_app_developer);
        sizeView = findViewById(R.id.tv_app_size);
        scoreView = findViewById(R.id.tv_score);
        ratingBar = findViewById(R.id.rating_bar);
        // This view is filled from the data's description field, not from a category value.
        categoryView = findViewById(R.id.ll_category);
    }

    public void setLandingPageData(AdResources.LandingPageData landingPageData) {
        if (landingPageData == null) {
            return;
        }
        nameView.setText(landingPageData.name);
        developerView.setText(landingPageData.developer);
        sizeView.setText(landingPageData.size);
        ratingBar.setStarMark(landingPageData.rating);
        // The bar only displays the rating; users cannot change it.
        ratingBar.setMarkable(false);
        // The pattern keeps one decimal place, so a rating of 4 shows as "4.0" and 3.87 shows as
        // "3.9".
        scoreView.setText(new DecimalFormat("0.0").format(landingPageData.rating));
        categoryView.setText(landingPageData.description);
        // The icon loads asynchronously, with san_app_icon_bg shown as the placeholder and the 8dp
        // dimension passed in pixels.
        ImageLoader.getInstance().loadImageAsync(getContext(), landingPageData.iconUrl, iconView, R.drawable.san_app_icon_bg,
                getContext().getResources().getDimensionPixelSize(R.dimen.common_dimens_8dp));
    }
}
