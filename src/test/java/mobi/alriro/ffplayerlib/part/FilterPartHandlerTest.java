package mobi.alriro.ffplayerlib.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterPartHandlerTest {

    @Test
    public void reportsTheFilterPartCoveringAPlayTimeAndNoneOutside() {
        ProjectState project = new ProjectState();
        FilterPartHandler handler = new FilterPartHandler(project, RuntimeEnvironment.getApplication());
        List<GPUImageFilter> filters = new ArrayList<>();
        handler.setOnChangeFilterListener(filters::add);

        // held from 1000 to 3000 as the effect panel does: open-ended, then ended on release
        FilterPart blur = handler.createFilterPart(GPUFilterType.VIDEO_BLUR, 1000, Long.MAX_VALUE);
        assertTrue(project.getFilterParts().contains(blur));
        assertSame(blur, handler.getNowFilterPart());
        blur.setEndTime(3000);
        handler.changeFilterPart(blur);
        handler.setHandlerType(GPUFilterType.MAGOVIDEO_NONE);
        handler.updatePlayTime(1500);
        assertSame(blur, handler.getNowFilterPart());
        // released: the next tick hands its filter out again
        assertEquals(2, filters.size());
        assertNotNull(filters.get(1));

        // a later part over 2000..2500 wins where both cover the time
        FilterPart rgb = handler.createFilterPart(GPUFilterType.VIDEO_RGB, 2000, 2500);
        handler.updatePlayTime(2200);
        assertSame(rgb, handler.getNowFilterPart());
        handler.updatePlayTime(3000);
        assertNull(handler.getNowFilterPart());
        handler.updatePlayTime(500);
        assertNull(handler.getNowFilterPart());
        // a filter for each change of type only; none (the plain picture) outside the parts
        assertEquals(4, filters.size());
        assertNull(filters.get(3));
    }
}
