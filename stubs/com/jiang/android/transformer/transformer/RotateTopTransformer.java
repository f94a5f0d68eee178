// Stand-in for the transformer ViewPager library, which no registry serves here: pages swing
// about the middle of their top edge as they leave the centre.
package com.jiang.android.transformer.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateTopTransformer implements ViewPager.PageTransformer {
    private static final float ROT_MAX = 20.0f;

    @Override
    public void transformPage(View page, float position) {
        float clamped = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(0f);
        page.setRotation(-ROT_MAX * clamped);
    }
}
