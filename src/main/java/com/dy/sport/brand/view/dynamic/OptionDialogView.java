/*
 * Builds a bottom, full-width dialog whose option area is filled at runtime with plain buttons.
 * addOptions clears the container and creates one button per title, pairing it with the listener
 * at the same index. getOptions returns those buttons by index so callers can relabel or restyle
 * them, and only cancel dismisses on its own.
 */
package com.dy.sport.brand.view.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.sport.brand.R;

/**
 * Bottom dialog listing option buttons above a cancel button. addOptions replaces the options; each
 * listener runs on its own and dismisses the dialog when it needs to.
 */
public class OptionDialogView extends Dialog {

    private LinearLayout mLinearOptions;

    public OptionDialogView(Activity context) {
        super(context, R.style.UnusualTypeChooseDialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dynamic_option_dialog);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialogWindowAnim);
        mLinearOptions = findViewById(R.id.option_dialog_linear_options);
        findViewById(R.id.option_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** One button per title, with the listener of the same index. */
    public void addOptions(View.OnClickListener[] listeners, String... titles) {
        // Clearing first makes each call replace the options, so reusing the dialog never piles up
        // buttons.
        mLinearOptions.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            Button option = new Button(getContext());
            option.setText(titles[i]);
            // A null array, or titles beyond its length, give buttons that do nothing when tapped:
            // two titles with one listener leave the second inert.
            if (listeners != null && i < listeners.length) {
                option.setOnClickListener(listeners[i]);
            }
            mLinearOptions.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public TextView getOptions(int index) {
        // Index follows the order of titles; past the last button getChildAt yields null.
        return (TextView) mLinearOptions.getChildAt(index);
    }
}
