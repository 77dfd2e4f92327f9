/*
 * Initializes shared state at process start: it stores the application context statically, copies
 * it and the app name into PlayerContext, sets locale flags in SysConfig, loads a text font,
 * classifies the device by screen width, initializes xUtils and clears its image cache, and
 * records whether the active connection is mobile data. The static helpers read the context stored
 * in onCreate, so HWScale and PhoneWidth depend on it having run.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.multidex.MultiDexApplication;

import java.util.Locale;

import mobi.alriro.ffplayerlib.player.PlayerContext;
import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import org.xutils.x;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.SysConfig;

public class RightVideoApplication extends MultiDexApplication {
    public static boolean isLowPhone;
    public static boolean isMediumPhone;
    public static Context context;
    public static boolean isMobileEnableFlow;
    public static Typeface TextFont;

    /**
     * Returns true only when an active, available network has the mobile type; no connectivity
     * service or no active network yields false.
     */
    public static boolean isMobileEnable(Context context) {
        boolean bRet = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (conMgr == null)
            return bRet;
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Same check as isMobileEnable, but for the Wi-Fi type.
     */
    public static boolean isWiFiEnable(Context context) {
        boolean bRet = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (conMgr == null)
            return bRet;
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Float division keeps the fraction, e.g. 1920 over 1080 gives about 1.78.
     */
    public static float HWScale() {
        float h = DisplayUtil.getScreenHeight(context);
        float w = DisplayUtil.getScreenWidth(context);
        return h / w;
    }

    public static int PhoneWidth() {
        return DisplayUtil.getScreenWidth(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set first because PhoneWidth and the SysConfig helpers read this field.
        context = getApplicationContext();
        PlayerContext.context = context;
        PlayerContext.appName = context.getString(R.string.app_name);

        String lang = Locale.getDefault().getLanguage();
        // getLanguage returns only the language code, so every Chinese locale variant matches zh.
        if ("zh".equals(lang)) {
            SysConfig.isChina = true;
        }
        if (lang.equals("ar") || lang.equals("fa")) {
            SysConfig.isArabic = true;
        }
        TextFont = Typeface.createFromAsset(
                getAssets(), "home/Gotham_Medium.otf");
        int phoneWidth = PhoneWidth();
        // For example, width 640 is low, 720 is medium, and 1080 is neither.
        isLowPhone = (phoneWidth <= 640) ? true : false;
        isMediumPhone = (phoneWidth > 640 & phoneWidth <= 720) ? true : false;

        // Copied so the player module uses the same device class.
        PlayerContext.isLowPhone = isLowPhone;
        PlayerContext.isMediumPhone = isMediumPhone;

        /**
         *xutil初始化
         */
        x.Ext.init(this);
        x.Ext.setDebug(false);

        // Cached image files are deleted on every app start.
        x.image().clearCacheFiles();
        /**
         * 判断是否使用移动数据(非WiFi)
         */
        if (isMobileEnable(context)) {
            // The flag stays false unless the active network is mobile, and a Wi-Fi result resets
            // it to false.
            isMobileEnableFlow = true;
            if (isWiFiEnable(context)) {
                isMobileEnableFlow = false;
            }
        }

    }

}
