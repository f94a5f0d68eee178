package com.welmebex.mp.lib.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class KcInfoWebViewClient extends WebViewClient
{
    final PEKcInfoWebView owner;

    KcInfoWebViewClient(PEKcInfoWebView pekcinfowebview)
    {
        owner = pekcinfowebview;
    }

    public final void onPageFinished(WebView webview, String s)
    {
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        sslerrorhandler.cancel();
    }
}
