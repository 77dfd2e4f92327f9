/*
 * Drives the editor's DIY sticker page under Robolectric. The tests write solid-colour PNGs to the
 * test's external storage and open the editor through EditorTestSupport. Tapping the add cell
 * records an ACTION_PICK request, and results are fed back by calling onActivityResult with the
 * recorded request codes. CutoutActivity is built from the intent the editor started. Saved
 * stickers are read from, and deleted out of, the diySticker folder under PlayerConfig.DIR_NAME.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.openEditor;
import static videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.EditorTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import mobi.alriro.cutoutlayout.view.CropImageView;
import mobi.alriro.ffplayerlib.player.PlayerConfig;
import mobi.alriro.lib.sysutillib.DisplayUtil;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.StickerSelectView;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters.DiyStickerSelectAdapter;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.EditorStickerView;

/** DIY stickers: a picked photo cut out in CutoutActivity becomes a sticker; the DIY page deletes one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyStickerTest {

    /**
     * Writes a 100x100 PNG filled with one colour, creating the parent folders first so the stream
     * can open.
     */
    private static void writePng(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The DIY grid is told apart from the other sticker lists by its adapter type; the result is
     * null while no such list is attached.
     */
    private static RecyclerView diyGrid(View picker) {
        return (RecyclerView) find(picker, v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof DiyStickerSelectAdapter);
    }

    /** The sticker button, then the picker's first page (DIY) once its grid shows count cells; returns the picker. */
    private static View openDiyPage(VideoActivity editor, int count) throws Exception {
        editor.findViewById(R.id.sticker_btn).performClick();
        View picker = find(editor.getWindow().getDecorView(), v -> v instanceof StickerSelectView);
        ((ViewPager) find(picker, v -> v instanceof ViewPager)).setCurrentItem(0);
        // The grid is looked up again on every check because the pager may build it after the
        // switch; the count is one add cell plus one cell per saved sticker.
        waitFor(() -> diyGrid(picker) != null && diyGrid(picker).getChildCount() == count);
        return picker;
    }

    @Test
    public void aPickedPhotoCutToAnOvalIsSavedAndBecomesAnEditedSticker() throws Exception {
        VideoActivity editor = openEditor(0xff0000);
        // The photo lies outside the sticker folder, so only the cut-out result lands there.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        writePng(photo, Color.GREEN);
        // With no saved stickers, cell 0 is the add cell; tapping its frame makes the editor start
        // a picker for a result.
        diyGrid(openDiyPage(editor, 1)).getChildAt(0).findViewById(R.id.FrameLayout1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // a pick without an image only warns
        editor.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
        // A pick that carries the file's URI makes the editor start CutoutActivity for a result,
        // and that request is recorded next.
        editor.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cut = shadowOf(editor).getNextStartedActivityForResult();
        // Robolectric records started activities without launching them, so CutoutActivity is
        // built here from the recorded intent.
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, cut.intent).setup().get();
        ImageView shown = (ImageView) find(cutout.findViewById(R.id.ens_crop_image), v -> v instanceof ImageView);
        // The picked image loads asynchronously, so cropping waits until the view shows it.
        waitFor(() -> shown.getDrawable() != null);

        // a second tap on Crop turns the window into an oval
        cutout.findViewById(R.id.btn_crop).performClick();
        assertEquals(CropImageView.CropShape.OVAL, ((CropImageView) cutout.findViewById(R.id.ens_crop_image)).getCropShape());
        cutout.findViewById(R.id.ibtn_save).performClick();
        // Waiting until the activity is finishing keeps the folder check after the save.
        waitFor(cutout::isFinishing);
        File[] saved = new File(Environment.getExternalStorageDirectory(), PlayerConfig.DIR_NAME + "/diySticker").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved square is 60% of the screen width; for example, a 320 px screen gives (int)
        // 192.0 = 192 px.
        int side = (int) (DisplayUtil.getScreenWidth(cutout) * 0.6f);
        assertEquals(side, png.getWidth());
        assertEquals(side, png.getHeight());
        // The centre and the point 3 px below the top-edge midpoint both lie inside the oval, so
        // they keep the photo's green.
        assertEquals(Color.GREEN, png.getPixel(side / 2, side / 2));
        assertEquals(Color.GREEN, png.getPixel(side / 2, 3));
        // Corner pixels fall outside the oval and must be fully transparent.
        assertEquals(0, Color.alpha(png.getPixel(2, 2)));
        assertEquals(0, Color.alpha(png.getPixel(side - 3, side - 3)));

        // The cutout's result code and intent are handed back by hand, as the platform would
        // deliver them.
        editor.onActivityResult(cut.requestCode, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        // The shared static project now holds one sticker part, and an EditorStickerView is on
        // screen for editing it.
        assertEquals(1, VideoActivity.videoProject.getStickerPartCount());
        assertNotNull(find(editor.getWindow().getDecorView(), v -> v instanceof EditorStickerView));
    }

    @Test
    public void theDiyPageListsASavedStickerAndItsDeleteButtonRemovesItemAndFile() throws Exception {
        // The file is written before the editor opens, so the DIY page lists it when first built
        // (add cell plus this one).
        File sticker = new File(Environment.getExternalStorageDirectory(), PlayerConfig.DIR_NAME + "/diySticker/diy_123.png");
        writePng(sticker, Color.BLUE);
        VideoActivity editor = openEditor(0xff0000);
        View picker = openDiyPage(editor, 2);
        // Cell 1 is the saved sticker, because cell 0 is the add cell.
        diyGrid(picker).getChildAt(1).findViewById(R.id.deleteBtn).performClick();
        assertFalse(sticker.exists());
        // the pages are rebuilt: the DIY grid holds the add cell alone
        waitFor(() -> diyGrid(picker) != null && diyGrid(picker).getAdapter().getItemCount() == 1 && diyGrid(picker).getChildCount() == 1);
    }
}
