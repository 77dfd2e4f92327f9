package mobi.alriro.ffplayerlib.frame;

/** Black bars closing from the sides (item Closing2). */
public class Close2ScreenFramePart extends ScreenFramePart {
    public Close2ScreenFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, CLOSE_SIDES);
    }
}
