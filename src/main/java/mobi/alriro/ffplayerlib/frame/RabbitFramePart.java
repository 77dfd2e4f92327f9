/*
 * Shows the image at framePath through GifFramePart, taking its context from the static
 * PlayerContext.context rather than from a parameter.
 */
package mobi.alriro.ffplayerlib.frame;

import mobi.alriro.ffplayerlib.player.PlayerContext;

/** The rabbit image at framePath. */
public class RabbitFramePart extends GifFramePart {
    public RabbitFramePart(int phoneWidth, long startTime, long endTime, int width, int height, String framePath) {
        super(phoneWidth, PlayerContext.context, framePath, startTime, endTime, width, height);
    }
}
