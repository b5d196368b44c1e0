// Stand-in for the app's cc.sdkutil framework: dp to pixel conversion.
package cc.sdkutil.view;

import android.content.Context;

public final class CCViewUtil {

    private CCViewUtil() {
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
