/*
 * Sizes each screenshot item from its image's stored dimensions and loads the image into it.
 * Clicks on an item reach the adapter's public ScreenshotCallback only after onBindViewHolder has
 * given the holder a non-null OnThumbClickListener, so an unbound holder or an unset listener
 * field ignores taps.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.core.ImageLoader;

import java.util.List;

import ads.request.AdResources;
import app.callback.AdUtils;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class ScreenshotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public List<AdResources.ImageInfo> items;
	public ScreenshotCallback listener;

	public ScreenshotAdapter(List<AdResources.ImageInfo> list) {
		this.items = list;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.san_app_shot_image_layout, parent, false);
		return new ScreenshotViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		View iconView;
		int width, height;
		// A zero width or height falls back to 530 by 354. Both values go through scaleSize, so a
		// 1080x1920 image gets dp2pxSystem(540) by dp2pxSystem(960).
		if (items.get(position).width == 0 || items.get(position).height == 0) {
			iconView = holder.itemView;
			width = scaleSize(530);
			height = 354;
		} else {
			iconView = holder.itemView;
			width = scaleSize(items.get(position).width);
			height = items.get(position).height;
		}
		int height2 = scaleSize(height);
		// The item view must already have layout params, which it does when inflated with the
		// parent as in onCreateViewHolder.
		ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height2;
		iconView.setLayoutParams(layoutParams);
		
		ScreenshotViewHolder goodHolder = (ScreenshotViewHolder) holder;
		// This empty listener exists only to pass the null check in the holder's click handler.
		goodHolder.listener = new OnThumbClickListener() {};
		ImageView tView = goodHolder.thumbView;
		ImageLoader.getInstance().loadImageSimple(tView.getContext(), items.get(position).url, tView);
	}

	/**
	 * Returns WRAP_CONTENT (-2) for -1 and MATCH_PARENT (-1) for 720. Other sizes are halved with
	 * integer division before AdUtils.dp2pxSystem, so 531 becomes 265.
	 */
	public int scaleSize(int originalSize) {
		if (originalSize == -1) {
			return -2;
		}
		if (originalSize != 720) {
			return AdUtils.dp2pxSystem(originalSize / 2);
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public class ScreenshotViewHolder extends RecyclerView.ViewHolder {
		public OnThumbClickListener listener;
		public ImageView thumbView;

		public ScreenshotViewHolder(View view) {
			super(view);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnThumbClickListener thumbListener = ScreenshotViewHolder.this.listener;
					if (thumbListener != null) {
						ScreenshotCallback callback = ScreenshotAdapter.this.listener;
						if (callback != null) {
							callback.onScreenshotClick();
						}
					}
				}
			};
			this.itemView.setOnClickListener(listener);
			this.thumbView = (ImageView) view.findViewById(R.id.iv_app_thumb);
		}
	}

	public interface OnThumbClickListener {

	}

	public interface ScreenshotCallback {
		void onScreenshotClick();
	}
}
