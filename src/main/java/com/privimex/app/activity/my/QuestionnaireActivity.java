/*
 * Shows the questionnaire layout with a back button and a submit button. Submitting only shows a
 * thank-you toast and closes the screen; no answers are read or sent anywhere in this code, so any
 * questionnaire data stays on the screen and is discarded.
 */
package com.privimex.app.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;

public class QuestionnaireActivity extends BaseActivity {

    private ImageButton back_questionnaire;
    private TextView submit_questionnaire;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_questionnaire);

        //返回事件监听
        back_questionnaire = (ImageButton) findViewById(R.id.back_questionnaire);
        back_questionnaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //提交问卷
        submit_questionnaire = (TextView) findViewById(R.id.submit_questionnaire);
        submit_questionnaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast is the only effect of submitting; nothing is stored or posted.
                Toast.makeText(QuestionnaireActivity.this, "感谢您的支持", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
