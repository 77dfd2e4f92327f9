/*
 * Lists user-made stickers from a DiyStickerAssetsManager behind a fixed "add" button at adapter
 * position 0. Each sticker row sits at its resource index plus one, and binding subtracts the
 * offset. Clicks on the add button, a sticker or its delete button are forwarded to
 * OnItemClickListener with adapter positions. The caller then calls removeData to drop the
 * resource and refresh the rows. Created sticker holders are tracked so clearAll can release their
 * images.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.image.asset.util.AssetImages;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.sysutillib.DisplayUtil;
import mobi.alriro.lib.view.image.BorderImageView;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.DiyStickerAssetsManager;

public class DiyStickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View types: position 0 uses ADD_BTN_HOLDER and every other position uses SELECT_VIEW_HOLDER.
     */
    private static int SELECT_VIEW_HOLDER = 1;
    private static int ADD_BTN_HOLDER = 2;
    private DiyStickerAssetsManager stickrAssetsManager;
    private OnItemClickListener listener;
    private List<SelectViewHolder> holderList = new ArrayList<>();
    /**
     * A 74dp row height in px, applied to both holder kinds.
     */
    int actualHeight;

    /**
     * Releases the images of every created sticker holder, then drops the list itself.
     */
    public void clearAll() {
        for (int i = 0; i < holderList.size(); i++) {
            AssetImages.releaseImage(holderList.get(i).img_icon);
        }
        holderList.clear();
        holderList = null;
    }

    public DiyStickerSelectAdapter(Context context, DiyStickerAssetsManager stickrAssetsManager) {
        this.context = context;
        this.stickrAssetsManager = stickrAssetsManager;
        actualHeight = DisplayUtil.dip2px(context, 74);
    }

    @Override
    public int getItemViewType(int position) {
        // The add button is always the first row, which shifts sticker indexes by one.
        if (position == 0) {
            return ADD_BTN_HOLDER;
        } else {
            return SELECT_VIEW_HOLDER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SELECT_VIEW_HOLDER) {
            View layout = LayoutInflater.from(context).inflate(R.layout.item_sticker_list_item, parent, false);
            SelectViewHolder holder = new SelectViewHolder(layout);
            holderList.add(holder);
            return holder;
        } else if (viewType == ADD_BTN_HOLDER) {
            View layout = LayoutInflater.from(context).inflate(R.layout.item_sticker_list_more_item, parent, false);
            AddBtnHolder holder = new AddBtnHolder(layout);
            return holder;
        }
        // Not reached for the two types getItemViewType produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectViewHolder) {
            SelectViewHolder viewHolder = (SelectViewHolder) holder;
            AssetImages.releaseImage(viewHolder.img_icon);
            // Adapter position 1 maps to resource index 0.
            Bitmap bitmap = ((ImgStickerRes) stickrAssetsManager.getRes(position - 1)).getDiyIconBitmap();
            viewHolder.img_icon.setImageBitmap(bitmap);
            // Sticker click handlers are attached only if a listener was set before binding,
            // whereas the add button checks for one at click time.
            if (listener != null) {
                viewHolder.fl_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is an adapter position (resource
                        // index + 1), which removeData expects back.
                        listener.onItemClick(position);

                    }
                });
                viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemDelBtnClick(position);
                    }
                });
            }
        } else if (holder instanceof AddBtnHolder) {
            AddBtnHolder addBtnHolder = (AddBtnHolder) holder;
            addBtnHolder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAddClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (stickrAssetsManager != null) {
            // One extra row for the add button; with no manager only that row exists.
            return stickrAssetsManager.getCount() + 1;
        }
        return 1;
    }

    public void removeData(int position) {//position是删除的Item下标
        // Converts back to a resource index. The full rebind afterwards refreshes the positions
        // captured by click handlers: removing position 3 makes the former row 4 rebind as 3.
        stickrAssetsManager.removeRes(position - 1);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, stickrAssetsManager.getCount() + 1);
    }

    /**
     * A sticker row: the icon frame selects the sticker and delBtn requests deletion.
     */
    public class SelectViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout fl_icon;
        public BorderImageView img_icon;
        public FrameLayout delBtn;

        public SelectViewHolder(View itemView) {
            super(itemView);
            fl_icon = itemView.findViewById(R.id.fl_icon);
            img_icon = itemView.findViewById(R.id.bsiv_face_svg);
            delBtn = itemView.findViewById(R.id.deleteBtn);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, actualHeight));
        }
    }

    public class AddBtnHolder extends RecyclerView.ViewHolder {
        private View addBtn;

        public AddBtnHolder(View itemView) {
            super(itemView);
            addBtn = itemView.findViewById(R.id.FrameLayout1);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, actualHeight));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemAddClick();

        void onItemDelBtnClick(int position);

    }
}
