package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.player.OESPlayView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.VideoPlayView;

/** Opens the editor as GalleryActivity does, on real short videos, for the editor's job tests. */
public class EditorTestSupport {

    /** VideoActivity started with PROJECT_FROM_NEW on one 1 s video per colour, once its project is loaded, paused near its start. */
    public static VideoActivity openEditor(int... colours) throws Exception {
        TestMediaStore.install();
        File[] videos = new File[colours.length];
        for (int i = 0; i < colours.length; i++) {
            videos[i] = TestMediaStore.addVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/v" + i + ".mp4"), colours[i], i);
        }
        return openEditor(videos);
    }

    /** VideoActivity started with PROJECT_FROM_NEW on these 1 s videos, as openEditor(colours) leaves it. */
    public static VideoActivity openEditor(File... videos) throws Exception {
        VideoActivity.videoProject = null;
        List<VideoItemInfo> picked = new ArrayList<>();
        for (int i = 0; i < videos.length; i++) {
            File file = videos[i];
            picked.add(new VideoItemInfo(i + 1, "v" + i, null, null, file.getName(), "video/mp4", file.getAbsolutePath(), file.length(), 1000));
        }
        GalleryActivity.OutVideoInfoList = picked;
        VideoActivity editor = Robolectric.buildActivity(VideoActivity.class, new Intent()
                .putExtra(VideoActivity.PROJECT_TYPE_KEY, VideoActivity.PROJECT_FROM_NEW)).setup().get();
        waitFor(() -> VideoActivity.videoProject != null && VideoActivity.videoProject.getVideoPartCount() == videos.length
                && editor.getPlayView().getNowPart() != null);
        // A new project plays at once: paused here, once its first frame shows, so that a slow
        // machine does not reach its end.
        waitFor(() -> shownColour(editor.getPlayView()) != 0);
        editor.pause();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return editor;
    }

    /** Runs the main looper (its clock too) until done holds, 20 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first view under root, depth first, that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view under root that shows this text. */
    public static View withText(View root, CharSequence text) {
        return find(root, view -> view instanceof TextView && text.toString().contentEquals(((TextView) view).getText()));
    }

    /** The colour at the centre of the editor's preview (0 before its first frame). */
    public static int shownColour(VideoPlayView playView) {
        View preview = find(playView, OESPlayView.class::isInstance);
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        return bitmap.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
    }

    /** The view measured, laid out and drawn at w x h. */
    public static Bitmap render(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
