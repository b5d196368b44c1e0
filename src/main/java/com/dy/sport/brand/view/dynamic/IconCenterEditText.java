/*
 * Extends EditText with a left search icon sized to the text, a centred empty state and a search
 * callback. The constructor installs the icon and an editor-action listener that treats both the
 * IME search action and an Enter key as a search, hides the keyboard and notifies the listener set
 * through setOnSearchClickListener. onDraw shifts the whole default drawing right while the field
 * is empty and unfocused, so icon and hint appear centred; once focused or holding text it draws
 * normally.
 */
package com.dy.sport.brand.view.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Search box: while empty and unfocused it draws the search icon and the hint centred; the
 * keyboard's search action (or Enter) calls the OnSearchClickListener.
 */
public class IconCenterEditText extends EditText {

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    private OnSearchClickListener mListener;

    public IconCenterEditText(Context context) {
        this(context, null);
    }

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        Drawable icon = context.getResources().getDrawable(android.R.drawable.ic_menu_search);
        // Icon side is 1.4 times the text size: 14 px text gives a 19 px icon after the int cast.
        int size = (int) (getTextSize() * 1.4f);
        icon.setBounds(0, 0, size, size);
        // setCompoundDrawables uses the bounds set just above, so this size is what gets drawn.
        setCompoundDrawables(icon, null, null, null);
        setCompoundDrawablePadding((int) (4 * context.getResources().getDisplayMetrics().density));
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean search = actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                if (!search) {
                    return false;
                }
                // A hardware Enter arrives as a down and an up event; acting only on ACTION_DOWN,
                // or on a null event from the IME, fires one search per press, while returning
                // true below consumes both.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    if (mListener != null) {
                        mListener.onSearchClick(IconCenterEditText.this);
                    }
                }
                return true;
            }
        });
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isFocused() && length() == 0) {
            Drawable icon = getCompoundDrawables()[0];
            CharSequence hint = getHint();
            // Hint width plus icon and padding gives the width of what is actually shown.
            float contentWidth = getPaint().measureText(hint == null ? "" : hint.toString());
            if (icon != null) {
                contentWidth += icon.getBounds().width() + getCompoundDrawablePadding();
            }
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            canvas.save();
            // Shifts by half the free space: content 80 px wide in a 200 px area moves right by
            // 60. The max keeps content wider than the field at the left edge; save and restore
            // limit the shift to this pass.
            canvas.translate(Math.max(0, free / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
