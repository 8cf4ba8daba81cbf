/*
 * Builds an ExoPlayer for a file URI with an explicitly assembled progressive media source, starts
 * it as soon as it is prepared, and attaches it to the layout's PlayerView. Hiding and showing the
 * controls is driven by runnables posted to one main-thread handler, and controlsVisible is the
 * flag they share. onPostCreate schedules the first hide, and hideControls cancels any pending
 * show before it queues the system-UI hide. onDestroy releases the player.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BundledExtractorsAdapter;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.ui.PlayerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Collections;
import java.util.Objects;

import app.handlers.DecorViewVisibilityListener;
import app.handlers.HideActionBarRunnable;
import app.handlers.HideControlsRunnable;
import app.handlers.HideSystemUiRunnable;
import app.handlers.PlayerClickListener;
import app.handlers.VideoPlayerListener;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * Plays the local video file named by the "path" extra (the status pager's VideoActivity); a tap
 * on the player shows or hides the controls.
 */
public class NewExoVideoPlayerActivity extends AppCompatActivity {
    /**
     * Starts true; hideControls sets it to false.
     */
    public boolean controlsVisible = true;
    /**
     * Bound to the main looper, so the posted runnables run on the UI thread, and removeCallbacks
     * in hideControls works only because the same handler is used.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideControlsRunnable = new HideSystemUiRunnable(this);
    /**
     * Held in a field so hideControls can cancel a pending post of this exact instance.
     */
    public final Runnable showControlsRunnable = () -> {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exo_video_player);

        PlayerView simpleExoPlayerView = findViewById(R.id.videoPv);
        ProgressBar progressBar = findViewById(R.id.loading);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        SimpleExoPlayer simpleExoPlayer = new SimpleExoPlayer.Builder(this).build();

        // The app name feeds the user-agent string given to the data source factory.
        String userAgent = Util
                .getUserAgent(getApplicationContext(),
                        getString(R.string.app_name));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                getApplicationContext(), userAgent);

        // The "path" extra must be present, because new File(null) throws NullPointerException.
        String path = getIntent().getStringExtra("path");
        File file = new File(path);
        Uri videoURI = Uri.fromFile(file);

        MediaItem mediaItem = MediaItem.fromUri(videoURI);
        // Throws if the item built from the URI has no local configuration.
        Objects.requireNonNull(mediaItem.localConfiguration);
        Object name = mediaItem.localConfiguration.tag;

        ProgressiveMediaExtractor.Factory loadControl;
        // Each call creates a new adapter over the default extractors, so every load gets its own
        // extractor.
        loadControl = playerId -> new BundledExtractorsAdapter(new DefaultExtractorsFactory());
        DefaultDrmSessionManagerProvider extractorsFactory = new DefaultDrmSessionManagerProvider();

        DefaultLoadErrorHandlingPolicy mediaSourceFactory = new DefaultLoadErrorHandlingPolicy();

        // The arguments are, in order, the data source, extractor, DRM provider and load-error
        // policy, and the last is the continue-loading check interval in bytes: 1048576 = 1024 ×
        // 1024.
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory, loadControl, extractorsFactory, mediaSourceFactory, 1048576).createMediaSource(mediaItem);
        // Replace the player's playlist with this single source
        simpleExoPlayer.setMediaSources(Collections.singletonList(source), true);
        // prepare starts loading, and playWhenReady set to true makes playback begin once enough
        // is buffered.
        simpleExoPlayer.prepare();
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.addListener(new VideoPlayerListener());
        simpleExoPlayerView.setPlayer(simpleExoPlayer);
        simpleExoPlayerView.setOnClickListener(new PlayerClickListener(this));
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new DecorViewVisibilityListener(decorView, 4353));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hide the controls shortly after start, as a tap would.
        handler.postDelayed(new HideControlsRunnable(this), 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No field holds the player, so it is taken back from the view; release is skipped when
        // none was attached.
        PlayerView playerView = findViewById(R.id.videoPv);
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
    }

    /** Hides the action bar now and the system bars after 300 ms. */
    public void hideControls() {
        handler.post(new HideActionBarRunnable(this));
        controlsVisible = false;
        // Cancelling a queued showControlsRunnable keeps an earlier show from undoing this hide.
        handler.removeCallbacks(showControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 300);
    }
}
