// Stand-in for the app's cc.sdkutil framework: a fragment class plus its arguments.
package cc.sdkutil.model.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CCFragmentInfo {

    private final Class<? extends Fragment> mClazz;
    private final Bundle mBundle;

    public CCFragmentInfo(Class<? extends Fragment> clazz, Bundle bundle) {
        mClazz = clazz;
        mBundle = bundle;
    }

    public Class<? extends Fragment> getClazz() {
        return mClazz;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
