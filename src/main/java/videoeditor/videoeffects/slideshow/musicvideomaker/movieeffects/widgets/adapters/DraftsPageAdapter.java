/*
 * Builds one page for each inner list, either of studio videos or of drafts depending on the flag
 * set in the constructor. Each page is a three-column grid that does not scroll and is backed by
 * its own DraftsAdapter. updateContent builds the pages in order, and instantiateItem hands them
 * to the pager by index. Clicks in any page are forwarded to the one listener set with
 * setDraftsAdapterListener. updateContent has to run before the pager asks for pages, and again
 * whenever the lists change, because getCount reads the list sizes directly while instantiateItem
 * indexes recyclerViews.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.StudioInfoProvider;

public class DraftsPageAdapter extends PagerAdapter {
    /**
     * One inner list per page; it is read only when isStudioType is false.
     */
    private List<List<ProjectDraft>> draftLists;
    /**
     * One inner list per page; it is read only when isStudioType is true.
     */
    private List<List<VideoItemInfo>> studioLists;
    /**
     * Pages built by updateContent, where index i is the page for position i.
     */
    private List<RecyclerView> recyclerViews;
    private Context context = null;
    /**
     * Picks which of the two list sets drives getCount, updateContent and each page's
     * DraftsAdapter; it cannot change after construction.
     */
    private boolean isStudioType = false;
    private DraftsAdapterListener draftsAdapterListener;

    public DraftsPageAdapter(Context context, List<List<ProjectDraft>> draftLists,List<List<VideoItemInfo>> studioLists
    ,boolean isStudioType) {
        this.draftLists=draftLists;
        this.context=context;
        this.studioLists=studioLists;
        this.isStudioType=isStudioType;
        recyclerViews=new ArrayList<>();
    }


    /**
     * Builds the page for one index of the active list set and appends it to recyclerViews, so it
     * must be called with indexes in ascending order from 0.
     */
    private void addRecyclerView(int position){
        RecyclerView recyclerView=new RecyclerView(context);
        // The grid lays out three cells per row and overrides three layout behaviours, described
        // below.
        GridLayoutManager layoutManager=new GridLayoutManager(context,3){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An exception thrown during child layout is printed and swallowed, so a bad
                // layout pass leaves the page as it was instead of ending the app.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is turned off, so the grid never scrolls by itself.
                return false;
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        DraftsAdapter adapter;
        // Studio pages get only their video list and false as the last argument. Draft pages get
        // only their draft list, and the last argument is true only for page 0.
        if(isStudioType){
            adapter=new DraftsAdapter(context,layoutManager,null,studioLists.get(position),false);
        }else{
            adapter=new DraftsAdapter(context,layoutManager,draftLists.get(position),null,position==0?true:false);
        }
        recyclerView.setAdapter(adapter);
        // Appending keeps list order equal to page order, provided the pages are built from index
        // 0 upward as updateContent does.
        recyclerViews.add(recyclerView);

        // Each callback reads draftsAdapterListener when the click happens, so the listener can be
        // set before or after updateContent, and clicks with no listener set are ignored.
        adapter.setHomeAdapterListener(new DraftsAdapter.HomeAdapterListener() {
            @Override
            public void onClickDraftDel(ProjectDraft draft, int position) {
                if(draftsAdapterListener!=null){
                    draftsAdapterListener.onClickHomeDraftDel(draft,position);
                }
            }

            @Override
            public void onClickDraftEdit(ProjectDraft draft) {
                if(draftsAdapterListener!=null){
                    draftsAdapterListener.onClickHomeDraftEdit(draft);
                }
            }

            @Override
            public void onClickInvalidDraft(ProjectDraft draft) {
                if(draftsAdapterListener!=null){
                    draftsAdapterListener.onClicDelBadDraft(draft);
                }
            }

            @Override
            public void onClickPlayVideo(VideoItemInfo info) {
                if(draftsAdapterListener!=null){
                    draftsAdapterListener.onClickPlayVideo(info);
                }
            }

            @Override
            public void onClickVideoShare(VideoItemInfo info, int pos) {
                if(draftsAdapterListener!=null){
                    draftsAdapterListener.onClickShareVideo(info,pos);
                }
            }

            @Override
            public void onClickVideoDel(VideoItemInfo info, StudioInfoProvider studioInfoProvider, List<VideoItemInfo> list) {
                if(draftsAdapterListener!=null){
                    draftsAdapterListener.onClickDelVideo(info,studioInfoProvider,list);
                }
            }

            @Override
            public void onClickDamageDraft(ProjectDraft draft) {
                // A damaged draft is handled exactly like an invalid one and ends up at
                // onClicDelBadDraft.
                onClickInvalidDraft(draft);
            }

            @Override
            public void onClickFromHeader(View view) {

            }

            @Override
            public void onUpdateDatas() {

            }
        });
    }


    @Override
    public int getCount() {
        if(isStudioType){
            return studioLists.size();
        }else{
            return draftLists.size();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the RecyclerView itself as the page key, so a page matches only
        // its own view.
        return view == o;
    }
    public interface DraftsAdapterListener{
        void onClickPlayVideo(VideoItemInfo info);
        void onClickShareVideo(VideoItemInfo info,int pos);
        void onClickDelVideo(VideoItemInfo info, StudioInfoProvider studioInfoProvider,List<VideoItemInfo> list);
        void onClickHomeDraftEdit(ProjectDraft draft);
        void onClickHomeDraftDel(ProjectDraft draft,int pos);
        void onClicDelBadDraft(ProjectDraft draft);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page passed in is removed, which after updateContent is no longer the one listed at
        // position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This needs updateContent to have built at least position + 1 pages. Otherwise the get
        // throws.
        RecyclerView recyclerView=recyclerViews.get(position);
        recyclerView.setLayoutParams(layoutParams);
        // The same RecyclerView is added again each time its page is shown. destroyItem removes it
        // first, which avoids the exception Android throws for a view that already has a parent.
        container.addView(recyclerView);
        return recyclerView;
    }

    /**
     * Returns the live list, so a caller sees the pages that the next updateContent builds.
     */
    public List<RecyclerView> getRecyclerViews() {
        return recyclerViews;
    }

    public void setDraftsAdapterListener(DraftsAdapterListener draftsAdapterListener) {
        this.draftsAdapterListener = draftsAdapterListener;
    }

    /**
     * Throws away the current pages and builds a new page with a new DraftsAdapter for every inner
     * list of the active set. It does not notify the pager itself.
     */
    public void updateContent(){
        recyclerViews.clear();
        if(isStudioType){
            for (int i=0;i<studioLists.size();i++){
                addRecyclerView(i);
            }
        }else{
            for (int i=0;i<draftLists.size();i++){
                addRecyclerView(i);
            }
        }
    }


}
