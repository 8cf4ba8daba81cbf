package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import timemachine.timeunknown.settingpast.status_saver_kotlin.Await;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void readsTheStatusVideoOfThePathExtraAndTapTogglesControls() throws Exception {
        // A 2 s H.264 status video with one track.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "status.mp4");
        try (InputStream in = getClass().getResourceAsStream("/video/status.mp4")) {
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewExoVideoPlayerActivity.class)
                .putExtra("path", video.getPath());
        NewExoVideoPlayerActivity activity = Robolectric.buildActivity(NewExoVideoPlayerActivity.class, intent).setup().get();
        PlayerView playerView = activity.findViewById(R.id.videoPv);
        Player player = playerView.getPlayer();
        assertEquals(Uri.fromFile(video), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());

        Await.until(() -> player.getDuration() != C.TIME_UNSET || player.getPlayerError() != null);
        assertNull(player.getPlayerError());
        assertEquals(2000, player.getDuration(), 100);

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(activity.controlsVisible);
        playerView.performClick();
        assertTrue(activity.controlsVisible);
        assertEquals(1536, playerView.getSystemUiVisibility());
    }
}
