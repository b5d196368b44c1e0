// Stand-in for the app's cc.sdkutil framework: base support FragmentActivity that injects itself on setContentView and registers with CCAppManager.
package cc.sdkutil.view.v4;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.view.CCAppManager;

public class CCBaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CCAppManager.newInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        CCAppManager.newInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        CCInjectUtil.inject(this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        CCInjectUtil.inject(this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        CCInjectUtil.inject(this, getWindow().getDecorView());
    }
}
