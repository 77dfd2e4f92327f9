/*
 * Shows resource items from a WBManager in a RecyclerView, each cell with icon, name, purchase
 * badge and new tag, and reports presses to an OnItemTouchListener. Each press is timed: the first
 * touch event more than 200ms after the down fires itemLongClick and shows the selected marker.
 * The release fires itemUp and hides the marker, and a press released before the long press fired
 * shows the remind icon for one second. One isLongClicking and touhDownTime pair is shared by all
 * cells. Holders are kept in holderList so release can free every icon.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lib.image.asset.util.AssetImages;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.OnItemTouchListener;

public class LongTouchListAdapter extends RecyclerView.Adapter<LongTouchListAdapter.MyHolder> {

    private WBManager itemMananger;
    private Context mContext;
    private OnItemTouchListener touchListener;
    /**
     * Shared by every cell's touch listener: a down on one cell sets them, and any cell's later
     * event reads them.
     */
    private boolean isLongClicking = false;
    private long touhDownTime;

    /**
     * Every holder onCreateViewHolder has made, so release can free each icon.
     */
    private List<MyHolder> holderList;

    public LongTouchListAdapter(Context context, WBManager manager) {
        mContext = context;
        itemMananger = manager;
        holderList =new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the manager, matching the positions passed to getRes.
        return itemMananger.getCount();
    }


    /**
     * Frees each holder's icon and forgets the holders; holders created later are tracked again.
     */
    public void release() {
        for (MyHolder holder : holderList) {
            AssetImages.releaseImageView(holder.item);
        }
        holderList.clear();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item;
        private ImageView selected;
        private TextView name;
        private ImageView remind;
        private ImageView watchAd;

        private View newItemView;
        private View textBgView;

        public MyHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            selected = itemView.findViewById(R.id.item_select);
            name = itemView.findViewById(R.id.text_name);
            remind = itemView.findViewById(R.id.item_remind);
            watchAd = itemView.findViewById(R.id.watch_add);
            textBgView=itemView.findViewById(R.id.text_bg_view);
            newItemView=itemView.findViewById(R.id.new_item_view);
        }
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // Frees the icon the reused holder showed before the new bitmap is set.
        AssetImages.releaseImageView(holder.item);

        final WBRes res = itemMananger.getRes(position);

        holder.item.setImageBitmap(res.getIconBitmap());
        holder.name.setText(res.getName());
        holder.name.setTypeface(RightVideoApplication.TextFont);
        holder.itemView.setTag(res);

        // Returning true consumes every event, so the cell receives the whole gesture and no
        // separate click listener on it fires.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touhDownTime = System.currentTimeMillis();
                    isLongClicking = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (touchListener != null) {
                        touchListener.itemUp(res);
                        if (isLongClicking) {
                            holder.remind.setVisibility(View.VISIBLE);
                            // A new Handler on the current thread's looper hides the icon later,
                            // even if the holder has been rebound by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.remind.setVisibility(View.INVISIBLE);
                                }
                            }, 1000);
                            isLongClicking = false;
                        }
                        holder.selected.setVisibility(View.GONE);
                    }
                }

                // Checked on every event, so the long press fires on the first event, usually a
                // move, arriving more than 200ms after the down. Clearing the flag makes it fire
                // once per press, and an up clears it first, so a release never counts as a long
                // press.
                if (isLongClicking && System.currentTimeMillis() - touhDownTime > 200) {
                    isLongClicking = false;
                    touchListener.itemLongClick(position);
                    holder.selected.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });

        // Items with a BuyMaterial get the badge and a text background in the item's own colour;
        // others get a fixed colour and no badge. Both backgrounds use 3.5dp corners.
        if (res.getBuyMaterial() != null) {
            holder.watchAd.setVisibility(View.VISIBLE);

            BuyMaterial buyMaterial = res.getBuyMaterial();

            GradientDrawable shape = new GradientDrawable();

            shape.setColor(res.getColorIcon());

            shape.setCornerRadius(ScreenInfoUtil.dip2px(mContext, 3.5f));
            holder.textBgView.setBackground(shape);
            // isLook chooses which of two badge drawables is shown.
            if (buyMaterial.isLook()) {
                holder.watchAd.setImageDrawable(mContext.getResources().getDrawable(2131492914));
            } else {
                holder.watchAd.setImageDrawable(mContext.getResources().getDrawable(2131492916));
            }

        } else {
            holder.watchAd.setVisibility(View.INVISIBLE);

            GradientDrawable shape = new GradientDrawable();

            shape.setColor(Color.parseColor("#e0e0e0"));

            shape.setCornerRadius(ScreenInfoUtil.dip2px(mContext, 3.5f));
            holder.textBgView.setBackground(shape);
        }

        if (res.getIsNewValue()) {
            holder.newItemView.setVisibility(View.VISIBLE);
        } else {
            holder.newItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null root the third argument has no effect and the view gets no parent params, so
        // they are set just below.
        View view = inflater.inflate(2131427427, null, true);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        // On low-end phones the icon frame, new tag and text background are all narrowed to 60dp.
        if(RightVideoApplication.isLowPhone){
            FrameLayout itemLayout= (FrameLayout) view.findViewById(R.id.item_layout);
            itemLayout.getLayoutParams().width= ScreenInfoUtil.dip2px(mContext,60);
            itemLayout.getLayoutParams().height=ScreenInfoUtil.dip2px(mContext,60);

            FrameLayout newTagLayout= (FrameLayout) view.findViewById(R.id.new_item_view);
            newTagLayout.getLayoutParams().width=ScreenInfoUtil.dip2px(mContext,60);
            FrameLayout tagContentLayout= (FrameLayout) view.findViewById(R.id.text_bg_view);
            tagContentLayout.getLayoutParams().width=ScreenInfoUtil.dip2px(mContext,60);
        }

        MyHolder holder = new MyHolder(view);

        holderList.add(holder);

        return holder;
    }
}
