// Stand-in for the app's cc.sdkutil framework: base support Fragment with a key hook for its activity.
package cc.sdkutil.view.v4;

import android.support.v4.app.Fragment;

public class CCBaseFragment extends Fragment {

    public CCBaseFragment() {
    }

    public boolean onKeyDown(int keyCode) {
        return false;
    }
}
