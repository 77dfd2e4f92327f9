/*
 * Callback receiving the adapter position of a long-pressed resource item.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

public interface OnLongClickResListener {
    void onLongClickRes(int position);
}
