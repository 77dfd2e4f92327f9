/*
 * Drives ProjectState through the calls the editor makes, using still-image parts cut from one
 * small PNG. It covers adding, trimming and removing parts, attaching filters, touch parts, and
 * saving and restoring mementos. Times are in milliseconds, and each part's length is set in
 * frames of the source's rate, so the expected times are sums of the part lengths.
 */
package mobi.alriro.ffplayerlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.PlayerConfig;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.HeartAnimPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** The editing model as the editor drives it: parts in and out, times, transitions, drafts. */
@RunWith(RobolectricTestRunner.class)
// NATIVE BitmapFactory.decodeFile needs "--add-opens java.base/java.io" in the surefire argLine.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProjectStateTest {
    /**
     * One source shared by every part in a test; setUp makes a fresh one for each test.
     */
    private ByteBufferSource image;

    @Before
    public void setUp() throws Exception {
        // Set before any part is built; the heart parts below are made with this context.
        PlayerConfig.context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("still", ".png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 32 × 16 PNG written to a temporary file, so the source has a real image file to
        // read.
        Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(file.toPath(), png.toByteArray());
        image = new ByteBufferSource();
        image.setPath(file.getPath());
    }

    /** A still part of ms milliseconds, as frames of the source's rate. */
    private VideoPart part(long ms, PartTransition in) {
        VideoPart part = new ImageVideoPart(image);
        // Converts milliseconds to frames: 3000 ms becomes 3 × the frame rate, rounded to the
        // nearest frame.
        part.setFrameRange(0, (int) Math.round(ms * image.getFrameRate() / 1000.0));
        part.setTransition(in);
        return part;
    }

    @Test
    public void timesAndTransitionsFollowTrimsAndRemovals() {
        ProjectState project = new ProjectState();
        VideoPart a = part(3000, null), b = part(2500, new PartTransition(500)), c = part(1500, new PartTransition(500));
        project.addVideoPart(a);
        project.addVideoPart(b);
        project.addVideoPart(c);
        // 3000 + 2500 + 1500; the transitions do not shorten the total.
        assertEquals(7000, project.getDuration());
        // c starts after a and b: 3000 + 2500.
        assertEquals(5500, c.getStartTime());
        // b and a both last 2.2 s: b keeps its transition, a leads into it; c is too short.
        assertSame(b.getTransition(), a.getNextTransition());
        // c's transition is dropped, so b has no transition leading out.
        assertNull(c.getTransition());
        assertNull(b.getNextTransition());

        // c now spans 3 s of frames, and recalculateTimes updates its times from the new range.
        c.trim(0, (int) (image.getFrameRate() * 3));
        project.recalculateTimes(c);
        // 5500 + 3000.
        assertEquals(8500, c.getEndTime());
        // The trim leaves c in last place.
        assertEquals(project.getVideoPartCount() - 1, project.indexOfVideoPart(c));

        project.removeVideoPart(a);
        // With a gone, b starts at 0 and c starts right after b's 2500 ms.
        assertEquals(0, b.getStartTime());
        assertEquals(2500, c.getStartTime());
        // b is now first, so its transition is dropped.
        assertNull(b.getTransition());
        // 2500 + 3000.
        assertEquals(5500, project.getDuration());
    }

    @Test
    public void filterAndFramePartsAttachAndLeave() {
        ProjectState project = new ProjectState();
        VideoPart a = part(2000, null), b = part(2000, null);
        project.addVideoPart(a);
        project.addVideoPart(b);

        // Starts at 2500, inside b (2000 to 4000), and runs to the end.
        FilterPart filter = new FilterPart(GPUFilterType.NOFILTER, 2500, Long.MAX_VALUE);
        project.addFilterPart(filter);
        // As the next checks show, attaching puts the filter on b only, not on a.
        project.attachPart(filter);
        assertTrue(b.hasAnims());
        assertFalse(a.hasAnims());
        filter.setStartTime(100);
        // With the start moved to 100, inside a, attaching again moves the filter from b to a,
        // even though it still reaches into b.
        project.attachPart(filter);
        assertTrue(a.hasAnims());
        assertFalse(b.hasAnims());
        // Removing the filter takes it out of the project's filter list.
        project.removeFilterPart(filter);
        assertEquals(0, project.getFilterPartCount());

        AbsTouchAnimPart touch = new HeartAnimPart(PlayerConfig.context);
        touch.setStartTime(0);
        touch.setEndTime(1000);
        project.addFramePart(touch);
        assertEquals(1, project.getFramePartCount());
        // The generic removePart finds the heart in the frame list.
        project.removePart(touch);
        assertEquals(0, project.getFramePartCount());

        // two hearts on the touch list (TouchAnimView adds them there): deleting one leaves the other
        AbsTouchAnimPart first = new HeartAnimPart(PlayerConfig.context), second = new HeartAnimPart(PlayerConfig.context);
        project.getTouchAnimParts().add(first);
        project.getTouchAnimParts().add(second);
        // Two hearts of the same kind: the one passed in is removed, and the other stays at index
        // 0.
        project.removeTouchAnimPart(first);
        assertEquals(1, project.getTouchAnimParts().size());
        assertSame(second, project.getTouchAnimParts().get(0));
    }

    @Test
    public void anOldDraftKeepsItsMusic() throws Exception {
        ProjectState project = new ProjectState();
        project.addVideoPart(part(3000, null));
        // A memento of the current project, to which a legacy music memento is added below.
        ProjectMemento memento = project.createMemento();
        // an old draft: 2.5 s of music over a 1 s file as a legacy memento, and no audio mementos
        AddMusicPartMemento music = new AddMusicPartMemento();
        music.endTime = 2500;
        music.audioPartMemento = new AudioPartMemento();
        music.audioPartMemento.audioPath = new File(getClass().getResource("tone440.mp4").toURI()).getPath();
        // Only the legacy list is filled, so restoring must turn it into audio parts.
        memento.getAddMusicPartMementos().add(music);

        ProjectState restored = new ProjectState();
        restored.restoreFromMemento(memento);
        // the file is looped: three pieces that cover the 2.5 s
        assertEquals(3, restored.getAudioPartCount());
        assertEquals(0, restored.getAudioPart(0).getStartTime());
        assertEquals(2500, restored.getAudioPart(2).getEndTime());
    }

    @Test
    public void mementoRoundTripGivesTheProjectBack() throws Exception {
        ProjectState project = new ProjectState();
        // b gets a 400 ms transition and non-default rotation, flip, filter and mute, so each
        // restored value can be told apart from a default.
        VideoPart a = part(3000, null), b = part(2500, new PartTransition(400));
        b.setRotate(-90);
        b.setFlipHorizontal(true);
        // The last filter type in the enum.
        b.setFilterType(GPUFilterType.values()[GPUFilterType.values().length - 1]);
        b.setMute(true);
        project.addVideoPart(a);
        project.addVideoPart(b);
        // A filter part subclass; the checks below confirm it comes back as the same class.
        project.addFilterPart(new Pausable(GPUFilterType.NOFILTER, 100, 900, project));
        ColorBackgroundRes background = new ColorBackgroundRes();
        background.setColor(Color.RED);
        project.setBackgroundRes(background);
        project.setVideoScale(1.5f);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serialized and read back through Java object streams, as a draft file is.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(project.createMemento());
        }
        ProjectMemento memento;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            memento = (ProjectMemento) in.readObject();
        }
        // The read-back memento passes its own validity check.
        assertTrue(memento.checkValid());

        ProjectState restored = new ProjectState();
        restored.restoreFromMemento(memento);
        assertEquals(2, restored.getVideoPartCount());
        VideoPart rb = restored.getVideoPart(1);
        assertTrue(rb instanceof ImageVideoPart);
        // b still starts after a's 3000 ms, and the total is 3000 + 2500.
        assertEquals(3000, rb.getStartTime());
        assertEquals(5500, restored.getDuration());
        // A rotation of -90 comes back as 270.
        assertEquals(270, rb.getRotate());
        assertTrue(rb.isFlipHorizontal() && rb.isMute());
        assertEquals(b.getFilterType(), rb.getFilterType());
        assertEquals(400, rb.getTransition().getDuration());
        // The restored transition is one shared object: b's incoming transition is a's outgoing
        // one.
        assertSame(rb.getTransition(), restored.getVideoPart(0).getNextTransition());
        assertEquals(1.5f, restored.getVideoScale(), 0f);
        assertTrue(restored.getFilterPart(0) instanceof Pausable);
        assertEquals(900, restored.getFilterPart(0).getEndTime());
        assertTrue(restored.getBackgroundRes() instanceof ColorBackgroundRes);
        // The restored colour background draws red.
        assertEquals(Color.RED, restored.getBackgroundRes().getLocalImageBitmap().getPixel(0, 0));
        // The restored image part has loaded its image data from the PNG path.
        assertNotNull(((ByteBufferSource) restored.getVideoPart(0).getMediaSource()).getImageData());
    }
}
