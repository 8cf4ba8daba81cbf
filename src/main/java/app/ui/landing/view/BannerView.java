/*
 * Image carousel built on a ViewPager, with a row of indicator dots along the bottom edge and a
 * timer that advances the page every five seconds. The caller fills imageViews, links and
 * indicatorViews. BannerPagerAdapter serves images by position modulo the list size, so with three
 * or more images the pager reports Integer.MAX_VALUE pages and scrolls without end. pageListener,
 * once attached to a pager, moves the full-opacity highlight to the dot of the selected image.
 */
package app.ui.landing.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback.AdUtils;

import java.util.ArrayList;
import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class BannerView extends FrameLayout {

    public ViewPager pager;

    public LinearLayout indicatorContainer;

    /**
     * Parallel to indicatorViews: onPageSelected uses one wrapped position to index both lists.
     */
    public List<ImageView> imageViews = new ArrayList<>();

    public List<String> links = new ArrayList<>();

    public List<View> indicatorViews = new ArrayList<>();

    public Runnable autoScrollTask;

    /**
     * Index of the dot currently at full opacity; it starts at 0.
     */
    public int currentIndex;

    public BannerView(Context context) {
        super(context);

        pager = new ViewPager(getContext());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorContainer = new LinearLayout(getContext());
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dimens_20dp));
        layoutParams.gravity = Gravity.BOTTOM;
        addView(indicatorContainer, layoutParams);
    }


    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Pages past the end of the list wrap around, so with 3 images page 7 maps to dot 1.
            int position1 = position % imageViews.size();
            indicatorViews.get(position1).setAlpha(1f);
            indicatorViews.get(currentIndex).setAlpha(0.3f);
            currentIndex = position1;
        }
    };

    public final void startAutoScroll() {
        // Cancelling the pending tick before posting a new one keeps a single timer chain, so
        // repeated calls do not speed up scrolling.
        removeCallbacks(autoScrollTask);
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // With one or two images the adapter has exactly that many pages, so the last page
                // jumps back to 0; for example, 2 images at page 1 go to page 0. Larger lists just
                // step forward through the endless range.
                if (imageViews.size() <= 2 && pager.getCurrentItem() == imageViews.size() - 1) {
                    pager.setCurrentItem(0);
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                // Each run reschedules itself, which produces the repeating five-second tick.
                startAutoScroll();
            }
        };
        // With zero or one image nothing is posted, so a single banner stays still.
        if (imageViews.size() > 1) {
            postDelayed(autoScrollTask, 5000);
        }
    }

    public class BannerPagerAdapter extends PagerAdapter {
        /**
         * Pages are added to and removed from this pager, not from the container argument.
         */
        public ViewPager pager;

        public List<ImageView> images;

        public List<String> links;

        public BannerPagerAdapter(List<ImageView> images, List<String> links, ViewPager viewPager) {
            this.images = images;
            this.links = links;
            this.pager = viewPager;
        }

        // More than two images scroll endlessly
        @Override
        public int getCount() {
            // One or two images give that many pages; a null or empty list, or three or more
            // images, gives Integer.MAX_VALUE.
            if (images != null && images.size() <= 2 && images.size() != 0) {
                return images.size();
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so the page key and its view are the
            // same object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the endless mode with four or more images detaches views here. With three or
            // fewer, every view stays attached and instantiateItem moves it to its new page.
            if (images.size() > 3) {
                pager.removeView(images.get(position % images.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = images.get(position % images.size());
            // Links wrap by their own size, so 3 images with 1 link all open that link.
            String link = links.get(position % links.size());
            // An empty link sets no listener, but a listener set on an earlier pass stays on the
            // reused view.
            if (!TextUtils.isEmpty(link)) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdUtils.startAdBrowser(link, null, "");
                    }
                });
            }
            // A view can have only one parent, so a reused view that is still attached is detached
            // before it is added again.
            if (imageView.getParent() != null) {
                pager.removeView(imageView);
            }
            pager.addView(imageView);
            return imageView;
        }

    }
}
