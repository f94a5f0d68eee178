/*
 * Base activity for the pay screens. onCreate runs a fixed chain of empty hooks that subclasses
 * override, then wires the title-bar back button. sendRequest runs a gateway call on a new thread
 * and keeps the loading dialog, the request's parameters and the job in package fields. The second
 * sendRequest wraps a HttpRequest.Callback so callers see only success or failure of a
 * respcode/respdesc response.
 */
package com.welmebex.mp.lib.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.response.UpmpPayResponse;
import com.welmebex.mp.lib.utils.AlertDialogHelper;
import com.welmebex.mp.lib.utils.RsaUtils;
import com.welmebex.mp.lib.utils.ViewUtils;
import com.welmebex.mp.pay.R;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 支付界面的基类：按顺序调用各界面的钩子（先设置布局，再查找控件，再设置监听），
 * 标题栏返回键，提示，以及在后台线程请求网关。
 */
public abstract class BaseUI extends Activity implements View.OnClickListener {

    protected Context context;
    /** sendRequest 显示的等待框，应答到达时关闭 */
    ProgressDialog loadingDialog;
    /** 正在进行的请求要提交的参数 */
    Map requestParams;
    /** 正在进行的请求 */
    final List pendingJobs = new Vector();

    /** 应答的调试日志（发布版不输出） */
    static void debugLog() {
    }

    /** 应答的调试日志（发布版不输出） */
    static void logResponse() {
    }

    /** 邮件发送后的调试日志（发布版不输出） */
    static void afterSend() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 校验应答签名要用网关公钥
        RsaUtils.getPublicKey(this);
        // Hooks always run in this order. The layout must be set in setupContentView or initData,
        // because initViews and the later hooks look views up with findViewById.
        setupContentView();
        readIntentArgs();
        initData();
        initExtra();
        initViews();
        loadData();
        setListeners();
        bindListeners();
        initListeners();
        initOther();
        refreshView();
        // Looked up after all hooks, so the layout is already in place. Layouts without a
        // tbarImgBack view get no back handler.
        View back = findViewById(R.id.tbarImgBack);
        if (back != null) {
            back.setOnClickListener(new BackClickListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs before the platform teardown in super.onDestroy.
        releaseResources();
        super.onDestroy();
    }

    protected void setupContentView() {
    }

    protected void readIntentArgs() {
    }

    protected void initData() {
    }

    protected void initExtra() {
    }

    protected void initViews() {
    }

    protected void loadData() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    protected void initListeners() {
    }

    protected void initOther() {
    }

    protected void refreshView() {
    }

    protected void releaseResources() {
    }

    protected final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected final void showMessage(String msg) {
        AlertDialogHelper.showAlertDialog(this, msg);
    }

    /**
     * 在后台线程请求网关，应答由 callback 在主线程处理
     *
     * @param showLoading 是否显示等待框
     */
    protected final void sendRequest(HttpRequest request, ResultCallback callback, boolean showLoading) {
        if (showLoading) {
            // Stored so it can be dismissed when the answer arrives. With showLoading false, the
            // field keeps any earlier dialog.
            loadingDialog = ViewUtils.showProgress(this, null, getString(R.string.loading), true, false);
        }
        requestParams = request.params;
        BackgroundJobRunnable job = new BackgroundJobRunnable(this, this, request,
                new ResponseHandler(this, this, callback, request));
        // Recorded before the thread starts, so the job is already listed when it runs.
        pendingJobs.add(job);
        new Thread(job).start();
    }

    /**
     * 银联应答：respcode 为 00 时 onSuccess，否则 onFail
     */
    protected final void sendRequest(HttpRequest request, final HttpRequest.Callback callback, boolean showLoading) {
        sendRequest(request, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                UpmpPayResponse response = (UpmpPayResponse) object;
                // Comparing against the literal sends a null respCode to onFail instead of
                // throwing. For example, respCode "05" calls onFail("05", respDesc).
                if ("00".equals(response.respCode)) {
                    callback.onSuccess(response.respDesc, response);
                } else {
                    callback.onFail(response.respCode, response.respDesc);
                }
            }
        }, showLoading);
    }
}
