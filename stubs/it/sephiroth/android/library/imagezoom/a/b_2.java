// Stand-in for the image-zoom library's easing interface (it.sephiroth.android.library.imagezoom.a.b_2).
package it.sephiroth.android.library.imagezoom.a;

public interface b_2 {
    /** The value at time {@code t} of a move from {@code start} by {@code change} lasting {@code duration}. */
    double b(double t, double start, double change, double duration);
}
