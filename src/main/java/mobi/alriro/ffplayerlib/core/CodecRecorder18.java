package mobi.alriro.ffplayerlib.core;

/**
 * The recorder for API 18 to 20: here it records the same way as VideoRecorder.
 */
public class CodecRecorder18 extends VideoRecorder {
    public CodecRecorder18(ProjectState project) {
        super(project);
    }
}
