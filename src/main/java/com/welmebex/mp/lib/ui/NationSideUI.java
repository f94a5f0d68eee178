/*
 * Lists the names of the provinces passed in the "provinces" extra under a header, with taps
 * handled by NationItemClickListener.
 */
package com.welmebex.mp.lib.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welmebex.mp.lib.domain.Province;
import com.welmebex.mp.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/州列表：选中后以 101 返回 province
 */
public class NationSideUI extends BaseUI {

    List<Province> provinces;

    @Override
    protected final void initData() {
        setContentView(R.layout.test);
        provinces = (List<Province>) getIntent().getSerializableExtra("provinces");
    }

    @Override
    protected final void initViews() {
        ListView listView = (ListView) findViewById(R.id.test);
        TextView header = (TextView) View.inflate(this, R.layout.side_item, null);
        header.setText(R.string.select_province);
        // The header cannot be selected but still takes list position 0, so the province at index
        // i of names appears at position i + 1.
        listView.addHeaderView(header, null, false);
        List<String> names = new ArrayList<String>();
        // Rows keep the extra's order, one per province.
        for (Province province : provinces) {
            names.add(province.province);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.side_item, R.id.side_name, names));
        listView.setOnItemClickListener(new NationItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
    }
}
