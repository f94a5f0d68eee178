/*
 * Returns the tapped province to the calling activity with result code 101, then closes the
 * screen.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welmebex.mp.lib.domain.Province;

final class NationItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final NationSideUI owner;

    NationItemClickListener(NationSideUI nationsideui)
    {
        owner = nationsideui;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position is one ahead of the provinces index, so position 1 maps to the first
        // province, and position 0 would throw.
        Province province = owner.provinces.get(position - 1);
        Intent intent = owner.getIntent();
        intent.putExtra("province", province);
        owner.setResult(101, intent);
        owner.finish();
    }
}
