// Stand-in for the image-zoom library's easing interface (it.sephiroth.android.library.easing.Easing).
package it.sephiroth.android.library.easing;

public interface Easing {
    /** The value at time {@code t} of a move from {@code start} by {@code change} lasting {@code duration}. */
    double easeOut(double t, double start, double change, double duration);
}
