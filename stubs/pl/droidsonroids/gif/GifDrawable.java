// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the published AAR is served, but its
// decoder is a native library built for Android only, which the JVM cannot load. This one decodes the whole GIF
// once with javax.imageio (JVM only): each frame is drawn at its offset onto the logical screen, transparent
// pixels keep what lies below, and disposal "restoreToBackgroundColor" clears the frame's rectangle (to
// transparent) and "restoreToPrevious" restores the screen as it was before the frame. A delay under 20 ms is
// taken as 100 ms, as browsers do. Not a Drawable: only the members the editor and its GIF sticker call.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

public class GifDrawable {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int duration;

    public GifDrawable(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            decode(in);
        }
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        try (InputStream in = assets.open(assetName)) {
            decode(in);
        }
    }

    private void decode(InputStream in) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        ImageReader reader = readers.next();
        try (ImageInputStream stream = ImageIO.createImageInputStream(in)) {
            reader.setInput(stream, false);
            int count = reader.getNumImages(true);
            if (count < 1) {
                throw new IOException("no GIF frames");
            }
            Node screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"),
                    "LogicalScreenDescriptor");
            int width = attr(screen, "logicalScreenWidth");
            int height = attr(screen, "logicalScreenHeight");
            BufferedImage[] images = new BufferedImage[count];
            Node[] metas = new Node[count];
            for (int i = 0; i < count; i++) {
                images[i] = reader.read(i);
                metas[i] = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                Node d = child(metas[i], "ImageDescriptor");
                width = Math.max(width, attr(d, "imageLeftPosition") + images[i].getWidth());
                height = Math.max(height, attr(d, "imageTopPosition") + images[i].getHeight());
            }
            int[] screenPixels = new int[width * height];
            for (int i = 0; i < count; i++) {
                Node d = child(metas[i], "ImageDescriptor");
                Node control = child(metas[i], "GraphicControlExtension");
                String disposal = control == null ? "none" : ((IIOMetadataNode) control).getAttribute("disposalMethod");
                int left = attr(d, "imageLeftPosition");
                int top = attr(d, "imageTopPosition");
                int w = images[i].getWidth();
                int h = images[i].getHeight();
                int[] before = "restoreToPrevious".equals(disposal) ? screenPixels.clone() : null;
                int[] pixels = images[i].getRGB(0, 0, w, h, null, 0, w);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int p = pixels[y * w + x];
                        if ((p >>> 24) != 0) {
                            screenPixels[(top + y) * width + left + x] = p;
                        }
                    }
                }
                frames.add(Bitmap.createBitmap(screenPixels, width, height, Bitmap.Config.ARGB_8888));
                int delay = control == null ? 0 : attr(control, "delayTime") * 10;
                delay = delay < 20 ? 100 : delay;
                delays.add(delay);
                duration += delay;
                if ("restoreToBackgroundColor".equals(disposal)) {
                    for (int y = top; y < top + h; y++) {
                        Arrays.fill(screenPixels, y * width + left, y * width + left + w, 0);
                    }
                } else if (before != null) {
                    screenPixels = before;
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("bad GIF", e);
        } finally {
            reader.dispose();
        }
    }

    private static Node child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) {
                return n;
            }
        }
        return null;
    }

    private static int attr(Node node, String name) {
        String value = node == null ? "" : ((IIOMetadataNode) node).getAttribute(name);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /** A new bitmap of frame {@code index} as shown (all earlier frames composed); the caller owns it. */
    public Bitmap seekToFrameAndGet(int index) {
        Bitmap frame = frames.get(index);
        return frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    public int getNumberOfFrames() {
        return frames.size();
    }

    /** Display time of frame {@code index} in ms. */
    public int getFrameDuration(int index) {
        return delays.get(index);
    }

    /** One loop in ms. */
    public int getDuration() {
        return duration;
    }
}
