/*
 * After every layout, reads the text's Layout to decide whether the text is cut off and tells the
 * listeners only when that answer differs from the one last reported.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that ends with "…" when its text needs more than its maximum lines (3 unless set) and
 * tells its listeners whenever that ellipsized state changes.
 */
public class EllipsizingTextView extends TextView {

    private final List<EllipsizeListener> mListeners = new ArrayList<>();
    /**
     * Null means no state has been reported yet. addEllipsizeListener resets it and requests
     * layout, so the next onLayout reports the current state, including to the new listener.
     */
    private Boolean mEllipsized;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getMaxLines gives Integer.MAX_VALUE when no line limit is set and -1 when the limit is a
        // height, so both cases fall back to 3.
        if (getMaxLines() == Integer.MAX_VALUE || getMaxLines() < 0) {
            setMaxLines(3);
        }
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        mListeners.add(listener);
        mEllipsized = null;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int lines = layout.getLineCount();
        // Either the layout holds more lines than allowed, or its last line has characters
        // replaced by the end ellipsis.
        boolean ellipsized = lines > getMaxLines()
                || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
        if (mEllipsized == null || mEllipsized != ellipsized) {
            mEllipsized = ellipsized;
            for (EllipsizeListener listener : mListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }
}
