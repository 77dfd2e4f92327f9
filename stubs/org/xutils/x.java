// Stand-in for the xUtils library (org.xutils.x): only what the application's start calls.
// Its image loader keeps a cache folder of its own, which clearCacheFiles() empties.
package org.xutils;

import android.app.Application;

import java.io.File;

public final class x {
    private static Application app;

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean isDebug) {
        }
    }

    public static ImageManager image() {
        return new ImageManager();
    }

    public static class ImageManager {
        public void clearCacheFiles() {
            File dir = new File(app.getCacheDir(), "xUtils_img_cache");
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
