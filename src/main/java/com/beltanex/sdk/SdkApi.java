/*
 * Talks to the SDK server with form-encoded POSTs, each carrying the account fields and a shifted
 * timestamp. request runs every call on a cached thread pool and treats a JSON code of 0 as
 * success. On success it passes the reply to a handler on that background thread; every other
 * outcome becomes an FYError delivered on the main thread. The connection flow chains through
 * here: initClientInfo fetches the SIP servers, FYClient probes them, and reportProbeResult turns
 * the best server into a SIP account that FYClient registers. Call, callback, state-query and
 * offline requests reuse the same pipeline.
 */
package com.beltanex.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beltanex.sdk.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与 SDK 服务器的交互：表单 POST，JSON 应答（code 为 0 表示成功），请求在后台线程，结果回到主线程。
 */
final class SdkApi {

  /** 服务器不可达或应答无法解析 */
  static final int ERROR_NETWORK = 301200;
  /** 服务器拒绝请求，子错误码为服务器返回的 code */
  static final int ERROR_SERVER = 301201;
  private static final int TIMEOUT_MS = 10000;
  /**
   * An unbounded cached pool: each request runs on an idle thread or a new one, so requests never
   * queue behind each other.
   */
  private static final ExecutorService IO = Executors.newCachedThreadPool();

  /**
   * An exception thrown here is caught by request and reported as ERROR_NETWORK.
   */
  private interface Reply {
    /** 在后台线程执行 */
    void ok(JSONObject reply) throws Exception;
  }

  /**
   * request always posts this to the main thread.
   */
  private interface Failure {
    /** 在主线程执行 */
    void failed(FYError error);
  }

  private SdkApi() {
  }

  /** 清除上次连接留下的服务器时间差 */
  static void clearLocalData(Context context) {
    // Passes the local clock to setTimeGap, the same call that initClientInfo later makes with the
    // server's time.
    SdkPrefs.setTimeGap(context, System.currentTimeMillis());
  }

  /** 校验帐号并取得 SIP 服务器列表；upload 时接着上传日志，否则查询本机 IP 后开始探测服务器。 */
  static void initClientInfo(final Context context, final boolean upload, final FYUploadLogListener l) {
    // A new map for each request; the device fields follow the shared account fields in insertion
    // order.
    Map<String, String> p = params(context);
    p.put("os", "android");
    p.put("osVersion", Build.VERSION.RELEASE);
    p.put("model", Build.MODEL);
    p.put("netType", String.valueOf(NetworkUtil.getNetType(context)));
    request(SdkPrefs.getInitClientInfoUrl(context), p, r -> {
      // A missing serverTime throws, which request reports as ERROR_NETWORK.
      SdkPrefs.setTimeGap(context, r.getLong("serverTime"));
      if (upload) {
        // This still runs on the pool thread, so uploadLog reads the file here and starts a second
        // request.
        uploadLog(context, l);
        return;
      }
      JSONArray sipServers = r.getJSONArray("sipServers");
      final String[] servers = new String[sipServers.length()];
      for (int i = 0; i < servers.length; i++) {
        servers[i] = sipServers.getString(i);
      }
      // A blocking request on this same pool thread. It yields an empty string on failure, so
      // probing still starts.
      final String ip = clientIp(context);
      onMainThread(() -> FYClient.instance().startProbe(ip, servers));
    }, e -> {
      // Connection failures go to FYClient; upload failures go to the listener, if there is one,
      // already on the main thread.
      if (!upload) {
        FYClient.instance().notifyError(e.getCode(), e.getSubCode());
      } else if (l != null) {
        l.onUploadLogFailed(e);
      }
    });
  }

  /**
   * An IOException from reading the log propagates into initClientInfo's handler, which request
   * reports to the upload listener as ERROR_NETWORK.
   */
  private static void uploadLog(Context context, final FYUploadLogListener l) throws IOException {
    Map<String, String> p = params(context);
    // The whole log file goes in one form field; if there is no file, an empty string is sent.
    p.put("log", Logger.read());
    request(SdkPrefs.getUploadLogUrl(context), p, r -> onMainThread(() -> {
      if (l != null) {
        l.onUploadLogSuccessful();
      }
    }), e -> {
      if (l != null) {
        l.onUploadLogFailed(e);
      }
    });
  }

  /** 本机公网 IP，查询失败时为空串 */
  private static String clientIp(Context context) {
    try {
      // Uses the configured timeout in seconds, e.g. 3 gives 3000 ms, rather than TIMEOUT_MS; a
      // reply without ip gives an empty string.
      return post(SdkPrefs.getIpInfoUrl(context), params(context), SdkPrefs.getUrlIpTimeoutSecond(context) * 1000).optString("ip");
    } catch (Exception e) {
      Logger.error("SdkApi", "getIpInfo failed", e);
      return "";
    }
  }

  /** 上报探测结果，取得 SIP 帐号后注册 */
  static void reportProbeResult(Context context, SipServer best, Iterable<SipServer> all) {
    Map<String, String> p = params(context);
    StringBuilder servers = new StringBuilder();
    for (SipServer s : all) {
      // Builds domain=delay pairs joined by commas, e.g. two servers give
      // host1:5060=40,host2:5060=85.
      servers.append(servers.length() > 0 ? "," : "").append(s.domain).append('=').append(s.delay);
    }
    p.put("clientIp", FYClient.instance().clientIp);
    p.put("server", best.domain);
    p.put("delay", String.valueOf(best.delay));
    p.put("servers", servers.toString());
    request(SdkPrefs.getConnectInfoUrl(context), p, r -> {
      final String id = r.getString("phoneId");
      final String pwd = r.getString("phonePwd");
      // Missing quality or ISP fields become -1 rather than failing the request.
      final int quality = r.optInt("qualityType", -1);
      final int isp = r.optInt("clientIpIsp", -1);
      // phoneId and phonePwd are required: if either is missing, getString throws and the flow
      // ends in notifyError.
      onMainThread(() -> FYClient.instance().registerAccount(id, pwd, quality, isp));
    }, e -> FYClient.instance().notifyError(e.getCode(), e.getSubCode()));
  }

  static void reportOffline(Context context, String accountId, String phoneId) {
    Map<String, String> p = params(context);
    p.put("accountId", accountId);
    p.put("phoneId", phoneId);
    // The outcome is only logged; no caller hears of it.
    request(SdkPrefs.getOfflineUrl(context), p, r -> Logger.log("SdkApi", "offline reported"),
        e -> Logger.log("SdkApi", "offline report failed: " + e));
  }

  static void queryAccountNetState(Context context, final String[] ids, final FYAccountNetStateCallback callback) {
    Map<String, String> p = params(context);
    p.put("ids", TextUtils.join(",", ids));
    request(SdkPrefs.getOnlineStatusUrl(context), p, r -> {
      JSONObject states = r.getJSONObject("states");
      final Map<String, FYAccountNetState> m = new HashMap<String, FYAccountNetState>();
      for (String id : ids) {
        // An id that is missing from states reads as 0 through optInt, which fromInt maps to
        // Offline; a duplicated id yields one map entry.
        m.put(id, FYAccountNetState.fromInt(states.optInt(id)));
      }
      onMainThread(() -> callback.onResult(m));
    }, callback::onFailed);
  }

  /** 网络通话鉴权，通过后由引擎呼叫服务器给出的被叫 */
  static void networkCall(Context context, String callee) {
    Map<String, String> p = params(context);
    p.put("callee", callee);
    request(SdkPrefs.getNetworkCallUrl(context), p, r -> {
      // The engine dials the callee from the server's reply, not the number that was passed in.
      final String sipCallee = r.getString("callee");
      onMainThread(() -> FYCall.instance().dial(sipCallee));
    }, FYCall.instance()::notifyCallFailed);
  }

  /** 回拨请求：由服务器呼叫双方 */
  static void authCallback(Context context, String callee) {
    Map<String, String> p = params(context);
    p.put("callee", callee);
    // Success passes null to notifyCallback, while the method reference passes the error on
    // failure.
    request(SdkPrefs.getAuthCallbackUrl(context), p, r -> onMainThread(() -> FYCall.instance().notifyCallback(null)),
        FYCall.instance()::notifyCallback);
  }

  /**
   * The fields every request sends; post encodes any null value as an empty string.
   */
  private static Map<String, String> params(Context context) {
    FYClient client = FYClient.instance();
    Map<String, String> p = new LinkedHashMap<String, String>();
    p.put("appId", client.getAppId());
    p.put("appToken", client.getAppToken());
    p.put("accountId", client.getAccountId());
    p.put("accountPwd", client.getAccountPwd());
    p.put("channelId", client.getChannelId());
    p.put("sdkVersion", FYClient.getVersion());
    // The local clock shifted by the stored gap, e.g. a gap of -2000 moves the timestamp two
    // seconds back.
    p.put("ts", String.valueOf(System.currentTimeMillis() + SdkPrefs.getTimeGap(context)));
    return p;
  }

  private static void request(final String url, final Map<String, String> p, final Reply reply, final Failure failure) {
    IO.execute(() -> {
      FYError error;
      try {
        JSONObject r = post(url, p, TIMEOUT_MS);
        // A reply without a code counts as -1, so it is refused rather than taken as success.
        int code = r.optInt("code", -1);
        if (code == 0) {
          // Anything the handler throws falls into the catch below, so a malformed reply becomes
          // ERROR_NETWORK.
          reply.ok(r);
          return;
        }
        Logger.log("SdkApi", url + " refused: " + r);
        // The server's code becomes the sub-code, e.g. code 5 gives ERROR_SERVER with subCode 5.
        error = new FYError(ERROR_SERVER, code);
      } catch (Exception e) {
        Logger.error("SdkApi", url + " failed", e);
        error = new FYError(ERROR_NETWORK, 0);
      }
      final FYError e = error;
      // Failure handlers run on the main thread; success handlers post themselves there.
      onMainThread(() -> failure.failed(e));
    });
  }

  private static JSONObject post(String url, Map<String, String> p, int timeoutMs) throws Exception {
    StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> e : p.entrySet()) {
      // URL-encodes the keys and values in map order and joins the pairs with ampersands.
      body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setConnectTimeout(timeoutMs);
      connection.setReadTimeout(timeoutMs);
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      OutputStream os = connection.getOutputStream();
      os.write(body.toString().getBytes("UTF-8"));
      os.close();
      // Any status other than 200 is thrown and ends up as ERROR_NETWORK.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      InputStream in = connection.getInputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      in.close();
      return new JSONObject(out.toString("UTF-8"));
    } finally {
      // Runs even when the status check or the JSON parse throws.
      connection.disconnect();
    }
  }

  private static void onMainThread(Runnable r) {
    // Always posts to the queue, so a task posted from the main thread still runs later, not
    // inline.
    new Handler(Looper.getMainLooper()).post(r);
  }
}
