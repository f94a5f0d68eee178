/*
 * Shows an about screen with a back button, a row that opens WelActivity, and the app's
 * versionName read from the package manager. All setup happens in onCreate. The back key and the
 * back button both only finish the activity.
 */
package com.privimex.app.activity.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.activity.welcome.WelActivity;

public class AboutYudaoActivity extends BaseActivity {
    private ImageButton back_aboutyudao;
    //跳转欢迎页
    private RelativeLayout item_welcomepage_aboutyudao;
    private PackageManager packageManager;
    private PackageInfo packInfo;
    private TextView tv_currentversion_about;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aboutyudao);
        back_aboutyudao = (ImageButton) findViewById(R.id.back_aboutyudao);
        back_aboutyudao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        item_welcomepage_aboutyudao = (RelativeLayout) findViewById(R.id.item_welcomepage_aboutyudao);
        item_welcomepage_aboutyudao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(AboutYudaoActivity.this,WelActivity.class);
                //从关于我们页面跳转到欢迎页的标志
                intent.putExtra("From_About",true);
                startActivity(intent);

            }
        });
        packageManager =getPackageManager();
        try {
            // Flag 0 asks for the basic package info, which includes versionName.
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version is the versionName of this app's own package, looked up by getPackageName.
        String version=packInfo.versionName;
        tv_currentversion_about = (TextView) findViewById(R.id.tv_currentversion_about);
        // The label is the versioncode string with the version appended; for example, a
        // versionName of 1.2 shows that prefix followed by 1.2.
        tv_currentversion_about.setText(getString(R.string.versioncode)+version);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen, and the event is still passed on to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
