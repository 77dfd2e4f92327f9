/*
 * Callback for seeking to a time and for delete-button state changes.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

/**
 * 播放进度监听者
 */
public interface PlaySeekListener {
    void onPlaySeek(long time);

    void onDelButtonState(int state);
}
