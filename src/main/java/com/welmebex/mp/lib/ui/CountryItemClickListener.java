/*
 * Returns the tapped country to the calling activity with result code 102, then closes the list
 * screen.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welmebex.mp.lib.domain.Country;

final class CountryItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final CountrySideUI owner;

    CountryItemClickListener(CountrySideUI countrysideui)
    {
        owner = countrysideui;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The adapter position is one ahead of the items index, so position 3 reads items[2], and
        // that same shifted index is returned as "position"; position 0 would ask for index -1 and
        // throw.
        Country country = (Country)owner.items.get(position - 1);
        Intent intent = owner.getIntent();
        intent.putExtra("province", country);
        intent.putExtra("position", position - 1);
        owner.setResult(102, intent);
        owner.finish();
    }
}
