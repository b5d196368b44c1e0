/*
 * Base page transformer for a ViewPager: transformPage first sets the page's X translation, then
 * hands the same page and position to the subclass's onTransform for the rest of the effect.
 */
package com.dy.sport.brand.view.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transformers. When paging is not enabled the page is held in place
 * (translated back over the pager's scroll) so that onTransform alone decides how it moves.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        // With paging off, the translation cancels the pager's own offset: a page at position 1
        // that is 1080 px wide gets -1080, so it stays where the pager shows it.
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        onTransform(page, position);
    }
}
