// Stand-in for the app's cc.sdkutil framework: tracks live CCBaseFragmentActivity instances so they can all be finished.
package cc.sdkutil.control.view;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CCAppManager {

    private static final CCAppManager INSTANCE = new CCAppManager();

    private final List<Activity> mActivities = new ArrayList<>();

    public static CCAppManager newInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivity() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(mActivities);
            mActivities.clear();
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishApp(Context ctx) {
        finishAllActivity();
    }
}
