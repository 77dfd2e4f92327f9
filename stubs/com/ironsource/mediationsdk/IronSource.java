// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk.IronSource): the editor reports its
// pause and resume; with no ad network here there is nothing to pause.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private IronSource() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
