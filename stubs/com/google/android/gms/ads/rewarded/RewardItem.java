// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.rewarded): the type of an earned reward;
// no rewarded ad is ever shown here, so none is made.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
