/*
 * Dialog asking whether to watch an ad to unlock a resource. The constructor keeps the resource
 * and reads its buy material; onCreate builds the layout, fonts and message, and wires the confirm
 * and cancel views to WatchAdinterface callbacks. The message comes from whichever resource
 * manager contains the resource, tested in a fixed order. Click handlers read the listener at
 * click time, so it may be set after creation.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.FilterItemMananger;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.FrameItemMananger;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.TouchAnimManager;

public class WatchAdDialog extends Dialog {

    private TextView topText, textView;
    private Context context;

    private WBRes wbRes;


    private WatchAdinterface watchAdlister;

    public WatchAdDialog(Context context, int themeResId, WBRes wbRes) {
        super(context, themeResId);

        this.wbRes = wbRes;
        this.context = context;
        buyMaterial = wbRes.getBuyMaterial();
    }


    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Always installs a wrapper, so passing null leaves a no-op listener rather than clearing
        // it.
        super.setOnDismissListener(di -> {
            if (listener != null) {
                listener.onDismiss(di);
            }

        });
    }


    private BuyMaterial buyMaterial;


    /**
     * Views exist only after setContentView, so every findViewById call follows it.
     */
    private void initLayout() {
        setContentView(R.layout.watchad_page);

        topText = findViewById(R.id.tv_text);
        findViewById(R.id.imageViewDialogOk).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (watchAdlister != null) {
                    watchAdlister.onClickWatchAd();
                }

            }
        });

        findViewById(R.id.date_dialog_button_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (watchAdlister != null) {
                    watchAdlister.onClickCancelAd();
                }

            }
        });

        topText.setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.imageViewDialogOk)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.date_dialog_button_cancel)).setTypeface(RightVideoApplication.TextFont);

        textView = findViewById(R.id.tv_text2);
        textView.setTypeface(RightVideoApplication.TextFont);

        TouchAnimManager touchAnimManager = TouchAnimManager.getInstance(context);
        FrameItemMananger frameItemMananger = FrameItemMananger.getInstance(context);
        FilterItemMananger filterItemMananger = FilterItemMananger.getInstance(context);

        // The first manager that contains the resource chooses the text; when none match, the
        // layout's own text stays.
        if(touchAnimManager.contains(wbRes)){
            textView.setText(R.string.unlock_touch);
        }else if(filterItemMananger.contains(wbRes)){
            textView.setText(R.string.unlock_filter);
        }else if(frameItemMananger.contains(wbRes)){
            textView.setText(R.string.unlock_frame);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }


    public void setWatchAdlister(WatchAdinterface watchAdlister) {
        this.watchAdlister = watchAdlister;
    }

    public interface WatchAdinterface {

        void onClickWatchAd();

        void onClickCancelAd();

    }
}
