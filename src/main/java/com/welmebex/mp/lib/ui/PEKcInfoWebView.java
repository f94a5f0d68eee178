/*
 * Shows the quick-pay service agreement page in a WebView. The screen has no clickable controls of
 * its own.
 */
package com.welmebex.mp.lib.ui;

import android.view.View;
import android.webkit.WebView;

import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.pay.R;

/**
 * 快捷支付服务协议（PayConfig.viewsUrl）
 */
public class PEKcInfoWebView extends BaseUI {

    @Override
    protected final void initData() {
        setContentView(R.layout.payease_kc_info_web);
    }

    @Override
    protected final void initViews() {
        WebView webView = (WebView) findViewById(R.id.peWvKcInfo);
        // The client is installed before loadUrl, so it also sees the first page load.
        webView.setWebViewClient(new KcInfoWebViewClient(this));
        webView.loadUrl(PayConfig.viewsUrl);
    }

    @Override
    public void onClick(View v) {
    }
}
