/*
 * Resolves the launcher activity the way the system does, with an ACTION_MAIN and
 * CATEGORY_LAUNCHER query limited to this package. It builds that activity through Robolectric's
 * full lifecycle and idles the main looper. It then measures, lays out and draws the decor view at
 * the configured screen's pixel size into an ARGB bitmap, and writes that bitmap as a PNG.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start (README): starts the manifest's launcher activity under Robolectric as the
 * system would, draws its window to target/launcher.png and prints that file's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // A manifest without a launcher entry only prints a notice; the run returns without
        // failing.
        if (launchers.isEmpty()) {
            System.out.println("The manifest names no launcher activity: nothing to start.");
            return;
        }
        // When several activities declare the launcher category, only the first match is started.
        String name = launchers.get(0).activityInfo.name;
        // Naming the class makes the intent explicit, so it reaches exactly the resolved activity.
        main.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Runs work the activity posted during setup, so the drawn frame includes it.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // w360dp-h640dp at xhdpi (density 2) gives 720x1280 px; EXACTLY forces the decor to that
        // size whatever it would ask for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream cannot create a missing
        // target folder and throws instead.
        File png = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The launcher " + name + " is drawn to " + png);
    }
}
