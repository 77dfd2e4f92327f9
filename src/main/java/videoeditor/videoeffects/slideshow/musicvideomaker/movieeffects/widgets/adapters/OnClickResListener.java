/*
 * Callback receiving a clicked WBRes together with the caller's issave flag.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import mobi.alriro.lib.resource.WBRes;

public interface OnClickResListener {
    void onClick(WBRes res,boolean issave);
}
