package mobi.alriro.lib.sysutillib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @Test
    public void hintCodesAreKeptPerFileAndKeyUnderBothNames() {
        Context context = RuntimeEnvironment.getApplication();
        // VideoActivity: a hint shows while the stored value differs from its code, then stores it.
        assertEquals(0, PreferencesUtil.getIntValue(context, "touch", "swipe"));
        PreferencesUtil.putIntValue(context, "touch", "swipe", 201903);
        assertEquals(201903, PreferencesUtil.getIntValue(context, "touch", "swipe"));
        // The same key in another file ("frame") is another hint.
        assertEquals(0, PreferencesUtil.getIntValue(context, "frame", "swipe"));
        // BgAdapter writes "Tag" with putIntValue; TouchListAdapter reads and writes it with getInt/putInt.
        PreferencesUtil.putIntValue(context, "Tag", "univideo_new_bg_materialM1", 12);
        assertEquals(12, PreferencesUtil.getInt(context, "Tag", "univideo_new_bg_materialM1"));
        PreferencesUtil.putInt(context, "Tag", "univideo_new_effects_materialHeart", 12);
        assertEquals(12, PreferencesUtil.getIntValue(context, "Tag", "univideo_new_effects_materialHeart"));
        assertEquals(0, PreferencesUtil.getInt(context, "Tag", "univideo_new_effects_materialStar"));
    }
}
