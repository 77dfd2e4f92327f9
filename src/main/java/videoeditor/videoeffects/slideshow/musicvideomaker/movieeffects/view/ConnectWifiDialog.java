/*
 * Shows a dialog with an icon, a message and connect/cancel buttons, and passes each button press
 * to a ConnWifiInterface listener. The layout is built in onCreate, so it exists only once the
 * dialog is first shown. The click handlers read the listener field at click time, so
 * setConnWifiListener may be called before or after showing. The icon bitmap is recycled on
 * dismiss only through the wrapper that setOnDismissListener installs.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.SysConfig;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class ConnectWifiDialog extends Dialog {

    private Bitmap icon;
    private ConnWifiInterface connWifiInterface;

    public ConnectWifiDialog(Activity context, @StyleRes int themeResId, Bitmap icon) {
        super(context, themeResId);
        this.icon = icon;
    }

    private void initLayout() {
        setContentView(R.layout.dialog_connect_wifi);
        // With a null icon the method stops right after setting the layout, so no click handlers
        // are attached and no typeface or image is set.
        if (icon == null) return;
        findViewById(R.id.txt_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connWifiInterface != null) {
                    connWifiInterface.onClickConnWifi();
                }
            }
        });
        findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connWifiInterface != null) {
                    connWifiInterface.onClickCancel();
                }
            }
        });
        // The application font goes on the three texts only when SysConfig.isChina is false.
        if (!SysConfig.isChina) {
            ((TextView) findViewById(R.id.txt_content)).setTypeface(RightVideoApplication.TextFont);
            ((TextView) findViewById(R.id.txt_connect)).setTypeface(RightVideoApplication.TextFont);
            ((TextView) findViewById(R.id.txt_cancel)).setTypeface(RightVideoApplication.TextFont);
        }
        ((ImageView) findViewById(R.id.icon)).setImageBitmap(icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    public void setConnWifiListener(ConnWifiInterface connWifiInterface) {
        this.connWifiInterface = connWifiInterface;
    }

    @Override
    public void setOnDismissListener(@Nullable final DialogInterface.OnDismissListener listener) {
        // The caller's listener runs first so it can still use the bitmap, and the icon is
        // recycled and cleared after it. A null listener still installs this wrapper, so recycling
        // happens either way.
        super.setOnDismissListener(di -> {
            if (listener != null) {
                listener.onDismiss(di);
            }
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
            icon = null;
        });
    }

    public interface ConnWifiInterface {
        void onClickConnWifi();

        void onClickCancel();
    }

}
