/*
 * Shows the agreement layout without a title bar and closes when the back control is tapped.
 */
package com.privimex.app.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;

//用户协议：协议全文在 R.string.user_agreement_text
public class UserAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature requested after the content is
        // set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_useragreement);
        findViewById(R.id.back_useragreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
