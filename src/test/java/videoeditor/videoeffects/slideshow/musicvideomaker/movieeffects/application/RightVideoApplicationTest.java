/*
 * Starts the application under a 360dp-wide, 640dp-high xhdpi configuration and checks the static
 * fields its startup sets: the phone class flags on the application and on PlayerContext, the text
 * font and the app name.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.alriro.ffplayerlib.player.PlayerContext;

@RunWith(RobolectricTestRunner.class)
public class RightVideoApplicationTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startDerivesThePhoneClassFromTheScreenWidthAndLoadsTheFont() {
        // 360 dp at xhdpi is 720 px: a medium phone, not a low one.
        assertTrue(RightVideoApplication.isMediumPhone);
        assertFalse(RightVideoApplication.isLowPhone);
        // The medium flag is also present in the player library's PlayerContext.
        assertTrue(PlayerContext.isMediumPhone);
        assertNotNull(RightVideoApplication.TextFont);
        assertNotNull(PlayerContext.appName);
    }
}
