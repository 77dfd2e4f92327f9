/*
 * Shows a two-tab panel, drafts and studio videos, where each tab is a ViewPager of pages and each
 * page is one inner list of items. The view owns both outer lists for its whole life and hands
 * them once to its two DraftsPageAdapters. Later it refills those same list objects with clear and
 * addAll, then asks each adapter to updateContent. A tab click restyles the buttons, sets the
 * page-dot strip and swaps the pager's adapter, while isStudio tracks which tab is active. Item
 * actions from both adapters pass through adapterListener to the HomeDraftsListener, if one is
 * set.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.SysConfig;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils.StudioInfoProvider;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.DraftsPageAdapter;

/**
 * 个人界面草稿和工作室界面
 */
public class HomeDraftsView extends FrameLayout {

    /**
     * The outer list holds pages and each inner list holds the drafts on one page. The object
     * itself is never replaced, only cleared and refilled, so the reference given to
     * draftsPageAdapter stays current. studioLists follows the same rule for studio videos.
     */
    private List<List<ProjectDraft>> draftLists = new ArrayList<>();
    private List<List<VideoItemInfo>> studioLists = new ArrayList<>();
    /**
     * Set by the tab clicks and by the fallbacks in delVideo and updateDraftsAndStudio, but read
     * only at the end of updateDraftsAndStudio to pick the adapter and dot count.
     */
    private boolean isStudio = false; //fasle:草稿点击  true:工作室
    private View draftButton, studioButton, viewLine, draftSelect, studioSelect;
    private TextView draftText, studioText;
    private DraftsPageAdapter studioPageAdapter, draftsPageAdapter;
    private HomeDraftsTabStrip tabStrip;
    private ViewPager viewPager;
    private Handler handler = new Handler();
    private HomeDraftsListener homeDraftsListener;

    public HomeDraftsView(@NonNull Context context) {
        super(context);
        iniView();
    }

    public HomeDraftsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Called from both constructors. It builds the child views, listeners and both adapters, but
     * gives the pager no adapter, so the pager stays empty until a tab is clicked or
     * updateDraftsAndStudio runs.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fragment_drafts, this, true);

        draftButton = findViewById(R.id.btn_movies);
        studioButton = findViewById(R.id.btn_videoeffect);
        viewLine = findViewById(R.id.btn_line);
        draftText = findViewById(R.id.text_movies);
        studioText = findViewById(R.id.text_videoeffect);
        draftSelect = findViewById(R.id.home_drafts_draft_select);
        studioSelect = findViewById(R.id.home_drafts_studio_select);

        //滑动条
        tabStrip = findViewById(R.id.mp_tabstrip);
        viewPager = findViewById(R.id.viewpager);

        // With this config flag set, both tab labels drop to 13 sp (setTextSize with no unit uses
        // sp).
        if (SysConfig.isChina) {
            draftText.setTextSize(13);
            studioText.setTextSize(13);
        }

        // Pager height is two thirds of the screen width, with a 5 dp top margin; for example, a
        // 1080 px wide screen gives 720 px.
        int pagerHeight = (int) ((DisplayUtil.getScreenWidth(getContext()) / 3f) * 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight);
        params.topMargin = DisplayUtil.dip2px(getContext(), 5f);
        viewPager.setLayoutParams(params);

        //草稿
        draftButton.setOnClickListener(v -> {
            isStudio = false;
            draftText.setTextColor(Color.parseColor("#4A4A4A"));
            studioText.setTextColor(Color.parseColor("#BCBCBC"));
            // The selected button gets the fragment_draft background and the other gets
            // fragment_studio, in both tabs, so these drawables mark the selection, not the
            // content.
            draftButton.setBackgroundResource(R.drawable.fragment_draft);
            studioButton.setBackgroundResource(R.drawable.fragment_studio);
            draftSelect.setVisibility(VISIBLE);
            studioSelect.setVisibility(INVISIBLE);
            // 设置滑动点
            showDraftWhiteDot(draftLists);
            // The listener reads the adapter fields at click time, not when it is created, which
            // is why the adapters can be built further down in iniView.
            viewPager.setAdapter(draftsPageAdapter);
        });

        //工作室
        studioButton.setOnClickListener(v -> {
            isStudio = true;
            draftText.setTextColor(Color.parseColor("#BCBCBC"));
            studioText.setTextColor(Color.parseColor("#4A4A4A"));
            draftButton.setBackgroundResource(R.drawable.fragment_studio);
            studioButton.setBackgroundResource(R.drawable.fragment_draft);
            draftSelect.setVisibility(INVISIBLE);
            studioSelect.setVisibility(VISIBLE);
            // 设置滑动点
            showVideoWhiteDot(studioLists);
            viewPager.setAdapter(studioPageAdapter);
        });

        //监听滑动
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot on the strip in step with the page the user swipes to.
                tabStrip.selectTap(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each adapter gets only its own lists, with null for the other kind, and the flag is true
        // only for the studio adapter.
        studioPageAdapter = new DraftsPageAdapter(getContext(), null, studioLists, true);
        draftsPageAdapter = new DraftsPageAdapter(getContext(), draftLists, null, false);

        // adapterListener is a field initializer, so it has already run when the constructor body
        // calls iniView and is not null here.
        draftsPageAdapter.setDraftsAdapterListener(adapterListener);
        studioPageAdapter.setDraftsAdapterListener(adapterListener);

        draftText.setTypeface(RightVideoApplication.TextFont);
        studioText.setTypeface(RightVideoApplication.TextFont);
    }

    // 设置草稿白点数量
    private void showDraftWhiteDot(List<List<ProjectDraft>> draftLists) {
        // Dots show only when there are at least two pages and the second page is not empty. Page
        // sizes [6, 0] hide the strip, [6, 2] show two dots, and a single page or null hides it.
        if (draftLists != null && draftLists.size() > 1) {
            tabStrip.setVisibility(VISIBLE);
            tabStrip.initialize(draftLists.size());
            if (draftLists.get(1).size() < 1) {
                tabStrip.initialize(draftLists.size());
                tabStrip.setVisibility(INVISIBLE);
            }
        } else {
            tabStrip.setVisibility(INVISIBLE);
        }
    }

    // 设置工作室白点数量
    private void showVideoWhiteDot(List<List<VideoItemInfo>> studioLists) {
        // Same rule as for drafts, applied to studio pages.
        if (studioLists != null && studioLists.size() > 1) {
            tabStrip.setVisibility(VISIBLE);
            tabStrip.initialize(studioLists.size());
            if (studioLists.get(1).size() < 1) {
                tabStrip.initialize(studioLists.size());
                tabStrip.setVisibility(INVISIBLE);
            }
        } else {
            tabStrip.setVisibility(INVISIBLE);
        }
    }

    /**
     * Removes the draft from the page now showing in the pager and refreshes only that page's
     * RecyclerView. If the draft sits on another page, List.remove finds nothing to remove. Other
     * pages keep their items, so page sizes can become uneven.
     */
    public void delDraft(ProjectDraft del) {
        if (draftsPageAdapter != null) {
            int index = viewPager.getCurrentItem();
            if (index < draftLists.size()) {
                draftLists.get(index).remove(del);
                // The adapter's RecyclerView list is indexed by page here, the same index as
                // draftLists. The bounds check skips the refresh when that page has no view.
                List<RecyclerView> recyclerViews = draftsPageAdapter.getRecyclerViews();
                if (recyclerViews != null && index < recyclerViews.size()) {
                    RecyclerView rv = recyclerViews.get(index);
                    RecyclerView.Adapter adapter = rv.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Same removal as delDraft but on studio pages, followed by a check for whether any video is
     * left.
     */
    public void delVideo(VideoItemInfo video) {
        if (studioLists != null) {
            int index = viewPager.getCurrentItem();
            if (index < studioLists.size()) {
                studioLists.get(index).remove(video);
                List<RecyclerView> recyclerViews = studioPageAdapter.getRecyclerViews();
                if (recyclerViews != null && index < recyclerViews.size()) {
                    RecyclerView rv = recyclerViews.get(index);
                    RecyclerView.Adapter adapter = rv.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Removing an item never changes the number of pages, so the videos left on all pages
            // are counted: with none left, the view falls back to drafts and hides the studio
            // button.
            int videoCount = 0;
            for (List<VideoItemInfo> page : studioLists) {
                videoCount += page.size();
            }
            if (videoCount > 0) {
                viewLine.setVisibility(VISIBLE);
                studioButton.setVisibility(VISIBLE);
            } else {
                // isStudio is set false so that a later updateDraftsAndStudio, with both lists
                // holding pages, keeps the drafts tab.
                if (draftsPageAdapter != null) {
                    isStudio = false;
                    viewPager.setAdapter(draftsPageAdapter); // 全部都删空则显示草稿
                    viewLine.setVisibility(INVISIBLE);
                    studioButton.setVisibility(INVISIBLE);
                    draftText.setTextColor(Color.parseColor("#4A4A4A"));
                    draftButton.setBackgroundResource(R.drawable.fragment_draft);
                    draftSelect.setVisibility(VISIBLE);
                    studioSelect.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Implemented by the host screen; adapterListener forwards each adapter event to the matching
     * method here.
     */
    public interface HomeDraftsListener {
        // 点击草稿编辑按钮
        void onClickDraftsEdit(ProjectDraft draft);

        // 草稿删除
        void onClickDraftsDel(ProjectDraft draft, int index);

        // 工作室播放
        void onClickPlayVideo(VideoItemInfo video);

        // 工作室分享
        void onClickShareVideo(VideoItemInfo video, int index);

        //工作室删除
        void onClickVideoDel(VideoItemInfo video, StudioInfoProvider provider, List<VideoItemInfo> videoList);

        // 删除坏草稿
        void onClickBadDraft(ProjectDraft badDraft);

    }

    public void setHomeDraftsListener(HomeDraftsListener homeDraftsListener) {
        this.homeDraftsListener = homeDraftsListener;
    }

    /**
     * Copies both arguments into the owned lists with clear then addAll, so neither argument may
     * be null, and refreshes both adapters before any tab logic. The checks below count pages, not
     * items, so a list holding one empty page counts as present, unlike the item count in
     * delVideo.
     */
    public void updateDraftsAndStudio(List<List<ProjectDraft>> draftLists, List<List<VideoItemInfo>> studioLists) {
        this.draftLists.clear();
        this.draftLists.addAll(draftLists);

        this.studioLists.clear();
        this.studioLists.addAll(studioLists);

        studioPageAdapter.updateContent();
        draftsPageAdapter.updateContent();

        // When studio pages exist, the studio button shows, and the divider shows only if drafts
        // exist too. isStudio is left unchanged here, so when both lists have pages the tab the
        // user last chose stays active.
        if (this.studioLists != null && this.studioLists.size() > 0) {
            viewLine.setVisibility(VISIBLE);
            studioButton.setVisibility(VISIBLE);
            if (this.draftLists != null && this.draftLists.size() > 0) {
                viewLine.setVisibility(VISIBLE);
            } else {
                viewLine.setVisibility(GONE);
            }
        } else {
            // With no studio pages, this forces the drafts tab and hides the studio button and
            // divider.
            isStudio = false;
            draftText.setTextColor(Color.parseColor("#4A4A4A"));
            studioText.setTextColor(Color.parseColor("#B0B0B0"));
            draftButton.setBackgroundResource(R.drawable.fragment_draft);
            studioButton.setBackgroundResource(R.drawable.fragment_studio);
            viewLine.setVisibility(INVISIBLE);
            studioButton.setVisibility(INVISIBLE);
            draftSelect.setVisibility(VISIBLE);
            studioSelect.setVisibility(GONE);
        }

        // This runs after the studio check. When both lists are empty, isStudio ends up true and
        // the studio tab is shown.
        if (this.draftLists != null && this.draftLists.size() > 0) {
            draftButton.setVisibility(VISIBLE);
        } else {
            isStudio = true;
            draftText.setTextColor(Color.parseColor("#B0B0B0"));
            studioText.setTextColor(Color.parseColor("#4A4A4A"));
            draftButton.setBackgroundResource(R.drawable.fragment_studio);
            studioButton.setBackgroundResource(R.drawable.fragment_draft);
            viewLine.setVisibility(GONE);
            draftButton.setVisibility(GONE);
            studioSelect.setVisibility(VISIBLE);
            draftSelect.setVisibility(GONE);
        }

        // The adapter is set again on every call, even when the tab did not change, so the pager
        // rebuilds its pages from the refilled lists.
        if (isStudio) {
            showVideoWhiteDot(this.studioLists);
            viewPager.setAdapter(studioPageAdapter);
        } else {
            showDraftWhiteDot(this.draftLists);
            viewPager.setAdapter(draftsPageAdapter);
        }
    }

    /**
     * One listener is shared by both adapters, and each callback is dropped when no
     * HomeDraftsListener is set. Names differ on the two sides: onClickDelVideo goes to
     * onClickVideoDel, and onClicDelBadDraft goes to onClickBadDraft.
     */
    private DraftsPageAdapter.DraftsAdapterListener adapterListener = new DraftsPageAdapter.DraftsAdapterListener() {
        @Override
        public void onClickHomeDraftEdit(ProjectDraft draft) {
            if (homeDraftsListener != null) {
                homeDraftsListener.onClickDraftsEdit(draft);
            }
        }

        @Override
        public void onClickHomeDraftDel(ProjectDraft draft, int index) {
            if (homeDraftsListener != null) {
                homeDraftsListener.onClickDraftsDel(draft, index);
            }
        }

        @Override
        public void onClickPlayVideo(VideoItemInfo video) {
            if (homeDraftsListener != null) {
                homeDraftsListener.onClickPlayVideo(video);
            }
        }

        @Override
        public void onClickShareVideo(VideoItemInfo video, int index) {
            if (homeDraftsListener != null) {
                homeDraftsListener.onClickShareVideo(video, index);
            }
        }

        @Override
        public void onClickDelVideo(VideoItemInfo video, StudioInfoProvider provider, List<VideoItemInfo> videoList) {
            if (homeDraftsListener != null) {
                homeDraftsListener.onClickVideoDel(video, provider, videoList);
            }
        }

        @Override
        public void onClicDelBadDraft(ProjectDraft badDraft) {
            if (homeDraftsListener != null) {
                homeDraftsListener.onClickBadDraft(badDraft);
            }
        }
    };

}
