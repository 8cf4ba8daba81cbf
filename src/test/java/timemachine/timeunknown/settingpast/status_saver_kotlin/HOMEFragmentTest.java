package timemachine.timeunknown.settingpast.status_saver_kotlin;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.iid.FirebaseInstanceId;

import backend.BackendServer;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;

@RunWith(RobolectricTestRunner.class)
public class HOMEFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("api.base.url");
    }

    @Test
    public void postsThePushTokenOnceAndSavesIt() throws Exception {
        backend = new BackendServer(0, 1);
        System.setProperty("api.base.url", backend.url());
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> token.equals(PrefsWrapper.with(RuntimeEnvironment.getApplication())
                .getString("KEY_FIREBASE_TOKEN", "")));
        assertEquals("instance {\"token\":\"" + token + "\"}", backend.calls.get(0));

        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(200);
        Await.until(() -> true);
        assertEquals(1, backend.calls.size());
    }
}
