package mobi.alriro.lib.instatextview.text;

/**
 * Text drawing options: the alignment of the text and the direction its shadow falls.
 */
public class TextDrawer {

    public enum TEXTALIGN {
        LEFT, CENTER, RIGHT
    }

    public enum SHADOWALIGN {
        NONE, CENTER, TOP, RIGHT_TOP, RIGHT, RIGHT_BOTTOM, BOTTOM, LEFT_BOTTOM, LEFT, LEFT_TOP
    }
}
