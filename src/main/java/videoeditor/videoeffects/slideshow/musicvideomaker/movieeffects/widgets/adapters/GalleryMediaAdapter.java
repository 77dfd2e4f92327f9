/*
 * Backs a three-across gallery grid over a media cursor and tracks which items the user has
 * picked. newView inflates a cell and records its holder in holderList. bindView reads a photo or
 * video uri from the cursor row and asks the shared IconBitmapPool for a thumbnail, which it
 * applies only if the cell still shows that uri when the callback arrives. The constructors leave
 * mMediaListSelected null, so setMediaSelectedList must supply it before any selection method
 * runs. mPickerImageViewSelected holds the on-screen views that display a selection number.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import lib.image.asset.util.AssetImages;
import lib.bitmap.crop.listener.OnBitmapCropListener;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.IconBitmapPool;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.MyPickerImageView;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.utils.MediaUtils;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

	private AbsListView.LayoutParams mGridViewLayoutParams;
	private int mItemHeight = 0;
	private int mMediaType;
	private MediaOptions mMediaOptions;
	private List<MediaItem> mMediaListSelected;
	private int mMaxSelect = 0;
	/**
	 * Views currently showing a selection number, in the order they were selected;
	 * onMovedToScrapHeap drops a view once the list recycles it, so renumbering only reaches views
	 * still on screen.
	 */
	private List<PickerImageView> mPickerImageViewSelected = new ArrayList<>();
	/**
	 * Created on the constructing thread's looper; only used to post the limit toast.
	 */
	private Handler handler = new Handler();


	private IconBitmapPool iconBitmapPool;
	/**
	 * Every holder newView has created, so bindView can reset all cells and release can free all
	 * their images.
	 */
	private List<ViewHolder> holderList;

	public GalleryMediaAdapter(Context context, Cursor cursor, int flags, int mediaType, int maxSelect,
			MediaOptions mediaOptions) {
		this(context, cursor, flags, null, mediaType, maxSelect, mediaOptions);
	}

	public GalleryMediaAdapter(Context context, Cursor c, int flags, List<MediaItem> mediaList, int mediaType,
			int maxSelect, MediaOptions mediaOptions) {
		super(context, c, flags);
		mMediaType = mediaType;
		mMediaOptions = mediaOptions;
		// Cell side is (screen width - 10dp) / 3, so it is always three cells across. For
		// example, 1080px at density 3 gives (1080 - 30) / 3 = 350px.
		int space = ScreenInfoUtil.screenWidth(context) - ScreenInfoUtil.dip2px(context, 10);
		space = space / 3;
		this.mMaxSelect = maxSelect;
		mGridViewLayoutParams = new AbsListView.LayoutParams(space, space);
		iconBitmapPool = IconBitmapPool.getSingleton();
		holderList =new ArrayList<>();
	}

	/**
	 * 与选择陪面相对应的话，超出最大选择数目，清楚选择项
	 * 
	 * @return true 清空了数据
	 */
	private boolean syncMediaSelectedAsOptions() {
		boolean clearSelect = false;
		/* mOptions允许选择的数目宇mSelectionMode相对应的话 */
		switch (mMediaType) {
		case 1:
			if (!mMediaOptions.canSelectMultiPhoto()) {
				mMediaListSelected.clear();
				clearSelect = true;
			}
			break;
		case 2:
			if (!mMediaOptions.canSelectMultiVideo()) {
				mMediaListSelected.clear();
				clearSelect = true;
			}
			break;
		default:
			break;
		}
		return clearSelect;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final ViewHolder holder = (ViewHolder) view.getTag();

		Uri uri;
		// Any type other than 1 reads the row as a video.
		if (mMediaType == 1) {
			uri = MediaUtils.getPhotoUri(cursor);
		} else {
			uri = MediaUtils.getVideoUri(cursor);
		}

		// A rebind to the uri the cell already shows keeps its image, or the load still under way.
		if (uri.equals(holder.showUri)) {
			return;
		}

		// When isCache is true the old bitmap is only detached from the view; otherwise it goes
		// through AssetImages.releaseImageView before the placeholder is set.
		if(iconBitmapPool.isCache()){
			holder.imageView.setImageBitmap(null);
		}else {
			AssetImages.releaseImageView(holder.imageView);
		}

		holder.imageView.setImageResource(2131165462);

		// Set before the request so the callback can tell whether the cell has since been rebound;
		// a late callback for an older uri is dropped.
		holder.showUri = uri;

		if(iconBitmapPool.getBitmap(context, uri, new OnBitmapCropListener() {
			@Override
			public void onBitmapCropFinish(Bitmap bitmap) {
				if(holder.showUri!=null && holder.showUri.equals(uri)){
					if(bitmap!=null && !bitmap.isRecycled())
							holder.imageView.setImageBitmap(bitmap);
				}
			}
		})){
		  // The pool recycled every bitmap it kept and loaded nothing, so every cell loads again.
		  for (ViewHolder cell : holderList) {
			  cell.showUri = null;
		  }
		  notifyDataSetChanged();
		}
	}

	public List<MediaItem> getMediaSelectedList() {
		return mMediaListSelected;
	}

	public int getMaxSelect() {
		return mMaxSelect;
	}

	public boolean hasSelected() {
		if (mMediaListSelected.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 对应的项目是否在选择List
	 * 
	 * @param item
	 *            选择项目
	 * @return true 已选择
	 */
	public boolean isSelected(MediaItem item) {
		if (mMediaListSelected.contains(item)) {
			return true;
		}
		return false;
	}

	/**
	 * 对应的Uri是否在选择List
	 *
	 * @param uri
	 *            选择项目
	 * @return true 已选择
	 */
	public boolean isSelected(Uri uri) {
		// Matching is by getUriOrigin, and a null uri never matches.
		if(uri==null){
			return false;
		}
		for (MediaItem item:mMediaListSelected) {
			if(item.getUriOrigin().equals(uri)){
				return true;
			}
		}
		return false;
	}

	@Override
	public View newView(final Context context, Cursor cursor, ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();
		View itemView = View.inflate(mContext, 2131427416, null);
		// The cell gets 2.5dp padding and the square grid params from the constructor.
		int padd = ScreenInfoUtil.dip2px(context,2.5f);
		itemView.setPadding(padd,padd,padd,padd);
		holder.imageView = (MyPickerImageView) itemView.findViewById(R.id.iv_image);
		holder.selectBg = itemView.findViewById(R.id.select_bg);

		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		holder.selectBg.setLayoutParams(bgParams);


		holder.selected = (FrameLayout) itemView.findViewById(R.id.selected);
		holder.numSelected = (TextView) itemView.findViewById(R.id.num_selected);


		// Image and selection overlay share one set of params with 1dp margins, so the overlay
		// covers the image exactly.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		int p=ScreenInfoUtil.dip2px(context,1);
		params.setMargins(p,p,p,p);

		holder.imageView.setLayoutParams(params);
		holder.selected.setLayoutParams(params);

		itemView.setLayoutParams(mGridViewLayoutParams);

		itemView.setTag(holder);

		holderList.add(holder);

		return itemView;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// A recycled cell stops counting as a numbered view, so later renumbering skips it; its
		// item stays in mMediaListSelected.
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		mPickerImageViewSelected.remove(imageView);
	}

	/**
	 * Frees every cell image the adapter created and forgets the holders; cells made afterwards
	 * are tracked again by newView.
	 */
	public void release() {
		mPickerImageViewSelected.clear();

		for (ViewHolder holder : holderList) {
			AssetImages.releaseImageView(holder.imageView);
		}

		holderList.clear();
	}

	public void releaseSelectedList(Uri uri) {
		// Removal uses a new MediaItem, so it succeeds only for an item equal to it under
		// MediaItem.equals; the grid then rebinds.
		if(mMediaListSelected!=null)
			mMediaListSelected.remove(new MediaItem(uri));
		notifyDataSetChanged();
	}

	public void releaseSelectedListAll() {
		if(mMediaListSelected!=null)
			mMediaListSelected.clear();
		notifyDataSetChanged();
	}

	public void setItemHeight(int height) {
		// Rebinds only when the height actually changes.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		notifyDataSetChanged();
	}

	/**
	 * Adds after the single-pick clear, with no mMaxSelect check and no view update.
	 */
	public void setMediaSelected(MediaItem mediaItem) {
		syncMediaSelectedAsOptions();
		if (!mMediaListSelected.contains(mediaItem)) {
			mMediaListSelected.add(mediaItem);
		}
	}

	public void setMediaSelectedList(List<MediaItem> medialist) {
		// Kept by reference, so later selections change the caller's list too.
		mMediaListSelected = medialist;
		notifyDataSetChanged();
	}

	public void setMediaType(int mediaType) {
		mMediaType = mediaType;
	}

	public void setMaxSelect(int maxSelect) {
		mMaxSelect = maxSelect;
	}

	/**
	 * Toggles the item. Removing renumbers the remaining views by their 1-based order. Adding is
	 * allowed only below mMaxSelect; otherwise a toast is posted.
	 */
	public void updateMediaSelected(MediaItem mediaItem, PickerImageView imageView) {
		if (mMediaListSelected.contains(mediaItem)) {
			mMediaListSelected.remove(mediaItem);
			imageView.setSelected(false);
			((MyPickerImageView)imageView).setUri(null);
			mPickerImageViewSelected.remove(imageView);


			// For each tracked view, i walks the selection from 1 and the view takes the position
			// of the item whose origin uri it shows. With A, B, C selected and B removed, C's view
			// goes from 3 to 2.
			for (PickerImageView view: mPickerImageViewSelected) {
				int i=1;
				MyPickerImageView myPickerImageView=((MyPickerImageView)view);
				Uri uri=myPickerImageView.getUri();
				for (MediaItem item:mMediaListSelected) {
					if(item.getUriOrigin().equals(uri)){
						myPickerImageView.setNumber(i);
						myPickerImageView.invalidate();
					}
					i++;
				}
			}

		} else if ( mMediaListSelected.size() < mMaxSelect) {
			/* 不在mMediaListSelected中，且未达到最大数目 */
			boolean needClearList = syncMediaSelectedAsOptions();
			if (needClearList) {
				for (PickerImageView pickerImageView : mPickerImageViewSelected) {
					pickerImageView.setSelected(false);
				}
				mPickerImageViewSelected.clear();
			}
			mMediaListSelected.add(mediaItem);
			imageView.setSelected(true);
			mPickerImageViewSelected.add(imageView);

		} else if (mMediaListSelected.size() >= mMaxSelect) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "Please select "+mMaxSelect+" photo only.", Toast.LENGTH_SHORT).show();
				}
			});
		}

		// Runs after every branch. After a removal indexOf gives -1, so the number becomes 0 and
		// the uri cleared above is set again; a full list with the item unpicked also gives 0.
		// After an add it is the 1-based position, e.g. 3 for the third pick.
		int index = mMediaListSelected.indexOf(mediaItem) + 1;
		((MyPickerImageView)imageView).setNumber(index);
		((MyPickerImageView)imageView).setUri(mediaItem.getUriOrigin());
		imageView.invalidate();
	}

	public class ViewHolder {
		MyPickerImageView imageView;
		FrameLayout selected;
		View selectBg;
		TextView numSelected;
		/**
		 * Uri the cell was last bound to; null forces the next bindView to load again.
		 */
		Uri showUri;
	}

	private OnSelectedClickListener selectedClickListener;


	public interface OnSelectedClickListener{
		void selectedClick(Uri uri);
	}

	public void setOnSelectedClickListener(OnSelectedClickListener selectedClickListener){
		this.selectedClickListener=selectedClickListener;
	}
}
