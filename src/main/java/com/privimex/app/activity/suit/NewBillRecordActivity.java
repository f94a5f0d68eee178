/*
 * Links each of three record rows to its own list screen, and closes when the back button is
 * tapped.
 */
package com.privimex.app.activity.suit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;

/**
 * 购买记录: one row each for the available, expired and pending orders, each opening its list.
 */
public class NewBillRecordActivity extends BaseActivity {
    /**
     * A pair of parallel arrays: ROWS[i] opens LISTS[i], so both arrays must keep the same order
     * and length.
     */
    private static final int[] ROWS = {R.id.row_record_available, R.id.row_record_retired, R.id.row_record_wait_pay};
    private static final Class<?>[] LISTS = {AvailableRecordActivity.class, RetiredRecordActivity.class, WaitPayRecoedActivity.class};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.suit_bill_record_activity);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < ROWS.length; i++) {
            // Copied to a final local so each listener captures its own class rather than the
            // changing loop index.
            final Class<?> list = LISTS[i];
            findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NewBillRecordActivity.this, list));
                }
            });
        }
    }
}
