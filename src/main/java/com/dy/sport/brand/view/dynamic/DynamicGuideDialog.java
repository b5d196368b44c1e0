/*
 * Shows a full-width guide dialog at the top of the window and records, once it closes, that the
 * guide was seen. The got-it button, a touch outside and the back key all end in dismissal. The
 * dismiss listener is the one place that writes the preference, so every way of closing has the
 * same effect.
 */
package com.dy.sport.brand.view.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dy.sport.brand.R;
import com.dy.sport.brand.util.SportSharePreference;

/**
 * One-time guide over the venue dynamics, telling how to switch venues. Once closed it clears the
 * "guide_venue_dynamic" preference, so VenueDynamicFragment does not show it again.
 */
public class DynamicGuideDialog extends Dialog {

    /**
     * context is final because the dismiss listener captures it to write the preference.
     */
    public DynamicGuideDialog(final Context context) {
        super(context, R.style.UnusualTypeChooseDialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dynamic_guide_dialog);
        Window win = getWindow();
        win.setGravity(Gravity.TOP);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.guide_dialog_btn_got).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The key must stay identical to the one read by the code that decides whether to
                // show the guide.
                SportSharePreference.setPrefBoolean(context, "guide_venue_dynamic", false);
            }
        });
    }
}
