/*
 * Detects the soft keyboard by watching the height this layout is offered during measurement and
 * reports each change to a registered listener.
 */
package com.dy.sport.brand.view.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MonitorKeyboardLayout extends LinearLayout {

    private OnSoftKeyboardListener onSoftKeyboardListener;

    public MonitorKeyboardLayout(Context context) {
        super(context);
    }

    public MonitorKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MonitorKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (onSoftKeyboardListener != null){
            // Compares the offered height with the one from the previous pass, in pixels. Going
            // from 1800 to 1000 is a drop of 800, at least 200, so onShown fires; any rise, or a
            // drop under 200, fires onHidden.
            final int newSpec = MeasureSpec.getSize(heightMeasureSpec);
            // On the first pass the measured height is still 0, so the difference is negative and
            // onHidden is called.
            final int oldSpec = getMeasuredHeight();
            // An unchanged height calls neither callback, so repeated layout passes don't repeat
            // events.
            if (oldSpec - newSpec == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            if (oldSpec - newSpec >= 200) {
                onSoftKeyboardListener.onShown();
            } else {
                onSoftKeyboardListener.onHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.onSoftKeyboardListener = listener;
    }

    public interface OnSoftKeyboardListener{

        void onShown();

        void onHidden();
    }
}
