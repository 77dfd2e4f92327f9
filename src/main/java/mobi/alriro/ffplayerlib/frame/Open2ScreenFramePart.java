package mobi.alriro.ffplayerlib.frame;

/** Black bars opening to the sides (item Opening1). */
public class Open2ScreenFramePart extends ScreenFramePart {
    public Open2ScreenFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, OPEN_SIDES);
    }
}
