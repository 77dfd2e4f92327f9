/*
 * Shows the items of a WBManager in a RecyclerView. Each item starts from a base icon: a file in
 * the app's videoicon folder if present, else a bundled asset. In filter mode, plain filter items
 * get a preview rendered through IconBitmapPool with their GPU filter type, while GIF-frame and
 * touch-animation items show their own icon over the base. In effect mode, the item icon is
 * screen-blended onto a darkened base copy unless the list is scrolling. Taps move the selection,
 * call the click listener and clear the item's new badge stored in preferences. release recycles
 * holder images and empties the shared icon caches.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lib.image.asset.util.AssetImages;
import lib.bitmap.crop.listener.OnBitmapCropListener;
import shared.image.core.filter.listener.OnPostFilteredListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.cache.BitmapCache;
import mobi.alriro.ffplayerlib.player.FFmpegConversionUtils;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.instafilter.FilterHelper;
import mobi.alriro.lib.filter.gpu.blend.GPUImageScreenBlendFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysutillib.DisplayUtil;
import mobi.alriro.lib.sysutillib.PreferencesUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.GifFrameRes;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.TouchAnimRes;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.IconBitmapPool;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CircleImageView;

/**
 * 效果adapter
 */
public class TouchListAdapter extends RecyclerView.Adapter<TouchListAdapter.TouchHolder> {
	/**
	 * Fixed at construction: true renders each item through its GPU filter, false blends its icon
	 * over the base.
	 */
	private boolean isFilter=false;
	private ArrayList<Bitmap>bitmapArrayList=new ArrayList<>();

	//是否是新主题
	private static final String EFFECTS_MATERIAL_KEY = "univideo_new_effects_material";
	/**
	 * A stored preference equal to this code, under the key plus the item name, marks a new item
	 * as seen; any other stored value keeps its badge visible.
	 */
	private static final int EFFECTS_MATERIAL_CODE = 12;

	private OnClickResListener listener;
	private OnLongClickResListener longClickResListener;
	private Context context;
	private WBManager manager;
	/**
	 * Set by the owner; while true, effect mode shows the plain base icon instead of starting an
	 * asynchronous blend.
	 */
	protected boolean isScrolling=false;
	//记录当前选中的效果
	private int seletPos;
	/**
	 * Every holder created, so release can recycle their images.
	 */
	private List<TouchHolder> holderList;

	public TouchListAdapter(Context context, WBManager wbManager,boolean isFilter) {
		this.context = context;
		this.manager = wbManager;
		holderList = new ArrayList<>();
        this.isFilter=isFilter;
	}


	@Override
	public int getItemCount() {
		return manager.getCount();
	}

	/**
	 * Besides the holders' images, this empties the IconBitmapPool and BitmapCache singletons, so
	 * any other user of those caches loses their contents too.
	 */
	public void release() {
		for (TouchHolder holder : holderList) {
			AssetImages.recycleImage(holder.item);
		}
		holderList.clear();
		IconBitmapPool.getSingleton().clear();
		BitmapCache.getInstance().clear();

	}

	/**
	 * 添加点击事件监听器
	 */
	public void setListener(OnClickResListener listener) {
		this.listener = listener;
	}

	public void setLongClickResListener(OnLongClickResListener longClickResListener) {
		this.longClickResListener = longClickResListener;
	}

	public void setScrolling(boolean scrolling) {
		isScrolling = scrolling;
	}

	@Override
	public void onBindViewHolder(TouchHolder holder, final int position) {

		final WBRes wbRes = manager.getRes(position);

		// The base icon is <app folder>/videoicon/icon.png when present, else the asset home/icon.png.
		String folder = Environment.getExternalStorageDirectory().getPath() + "/" + FFmpegConversionUtils.FOLDER_NAME + "/videoicon";
		String path = folder + "/icon.png";
		{

			Bitmap iconBitmap = null;
			if (new File(path).exists()) {
				// Decoded as a mutable RGB_565 copy, 2 bytes per pixel, as is the asset below; the
				// blend branch draws onto it with a Canvas.
				iconBitmap = BitmapFactory.decodeFile(path).copy(Bitmap.Config.RGB_565, true);
			}else{
				// A fresh mutable copy is made on every bind, so the blend below can draw on its
				// own bitmap.
				iconBitmap = AssetImages.loadBitmap(context.getResources(), "home/icon.png").copy(Bitmap.Config.RGB_565, true);
			}
			if (isFilter) {
						// The overlay is hidden and the old image cleared first, so a reused
						// holder shows nothing until the filtered preview arrives.
						holder.mask.setVisibility(View.GONE);
						holder.item.setImageBitmap(null);

						if (iconBitmap == null || iconBitmap.isRecycled()) {
						} else {
							// Only plain filter items are cast to FilterRes; GIF-frame and
							// touch-animation entries show the base icon with their own icon in
							// the overlay.
							if (!(wbRes instanceof GifFrameRes)&&!(wbRes instanceof TouchAnimRes)) {
								FilterRes filterRes = (FilterRes) manager.getRes(position);
								// The pool receives the item name, its GPU filter type and the
								// base icon, and delivers the rendered preview through this
								// callback.
								IconBitmapPool.getSingleton().getBitmap(context, wbRes.getName(), filterRes.getGpuFilterType(), iconBitmap, new OnBitmapCropListener() {
									@Override
									public void onBitmapCropFinish(final Bitmap fixBitmap) {
										// A preview arriving after the holder was rebound to another item is dropped.
										if (fixBitmap == null || fixBitmap.isRecycled() || holder.getLayoutPosition() != position) {
										} else {
											// The preview is shown on a white background.
											holder.item.setBackgroundColor(Color.parseColor("#FFFFFF"));
											holder.item.setImageBitmap(fixBitmap);
										}
									}
								});
							}else {
								holder.item.setImageBitmap(iconBitmap);
								holder.mask.setVisibility(View.VISIBLE);
								holder.mask.setImageBitmap(wbRes.getIconBitmap());
							}
						}
			} else {
				    // Effect mode always shows the overlay view; an item whose own icon is null or
				    // recycled gets no new image here.
				    holder.mask.setVisibility(View.VISIBLE);
					if (wbRes.getIconBitmap() == null || wbRes.getIconBitmap().isRecycled()) {
					} else {

						 holder.item.setImageBitmap(null);
						// Blending starts asynchronous GPU work, so it is skipped during a scroll
						// and the unblended base icon is shown instead.
						if (!isScrolling) {
							if(iconBitmap == null || iconBitmap.isRecycled()){
							}else {
								final Bitmap newBitmap = Bitmap.createBitmap(iconBitmap);
								// darken the base icon, then screen-blend the effect icon over it
								new Canvas(newBitmap).drawColor(Color.parseColor("#aa000000"));
								// Screen blend lightens the darkened base wherever the effect icon
								// is bright, so the effect icon stands out on a dim backdrop.
								GPUImageTwoInputFilter filter = new GPUImageScreenBlendFilter();
								filter.setBitmap(wbRes.getIconBitmap());
								FilterHelper.asyncFilter(newBitmap, filter, new OnPostFilteredListener() {
									@Override
									public void postFiltered(Bitmap instaBitmap) {
										// Only while the holder still shows this item.
										if (holder.getLayoutPosition() == position) {
											holder.item.setImageBitmap(instaBitmap);
										}

										// The darkened input is recycled once the result arrives,
										// whether or not it was displayed.
										if (newBitmap != null && !newBitmap.isRecycled()) {
											newBitmap.recycle();
										}
									}
								});
							}
						} else {
									 if(iconBitmap == null || iconBitmap.isRecycled()){
									 }else {
										 holder.item.setImageBitmap(iconBitmap);
									 }
						}
					}
			}
			// The name and its font are set in every mode.
			holder.name.setText(wbRes.getName());
			holder.name.setTypeface(RightVideoApplication.TextFont);
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Both the previous and the new selection are redrawn, so only the new
						// item shows the selected mark.
						int old = seletPos;
						seletPos = position;
						// The second argument is true only when the item has a BuyMaterial whose
						// isLook is true.
						if (wbRes.getBuyMaterial() != null && wbRes.getBuyMaterial().isLook()) {
							listener.onClick(wbRes, true);
						} else {
							listener.onClick(wbRes, false);
						}
						notifyItemChanged(old);
						notifyItemChanged(position);
						//如果是新的Touch那么刷新他
						if (wbRes.getIsNewValue() && PreferencesUtil.getInt(context, "Tag", EFFECTS_MATERIAL_KEY + wbRes.getName()) != EFFECTS_MATERIAL_CODE) {
							// Storing the code marks the item as seen, so later binds keep its new
							// badge hidden.
							PreferencesUtil.putInt(context, "Tag", EFFECTS_MATERIAL_KEY + wbRes.getName(), EFFECTS_MATERIAL_CODE);
							holder.newItemView.setVisibility(View.GONE);
						}
					}
				}
			});

			holder.item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(longClickResListener !=null){
						longClickResListener.onLongClickRes(position);
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});

			// Items with a BuyMaterial show the watch-ad icon, whose picture depends on isLook,
			// and a name background in the item's own color; other items hide that icon and use a
			// grey background. Both backgrounds get 3.5 dp corners.
			if (wbRes.getBuyMaterial() != null) {
				holder.watchAd.setVisibility(View.VISIBLE);
				final BuyMaterial buy = wbRes.getBuyMaterial();
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setColor(wbRes.getColorIcon());
				gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(context,3.5f));
				holder.textBgView.setBackground(gradientDrawable);
				if (buy.isLook()) {
					holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_play_watch));
				} else {
					holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_get_watch));
				}
			} else {
				holder.watchAd.setVisibility(View.INVISIBLE);
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setColor(Color.parseColor("#e0e0e0"));
				gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(context,3.5f));
				holder.textBgView.setBackground(gradientDrawable);
			}
			// The selected mark follows seletPos, which the click handler updates before redrawing
			// both items.
			if (position == seletPos) {
				holder.selected.setVisibility(View.VISIBLE);
			} else {
				holder.selected.setVisibility(View.INVISIBLE);
			}
			// The new badge shows only for items flagged new whose stored preference is not yet
			// EFFECTS_MATERIAL_CODE.
			if (wbRes.getIsNewValue()&&PreferencesUtil.getInt(context, "Tag", EFFECTS_MATERIAL_KEY + wbRes.getName()) != EFFECTS_MATERIAL_CODE) {
				holder.newItemView.setVisibility(View.VISIBLE);
			}else{
				holder.newItemView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public TouchHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载Item的布局文件
		View holderView = mInflater.inflate(R.layout.effect_item, null, true);
		holderView.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.WRAP_CONTENT,
				RecyclerView.LayoutParams.MATCH_PARENT));
		TouchHolder holder = new TouchHolder(holderView);
		// Registered so release can recycle this holder's image.
		holderList.add(holder);
		return holder;
	}

	public class TouchHolder extends RecyclerView.ViewHolder {

		private CircleImageView item;
		private ImageView selected;
		private TextView name;
		private ImageView remind;
		private ImageView watchAd;
		private View textBgView;
		private View newItemView;
		private CircleImageView mask;

		public TouchHolder(View itemView) {
			super(itemView);
			item = (CircleImageView) itemView.findViewById(R.id.item);
			// Both the main image and the overlay are clipped with the same 2 dp radius, so they
			// line up when stacked.
			item.setClipOutLines(true);
			// A 2 dp radius: 6 px at density 3.0.
			item.setClipRadius(DisplayUtil.dpToPx(context,2.0F));
			selected = (ImageView) itemView.findViewById(R.id.selected);
			name = (TextView) itemView.findViewById(R.id.name);
			remind =  itemView.findViewById(R.id.has_new_alpha);
			watchAd = itemView.findViewById(R.id.iv_watch_ad);
			textBgView = itemView.findViewById(R.id.name_layout);
			newItemView = itemView.findViewById(R.id.has_new_item);
			mask = (CircleImageView) itemView.findViewById(R.id.image_mask);
			mask.setClipOutLines(true);
			mask.setClipRadius(DisplayUtil.dpToPx(context,2.0F));
		}
	}
}
