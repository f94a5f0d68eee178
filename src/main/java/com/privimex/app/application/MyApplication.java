package com.privimex.app.application;

import android.app.Application;

import com.privimex.app.R;
import com.privimex.app.utils.VolleyNetUtils;

/**
 * Points the app and the voice SDK (SdkPrefs' server prefs) at its server before the first
 * request: the system property server.url, else the server_url string.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String server = System.getProperty("server.url", getString(R.string.server_url));
        VolleyNetUtils.url_start = server + "app/";
        VolleyNetUtils.imagr_url_start = server + "app/";
        getSharedPreferences("feiyu_lib_preferences", MODE_PRIVATE).edit().putString("feiyu_url_server_sdk", server + "sdk")
                .putString("feiyu_url_server_ip", server + "ip").commit();
    }
}
