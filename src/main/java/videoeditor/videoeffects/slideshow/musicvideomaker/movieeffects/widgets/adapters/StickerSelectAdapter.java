/*
 * Binds each sticker icon of a VideoStickerManager into a RecyclerView grid cell and reports taps
 * through an AdapterView.OnItemClickListener. The constructor converts 66 dp into the pixel height
 * that every SelectViewHolder applies to its view. Each holder is also kept in holderList so
 * clearAll can recycle the images it still shows, and onBindViewHolder recycles a holder's old
 * image before setting the new one.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.image.asset.util.AssetImages;
import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.sysutillib.DisplayUtil;
import mobi.alriro.lib.view.image.BorderImageView;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.VideoStickerManager;

public class StickerSelectAdapter extends RecyclerView.Adapter<StickerSelectAdapter.SelectViewHolder> {
	private VideoStickerManager stickrAssetsManager;
	private Context context;
	/**
	 * Cell height in pixels, converted from 66 dp; set in the constructor before any holder
	 * exists.
	 */
	int actualHeight;

	public class SelectViewHolder extends RecyclerView.ViewHolder {
		public View frameLayout;
		public BorderImageView img_icon;
		public SelectViewHolder(View view) {
			super(view);
			frameLayout = view.findViewById(R.id.FrameLayout1);
			img_icon = (BorderImageView) view.findViewById(R.id.backgroundIcon);
				// Replaces the inflated layout params so each cell spans the full width at
				// actualHeight.
				RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
				view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Every holder created, so clearAll can reach images still attached to a view.
	 */
	private List<SelectViewHolder> holderList = new ArrayList<>();

	public void clearAll() {
		for (int i = 0; i < holderList.size(); i++) {
			AssetImages.recycleImage(holderList.get(i).img_icon);
		}
		holderList.clear();
		holderList=null;
	}

	public StickerSelectAdapter(Context context,
			VideoStickerManager stickrAssetsManager) {
		this.context = context;
		this.stickrAssetsManager = stickrAssetsManager;
		actualHeight = DisplayUtil.dpToPx(context, 66.0F);

	}

	AdapterView.OnItemClickListener listener;

	public int getItemCount() {
		// With no manager the grid is empty.
		if (stickrAssetsManager != null) {
			return stickrAssetsManager.getCount();
		} else {
			return 0;
		}
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onBindViewHolder(SelectViewHolder holder, final int position) {
		// Holders are reused across positions, so the previous icon is recycled before the new one
		// is set.
		AssetImages.recycleImage(holder.img_icon);
		Bitmap b = stickrAssetsManager.getRes(position)
				.getIconBitmap();
		holder.img_icon.setImageBitmap(b);
		// A click handler is attached only if a listener was set before this bind; the bound
		// position is passed as both position and id, with a null parent view.
		if (listener != null) {

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(null, v, position, position);
				}
			});
		}
	}


	public SelectViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.sticker_gridview_item, parent, false);
		final SelectViewHolder holder = new SelectViewHolder(v);
		// Registered so clearAll can recycle this holder's image later.
		holderList.add(holder);
		return holder;
	}

}
