package media.lib.utils.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconCacheTest {

    @Test
    public void aRecycledIconNeverComesBack() {
        Bitmap icon = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        IconCache.putIcon("part", icon);
        // PartAdapter recycles the bitmap it showed, then asks for the icon again.
        IconCache.getIcon("part").recycle();
        Bitmap again = IconCache.getIcon("part");
        assertFalse(again.isRecycled());
        // The cached bitmap itself recycled: no icon rather than a recycled one.
        icon.recycle();
        assertNull(IconCache.getIcon("part"));
    }
}
