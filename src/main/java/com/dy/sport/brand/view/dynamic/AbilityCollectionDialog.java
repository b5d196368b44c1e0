/*
 * Builds a full-width dialog pinned to the bottom of the window from a layout with report, collect
 * and cancel buttons. The constructor wires only cancel, so report and collect do nothing until
 * setListeners is called before showing. setCollectionText relabels the collect button to match
 * the current collection state.
 */
package com.dy.sport.brand.view.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dy.sport.brand.R;

/**
 * Bottom dialog on another user's dynamic: report, collect (or cancel the collection) and cancel.
 * The report and collect actions come from setListeners and dismiss the dialog themselves.
 */
public class AbilityCollectionDialog extends Dialog {

    private Button mBtnReport;
    private Button mBtnCollect;

    public AbilityCollectionDialog(Activity context) {
        super(context, R.style.UnusualTypeChooseDialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dynamic_ability_collection_dialog);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width makes the dialog span the window; WRAP_CONTENT keeps its height to
        // the buttons.
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialogWindowAnim);
        // Kept as fields so setListeners and setCollectionText can reach them later; the layout
        // must contain these ids or the calls below fail on null.
        mBtnReport = findViewById(R.id.ability_dialog_btn_report);
        mBtnCollect = findViewById(R.id.ability_dialog_btn_collect);
        findViewById(R.id.ability_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListeners(View.OnClickListener reportListener, View.OnClickListener collectListener) {
        mBtnReport.setOnClickListener(reportListener);
        mBtnCollect.setOnClickListener(collectListener);
    }

    /** "收藏" or "取消收藏". */
    public void setCollectionText(String text) {
        mBtnCollect.setText(text);
    }
}
