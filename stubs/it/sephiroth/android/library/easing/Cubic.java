// Stand-in for the image-zoom library's easing curve (it.sephiroth.android.library.easing.Cubic): cubic
// ease-out, fast at first and slowing to rest, from start (t = 0) to start + change (t = duration).
package it.sephiroth.android.library.easing;

public class Cubic implements Easing {
    @Override
    public double easeOut(double t, double start, double change, double duration) {
        double u = t / duration - 1;
        return start + change * (u * u * u + 1);
    }
}
