// Stand-in for the transformer ViewPager library, which no registry serves here: a fragment
// pager adapter whose pages are TransformerFragments.
package com.jiang.android.transformer.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jiang.android.transformer.fragment.TransformerFragment;

public abstract class TransformerAdapter extends FragmentPagerAdapter {
    public TransformerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract TransformerFragment getFragment(int position);

    @Override
    public abstract TransformerFragment getItem(int position);
}
