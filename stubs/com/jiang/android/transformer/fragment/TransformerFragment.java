// Stand-in for the transformer ViewPager library, which no registry serves here: a page
// fragment that TransformViewPager tells how far its page stands from the centre.
package com.jiang.android.transformer.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class TransformerFragment extends Fragment {
    /** position: 0 in the centre, -1 one page to the left, 1 one page to the right. */
    public abstract void transform(View view, float position);
}
