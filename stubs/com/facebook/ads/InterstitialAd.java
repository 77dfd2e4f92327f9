// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads): only declared as a field type by the
// caller, never made.
package com.facebook.ads;

public class InterstitialAd {
}
