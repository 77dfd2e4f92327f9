/*
 * Frame view holding a sticker source that getAnimTextSticker returns; setListener calls the given
 * listener's onSelected immediately and keeps no reference to it.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import mobi.alriro.animtext.AnimTextStickerSource;

public class AnimTextStyleView extends FrameLayout {

    public AnimTextStickerSource getAnimTextSticker() {
        return animTextSticker;
    }

    public interface AnimTextStyleListener {
        void onSelected();
    }

    private AnimTextStickerSource animTextSticker;

    public void setListener(AnimTextStyleListener listener) {
        listener.onSelected();
    }

    protected AnimTextStyleView(Context context) {
        super(context);
    }
}
