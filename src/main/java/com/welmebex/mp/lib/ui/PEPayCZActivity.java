/*
 * Invisible host of the pay flow. onCreate registers the result receiver and starts PayWayCheckUI
 * for a result. onActivityResult then either forwards that result's extras to CardNoInputUI or
 * sends 4 to PayEasePay.payHandler and finishes. The static instance marks a live host, which
 * close() relies on to unwind the task.
 */
package com.welmebex.mp.lib.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.lib.utils.PayConfig;

/**
 * 支付流程的宿主（无界面）：由 PayEasePay 打开，打开选择交易方式界面并取其结果，把卡号交给
 * CardNoInputUI；收到支付步骤的结果广播（com.paysdk.bjjr.result）时打开支付结果页。
 */
public class PEPayCZActivity extends Activity {
    static final String ACTION_RESULT = "com.paysdk.bjjr.result";
    private static final String EXTRA_CLOSE = "close";

    private static PEPayCZActivity instance;

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(PEPayCZActivity.this, PEPayResultUI.class).putExtras(intent));
        }
    };

    public static PEPayCZActivity getInstance() {
        return instance;
    }

    /** 关闭整个支付流程（宿主之上的界面随宿主一起关闭） */
    static void close(Context context) {
        if (instance != null) {
            // CLEAR_TOP finishes every activity above the existing host, and SINGLE_TOP delivers
            // this intent to onNewIntent, which finishes the host. Without a live host, nothing is
            // started.
            context.startActivity(new Intent(context, PEPayCZActivity.class).putExtra(EXTRA_CLOSE, true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A close intent that created a fresh host ends it at once, before instance is set or the
        // receiver is registered, so onDestroy skips the unregister.
        if (getIntent().getBooleanExtra(EXTRA_CLOSE, false)) {
            finish();
            return;
        }
        instance = this;
        IntentFilter filter = new IntentFilter(ACTION_RESULT);
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter);
        }
        // Skipped when the activity is recreated, so PayWayCheckUI is not launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, PayWayCheckUI.class).putExtras(getIntent()), 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(EXTRA_CLOSE, false)) {
            finish();
        }
    }

    /** 选择交易方式界面直接返回（200）时带着卡号进入卡号输入；否则结束 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200 && data != null) {
            if (data.getStringExtra("theMd5Key") != null) {
                PayConfig.md5Key = data.getStringExtra("theMd5Key");
            }
            startActivity(new Intent(this, CardNoInputUI.class).putExtras(data));
        } else {
            PayEasePay.payHandler.sendEmptyMessage(4); // the pay way was cancelled
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            unregisterReceiver(resultReceiver);
            instance = null;
        }
        super.onDestroy();
    }
}
