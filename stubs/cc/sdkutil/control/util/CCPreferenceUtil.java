// Stand-in for the app's cc.sdkutil framework: float values in the app's private shared preferences.
package cc.sdkutil.control.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class CCPreferenceUtil {

    private static final String PREFS = "cc_sdkutil_prefs";

    private CCPreferenceUtil() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static float getPrefFloat(Context ctx, String key, float def) {
        return prefs(ctx).getFloat(key, def);
    }

    public static void setPrefFloat(Context ctx, String key, float value) {
        prefs(ctx).edit().putFloat(key, value).apply();
    }
}
