package app.slider.gallery;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.NewExoVideoPlayerActivity;

/**
 * Opens the clicked video in the player activity.
 */
public final class OpenVideoClickListener implements View.OnClickListener {

    /**
     * The adapter holding the paths.
     */
    public final VideoPagerAdapter adapter;
    /**
     * The Position.
     */
    public final int position;

    /**
     * Instantiates a new Open video click listener.
     *
     * @param adapter  the video pager adapter
     * @param position the position
     */
    public OpenVideoClickListener(VideoPagerAdapter adapter, int position) {
        // The position is fixed when the page is built. The adapter recreates every page on each
        // data change, so it stays in step with uris.
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        VideoPagerAdapter adapter = this.adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter(adapter, "this$0");

        Intent intent = new Intent(adapter.context, NewExoVideoPlayerActivity.class);
        // The context need not be an activity, and starting an activity from a non-activity
        // context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws IndexOutOfBoundsException if the position is no longer in uris.
        intent.putExtra("path", (String) adapter.uris.get(position));
        adapter.context.startActivity(intent);
    }
}
