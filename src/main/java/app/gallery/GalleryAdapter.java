/*
 * Shows landing-page images in a RecyclerView, using one layout for all items, chosen once from
 * the first image's shape. Each bound image loads asynchronously and gets a TextClickListener
 * carrying its position, which opens the entry of texts at the same index.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.core.ImageLoader;

import java.util.List;

import ads.request.AdResources;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class GalleryAdapter extends RecyclerView.Adapter {
	public Context context;
	public boolean portrait = false;
	public List<AdResources.ImageInfo> items;
	public LayoutInflater inflater;
	public List<String> texts;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored; every row uses the layout picked by portrait in the constructor.
		View view;
		if (this.portrait) {
			view = this.inflater.inflate(R.layout.san_landing_page_gp_item_por, parent, false);
		} else {
			view = this.inflater.inflate(R.layout.san_landing_page_gp_gallery_item, parent, false);
		}
		return new GalleryViewHolder(view);
	}

	/**
	 * contents.images must be non-empty, since get(0) throws otherwise. A 720x1280 first image
	 * sets portrait; a square or landscape one does not.
	 */
	public GalleryAdapter(Context context, AdResources.LandingPageData contents) {
		this.context = context;
		this.items = contents.images;
		AdResources.ImageInfo ins = this.items.get(0);
		if (ins != null && ins.height > ins.width) {
			this.portrait = true;
		}
		this.texts = contents.getTexts();
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		GalleryViewHolder viewHolder = (GalleryViewHolder) holder;
		AdResources.ImageInfo sView = this.items.get(position);
		ImageLoader.getInstance().loadImageAsync(this.context, sView.url, viewHolder.imageView, R.drawable.san_app_icon_bg,
				this.context.getResources().getDimensionPixelSize(R.dimen.common_dimens_15dp));
		// A new listener per bind keeps the click tied to this position when the holder is
		// recycled.
		viewHolder.imageView.setOnClickListener(new TextClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public class GalleryViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;

		public GalleryViewHolder(View itemView) {
			super(itemView);
			// Both item layouts must contain iv_gp_gallery_item, otherwise imageView is null and
			// binding fails.
			this.imageView = (ImageView) itemView.findViewById(R.id.iv_gp_gallery_item);
		}
	}
}
