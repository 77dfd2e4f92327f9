/*
 * Checks that ShapePath.parsePathData builds the same outline as explicit Path calls, comparing
 * both paths after flattening under Robolectric's native graphics.
 */
package shape.path.xml.loader;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapePathTest {

    @Test
    public void pathDataGivesTheSameOutlineAsAbsoluteCommands() {
        Path parsed = new Path();
        // relative and absolute forms, implicit lineto after moveto, "1.5.5" and "5-5" number runs
        ShapePath.parsePathData("M10,10h20v5H40V30L10,30 20,25z m5 5l1-1c0-2 2-2 2,0s2 2 2 0q1.5.5-2 1t-2 0Z", parsed);
        Path expected = new Path();
        expected.moveTo(10, 10);
        expected.lineTo(30, 10);
        expected.lineTo(30, 15);
        expected.lineTo(40, 15);
        expected.lineTo(40, 30);
        expected.lineTo(10, 30);
        expected.lineTo(20, 25);
        expected.close();
        // After z the pen returns to the subpath's start (10,10), so "m5 5" moves to (15,15).
        expected.moveTo(15, 15);
        expected.lineTo(16, 14);
        expected.cubicTo(16, 12, 18, 12, 18, 14);
        // s mirrors the last control point (18,12) about (18,14), giving (18,16).
        expected.cubicTo(18, 16, 20, 16, 20, 14);
        expected.quadTo(21.5f, 14.5f, 18, 15);
        // t mirrors the last quad control (21.5,14.5) about (18,15), giving (14.5,15.5).
        expected.quadTo(14.5f, 15.5f, 16, 15);
        expected.close();
        // approximate flattens each path to points within 0.01 px, so the curves can be compared
        // as float arrays.
        assertArrayEquals(expected.approximate(0.01f), parsed.approximate(0.01f), 1e-4f);
    }
}
