/*
 * Turns each page around a vertical edge, 90 degrees per unit of scroll position.
 */
package com.dy.sport.brand.view.transform;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {

        // Pages left of centre hinge on their right edge.
        page.setPivotX(position < 0 ? page.getWidth(): 0);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);


    }
    @Override
    public boolean isPagingEnabled() {
        return true;
    }


}
