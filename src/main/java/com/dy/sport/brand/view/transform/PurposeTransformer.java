/*
 * Shrinks the card of each off-centre page by up to one fifteenth and slides its image sideways,
 * so the image drifts relative to the card as the pager scrolls.
 */
package com.dy.sport.brand.view.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dy.sport.brand.R;

public class PurposeTransformer implements ViewPager.PageTransformer {

    private static float defaultScale = 1 - 1f / 15;

    @Override
    public void transformPage(View page, float position) {
        View cardView = page.findViewById(R.id.train_purpose_layout);    //先找到view对象
        View img = page.findViewById(R.id.tain_purpose);

        // Example: a card 300 wide and an image 240 wide give 30, so the image moves at most 30
        // pixels either way.
        int diffWidth = (cardView.getWidth() - img.getWidth()) / 2;    //两个View宽度差的一半

        if (position < -1) {
            cardView.setScaleX(defaultScale);   //已移出左侧，使用固定缩放
            cardView.setScaleY(defaultScale);
            img.setTranslationX(diffWidth);
        } else if (position <= 0 ) {    //从中间向左移动时逐渐缩小
            // At position -1 this gives 14/15, equal to defaultScale, so the scale does not jump
            // at the boundary.
            cardView.setScaleX(position / 15 + 1);
            cardView.setScaleY(position / 15 + 1);
            img.setTranslationX((0.0f - position) * diffWidth);
        } else if (position <= 1 ) {    //从中间向右移动时逐渐缩小
            cardView.setScaleX(1 - position / 15);
            cardView.setScaleY(1 - position / 15);
            img.setTranslationX((0.0f - position) * diffWidth);
        } else {    //已移出右侧，使用固定缩放
            cardView.setScaleX(defaultScale);
            cardView.setScaleY(defaultScale);
            img.setTranslationX(-diffWidth);
        }

    }

}
