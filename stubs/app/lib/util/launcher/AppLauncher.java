// Stand-in for the app-launcher library's AppLauncher (app.lib.util.launcher): starts another installed app's
// activity by an explicit-component intent; when that app is not installed nothing starts and false is returned.
package app.lib.util.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class AppLauncher {
    private AppLauncher() {
    }

    public static boolean launchApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(packageName, className)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
