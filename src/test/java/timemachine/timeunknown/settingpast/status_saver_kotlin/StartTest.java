package timemachine.timeunknown.settingpast.status_saver_kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensMainActivityWithHome() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof HOMEFragment);
    }
}
