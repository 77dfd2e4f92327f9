package mobi.alriro.ffplayerlib.frame;

/** Black bars opening to the top and bottom (item Opening2). */
public class OpenScreenFramePart extends ScreenFramePart {
    public OpenScreenFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, OPEN);
    }
}
