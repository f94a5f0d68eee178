/*
 * Shows the countries from the "form" CountryList extra in the test ListView, with SideListAdapter
 * for rows and SideItemClickListener for taps. FKPayUI opens it expecting result code 102 with a
 * "position" extra.
 */
package com.welmebex.mp.lib.ui;

import android.view.View;
import android.widget.ListView;

import com.welmebex.mp.lib.domain.CountryList;
import com.welmebex.mp.pay.R;

import java.util.List;

public class CountrySideUI extends BaseUI
{

    List items;

    public CountrySideUI()
    {
    }

    @Override
    protected final void loadData()
    {
        // items is filled before the adapter is built. The layout exists because setupContentView
        // ran first.
        items = ((CountryList)getIntent().getSerializableExtra("form")).items;
        ListView listview = (ListView)findViewById(R.id.test);
        listview.setAdapter(new SideListAdapter(this));
        listview.setOnItemClickListener(new SideItemClickListener(this));
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    protected final void refreshView()
    {
    }

    @Override
    protected final void releaseResources()
    {
    }

    @Override
    protected final void setupContentView()
    {
        setContentView(R.layout.test);
    }
}
