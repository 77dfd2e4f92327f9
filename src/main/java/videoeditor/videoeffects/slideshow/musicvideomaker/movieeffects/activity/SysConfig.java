/*
 * Holds app-wide static settings: ad placement IDs, the file-provider authority, locale flags set
 * during application startup, and screen-width helpers that read RightVideoApplication.context, so
 * those helpers need the application's onCreate to have run.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class SysConfig {
    /**
     * Set true in the application's onCreate when the default language is zh.
     */
    public static boolean isChina;
    /**
     * facebook ad IDs
     */
    public static final String FACEBOOK_GALLERY = "YOUR_FACEBOOK_GALLERY_PLACEMENT_ID";
    public static final String FACEBOOK_SHARE = "YOUR_FACEBOOK_SHARE_PLACEMENT_ID";
    public static final String FACEBOOK_STUDIO = "YOUR_FACEBOOK_STUDIO_PLACEMENT_ID";
    /**
     * admob
     */
    public static final String ADMOIB_PHOTO_GALLERY = "YOUR_ADMOB_PHOTO_GALLERY_UNIT_ID";
    public static final String ADMOIB_SHARE = "YOUR_ADMOB_SHARE_UNIT_ID";
    public static final String ADMOIB_STUDIO = "YOUR_ADMOB_STUDIO_UNIT_ID";
    public static final String FILE_PROVIDER = "videoeditor.videoeffects.slideshow.musicvideomaker.fileprovider";
    public static boolean isArabic;

    /**
     * Screen widths of 960 or less return 720, e.g. 720 or 800 wide gives 720; wider screens reach
     * the final else and return 800, e.g. 1080 gives 800.
     */
    public static int getImageQuality() {
        int quality = 640;
        if (DisplayUtil.getScreenWidth(RightVideoApplication.context) <= 960) {
            quality = 720;
        } else if (DisplayUtil.getScreenWidth(RightVideoApplication.context) > 720) {
            if (DisplayUtil.getScreenWidth(RightVideoApplication.context) <= 640) {
                quality = 540;
            } else if (DisplayUtil.getScreenWidth(RightVideoApplication.context) <= 540) {
                return 480;
            } else if (DisplayUtil.getScreenWidth(RightVideoApplication.context) <= 540) {
                return 320;
            } else {
                quality = 800;
            }
        }
        return quality;
    }

    /**
     * 判断是否为最小屏
     */
    public static boolean isMinScreen() {
        // A width of 480 or less counts as the smallest screen, e.g. 480 gives true and 540 false.
        int phoneWidth = DisplayUtil.getScreenWidth(RightVideoApplication.context);
        return phoneWidth <= 480 ? true : false;
    }
}
