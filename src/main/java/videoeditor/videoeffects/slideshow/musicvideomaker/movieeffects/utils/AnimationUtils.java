/*
 * Moves an image view endlessly around the outline of an oval, one lap every 3000 ms, by mapping
 * the animated distance along the path to an x/y translation. The animator is cancelled when the
 * view leaves its window and started again when it returns.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public class AnimationUtils {

    /**
     * Scratch buffer shared by every animator this class creates. Each update reads it right after
     * getPosTan fills it with x and y.
     */
    private static float mCurrentPosition[] = new float[2];

    public static void circleAnimation(float left, float top, float right, float bottom, final ImageView target) {
        Path mPath = new Path();
        RectF pathRectF = new RectF(left, top, right, bottom);
        mPath.addOval(pathRectF, Path.Direction.CW);

        final PathMeasure mPathMeasure = new PathMeasure(mPath, true);
        // The value runs from 0 to the oval's perimeter, so one cycle covers the whole clockwise
        // outline once.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mPathMeasure.getPosTan(value, mCurrentPosition, null);

                target.setTranslationX(mCurrentPosition[0]);
                // The y offset is negated, so the motion is mirrored top to bottom. For example, a
                // path point at (0, 100) becomes a translation of (0, -100).
                target.setTranslationY(-mCurrentPosition[1]);

            }

        });
        // The endless animator runs while the target is in a window: it stops when the target is
        // detached, e.g. when its screen is left, and starts again if the target is attached again.
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // This check keeps a reattach from restarting an animator that is still running.
                if (!mAnimator.isStarted()) {
                    mAnimator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mAnimator.cancel();
            }
        });
        mAnimator.start();
    }
}
