/*
 * WebView client for the KC info page: any SSL error cancels the load instead of continuing it,
 * and page-finished does nothing.
 */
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

    public final void onPageFinished(WebView view, String url)
    {
    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        handler.cancel();
    }
}
