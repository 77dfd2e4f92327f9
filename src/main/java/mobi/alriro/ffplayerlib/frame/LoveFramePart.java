/*
 * Shows the image at framePath through GifFramePart and raises the inherited pulse field to 0.04.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/** The love image at framePath, beating. */
public class LoveFramePart extends GifFramePart {
    public LoveFramePart(int phoneWidth, Context context, String framePath, long startTime, long endTime, int width, int height) {
        super(phoneWidth, context, framePath, startTime, endTime, width, height);
        // Assigned after super() returns, so it replaces whatever value GifFramePart gave pulse.
        pulse = 0.04f;
    }
}
