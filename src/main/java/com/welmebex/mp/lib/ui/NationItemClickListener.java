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

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Province province = owner.provinces.get(i - 1);
        Intent intent = owner.getIntent();
        intent.putExtra("province", province);
        owner.setResult(101, intent);
        owner.finish();
    }
}
