/*
 * Fits an image into the view and draws a crop window over it. setImageUriAsync decodes the image
 * on a worker thread. On the main thread it then stores the bitmap and runs layoutImage, which
 * sets imageMatrix (bitmap to view coordinates), imageRect (the image's bounds on screen) and a
 * centred square window. Touches move or resize the window, and it is always kept inside
 * imageRect. getCroppedImageAsync maps the window back through the inverted matrix on the calling
 * thread and draws the crop on a worker. Both listeners are called through the main-thread
 * handler.
 */
package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import shape.path.xml.loader.ShapePath;

/**
 * Shows an image fitted into the view with a crop window over it. Dragging inside the window
 * moves it, dragging a corner resizes it; the window is outlined in the crop shape (rectangle,
 * oval or a shape path). {@link #getCroppedImageAsync()} cuts the window's rectangle out of the
 * image, scaled to fit inside the target size when one is set; masking to the shape is left to
 * the receiver ({@link CropImage}).
 */
public class CropImageView extends FrameLayout {

    /**
     * SHAPE changes the outline only when a shapePath is set; without one the window is drawn as a
     * rectangle.
     */
    public enum CropShape { RECTANGLE, OVAL, SHAPE }

    /** A crop: the bitmap (no Uri, the result is in memory) or the error that stopped it. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Uri getUri() {
            return null;
        }

        public Exception getError() {
            return error;
        }
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Images are sampled down until their longer side is at most this. */
    private static final int MAX_SIDE = 2048;

    private final ImageView imageView;
    /**
     * Workers post their results here, so the fields, the views and the listeners are updated on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final float minSide;
    /**
     * Null until the first decode succeeds. Drawing, layout, touch-down and cropping each check it
     * before doing anything.
     */
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private ShapePath shapePath;
    /**
     * If either value is zero or less, crops are not scaled and keep the window's size in bitmap
     * pixels.
     */
    private int targetWidth;
    private int targetHeight;
    private OnSetImageUriCompleteListener uriListener;
    private OnCropImageCompleteListener cropListener;
    /** 0-3 corner being dragged (left-top, right-top, right-bottom, left-bottom), 4 moving, -1 none. */
    private int drag = -1;
    /**
     * The previous event position. When the window is being moved, each ACTION_MOVE shifts it by
     * the difference from this point.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // With the MATRIX scale type, imageMatrix alone places the image, so inverting that same
        // matrix maps the window back to bitmap pixels.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // A corner grabs a touch within 24 dp of it. While resizing, no side of the window can
        // shrink below 32 dp.
        touchSlop = 24 * density;
        minSide = 32 * density;
        dimPaint.setColor(0x99000000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(2 * density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        uriListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public ShapePath getShapePath() {
        return shapePath;
    }

    /** Outlines the window with the (loaded) shape and switches to the SHAPE crop. */
    public void setShapePath(ShapePath shapePath) {
        this.shapePath = shapePath;
        setCropShape(CropShape.SHAPE);
    }

    /** The size the next crops are scaled to fit inside, keeping their aspect ratio. */
    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /** Decodes the image off the main thread, shows it with a fresh window, then tells the listener. */
    public void setImageUriAsync(Uri uri) {
        // Each call starts its own thread. If calls overlap, every successful decode replaces the
        // bitmap when its post runs, so the last one posted is what stays on screen.
        new Thread(() -> {
            Bitmap loaded = null;
            Exception error = null;
            try {
                loaded = decode(uri);
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = loaded;
            Exception failure = error;
            mainHandler.post(() -> {
                // On failure the previous image and window stay as they were, and the listener
                // receives the uri together with the exception.
                if (result != null) {
                    bitmap = result;
                    imageView.setImageBitmap(result);
                    layoutImage();
                }
                if (uriListener != null) uriListener.onSetImageUriComplete(this, uri, failure);
            });
        }).start();
    }

    /** Cuts the window out off the main thread and hands the result to the crop-complete listener. */
    public void getCroppedImageAsync() {
        // The window is mapped here on the calling thread, and the bitmap reference and target
        // size are captured. Touches or setTargetSize calls made later do not change this crop.
        final Bitmap source = bitmap;
        final Rect src = new Rect();
        if (source != null) {
            RectF r = new RectF(window);
            Matrix inverse = new Matrix();
            imageMatrix.invert(inverse);
            // Example: a 1000x500 bitmap in a 500x500 view has scale 0.5 and y offset 125, and its
            // default window is 150..350 in both axes. Mapped back, that is x 300..700 and y
            // 50..450, a 400x400 region.
            inverse.mapRect(r);
            r.round(src);
            // intersect clips the region to the bitmap. If the window lies fully outside it, src
            // is emptied, and the worker then reports an error.
            if (!src.intersect(0, 0, source.getWidth(), source.getHeight())) src.setEmpty();
        }
        final int tw = targetWidth, th = targetHeight;
        new Thread(() -> {
            CropResult result;
            // src is empty when there is no bitmap yet or when the window misses the bitmap.
            if (src.isEmpty()) {
                result = new CropResult(null, new IllegalStateException("no image to crop"));
            } else {
                // Fit scale: a 200x100 target with a 400x400 region gives min(0.5, 0.25) = 0.25,
                // so the crop is 100x100. The scale can also be above 1, which enlarges small
                // regions.
                float scale = tw > 0 && th > 0 ? Math.min(tw / (float) src.width(), th / (float) src.height()) : 1f;
                // Rounding can give 0 for a very thin region, so each side is at least 1 px.
                int w = Math.max(1, Math.round(src.width() * scale)), h = Math.max(1, Math.round(src.height() * scale));
                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                new Canvas(out).drawBitmap(source, src, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
                result = new CropResult(out, null);
            }
            mainHandler.post(() -> {
                if (cropListener != null) cropListener.onCropImageComplete(this, result);
            });
        }).start();
    }

    /**
     * The stream is read twice: the first pass reads only the bounds, the second decodes the
     * pixels at the chosen sample size.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Bounds that are not positive mean the first pass found no readable image, so decoding
        // stops here with an IOException.
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + uri);
        options.inJustDecodeBounds = false;
        // The sample size doubles until the longer side fits MAX_SIDE. For 5000x3000, 5000/1 and
        // 5000/2 = 2500 are still too large and 5000/4 = 1250 fits, so the size is 4, about
        // 1250x750.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        // The stream is opened again because the bounds pass already consumed the first one.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) throw new IOException("cannot decode " + uri);
            return decoded;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change lays the image out again, which also resets the window to its default
        // square.
        layoutImage();
    }

    /** Fits the image into the view, centred, and puts a square window over 80% of it. */
    private void layoutImage() {
        // Layout needs both an image and a measured size. Whichever of the two arrives second
        // triggers it.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Scale to fit: a 1000x500 bitmap in a 500x500 view gets 0.5, which leaves 125 px bands
        // above and below it.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        imageView.setImageMatrix(imageMatrix);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);
        // For an image shown at 500x250, half is 100, so the window is a 200 px square at the
        // image centre.
        float half = Math.min(imageRect.width(), imageRect.height()) * 0.4f;
        window.set(imageRect.centerX() - half, imageRect.centerY() - half, imageRect.centerX() + half, imageRect.centerY() + half);
        invalidate();
    }

    private Path windowOutline() {
        Path outline = new Path();
        if (cropShape == CropShape.OVAL) {
            outline.addOval(window, Path.Direction.CW);
        } else if (cropShape == CropShape.SHAPE && shapePath != null) {
            // The shape is sized to the window and then shifted by the window's left and top
            // edges.
            outline = shapePath.getPath(window.width(), window.height());
            outline.offset(window.left, window.top);
        } else {
            // RECTANGLE, and SHAPE without a path, end up here.
            outline.addRect(window, Path.Direction.CW);
        }
        return outline;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children, which hold the image, are drawn first, so the dimming and the outline lie
        // on top of them.
        super.dispatchDraw(canvas);
        if (bitmap == null) return;
        Path outline = windowOutline();
        Path dim = new Path(outline);
        // The inverse fill covers everything outside the outline, which dims the image around the
        // window.
        dim.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(dim, dimPaint);
        canvas.drawPath(outline, linePaint);
        // For oval and shape outlines, a faint rectangle shows the actual window, which is the
        // area that is cropped and resized.
        if (cropShape != CropShape.RECTANGLE) {
            // linePaint is shared, so its full alpha is restored before the next draw.
            linePaint.setAlpha(0x66);
            canvas.drawRect(window, linePaint);
            linePaint.setAlpha(0xFF);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) return false;
                float[] corners = {window.left, window.top, window.right, window.top, window.right, window.bottom, window.left, window.bottom};
                // A touch inside the window means move (4). A corner within touchSlop, checked
                // afterwards, overrides that, and if several corners are in reach, the last one
                // checked wins.
                drag = window.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[2 * i]) < touchSlop && Math.abs(y - corners[2 * i + 1]) < touchSlop) drag = i;
                }
                // A touch that misses returns false, so the parent gets it. Otherwise the parent
                // is asked not to take over the gesture.
                if (drag < 0) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 4) {
                    // Each offset is clamped between how far the window can still go left or up
                    // and how far it can still go right or down, so it never leaves imageRect.
                    window.offset(clamp(x - lastX, imageRect.left - window.left, imageRect.right - window.right),
                            clamp(y - lastY, imageRect.top - window.top, imageRect.bottom - window.bottom));
                } else if (drag >= 0) {
                    // Corners 0 and 3 move the left edge and 1 and 2 the right; corners 0 and 1
                    // move the top and 2 and 3 the bottom. Each edge stops at the image bounds and
                    // at minSide from the opposite edge, so after a resize the window need not
                    // stay square.
                    if (drag == 0 || drag == 3) window.left = clamp(x, imageRect.left, window.right - minSide);
                    else window.right = clamp(x, window.left + minSide, imageRect.right);
                    if (drag <= 1) window.top = clamp(y, imageRect.top, window.bottom - minSide);
                    else window.bottom = clamp(y, window.top + minSide, imageRect.bottom);
                }
                invalidate();
                break;
            default:
                // Up, cancel and every other action end the drag.
                drag = -1;
                break;
        }
        // The position is stored on every event, including down, so the first move is measured
        // from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float v, float min, float max) {
        // When min is greater than max, the result is min.
        return Math.max(min, Math.min(max, v));
    }
}
