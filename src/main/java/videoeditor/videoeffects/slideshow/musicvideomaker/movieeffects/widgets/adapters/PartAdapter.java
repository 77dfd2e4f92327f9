/*
 * Feeds a horizontal RecyclerView with one tile per video part, framed by a leading spacer, an
 * add-video button and a trailing spacer, so adapter position n maps to list index n-1. Selection
 * is kept in two fields set together: the highlighted holder and its list index. A separate move
 * index shows a drag shadow instead of the frame. Binding reapplies both states, while the public
 * show/hide methods repaint the held holder directly. Taps, long presses and add-button clicks go
 * to one listener, and every part holder created is kept so release can recycle their images.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import lib.image.asset.util.AssetImages;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.PartShowHandler;

/**
 * 适配器
 */
public class PartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static int PART_HOLDER = 1;
    private Context context;
    private static int ADD_PART_HOLDER = 2;
    private static int FILL_HOLDER = 4;
    private List<PartShowHandler> partShowList;
    private OnItemClickListener onItemClickListener;
    /**
     * Bound to the looper of the thread that builds the adapter; only used to post the delayed
     * full refresh after a move.
     */
    private Handler handler = new Handler();
    /**
     * The holder last clicked, long-clicked or picked by clickFirstPart; it stays null until then,
     * and showSeletPart, showMovePart and hideMovePart use it without a null check.
     */
    private PartHolder seletHolder;
    /**
     * List index of the highlighted part, or -1 for none; onBindViewHolder compares each bound
     * index with it so recycled views get the right highlight.
     */
    private int selectPartPos = -1;
    /**
     * List index whose tile shows the drag shadow instead of its frame, or -1; copied from
     * selectPartPos by showMovePart.
     */
    private int movePos = -1;
    private SimpleDateFormat formatter;
    private int handPadding;
    private int endPadding;
    private List<PartHolder> partHolderList;

    public PartAdapter(Context context, List<PartShowHandler> partShowHandlerList) {
        this.context = context;
        // The leading spacer is half the screen wide, so the first part starts at the screen
        // centre. The trailing spacer is 50 dp narrower to leave room for the 50-dp add button.
        // For a 1080-px screen where 50 dp is 150 px, the spacers are 540 and 390 px.
        handPadding = DisplayUtil.getScreenWidth(context) / 2;
        endPadding = handPadding - DisplayUtil.dp2px(context, 50.0F);
        partShowList = partShowHandlerList;
        // Lengths are formatted as mm:ss in GMT, so the value, taken as milliseconds, reads as
        // elapsed time with no zone offset: 75000 becomes 01:15.
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        partHolderList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One part tile per list entry, plus the leading spacer, the add button and the trailing
        // spacer.
        return partShowList.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With two parts the count is 5: positions 0 and 4 are spacers, 3 is the add button, and 1
        // and 2 are parts.
        if (position == 0 || position == getItemCount() - 1) {
            return FILL_HOLDER;
        } else if (position == getItemCount() - 2) {
            return ADD_PART_HOLDER;
        } else {
            return PART_HOLDER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PART_HOLDER) {
            View v = View.inflate(context, R.layout.item_part_movie_show, null);
            PartHolder partHolder = new PartHolder(v);
            // Every part holder is remembered here for clickFirstPart and release; the list only
            // grows until release clears it.
            partHolderList.add(partHolder);
            return partHolder;
        } else if (viewType == ADD_PART_HOLDER) {
            View v = View.inflate(context, R.layout.item_part_movie_add, null);
            return new AddPartHolder(v);
        } else if (viewType == FILL_HOLDER) {
            View v = new View(context);
            return new FillHolder(v);
        }
        return null;
    }

    /**
     * 第一个片段
     */
    public PartHolder clickFirstPart() {
        // Highlights the first part holder ever created and marks index 0 as selected without
        // calling the listener; it returns null while no part holder exists.
        if (partHolderList != null && partHolderList.size() > 0) {
            seletHolder = partHolderList.get(0);
            selectPartPos = 0;
            seletHolder.select.setBackgroundResource(R.drawable.select_rect_mask);
            seletHolder.mask.setBackgroundResource(R.drawable.select_rect_mask);
            return seletHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PartHolder) {
            // Adapter positions are shifted by one for the leading spacer.
            final int pos = position - 1;
            final PartHolder partHolder = (PartHolder) holder;
            partHolder.position = pos;
            final PartShowHandler handler = partShowList.get(pos);
            // Highlight and shadow state are set on every bind in both branches, because holders
            // are recycled between parts.
            if (selectPartPos == pos) {
                partHolder.select.setBackgroundResource(R.drawable.select_rect_mask);
                partHolder.mask.setBackgroundResource(R.drawable.select_rect_mask);
            } else {
                partHolder.select.setBackground(null);
                partHolder.mask.setBackgroundResource(R.drawable.select_rect);
            }
            if (movePos == pos) {
                partHolder.shadow.setVisibility(View.VISIBLE);
                partHolder.select.setVisibility(View.GONE);
                partHolder.mask.setVisibility(View.GONE);
            } else {
                partHolder.shadow.setVisibility(View.GONE);
                partHolder.select.setVisibility(View.VISIBLE);
                partHolder.mask.setVisibility(View.VISIBLE);
            }

            VideoPart videoPart = handler.getVideoPart();
            // The filter badge shows for any filter other than NOFILTER.
            if (videoPart.getFilterType() != GPUFilterType.NOFILTER) {
                partHolder.filterTag.setVisibility(View.VISIBLE);
            } else {
                partHolder.filterTag.setVisibility(View.GONE);
            }

            AssetImages.recycle(partHolder.image);
            partHolder.image.setImageBitmap(handler.getThumbBitmap());
            partHolder.timeText.setText(formatter.format(handler.getLengthInTime()));
            int marginTop = DisplayUtil.dp2px(context, 6.0F);
            int marginRight = DisplayUtil.dp2px(context, 6.0F);
            // The tile is the part's content size plus a 6-dp gap on the right and on the top.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(handler.getContentWidth() + marginRight, handler.getHeight() + marginTop);
            holder.itemView.setLayoutParams(layoutParams);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection is recorded before the callback, so the listener already sees the
                    // new holder and index. The previously selected holder loses its highlight first.
                    hideSeletPart();
                    seletHolder = partHolder;
                    selectPartPos = pos;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(partHolder, handler.getVideoPart(), pos);
                    }

                    showSeletPart();
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    seletHolder = partHolder;
                    selectPartPos = pos;
                    if (onItemClickListener != null)
                        onItemClickListener.onItemLongClick(partHolder, handler.getVideoPart(), pos);

                    // Vibrates for 100 ms, then returns false, so the long press is reported as
                    // not consumed.
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);

                    return false;
                }
            });
        } else if (holder instanceof AddPartHolder) {
            // The add button is a fixed 50-dp square, the same width subtracted for the trailing
            // spacer.
            int addBtnWidth = DisplayUtil.dp2px(context, 50.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(addBtnWidth, addBtnWidth);
            holder.itemView.setLayoutParams(layoutParams);
            ((AddPartHolder) holder).btnAddVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) onItemClickListener.onAddVideoClick();
                }
            });
        } else if (holder instanceof FillHolder) {
            int addBtnWidth = DisplayUtil.dp2px(context, 50.0F);
            // Position 0 is the leading spacer; the other fill holder is the trailing one.
            if (position == 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(handPadding, addBtnWidth);
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(endPadding, addBtnWidth);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 隐藏移动的ITEM
     */
    public void hideMovePart() {
        // Clears the move index and brings back the frame views on the held holder, which must
        // already be set.
        movePos = -1;
        seletHolder.shadow.setVisibility(View.GONE);
        seletHolder.select.setVisibility(View.VISIBLE);
        seletHolder.mask.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏选择的ITEM
     */
    public void hideSeletPart() {
        // The index is cleared even when no holder is held, so the next bind draws no highlight.
        selectPartPos = -1;
        if (seletHolder != null) {
            seletHolder.select.setBackground(null);
            seletHolder.mask.setBackgroundResource(R.drawable.select_rect);
        }
    }

    /**
     * 点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(PartHolder holder, VideoPart videoPart, int position);

        void onItemLongClick(PartHolder holder, VideoPart videoPart, int position);

        void onAddVideoClick();
    }

    /**
     * 设置点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * item移动了
     */
    public void onItemMove(int fromPosition, int toPosition) {
        // The move animates at once, but each tile's listeners captured its index at bind time, so
        // a full rebind one second later refreshes those indices.
        notifyItemMoved(fromPosition, toPosition);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * 删除视频了
     */
    public void onItemDismiss(int position) {
        // position is the adapter position; the list index is one less (position 0 is the spacer).
        partShowList.remove(position - 1);
        // Only the removed row is notified; the other tiles keep the indices captured in their
        // listeners until they are rebound.
        notifyItemRemoved(position);
    }

    /**
     * 片段holder
     */
    public static class PartHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView timeText;
        public View select;
        public View mask;
        public View shadow;
        public View filterTag;
        /**
         * List index (adapter position minus one) last bound into this holder.
         */
        public int position;

        public PartHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            timeText = (TextView) itemView.findViewById(R.id.time_image);
            select = itemView.findViewById(R.id.part_bg_select);
            mask = itemView.findViewById(R.id.part_bg_mask);
            shadow = itemView.findViewById(R.id.part_bg_shadow);
            filterTag = itemView.findViewById(R.id.filter_tag);
        }
    }

    /**
     * 添加holder
     */
    public static class AddPartHolder extends RecyclerView.ViewHolder {
        private ImageView btnAddVideo;

        public AddPartHolder(View itemView) {
            super(itemView);
            btnAddVideo = (ImageView) itemView.findViewById(R.id.btn_add_video);
        }
    }

    /**
     * 填充的空
     */
    public static class FillHolder extends RecyclerView.ViewHolder {
        public FillHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        // Recycles the images of every part holder created so far, then forgets them; the method
        // locks the adapter.
        for (PartHolder partHolder : partHolderList) {
            AssetImages.recycle(partHolder.image);
        }
        partHolderList.clear();
    }

    /**
     * show选择的view
     */
    public void showSeletPart() {
        // Repaints the held holder as selected; seletHolder must be non-null.
        seletHolder.select.setBackgroundResource(R.drawable.select_rect_mask);
        seletHolder.mask.setBackgroundResource(R.drawable.select_rect_mask);
    }

    /**
     * 显示移动的view
     */
    public void showMovePart() {
        // Puts the shadow on the selected index so a later bind of that index keeps it, and
        // repaints the held holder directly.
        movePos = selectPartPos;

        seletHolder.shadow.setVisibility(View.VISIBLE);
        seletHolder.select.setVisibility(View.GONE);
        seletHolder.mask.setVisibility(View.GONE);
    }
}
