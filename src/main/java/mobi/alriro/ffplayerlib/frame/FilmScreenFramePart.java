package mobi.alriro.ffplayerlib.frame;

/** A running film strip (item MovieSense). */
public class FilmScreenFramePart extends ScreenFramePart {
    public FilmScreenFramePart(int phoneWidth, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, FILM);
    }
}
