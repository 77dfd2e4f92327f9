/*
 * Callbacks for a long press on an item by index, and for release with the item's WBRes.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import mobi.alriro.lib.resource.WBRes;

/**
 * Video转场选择滑动，放下监听
 */
public interface OnItemTouchListener {
    void itemLongClick(int index);

    //WBRes是对素材资源的描述类
    void itemUp(WBRes res);
}
