// Stand-in for the voice SDK's servers (SdkPrefs' sdk and ip URLs) and for the SIP registrar the
// engine stand-in (com.beltanex.core.FYSipCore) registers with: a plain sign-in service, not
// rebuilt. Requests are form posts; replies are JSON, code 0 for success, as SdkApi parses them.
// The SDK account must be one the app server handed out at log-in (fyAccountId/fyAccountPwd).
// Paths: /sdk/... (feiyu_url_server_sdk = http://127.0.0.1:<port>/sdk), /ip/... (feiyu_url_server_ip
// = http://127.0.0.1:<port>/ip), /sip/register (the SIP server the prober is given).
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Merges query and form-body parameters, with body values overriding, and answers /sdk/, /ip/ and
 * /sip/ from one shared synchronized instance, so all state lives in its maps. The call order
 * matters: auth!getConnectInfo.action issues a random SIP password for phoneId "sip"+accountId and
 * rates quality 3, 2 or 1 for delay below 150, below 400 or above. A /sip/register with that user
 * and password marks the account online, or offline when expires is 0. Only online accounts pass
 * networkcall, and status lookups report their quality or 0. Replies are JSON with code and msg,
 * and an unknown action name gets a 404.
 */
final class SdkServer implements HttpHandler {

    private static final SdkServer INSTANCE = new SdkServer();

    private final Map<String, String> sipPwd = new HashMap<>();     // phoneId -> SIP password
    private final Map<String, String> sipAccount = new HashMap<>(); // phoneId -> accountId
    private final Map<String, Integer> quality = new HashMap<>();   // accountId -> quality from its probe
    private final Set<String> online = new HashSet<>();             // accountIds registered with SIP

    /** Serves the SDK's paths on this server (the one line in ReplacementServer.defaultRoutes). */
    static void register() {
        for (String prefix : new String[]{"/sdk/", "/ip/", "/sip/"}) {
            ReplacementServer.route(prefix, INSTANCE);
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(ReplacementServer.body(ex)));
        if (path.equals("/sip/register")) {
            String user = p.get("user");
            boolean ok = user != null && sipPwd.containsKey(user) && sipPwd.get(user).equals(p.get("pwd"));
            if (ok && "0".equals(p.get("expires"))) {
                online.remove(sipAccount.get(user));
            } else if (ok) {
                online.add(sipAccount.get(user));
            }
            ReplacementServer.send(ex, ok ? 200 : 403, "text/plain", (ok ? "OK" : "Forbidden").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject r = answer(path.substring(path.lastIndexOf('/') + 1), p, ex);
        ReplacementServer.sendJson(ex, r == null ? 404 : 200, r == null ? reply(404, "unknown path " + path) : r);
    }

    private JSONObject answer(String name, Map<String, String> p, HttpExchange ex) {
        if (name.equals("info!getIpInfo.action")) {
            JSONObject r = reply(0, "ok");
            r.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
            r.put("isp", 0);
            return r;
        }
        String account = p.get("accountId");
        if (!AppData.isFyAccount(account, p.get("accountPwd"))) {
            return reply(1, "account id or password wrong");
        }
        String callee = p.getOrDefault("callee", "");
        JSONObject r = reply(0, "ok");
        switch (name) {
            case "info!initClientInfo.action":
                r.put("serverTime", System.currentTimeMillis());
                r.put("sipServers", Collections.singletonList("127.0.0.1:" + ex.getLocalAddress().getPort()));
                return r;
            case "auth!getConnectInfo.action":
                String phoneId = "sip" + account;
                long delay = Long.parseLong(p.getOrDefault("delay", "0"));
                sipPwd.put(phoneId, String.format("%08x", AppData.RANDOM.nextInt()));
                sipAccount.put(phoneId, account);
                quality.put(account, delay < 150 ? 3 : delay < 400 ? 2 : 1);
                r.put("phoneId", phoneId);
                r.put("phonePwd", sipPwd.get(phoneId));
                r.put("qualityType", quality.get(account));
                r.put("clientIpIsp", 0);
                return r;
            case "auth!networkcall.action":
                if (!online.contains(account)) {
                    return reply(3, "account not online");
                }
                r.put("callee", callee);
                return callee.isEmpty() ? reply(2, "callee missing") : r;
            case "auth!cb.action":
                return callee.isEmpty() ? reply(2, "callee missing") : r;
            case "accountstatus!getAccountOnlineStatus.action":
                JSONObject states = new JSONObject(true);
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    states.put(id, online.contains(id) ? quality.get(id) : 0);
                }
                r.put("states", states);
                return r;
            case "accountstatus!offline.action":
                online.remove(account);
                return r;
            case "log!upload.action":
                System.out.println("SDK log from " + account + ": " + p.getOrDefault("log", "").length() + " chars");
                return r;
            case "accountstatus!ecLog.action":
                return r;
            default:
                return null;
        }
    }

    private static JSONObject reply(int code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}
