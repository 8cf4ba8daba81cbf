package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import b.f.a.b.a2;
import b.f.a.b.d1;
import b.f.a.b.j2.t;
import b.f.a.b.k2.f_2;
import b.f.a.b.o2.k_2;
import b.f.a.b.o2.m0;
import b.f.a.b.s2.b0;
import b.f.a.b.s2.s;
import b.f.a.b.s2.u;
import b.f.a.b.t2.j0;
import b.f.a.b.u0;

import com.google.android.exoplayer2.ui.PlayerView;

import d.b.c.i_2;

import java.io.File;
import java.util.Collections;
import java.util.Objects;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class NewExoVideoPlayerActivity extends i_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exo_video_player);

        PlayerView simpleExoPlayerView = findViewById(R.id.video_view);
        ProgressBar progressBar = findViewById(R.id.loading);

        b0 trackSelector = new b0();
        a2 simpleExoPlayer = new a2.b_2(this).a();

        String userAgent = j0
                .y(getApplicationContext(),
                        getString(R.string.app_name));
        s dataSourceFactory = new s(
                getApplicationContext(), userAgent);

        String path = getIntent().getStringExtra("path");
        File file = new File(path);
        Uri videoURI = Uri.fromFile(file);

        d1 mediaItem = d1.b(videoURI);
        Objects.requireNonNull(mediaItem.b_4);
        Object name = mediaItem.b_4.h;

        k_2 loadControl;
        loadControl = new k_2(new f_2());
        t extractorsFactory = new t();

        u mediaSourceFactory = new u();

        m0 source =new m0(mediaItem, dataSourceFactory,loadControl, extractorsFactory.b(mediaItem), mediaSourceFactory, 1048576, null);
        // Replace the player's playlist with this single source
        simpleExoPlayer.f0();
        u0 player = simpleExoPlayer.e;
        Objects.requireNonNull(player);
        player.f0(Collections.singletonList(source), true);
        simpleExoPlayer.c();
        simpleExoPlayer.e(true);
        simpleExoPlayerView.setPlayer(simpleExoPlayer);
    }
}
