/*
 * Shows a project's video parts as a horizontal strip and keeps a pixel scroll offset, nowMove, in
 * step with playback frames. initialize builds one PartShowHandler per part, all sharing a
 * single-thread executor whose load callbacks refresh the adapter through this view's Handler.
 * User scrolls update nowMove and, through adjustNowPlayFrame, report a frame number to the
 * listener; setProgress and alignmentProgress go the other way, turning a part index and a time
 * into a scroll. Deleting, splitting and reordering edit the ProjectState and the show list in
 * step, then restore the offset. setActivity must come before any touch or scroll, since both
 * listeners read the activity's play view.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.ProjectState;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.VideoActivity;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.PartAdapter;

public class VideoProgressView extends FrameLayout {

    private RecyclerView recyclerView;
    private PartAdapter partAdapter;

    private ItemTouchHelper touchHelper;

    private ExecutorService executorService;

    private List<PartShowHandler> partShowList;
    /**
     * Bound to the looper of the thread that builds the view; loadListener posts its adapter
     * refreshes here.
     */
    private Handler handler=new Handler();

    /**
     * Scroll offset in pixels from the strip's start, tracked by hand: onScrolled adds each dx,
     * and the programmatic scrolls either add to it or set it.
     */
    private int nowMove;
    /**
     * Set during a deletion until the second delayed step clears it; onScrolled ignores every
     * scroll while it is set, so the resets in delVideoPart neither change nowMove nor report
     * frames.
     */
    private boolean delMoveFlag;
    private VideoActivity activity;

    private ProjectState project;
    /**
     * Set by addSplitVideoPart; onScrolled still updates nowMove but reports no frame while it is
     * set.
     */
    private boolean skipAUTOMove;

    private VideoProgressListener listener;

    public VideoProgressView(@NonNull Context context) {
        super(context);
        iniView();
    }

    public VideoProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Inflates a layout that must hold a RecyclerView with id progress, lays it out horizontally
     * and creates the executor that part loading shares.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_progress,this,true);

        executorService= Executors.newSingleThreadExecutor();

        recyclerView=findViewById(R.id.progress);
        LinearLayoutManager manager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false in both branches leaves the touch to the RecyclerView; outside
                // preview, a touch re-reports the frame at the current offset.
                if(activity.getPlayView().isPreview()) return false;
                adjustNowPlayFrame(nowMove);
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Time of the last frame report; reports are throttled to one per 120 ms, so offsets
            // in between are skipped.
            private long lsatTime=0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(delMoveFlag||!activity.getPlayView().isPreview()) return;
                // nowMove takes every dx even when no report is sent, so it stays equal to the
                // real offset; it is floored at 0 for scrolls past the start.
                nowMove=nowMove+dx;

                if(nowMove<0) nowMove=0;
                long nowTime=System.currentTimeMillis();
                if(nowTime-lsatTime>120){
                    if(!skipAUTOMove&&!delMoveFlag){
                        adjustNowPlayFrame(nowMove);
                    }
                    lsatTime=nowTime;
                }
            }
        });
    }

    /**
     * Maps a pixel offset to a frame by walking part widths until the running total reaches the
     * offset, then scaling the position inside that part by its frame length and adding the frames
     * of earlier parts. Example: widths 100 and 200, frame lengths 50 and 80, offset 150: the
     * first part ends at 100, so beforeFrames becomes 50; in the second, p = 50, pc = 0.25, mt =
     * round(80 × 0.25) = 20, giving frame 70. An offset past the total width reports nothing.
     */
    private void adjustNowPlayFrame(int nowMove) {
        if(partShowList==null) return;
        int nowWidth=0;
        int beforeFrames=0;
        for (int i = 0; i < partShowList.size(); i++) {
            PartShowHandler handler=partShowList.get(i);
            nowWidth+=handler.getWidth();
            if(nowWidth>=nowMove){
                int p=nowMove-(nowWidth-handler.getWidth());
                float pc=(float) p/handler.getWidth();
                int mt=Math.round(handler.getFrameLength()*pc);

                int targetFrame=mt+beforeFrames;
                if(targetFrame<0){
                    targetFrame=0;
                }
                if(listener!=null){
                    listener.moveFrameNumber(targetFrame);
                }
                return;
            }

            beforeFrames+=handler.getFrameLength();
        }
    }

    /**
     * Must run before the editing methods, which use project, partShowList and partAdapter without
     * null checks. The listener held at this moment also becomes the adapter's click listener, so
     * setListener has to be called first.
     */
    public void initialize(ProjectState project){
        this.project=project;

        nowMove=0;

        partShowList = new ArrayList<>();
        for (VideoPart videoPart : project.getVideoParts()) {
            PartShowHandler showHandler=new PartShowHandler(getContext(),videoPart,executorService,loadListener);
            partShowList.add(showHandler);
        }
        partAdapter = new PartAdapter(getContext(),partShowList);
        recyclerView.setAdapter(partAdapter);
        partAdapter.setOnItemClickListener(listener);
        touchHelper = new ItemTouchHelper(touchHelperCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 设置当前进度
     */
    public void setProgress(double nowTime,int projectIndex){
        // Turns a time within part projectIndex into a pixel target: that part's fraction of its
        // length times its width, plus the widths of all earlier parts. Example: widths 100 and
        // 200, index 1, time 2 of length 4 gives 0.5 × 200 + 100 = 200.
        if(partShowList==null||activity==null||activity.getPlayView()==null) return;

        // In preview the user's scrolling drives the strip, so playback does not move it.
        if(activity.getPlayView().isPreview()) return;

        if(projectIndex>=partShowList.size()) return;
        PartShowHandler showHandler = partShowList.get(projectIndex);
        float proportion = (float) (nowTime / showHandler.getLengthInTime());
        float moveWidth = showHandler.getWidth() * proportion;
        for (int i = 0; i < projectIndex; i++) {
            PartShowHandler showHandler1 = partShowList.get(i);
            moveWidth +=  showHandler1.getWidth();
        }

        // Only forward moves of at least one pixel are applied, so a target behind the offset
        // leaves the strip where it is.
        if(moveWidth-nowMove >=1){

            int move = Math.round(moveWidth-nowMove);
            recyclerView.scrollBy(move,0);
            nowMove+=move;
        }


    }

    /**
     * Same target as setProgress, but it ignores preview mode, scrolls backwards too, and sets
     * nowMove to the rounded target instead of adding the move.
     */
    public void alignmentProgress(double nowTime,int projectIndex){
        if(partShowList==null||activity==null||activity.getPlayView()==null) return;
        if(projectIndex>=partShowList.size()) return;
        PartShowHandler showHandler = partShowList.get(projectIndex);
        float proportion = (float) (nowTime / showHandler.getLengthInTime());
        float moveWidth = showHandler.getWidth() * proportion;
        for (int i = 0; i < projectIndex; i++) {
            PartShowHandler showHandler1 = partShowList.get(i);
            moveWidth +=  showHandler1.getWidth();
        }

        float offset=moveWidth-nowMove;

        if(Math.abs(offset) >=1){

            int move = Math.round(offset);
            recyclerView.scrollBy(move,0);
            nowMove=Math.round(moveWidth);
        }


    }

    /**
     * Removes a part from project and strip, then parks the offset at the start of the part that
     * follows it, or at 0 when the last part went. Example: widths 100, 200 and 150 with the
     * middle one deleted: nowWidth stops at 100, so the strip returns there.
     */
    public void delVideoPart(VideoPart videoPart){
        delMoveFlag=true;
        // Checked before removal, since the part's index no longer exists afterwards.
        boolean isLast =project.indexOfVideoPart(videoPart)==project.getVideoPartCount()-1;
        int move=0;
        if(partShowList.size()>0){
            // Scrolling back to 0 first lets the later scrollBy use the absolute width as a
            // relative move.
            recyclerView.scrollBy(-nowMove,0);
        }
        project.removeVideoPart(videoPart);

        Iterator<PartShowHandler> iterator = partShowList.iterator();
        int nowWidth=0;
        while (iterator.hasNext()) {
            PartShowHandler showHandler=iterator.next();
            if (showHandler.getVideoPart()==videoPart) {
                showHandler.release();
                iterator.remove();
                break;
            }
            nowWidth+=showHandler.getWidth();
        }
        if(!isLast){
            move=nowWidth;
        }
        partAdapter.notifyDataSetChanged();
        int fMove=move;

        // The 400 ms delay lets the refreshed list lay out before the scroll; the frame at the new
        // offset is then reported to the listener.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nowMove=fMove;

                Log.i("MyData"," now move "+nowMove);
                if(nowMove!=0){
                    recyclerView.scrollBy(nowMove,0);
                }

                adjustNowPlayFrame(nowMove);
            }
        },400);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                delMoveFlag=false;
            }
        },800);
    }

    public void addVideoPart(VideoPart videoPart){
        if(videoPart==null) return;
        if(partShowList!=null){

            // Only the strip grows here; unlike the indexed addVideoPart, the project is not
            // changed.
            partShowList.add(partShowList.size(), new PartShowHandler(getContext(),videoPart,executorService,loadListener));
            // Adapter positions are one higher than list indexes, because onMove subtracts 1, so
            // the new last item sits at size. The full refresh 400 ms later redraws every item.
            partAdapter.notifyItemInserted(partShowList.size());
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    partAdapter.notifyDataSetChanged();
                }
            },400);
        }
    }
    /**
     * Inserts a part into project and strip at index, then moves the strip to the new part's
     * start, which is the sum of the widths before it.
     */
    public void addSplitVideoPart(int index,final VideoPart videoPart){
        if(videoPart==null) return;
        project.insertVideoPart(index,videoPart);
        partShowList.add(index, new PartShowHandler(getContext(),videoPart,executorService,loadListener));
        partAdapter.notifyDataSetChanged();
        int width=0;
        for (int i = 0; i < index; i++) {
            width+=partShowList.get(i).getWidth();
        }
        notifyDataChanged();
        // onScrolled still adds these two scrolls to nowMove but reports no frame; 250 ms later
        // nowMove is set to the width outright.
        skipAUTOMove=true;
        recyclerView.scrollBy(-nowMove,0);
        recyclerView.scrollBy(width,0);
        final int newMove=width;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nowMove=newMove;
                skipAUTOMove=false;
            }
        },250);
    }
    /**
     * Scrolls back by the tracked offset and zeroes it; this lands at the start only while nowMove
     * matches the real scroll.
     */
    public void moveToStart(){
        recyclerView.scrollBy(-nowMove,0);
        nowMove=0;
    }

    public List<PartShowHandler> getPartShowList() {
        return partShowList;
    }

    public int getNowMove() {
        return nowMove;
    }

    /**
     * Receives frame reports from scrolling as well as the adapter's part clicks.
     */
    public interface VideoProgressListener extends PartAdapter.OnItemClickListener{
        void moveFrameNumber(int frameNumber);
    }

    public void setListener(VideoProgressListener listener) {
        this.listener = listener;
    }

    public void setActivity(VideoActivity activity) {
        this.activity = activity;
    }

    /**
     * The executor is shut down and set to null, so this is meant as the last call on the view.
     */
    public void release(){
        if(partAdapter!=null){
            partAdapter.release();
        }
        if(partShowList!=null){
            for (PartShowHandler handler : partShowList) {
                handler.release();
            }
            partShowList.clear();
        }

        executorService.shutdown();
        executorService=null;
    }

    /**
     * Part loading finishes on the executor, so the refresh is posted to this view's Handler
     * rather than touching the adapter directly.
     */
    private PartShowHandler.LoadListener loadListener=new PartShowHandler.LoadListener() {
        @Override
        public void loadedFinish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    partAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    private ItemTouchHelper.Callback touchHelperCallback=new ItemTouchHelper.Callback() {
        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
            return current instanceof PartAdapter.PartHolder&&target instanceof PartAdapter.PartHolder;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Holders that are not parts get 0, so they can be neither dragged nor swiped.
            if (viewHolder instanceof PartAdapter.PartHolder) {
                PartAdapter.PartHolder holder= (PartAdapter.PartHolder) viewHolder;
                //定义拖动的方向
                final int dragFlags;
                if (holder.position == 0) {
                    /**只有向右拖动**/
                    dragFlags = ItemTouchHelper.RIGHT;
                } else if (holder.position == partShowList.size() - 1) {
                    /**只有向左拖动**/
                    dragFlags = ItemTouchHelper.LEFT;
                } else {
                    /**左 右 可拖**/
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                final int swipeFlag;

                if (holder.position == 0) {
                    /** 只能向右滑动**/
                    swipeFlag = ItemTouchHelper.END;
                } else if (holder.position == partShowList.size() - 1) {
                    /**只能向左滑动**/
                    swipeFlag = ItemTouchHelper.START;
                } else {
                    /**都可以**/
                    swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END;
                }
                return makeMovementFlags(dragFlags, swipeFlag);
            }

            return 0;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // Adapter positions run one ahead of list indexes, and the first and last adapter
            // items are not parts; a move from or onto them returns true without changing
            // anything, as does an index past the list.
            int sPosition=source.getAdapterPosition();
            int tPosition=target.getAdapterPosition();
            if(sPosition<1||sPosition>partAdapter.getItemCount()-2||tPosition<1||tPosition>partAdapter.getItemCount()-2){
                return true;
            }
            sPosition--;
            tPosition--;
            if(sPosition<partShowList.size()&&tPosition<partShowList.size()){
                // Project parts and show list are swapped together so index i names the same part
                // in both, and times are recalculated from the lower of the two indexes.
                Collections.swap(project.getVideoParts(), sPosition,tPosition);
                Collections.swap(partShowList,sPosition,tPosition);
                project.recalculateTimes(Math.min(sPosition,tPosition));
                partAdapter.onItemMove(source.getAdapterPosition(),target.getAdapterPosition());
            }
            // The offset is unchanged but the part under it may differ, so the frame is
            // re-reported.
            adjustNowPlayFrame(nowMove);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter gets the adapter position, which still carries the one-item offset.
            partAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            if(actionState== ItemTouchHelper.ACTION_STATE_DRAG){
                partAdapter.showMovePart();
            }else if(actionState==ItemTouchHelper.ACTION_STATE_IDLE){
                partAdapter.hideMovePart();
            }
        }
    };

    public void movePart(PartAdapter.PartHolder holder){
        touchHelper.startDrag(holder);
    }

    public void clickFirstPart(){
        if(partAdapter!=null&&listener!=null){
            PartAdapter.PartHolder clickV = partAdapter.clickFirstPart();
            if(clickV!=null){
                // Reports the project's first part with index 0, together with the holder the
                // adapter returns; nothing is reported when that holder is null.
                listener.onItemClick(clickV,project.getVideoPart(0),0);
            }
        }
    }

    /**
     * 刷新Part的缓存
     */
    public void updatePartShowHandler(int index){
        // Out-of-range indexes are ignored; otherwise that part's handler refreshes its cached
        // display.
        if(index<0||index>=partShowList.size()){
            return;
        }
        partShowList.get(index).update();
    }

    public void notifyDataChanged(){
        if(partAdapter!=null){
            partAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same insertion as addSplitVideoPart without the scroll; the adapter position 1 + index
     * follows the one-item offset used in onMove.
     */
    public void addVideoPart(int index,VideoPart videoPart){
        if(videoPart==null) return;
        project.insertVideoPart(index,videoPart);
        partShowList.add(index, new PartShowHandler(getContext(),videoPart,executorService,loadListener));
        partAdapter.notifyItemInserted(1+index);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                partAdapter.notifyDataSetChanged();
            }
        },400);
    }

    public void cancelSelectPart(){
        partAdapter.hideSeletPart();
    }

}
