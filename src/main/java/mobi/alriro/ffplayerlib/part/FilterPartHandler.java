package mobi.alriro.ffplayerlib.part;

import android.content.Context;

import java.util.List;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.touchfilter.TouchFilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;

/**
 * Decides which of the project's filter parts is active at the play time (the latest added of
 * those covering it) and hands the listener a new filter whenever the filter type to show changes.
 */
public class FilterPartHandler {

    public interface OnChangeFilterListener {
        /** filter is null for the plain picture. */
        void onChangeFilter(GPUImageFilter filter);
    }

    private final ProjectState videoProject;
    private final Context context;
    private OnChangeFilterListener listener;
    private FilterPart nowFilterPart;
    /** The type whose filter was last handed out; MAGOVIDEO_NONE makes the next update hand one out again. */
    private GPUFilterType handlerType = GPUFilterType.MAGOVIDEO_NONE;

    public FilterPartHandler(ProjectState videoProject, Context context) {
        this.videoProject = videoProject;
        this.context = context;
    }

    public void setOnChangeFilterListener(OnChangeFilterListener listener) {
        this.listener = listener;
    }

    /** Adds a part made by the finger to the project; it is the now part and its filter shows at once. */
    public FilterPart createFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        FilterPart part = new TouchFilterPart(filterType, startTime, endTime);
        videoProject.addFilterPart(part);
        videoProject.attachPart(part);
        changeFilterPart(part);
        return part;
    }

    public void updatePlayTime(long time) {
        FilterPart found = null;
        List<FilterPart> parts = videoProject.getFilterParts();
        synchronized (parts) {
            for (FilterPart part : parts) {
                if (part.contains(time)) found = part;
            }
        }
        changeFilterPart(found);
    }

    /** Makes the part (null: none) the now part and shows its filter. */
    public void changeFilterPart(FilterPart part) {
        nowFilterPart = part;
        GPUFilterType type = part == null ? GPUFilterType.NOFILTER : part.getFilterType();
        if (type == handlerType) return;
        handlerType = type;
        if (listener != null) {
            GPUImageFilter filter = null;
            if (type != GPUFilterType.NOFILTER) {
                filter = GPUFilterFactory.createFilterForType(context, type);
                if (filter == null) filter = new GPUImageNoFilter();
            }
            listener.onChangeFilter(filter);
        }
    }

    /** The part covering the last play time, or the one just made or changed; null when none. */
    public FilterPart getNowFilterPart() {
        return nowFilterPart;
    }

    public void setHandlerType(GPUFilterType handlerType) {
        this.handlerType = handlerType;
    }

    /** Shown video size over the canvas size: only the renderer (a stand-in) places effects by it. */
    public void setWidthScale(float widthScale) {
    }

    public void setHeightScale(float heightScale) {
    }
}
