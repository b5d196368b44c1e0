// Stand-in for the app's cc.sdkutil framework: network state; netType answers 1048579 (0x100003) for wifi, as callers compare.
package cc.sdkutil.control.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class CCNetUtil {

    private static final int NET_NONE = 0x100001;
    private static final int NET_MOBILE = 0x100002;
    private static final int NET_WIFI = 0x100003;

    private CCNetUtil() {
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectToNet(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected();
    }

    public static int netType(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
