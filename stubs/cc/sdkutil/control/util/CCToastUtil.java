// Stand-in for the app's cc.sdkutil framework: short toasts, safe for a null context and for calls off the main thread.
package cc.sdkutil.control.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class CCToastUtil {

    private CCToastUtil() {
    }

    public static void showShort(final Context ctx, final CharSequence msg) {
        if (ctx == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showShort(Context ctx, int resId) {
        if (ctx != null) {
            showShort(ctx, ctx.getText(resId));
        }
    }
}
