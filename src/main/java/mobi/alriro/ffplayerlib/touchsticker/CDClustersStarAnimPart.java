/*
 * Four star-fallback particles per touch point, living 1500 ms and flying straight out with zero
 * gravity.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

/** Clusters of small stars. */
public class CDClustersStarAnimPart extends ParticleAnimPart {
    public CDClustersStarAnimPart(Context context) {
        super(context, "touchanim/mask/04.webp", STAR, 0xffffffff, 4, 1500, 0.2f, 0f, 0.02f);
    }
}
