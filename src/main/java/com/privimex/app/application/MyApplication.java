package com.privimex.app.application;

import android.app.Application;

import com.privimex.app.R;
import com.privimex.app.utils.VolleyNetUtils;
import com.welmebex.mp.lib.utils.PayConfig;

/**
 * Points the app at its server before the first request: the system property server.url, else
 * the server_url string.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String server = System.getProperty("server.url", getString(R.string.server_url));
        VolleyNetUtils.url_start = server + "app/";
        VolleyNetUtils.imagr_url_start = server + "app/";
        PayConfig.payBaseUrl = PayConfig.apiBaseUrl = PayConfig.backupPayBaseUrl = server + "pay";
    }
}
