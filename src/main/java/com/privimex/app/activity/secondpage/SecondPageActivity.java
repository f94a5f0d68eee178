/*
 * Builds the page from a SecondPage passed as JSON in the intent's json extra, filling the title,
 * the text and a grid of items. A flag in shared preferences, ISClick, is cleared on every open
 * and set by the first tap on the fourth cell, and that tap also makes the adapter rebind its
 * cells.
 */
package com.privimex.app.activity.secondpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.adapter.ServiceItemAdapter;
import com.privimex.app.bean.SecondPage;
import com.privimex.app.utils.SharedPrefsUtil;

/**
 * The second page of a home row: its title and text, and its buttons. With more than four
 * buttons the fourth cell is "more" until it is tapped.
 */
public class SecondPageActivity extends BaseActivity {

    private ServiceItemAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_second_page);
        // The extra must hold a SecondPage as JSON, because the whole page is built from it.
        SecondPage page = JSON.parseObject(getIntent().getStringExtra("json"), SecondPage.class);
        ((TextView) findViewById(R.id.tv_second_title)).setText(page.getTitleCn());
        ((TextView) findViewById(R.id.tv_second_content)).setText(page.getContentCn());
        // Reset on every open so the flag from an earlier visit does not carry over; it lives in
        // shared preferences, not in this activity.
        SharedPrefsUtil.putValue(this, "ISClick", false);
        adapter = new ServiceItemAdapter(page.getItems(), this, page.getItems().size());
        GridView grid = (GridView) findViewById(R.id.gv_second);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 is the fourth cell. Only the first tap there changes anything; later
                // taps and taps on other cells do nothing here.
                if (position == 3 && !SharedPrefsUtil.getValue(SecondPageActivity.this, "ISClick", false)) {
                    SharedPrefsUtil.putValue(SecondPageActivity.this, "ISClick", true);
                    // Rebinds the grid so that its cells reflect the new flag value.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
