package mobi.alriro.ffplayerlib.frame;

/** Black bars closing from the top and bottom (item Closing1). */
public class CloseScreenFramePart extends ScreenFramePart {
    public CloseScreenFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, CLOSE);
    }
}
