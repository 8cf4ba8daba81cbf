package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void playsTheFileOfThePathExtraAndTapTogglesControls() {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewExoVideoPlayerActivity.class)
                .putExtra("path", video.getPath());
        NewExoVideoPlayerActivity activity = Robolectric.buildActivity(NewExoVideoPlayerActivity.class, intent).setup().get();
        PlayerView playerView = activity.findViewById(R.id.videoPv);
        assertEquals(Uri.fromFile(video), playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri);
        assertTrue(playerView.getPlayer().getPlayWhenReady());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(activity.controlsVisible);
        playerView.performClick();
        assertTrue(activity.controlsVisible);
        assertEquals(1536, playerView.getSystemUiVisibility());
    }
}
