/*
 * Overrides only the drawing state, so clicks still reach the subclass onClick through
 * ClickableSpan.
 */
package com.dy.sport.brand.view.dynamic;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * ClickableSpan drawn without the link underline. Subclasses supply onClick.
 */
public abstract class NoUnderLineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // Base styling runs first, so the underline it sets is cleared afterwards.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
