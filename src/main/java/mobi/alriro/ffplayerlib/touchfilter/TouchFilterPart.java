package mobi.alriro.ffplayerlib.touchfilter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** A filter part made by holding a finger on the video, with the finger's path over time. */
public class TouchFilterPart extends FilterPart {

    /** Finger positions as {x, y} normalised to the shown video, with their play times. */
    private final List<float[]> touchPoints = new ArrayList<>();
    private final List<Long> touchTimes = new ArrayList<>();

    public TouchFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
    }

    public synchronized void addTouchPoint(float x, float y, long time) {
        touchPoints.add(new float[]{x, y});
        touchTimes.add(time);
    }
}
