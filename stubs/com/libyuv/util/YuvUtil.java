// Stand-in for libyuv's JNI helper (native): the same I420 scaling and I420 -> RGB565 conversion, in Java.
package com.libyuv.util;

public class YuvUtil {
    /**
     * Scales I420 planes of srcStride x srcH (chroma stride srcStride / 2) to packed I420 of
     * dstW x dstH, nearest sample.
     */
    public static void compressI420(byte[] y, byte[] u, byte[] v, int srcStride, int srcH, byte[] dst, int dstW, int dstH, int mode) {
        int cw = dstW / 2, ch = dstH / 2, uOffset = dstW * dstH, vOffset = uOffset + cw * ch, srcCStride = srcStride / 2;
        for (int row = 0; row < dstH; row++) {
            int sy = row * srcH / dstH;
            for (int col = 0; col < dstW; col++) {
                dst[row * dstW + col] = y[sy * srcStride + col * srcStride / dstW];
            }
        }
        for (int row = 0; row < ch; row++) {
            int sy = row * (srcH / 2) / ch;
            for (int col = 0; col < cw; col++) {
                int s = sy * srcCStride + col * srcCStride / cw;
                dst[uOffset + row * cw + col] = u[s];
                dst[vOffset + row * cw + col] = v[s];
            }
        }
    }

    /** Packed I420 of w x h to RGB565 (BT.601, little endian, as Bitmap.copyPixelsFromBuffer reads it). */
    public static void I420Torgb565(byte[] src, byte[] dst, int w, int h) {
        int uOffset = w * h, vOffset = uOffset + (w / 2) * (h / 2);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int c = (row / 2) * (w / 2) + col / 2;
                int yy = 298 * ((src[row * w + col] & 0xff) - 16);
                int uu = (src[uOffset + c] & 0xff) - 128, vv = (src[vOffset + c] & 0xff) - 128;
                int r = clamp((yy + 409 * vv + 128) >> 8);
                int g = clamp((yy - 100 * uu - 208 * vv + 128) >> 8);
                int b = clamp((yy + 516 * uu + 128) >> 8);
                int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int i = 2 * (row * w + col);
                dst[i] = (byte) p;
                dst[i + 1] = (byte) (p >> 8);
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
