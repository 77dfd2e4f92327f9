package mobi.alriro.ffplayerlib.core;

/**
 * The recorder for old systems and the retry after an error: here it records the same way as
 * VideoRecorder.
 */
public class BasicRecorder extends VideoRecorder {
    public BasicRecorder(ProjectState project) {
        super(project);
    }
}
