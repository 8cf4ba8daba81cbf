package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import app.dialogs.ExitDialogFragment;
import app.handlers.BottomNavListener;
import app.handlers.DracoInitListener;
import app.handlers.MainNavigationListener;
import timemachine.timeunknown.settingpast.status_saver_kotlin.HOMEFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The home screen: hosts HOMEFragment and the other top screens, switched by the bottom
 * navigation, with a drawer and a banner slot.
 */
public class MainActivity extends AppCompatActivity {
    public FrameLayout adContainer;
    public boolean sdkInitialized;
    public String appKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adContainer = findViewById(R.id.adContainer);
        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavListener(this));
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));
        appKey = getPackageName();
        b.h.a.c_2.init(this, appKey, new DracoInitListener(this));
        if (savedInstanceState == null) {
            showFragment(new HOMEFragment());
        }
    }

    /** Back asks before leaving the app. */
    @Override
    public void onBackPressed() {
        new ExitDialogFragment().show(getSupportFragmentManager(), "ExitDialogFragment");
    }

    /** Shows the given top screen in the content area. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commitNow();
    }
}
