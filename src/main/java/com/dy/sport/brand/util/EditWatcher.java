/*
 * Keeps a button enabled only while every given EditText holds at least one character. The
 * constructor registers itself on each field and runs the check once, so the button starts in the
 * right state. After that, an edit in any field rechecks all of them.
 */
package com.dy.sport.brand.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * 监听输入框，全部有内容时按钮才可用
 */
public class EditWatcher implements TextWatcher {

    private Button mButton;
    private EditText[] mEdits;

    public EditWatcher(Context context, Button button, EditText... edits) {
        // The Context argument is not kept; this overload forwards to the two-argument
        // constructor.
        this(button, edits);
    }

    public EditWatcher(Button button, EditText... edits) {
        mButton = button;
        mEdits = edits;
        for (EditText edit : edits) {
            edit.addTextChangedListener(this);
        }
        // Passing null works because afterTextChanged ignores its argument and reads every field
        // directly.
        afterTextChanged(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enable = true;
        // The loop does not stop early, but the result is the same: one empty field disables the
        // button.
        for (EditText edit : mEdits) {
            if (edit.getText().length() == 0) {
                enable = false;
            }
        }
        mButton.setEnabled(enable);
    }
}
