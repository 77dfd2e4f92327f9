/*
 * Compound view that inflates the watch-ad layout into itself and forwards taps on its watch and
 * cancel targets to a WatchAdinterface listener. The listener is read at tap time, so it can be
 * set after construction, and taps with no listener do nothing.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

public class WatchAdView extends FrameLayout {
    private RelativeLayout watchAdView;
    private FrameLayout watchAd;
    private FrameLayout cancelWahchAd;

    private WatchAdinterface watchAdlister;

    public WatchAdView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent with attach set to true makes the inflated layout a child, so
        // the findViewById calls below can find its views.
        inflater.inflate(R.layout.view_watchad, this, true);

        watchAdView = findViewById(R.id.rl_watch_ad_page);

        watchAd =findViewById(R.id.watch_ad);
        cancelWahchAd =findViewById(R.id.cancel_watch_ad);

        watchAd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (watchAdlister != null) {
                            watchAdlister.onClickWatchAd();
                        }

                    }
                }
        );

        cancelWahchAd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (watchAdlister != null) {
                        // The cancel target reports through onClickCancleAd, the second callback
                        // of this view's own interface.
                        watchAdlister.onClickCancleAd();
                    }
                }
        });

    }



    public void setWatchAdlister(WatchAdinterface watchAdlister) {
        this.watchAdlister = watchAdlister;
    }

    public interface WatchAdinterface {

        void onClickWatchAd();

        void onClickCancleAd();

    }

}
