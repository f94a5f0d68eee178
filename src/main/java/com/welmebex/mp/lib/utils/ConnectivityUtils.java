/*
 * Network helpers. isConnected checks the active network, and execute posts a GBK form
 * synchronously and blocks until the answer is parsed, so callers must run it off the main thread.
 */
package com.welmebex.mp.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welmebex.mp.lib.request.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络状态与网关请求
 */
public final class ConnectivityUtils {
    private static final String TAG = ConnectivityUtils.class.getName().toUpperCase();

    /** 网关的表单与应答编码 */
    private static final String CHARSET = "GBK";

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 以表单 POST 参数到 request.url，并用请求的解析器解析应答
     *
     * @return 解析结果；网络错误、非 200 应答或解析失败时为 null
     */
    public static Object execute(HttpRequest request, Map params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                // Field order follows the map's iteration, and a null value sends an empty field.
                // A non-String key throws, so the call returns null. For example, v_mid "1" and
                // v_oid "a b" give "v_mid=1&v_oid=a+b".
                for (Object key : params.keySet()) {
                    Object value = params.get(key);
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode((String) key, CHARSET))
                            .append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), CHARSET));
                }
            }
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            // Allows 30 s to connect and 60 s to read; a timeout is caught below and yields null.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes(CHARSET));
            os.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ViewUtils.log(TAG, request.url + " -> " + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                // Uses request.response as the parser when it is set, otherwise request.parser.
                // The stream is closed even if parsing throws.
                return (request.response != null ? request.response : request.parser).parse(is, CHARSET);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            ViewUtils.log(TAG, request.url + " -> " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
