/*
 * Gets the background manager for the application and checks its name lookup: bg_15 gives a
 * shader-colour gradient, each index's item is the very instance its own name returns, and an
 * unknown name gives null.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

@RunWith(RobolectricTestRunner.class)
public class BgImageManagerTest {

    @Test
    public void eachResIsFoundByItsOwnNameAndUnknownIsNull() {
        WBManager manager = BgImageManager.getInstance(RuntimeEnvironment.getApplication());
        WBRes gradient = manager.getRes("bg_15");
        assertTrue(gradient instanceof BgShaderColorImageRes);
        // every item, the five Mother's Day tiles among them, is the one its name finds
        for (int i = 0; i < manager.getCount(); i++) {
            // assertSame checks identity, so two items sharing a name would fail for whichever one
            // the name lookup does not return.
            assertSame(manager.getRes(i), manager.getRes(manager.getRes(i).getName()));
        }
        assertNull(manager.getRes("no such background"));
    }
}
