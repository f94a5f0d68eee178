// Stand-in for the transformer ViewPager library, which no registry serves here: a ViewPager
// that runs the page transformer it is given and then each page fragment's own transform.
package com.jiang.android.transformer.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.jiang.android.transformer.adapter.TransformerAdapter;
import com.jiang.android.transformer.fragment.TransformerFragment;

public class TransformViewPager extends ViewPager {
    public TransformViewPager(Context context) {
        super(context);
    }

    public TransformViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
                if (getAdapter() instanceof TransformerAdapter) {
                    TransformerAdapter adapter = (TransformerAdapter) getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        TransformerFragment fragment = adapter.getFragment(i);
                        if (fragment != null && fragment.getView() == page) {
                            fragment.transform(page, position);
                        }
                    }
                }
            }
        });
    }
}
