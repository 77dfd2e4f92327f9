/*
 * Shows a grid of square cells over a mixed list: each VideoItemInfo cell shows a thumbnail and
 * its duration, each other object shows the single shared native ad view, and two blank filler
 * cells come after the list. Thumbnails load through tasks that setItemIcon pushes onto a deque.
 * The deque runs at once while scrollState is still -1, and otherwise waits for a caller to invoke
 * executeRunnable. mediaHolderList records every MediaHolder created. It caps the number of
 * pending tasks and lets a late thumbnail find the holder that currently shows its position.
 * release empties that list, which stops further queuing.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.alriro.ffplayerlib.bitmap.VideoBitmapCrop;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.player.PlayerContext;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CircleImageView;

public class GalleryAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<Object> objectList;
    private Context context;
    private GalleryAdapter.GalleryAdapterListener listener;
    private GridLayoutManager layoutManager;
    private int iconSize;
    /**
     * One ad view shared by every ad cell; binding moves it into the holder being bound.
     */
    private View nativeAdView;
    /**
     * Every MediaHolder ever created. Its size caps the task queue, and late crop results search
     * it.
     */
    private List<MediaHolder> mediaHolderList;
    /**
     * Pending thumbnail tasks, with the newest at the head and the oldest at the tail.
     */
    private Deque<Runnable> runnableDeque;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat formatter;
    /**
     * -1 means no scroll state has been set yet. After setScrollState is called with any value,
     * even -1 later, queued tasks run only when executeRunnable is called.
     */
    private int scrollState=-1;

    public GalleryAdAdapter(Context context, List<Object> objectList,GridLayoutManager layoutManager) {
        this.context = context;
        this.layoutManager=layoutManager;
        if(objectList!=null){
            this.objectList = objectList;
        }else{
            this.objectList = new ArrayList<>();
        }

        mediaHolderList=new ArrayList<>();
        dateFormat=new SimpleDateFormat("MM/dd/yyyy");
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Cell side is the screen width less a 14dp margin, split three ways. For example, a 1080
        // px screen where 14dp converts to 42 px gives (1080 - 42) / 3 = 346 px.
        iconSize= (DisplayUtil.getScreenWidth(context)- DisplayUtil.dip2px(context,14))/3;
        runnableDeque=new LinkedList<>();
    }

    // Queues an icon task; keeps no more pending tasks than there are holders, dropping the oldest.
    private void putRun(final Runnable runnable) {
        synchronized (runnableDeque) {
            runnableDeque.push(runnable);
            // Example: with 6 holders, a 7th pending task pushes out the tail task. With no
            // holders, as after release, the task just pushed is removed at once, so nothing is
            // queued.
            if (runnableDeque.size() > mediaHolderList.size()) {
                runnableDeque.pollLast();
            }
        }
    }

    /**
     * The task does not capture the item. It reads objectList at the given position when it runs,
     * so it uses whatever item is at that index by then.
     */
    private void setItemIcon(final int position,final MediaHolder mediaHolder) {
        putRun(new Runnable() {
            @Override
            public void run() {
                VideoBitmapCrop videoBitmapCrop = VideoBitmapCrop.getInstance();
                Object object=objectList.get(position);
                if(object instanceof VideoItemInfo){
                    VideoItemInfo info= (VideoItemInfo) object;
                    // Nothing happens when the item at that position is not a VideoItemInfo when
                    // the task runs.
                    videoBitmapCrop.cropBitmap(PlayerContext.context, info.getPath(), new VideoBitmapCrop.OnBitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap,boolean isDirectExecute) {
                            if (bitmap == null ||  bitmap.isRecycled())
                                return;
                            // When the result is not delivered directly, the captured holder may
                            // have been recycled for another item. The holder whose view is laid
                            // out at this position is preferred, and the captured one is the
                            // fallback while it is still bound to this position.
                            if(isDirectExecute){
                                mediaHolder.iconImage.setImageBitmap(bitmap);
                            }else{
                                MediaHolder holder = findHolderByPosition();
                                if (holder != null) {
                                    holder.iconImage.setImageBitmap(bitmap);
                                }else if (mediaHolder.getLayoutPosition() == position) {
                                    mediaHolder.iconImage.setImageBitmap(bitmap);
                                }
                            }
                        }
                        // findViewByPosition returns null for a position that is not laid out.
                        // Then no holder's itemView matches, and the method returns null.
                        private MediaHolder findHolderByPosition() {
                            MediaHolder holder = null;
                            if (layoutManager != null) {
                                View child = layoutManager.findViewByPosition(position);
                                synchronized (mediaHolderList) {
                                    Iterator<MediaHolder> iterator = mediaHolderList.iterator();
                                    while (iterator.hasNext()) {
                                        MediaHolder candidate = iterator.next();
                                        if (candidate.itemView == child) {
                                            holder = candidate;
                                            break;
                                        }
                                    }
                                }
                            }
                            return holder;
                        }
                    });
                }
            }
        });

        if(scrollState==-1){
            executeRunnable();
        }
    }

    /**
     * Runs every pending task on the calling thread, oldest first, because it takes from the tail.
     * The deque stays locked throughout, so putRun calls from other threads wait until it
     * finishes.
     */
    public void executeRunnable(){
        synchronized (runnableDeque) {
            while (runnableDeque.size() > 0) {
                Runnable runnable = runnableDeque.pollLast();
                runnable.run();
            }
        }
    }
    @Override
    public int getItemCount() {
        // Two extra cells follow the list. With 10 objects the count is 12, and positions 10 and
        // 11 are fillers.
        return objectList.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list get type 2, the filler, and the others get type 1, the
        // MediaHolder.
        if(position>=objectList.size()){
            return 2;
        }else{
            return 1;
        }
    }

    /**
     * Returns true for any string made only of ASCII digits, including a string with no
     * characters. For example, "123" gives true and "12a" gives false.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if(!isNum.matches()){
            return false;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Filler holders are not bound at all.
        if(holder instanceof MediaHolder){
            MediaHolder mediaHolder=((MediaHolder)holder);
            Object obj=objectList.get(position);
            if(obj instanceof VideoItemInfo){
                mediaHolder.showMedia();
                final VideoItemInfo info= (VideoItemInfo) objectList.get(position);
                if(info!=null){
                    // A recycled holder is cleared first, so it never shows the previous item's
                    // thumbnail while the new one loads.
                    mediaHolder.iconImage.setImageBitmap(null);
                    // Unavailable videos keep a blank icon but still show their duration and
                    // respond to clicks.
                    if(info.isAvailable()){
                        setItemIcon(position,mediaHolder);
                    }
                    // The duration is formatted as a GMT time in mm:ss. For example, 75000 gives
                    // "01:15", and 3725000 gives "02:05" because hours are not shown.
                    mediaHolder.totalTime.setText(formatter.format(info.getDuration()));
                    mediaHolder.mediaLayout.setOnClickListener(v -> {
                        if(listener!=null){
                            listener.onSelet(info);
                        }
                    });
                }

            }else{
                // Any object that is not a video is shown as an ad cell.
                mediaHolder.showAD();
                if(nativeAdView!=null){
                    // A view can have only one parent, so the ad view's current parent is emptied
                    // before the view is added here. That parent may be another ad cell's frame.
                    ViewGroup viewGroup= (ViewGroup) nativeAdView.getParent();
                    if(viewGroup!=null){
                        viewGroup.removeAllViews();
                    }

                    mediaHolder.adView.addView(nativeAdView);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 holders are recorded, since only they take part in thumbnail loading.
        if(viewType==1){
            View view = View.inflate(context, R.layout.gallery_ad_item,null);
            MediaHolder holder=new MediaHolder(view);
            mediaHolderList.add(holder);
            return holder;
        }else{
            View view=new View(context);
            FillHolder holder=new FillHolder(view);
            return holder;
        }

    }

    public void setListener(GalleryAdapter.GalleryAdapterListener listener) {
        this.listener = listener;
    }

    public class MediaHolder extends RecyclerView.ViewHolder{
        public RelativeLayout mediaLayout;
        public TextView totalTime;
        public CircleImageView iconImage;
        public FrameLayout adView;

        public MediaHolder(View itemView) {
            super(itemView);
            // Each item is a square of iconSize, and the media layout below gets the same size.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(iconSize, iconSize));
            mediaLayout=itemView.findViewById(R.id.root_layout);
            adView=itemView.findViewById(R.id.root_ad_layout);
            totalTime=itemView.findViewById(R.id.time_text);
            totalTime.setTypeface(RightVideoApplication.TextFont);
            iconImage=itemView.findViewById(R.id.icon_image);
            iconImage.setClipOutLines(true);
            iconImage.setClipRadius(DisplayUtil.dip2px(context,4));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            mediaLayout.setLayoutParams(layoutParams);
        }

        public void showAD(){
            mediaLayout.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
        }

        public void showMedia(){
            mediaLayout.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
        }

    }


    /**
     * Blank square filler cell, a third of the screen width on each side.
     */
    public class FillHolder extends RecyclerView.ViewHolder{

        public FillHolder(View itemView) {
            super(itemView);
            int width= DisplayUtil.getScreenWidth(context)/3;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width,width));
        }
    }
    public void setAdView(View adView) {
        this.nativeAdView = adView;

    }

    /**
     * Clears the holder list. After this, putRun drops every new task and late crop results fall
     * back to the captured holder.
     */
    public void release(){
        if(mediaHolderList!=null){
            mediaHolderList.clear();
        }
    }

    /**
     * Once this is set, setItemIcon only queues tasks, and the caller runs them with
     * executeRunnable.
     */
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }
}
