/*
 * Hides the soft keyboard using the window token of some view. For an activity, that view is the
 * focused view or else the decor view; for a fragment, it is the fragment's root view or else its
 * activity. Every route ends in the private helper, which calls
 * InputMethodManager.hideSoftInputFromWindow with no flags.
 */
package com.dy.sport.brand.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyBordUtils {

    public static void hideSoft(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoft(activity, view);
    }

    public static void hideSoft(Fragment fragment) {
        // A fragment with no activity has no context to get the service from, so nothing is done.
        if (fragment.getActivity() == null) {
            return;
        }
        // Before the fragment's view exists, the activity's focused view or decor view supplies
        // the token instead.
        if (fragment.getView() != null) {
            hideSoft(fragment.getActivity(), fragment.getView());
        } else {
            hideSoft(fragment.getActivity());
        }
    }

    private static void hideSoft(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
