/*
 * Builds a three-tab screen for images, videos and saved items: a ViewPager whose pages come from
 * TabsPagerAdapter, and a TabLayout bound to it. On view creation it reads the isDark flag from
 * the "Themes.Pref" preferences to set the activity theme and status bar colour, then wires up the
 * pager and tabs. A tab listener gives each tab a red icon while it is selected and a plain one
 * otherwise.
 */
package app.ads.listeners;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ads.nativeview.StatusSaverFragmentSaved;
import app.ads.nativeview.StatusSaverVideoFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class MainTabsFragment extends Fragment {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window;
        Context context;
        int i;
        View view = inflater.inflate(R.layout.activity_status_saver, container, false);
        // Forces the light night mode (MODE_NIGHT_NO) for the app; any dark styling here comes
        // from the DarkTheme style picked below instead.
        AppCompatDelegate.setDefaultNightMode(1);
        // A missing isDark entry defaults to false, which gives the light theme with a
        // colorDarkAccentDark status bar; true picks DarkTheme with grey950.
        if (Boolean.valueOf(getActivity().getSharedPreferences("Themes.Pref", 0).getBoolean("isDark", false)).booleanValue()) {
            Log.i("logTag", "theme applied : dark");
            getActivity().setTheme(R.style.DarkTheme);
            window = getActivity().getWindow();
            context = getActivity();
            i = R.color.grey950;
        } else {
            Log.i("logTag", "theme applied : light");
            getActivity().setTheme(R.style.AppTheme);
            window = getActivity().getWindow();
            context = getActivity();
            i = R.color.colorDarkAccentDark;
        }
        window.setStatusBarColor(context.getColor(i));
        TabsPagerAdapter adapter = new TabsPagerAdapter(getActivity(), getChildFragmentManager());
        this.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        this.viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two other pages, so all three page fragments stay alive
        // while the user swipes between them.
        this.viewPager.setOffscreenPageLimit(3);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // setupWithViewPager made one tab per adapter page, so indices 0 to 2 exist. Tab 0 starts
        // with the red icon because page 0 is shown first.
        this.tabLayout.getTabAt(0).setIcon((int) R.drawable.status_saver_red_ic);
        this.tabLayout.getTabAt(1).setIcon((int) R.drawable.videos_tab_ic);
        this.tabLayout.getTabAt(2).setIcon((int) R.drawable.save_ic);
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions match getItem: 0 is images, 1 is videos and 2 is saved. Any other
                // position is left unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon((int) R.drawable.status_saver_red_ic);
                        return;
                    case 1:
                        tab.setIcon((int) R.drawable.videos_tab_red_ic);
                        return;
                    case 2:
                        tab.setIcon((int) R.drawable.save_red_ic);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int icon;
                // Puts back the plain icon for the tab being left, mirroring onTabSelected;
                // positions above 2 return without a change.
                int i = tab.getPosition();
                if (i == 0) {
                    icon = R.drawable.status_saver_ic;
                } else if (i != 1) {
                    if (i != 2) {
                        return;
                    }
                    icon = R.drawable.save_ic;
                } else {
                    icon = R.drawable.videos_tab_ic;
                }
                tab.setIcon(icon);
            }
        });
        this.viewPager.setCurrentItem(0);
        return view;
    }

    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public final Context context;
        /**
         * String ids for the page titles. Their count sets getCount, so getItem must cover every
         * index in this array.
         */
        public final int[] titles = {R.string.title_images, R.string.title_videos, R.string.saved};

        public TabsPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment. The null for positions beyond 2 is never reached
            // while getCount stays 3.
            if (position == 0) {
                return new StatusSaverFragment();
            }
            if (position == 1) {
                return new StatusSaverVideoFragment();
            }
            if (position != 2) {
                return null;
            }
            return new StatusSaverFragmentSaved();
        }

        @Override
        public int getCount() {
            return this.titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the title id at this position; setupWithViewPager uses these strings as the
            // tab labels.
            return this.context.getResources().getString(this.titles[position]);
        }
    }
}
