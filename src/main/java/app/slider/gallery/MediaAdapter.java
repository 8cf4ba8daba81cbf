/*
 * RecyclerView adapter that shows a list of files as Glide-loaded thumbnails. A play icon is
 * visible on each file whose path ends with the mp4 string resource. setItems replaces the whole
 * list and redraws every row.
 */
package app.slider.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The grid of a status tab: one thumbnail per file, with a play badge on videos. Taps are caught
 * by the tab's RecyclerTouchListener.
 */
public final class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setItems. setItems stores the caller's list
     * itself, so later edits to that list show only after another notify.
     */
    private List<File> items = new ArrayList<>();

    public MediaAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<File> files) {
        items = files;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File file = items.get(position);
        Glide.with(context).load(file).into(holder.thumb);
        // The badge is set on every bind, so a recycled row never keeps a badge from the file it
        // showed before. endsWith is case sensitive.
        holder.play.setVisibility(file.getPath().endsWith(context.getString(R.string.mp4)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView play;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.status_thumb);
            play = view.findViewById(R.id.status_play);
        }
    }
}
