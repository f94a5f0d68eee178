/*
 * Shows the language settings layout without a title bar; no behaviour is attached in code.
 */
package com.privimex.app.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;

public class LanguageSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_languagesetting);
    }

}
