package mobi.alriro.ffplayerlib.touchfilter;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A filter part made by holding a finger on the video. Only the renderer (a stand-in here) would
 * follow the finger's path, so its points are not kept.
 */
public class TouchFilterPart extends FilterPart {

    public TouchFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
    }

    public void addTouchPoint(float x, float y, long time) {
    }
}
