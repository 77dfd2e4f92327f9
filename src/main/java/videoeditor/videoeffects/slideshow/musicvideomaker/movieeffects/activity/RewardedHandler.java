/*
 * Manages AdMob rewarded and interstitial ads behind one static instance. CreateAD builds it and
 * starts loading the general and watermark rewarded ads, and getInstance later rebinds it to the
 * current activity and listener. The two show methods play a loaded rewarded ad, fall back to a
 * reserve interstitial when it is not ready, or open a Wi-Fi prompt when no ad object exists and
 * there is no network. The reserve interstitial is created only after a rewarded ad fails to load,
 * so until then the fallback shows nothing. Used ads are reloaded from their close callbacks,
 * using whichever activity was bound last.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import lib.image.asset.util.AssetImages;

import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.sysutillib.AdPermission;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.ConnectWifiDialog;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view.WatchAdDialog;

/**
 * showUesRewardedDialog and showCancelWatermarkRewardedAd return false when there is
 * no network and the Wi-Fi dialog is shown instead, otherwise true.
 */
public class RewardedHandler {

    /**
     * Replaced by getInstance, so new ads, dialogs and shows all use the most recently bound
     * activity.
     */
    private Activity activity;
    private WatchAdDialog watchAdDialog;
    private ConnectWifiDialog connectWifiDialog;
    private InterstitialAd admobInterstitialAd, reserveIAd;
    private com.facebook.ads.InterstitialAd materialInterstitialAd;
    private boolean isBuy;

    /**
     * Stays null until loadRewardedAD runs with a network; after a close it is replaced by a fresh
     * load if it is no longer loaded.
     */
    private RewardedAd mRewardedVideoAd;

    /**
     * Rewarded ad whose earned reward removes the watermark, loaded from watermarkVideoID.
     */
    private RewardedAd mWatermarkVideoAd;
    private String watermarkVideoID = "YOUR_ADMOB_WATERMARK_REWARDED_ID";
    private String rewardedVideoID;
    private String facebookInterstitialAdID;
    private String admobInterstitialAdID;

    private com.facebook.ads.InterstitialAd watermarkInterstitialAd;

    private RewardedHandlerListener listener;
    /**
     * Each CreateAD call replaces it, and ads loaded by an earlier instance are not carried over.
     */
    private static RewardedHandler rewardedHandler;
    private Handler handler = new Handler();

    /**
     * Only stores the IDs; loading starts in CreateAD.
     */
    private RewardedHandler(Activity activity, String rewardedVideoID, String watermarkFaceInterstialID,
                            String watermarkAdmInterstialID) {
        this.activity = activity;
        this.rewardedVideoID = rewardedVideoID;
        this.facebookInterstitialAdID = watermarkFaceInterstialID;
        this.admobInterstitialAdID = watermarkAdmInterstialID;
    }

    public static void CreateAD(Activity activity, String rewardedVideoID, String watermarkFaceInterstialID,
                                String watermarkAdmInterstialID) {
        rewardedHandler = new RewardedHandler(activity,rewardedVideoID, watermarkFaceInterstialID,
                watermarkAdmInterstialID);
        // With no network this returns at once, and nothing loads until loadRewardedAD is called
        // again.
        rewardedHandler.loadRewardedAD();
    }

    /**
     * Returns the shared handler, rebinding it to the given activity and listener.
     * Returns null if CreateAD has not been called yet.
     */
    public static RewardedHandler getInstance(Activity activity, RewardedHandlerListener listener) {
        if (rewardedHandler!= null){
            rewardedHandler.activity = activity;
            rewardedHandler.listener = listener;
        }
        return rewardedHandler;
    }

    /**
     * Builds an interstitial, starts its first load and attaches a listener that requests a new ad
     * after each close, so the same object can serve later fallbacks.
     */
    private InterstitialAd loadAdmobInterstitialAd(String id) {
        AdRequest request = new AdRequest.Builder().build();
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(id);

        interstitialAd.loadAd(request);


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so a new request readies it for the
                // next fallback.
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MyData", " onAdFailedToLoad "+errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.e("MyData", " onAdLoaded ");
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
                Log.e("MyData", " onAdOpened ");
            }
        });

        return interstitialAd;
    }


    /**
     * The returned ad is still loading, so callers check isLoaded before showing it.
     */
    public RewardedAd createAndLoadRewardedAd(final String adUnitId) {
        RewardedAd rewardedAd = new RewardedAd(activity, adUnitId);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.e("MyData", "onRewardedAdLoaded: "+adUnitId);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Log.e("MyData", "onRewardedAdFailedToLoad: "+errorCode+"    "+adUnitId);
                // fall back to an interstitial ad when the rewarded ad cannot load
                if(reserveIAd==null){
                    reserveIAd=loadAdmobInterstitialAd("YOUR_ADMOB_RESERVE_INTERSTITIAL_ID");
                }
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    public void delWacthAdDialog() {
        watchAdDialog.dismiss();
        watchAdDialog = null;
    }

    /**
     * Returns true while the watch-ad dialog exists.
     */
    public boolean isWatchAdDialogNULL() {
        return watchAdDialog != null;
    }

    /**
     * Loads the rewarded and watermark ads when the network is available.
     */
    public void loadRewardedAD() {
        // Without a network neither ad is created, and the show methods then take their
        // network-check path.
        if (!AdPermission.isNetworkConnected(activity))
            return;
        // The null checks keep an existing ad, loaded or still loading, instead of starting a
        // second request.
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = createAndLoadRewardedAd(rewardedVideoID);
        }

        if (mWatermarkVideoAd == null) {
            mWatermarkVideoAd = createAndLoadRewardedAd(watermarkVideoID);
        }

    }


    /**
     * Does nothing when the reserve ad was never created or has not finished loading.
     */
    public void showAdmobInterstitialAd() {
        if (reserveIAd != null && reserveIAd.isLoaded()) {
            reserveIAd.show();
        }
    }


    /**
     * Shows the watermark rewarded ad; if it is not ready the watermark is removed anyway.
     */
    public boolean showCancelWatermarkRewardedAd() {
        // When the ad object exists, this method returns true whether or not the ad is loaded;
        // listener must already be set through getInstance because it is called without a null
        // check.
        if (mWatermarkVideoAd != null) {

            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }


                @Override
                public void onRewardedAdClosed() {
                    // Replaces the used ad with a new load so the next request has one ready.
                    if (!mWatermarkVideoAd.isLoaded()) {
                        mWatermarkVideoAd = createAndLoadRewardedAd(watermarkVideoID);
                    }
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // The watermark is removed only when the reward is earned; closing the ad
                    // early leaves it.
                    listener.cancelWatermark();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {

                }
            };
            if (mWatermarkVideoAd.isLoaded()) {
                mWatermarkVideoAd.show(activity, adCallback);
                return true;
            } else {
                // Not loaded yet: the watermark is removed without a reward, then the reserve
                // interstitial is shown if ready.
                listener.cancelWatermark();
                showAdmobInterstitialAd();
                return true;
            }
        }

        // Reached only when loadRewardedAD never created the ad object.
        if (!AdPermission.isNetworkConnected(activity)) {
            showConnWifiDialog();
            return false;
        } else {
            listener.cancelWatermark();
            showAdmobInterstitialAd();
            return true;
        }
    }

    /**
     * Shows a dialog asking the user to connect to Wi-Fi.
     */
    public void showConnWifiDialog() {
        // The dismiss listener set below clears the field, so the callbacks check or reset it
        // before use.
        connectWifiDialog = new ConnectWifiDialog(activity,
                2131755693, AssetImages.loadBitmap
                (activity.getResources(), "ad/img_no_internet.png"));
        connectWifiDialog.show();
        connectWifiDialog.setConnWifiListener(new
                                                      ConnectWifiDialog.ConnWifiInterface() {
                                                          @Override
                                                          public void onClickCancel() {
                                                              if (connectWifiDialog != null) {
                                                                  connectWifiDialog.dismiss();
                                                              }
                                                          }

                                                          @Override
                                                          public void onClickConnWifi() {
                                                              // Removes the dismiss listener and clears the field
                                                              // directly before leaving for system Wi-Fi settings.
                                                              connectWifiDialog.setOnDismissListener(null);
                                                              connectWifiDialog.dismiss();
                                                              connectWifiDialog = null;
                                                              activity.startActivity(new Intent().setAction(Settings.ACTION_WIFI_SETTINGS));
                                                          }
                                                      });
        // Clears the field on every dismissal, including the cancel button path.
        connectWifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                connectWifiDialog = null;
            }
        });
    }

    /**
     * Shows the rewarded ad, or the Wi-Fi dialog when there is no network.
     *
     * @return false if the Wi-Fi dialog was shown
     */
    public boolean showUesRewardedDialog(boolean isBuy) {
        this.isBuy = isBuy;

        if (mRewardedVideoAd != null) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                // A new callback object is made per call, so each show keeps its own captured
                // reward.
                RewardItem rewardSave = null;

                @Override
                public void onRewardedAdOpened() {
                }


                @Override
                public void onRewardedAdClosed() {
                    Log.e("MyData", "onRewardedAdFailedToLoad: " + rewardedVideoID);
                    if (!mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd = createAndLoadRewardedAd(rewardedVideoID);
                    }

                    if (listener != null && rewardSave != null) {
                        rewardSave = null;
                    }

                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    rewardSave = reward;
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {

                }
            };
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show(activity, adCallback);
                return true;
            } else {
                // Unlike the watermark path, the fallback here notifies no listener and only tries
                // the reserve interstitial.
                showAdmobInterstitialAd();
                return true;
            }
        }

        if (!AdPermission.isNetworkConnected(activity)) {
            showConnWifiDialog();
            return false;
        } else {
            showAdmobInterstitialAd();
            return true;
        }
    }

    /**
     * Callbacks to the screen; only cancelWatermark is invoked from this class.
     */
    public interface RewardedHandlerListener {
        void cancelWatermark();

        void cancelBuy(BuyMaterial buyMaterial);

        void buy(BuyMaterial buyMaterial);
    }
}
