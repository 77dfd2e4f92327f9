// Stand-in for the image-zoom library's easing curve (it.sephiroth.android.library.imagezoom.a.a_2): cubic
// ease-out, fast at first and slowing to rest, from start (t = 0) to start + change (t = duration).
package it.sephiroth.android.library.imagezoom.a;

public class a_2 implements b_2 {
    @Override
    public double b(double t, double start, double change, double duration) {
        double u = t / duration - 1;
        return start + change * (u * u * u + 1);
    }
}
