// Stand-in for the app's cc.sdkutil framework: error logging through android.util.Log.
package cc.sdkutil.control.util;

import android.util.Log;

public final class CCLogUtil {

    private CCLogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
