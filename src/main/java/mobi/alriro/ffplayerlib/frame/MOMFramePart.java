/*
 * Builds a MaskFramePart with a tinted edge mask and eight HEART sprites rising straight up at
 * 0.05 canvas widths per second.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

import mobi.alriro.ffplayerlib.touchsticker.ParticleAnimPart;

/** A pink Mother's Day mask with hearts rising. */
public class MOMFramePart extends MaskFramePart {
    public MOMFramePart(int phoneWidth, Context context, long startTime, long endTime, int width, int height) {
        super(startTime, endTime, width, height, 0x99ff83db, ParticleAnimPart.HEART, 0xffff4081, 8, 0f, -0.05f, 0.03f);
    }
}
