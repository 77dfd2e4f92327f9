/*
 * Carries a saved frame part as private fields with plain getters and setters. These are the class
 * name that names its kind, the image path, the start and end times, and the frame size. It holds
 * no logic, so readers must take these values in the same units they were written in.
 */
package mobi.alriro.ffplayerlib.mementos;

/** Saved frame part: its kind (class name), image, span and size. */
public class FramePartMemento extends ObjectMemento {
    /**
     * Must stay fixed, or Java serialization refuses drafts written earlier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A class name; renaming a frame class leaves older drafts naming one that no longer exists.
     */
    private String framePartType;
    private String framePath;
    private long startTime;
    private long endTime;
    private int frameWidth;
    private int frameHeight;

    public String getFramePartType() { return framePartType; }
    public void setFramePartType(String type) { framePartType = type; }
    public String getFramePath() { return framePath; }
    public void setFramePath(String framePath) { this.framePath = framePath; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getFrameWidth() { return frameWidth; }
    public void setFrameWidth(int frameWidth) { this.frameWidth = frameWidth; }
    public int getFrameHeight() { return frameHeight; }
    public void setFrameHeight(int frameHeight) { this.frameHeight = frameHeight; }
}
