package com.privimex.app.application;

import android.app.Application;

import com.privimex.app.R;
import com.privimex.app.utils.VolleyNetUtils;
import com.welmebex.mp.lib.utils.PayConfig;

/**
 * Points the app, the voice SDK (SdkPrefs' server prefs) and the payment library at its server
 * before the first request: the system property server.url, else the server_url string.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String server = System.getProperty("server.url", getString(R.string.server_url));
        VolleyNetUtils.url_start = server + "app/";
        VolleyNetUtils.image_url_start = server + "app/";
        getSharedPreferences("feiyu_lib_preferences", MODE_PRIVATE).edit().putString("feiyu_url_server_sdk", server + "sdk")
                .putString("feiyu_url_server_ip", server + "ip").commit();
        PayConfig.payBaseUrl = PayConfig.apiBaseUrl = PayConfig.backupPayBaseUrl = server + "pay";
        PayConfig.viewsUrl = server + "pay/views.do";
        PayConfig.tnUrl = server + "pay/sim/gettn";
        PayConfig.payMailSendPath = server + "pay/customer/gb/pay_mobile_payment_quickpay_pay_mailsend.jsp";
    }
}
