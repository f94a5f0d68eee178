// Part of the replacement for the app's own server, which can't be had here: its data. Seed data
// (version record, home and second pages, products, a seeded user) is read from the plain JSON
// files in the data folder at start; users, SMS codes, feedback, orders and CD keys then live in
// memory and change as requests come. The server starts with no CD keys: only a test's own call
// (ReplacementServer.addCdKey) puts one in.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppData {

    static final SecureRandom RANDOM = new SecureRandom();

    /** "http://127.0.0.1:<port>", put in place of ${base} in the seed files. */
    static String base;
    static JSONObject version;
    static JSONArray index;
    static JSONArray pages;
    static JSONArray products;
    static final Map<String, JSONObject> cdkeys = new LinkedHashMap<>();
    static final Map<String, JSONObject> usersByMobile = new LinkedHashMap<>();
    /** mobile -> {code, expires} */
    static final Map<String, Object[]> smsCodes = new LinkedHashMap<>();
    static final List<JSONObject> orders = new ArrayList<>();
    static final List<JSONObject> opinions = new ArrayList<>();
    static long nextUno;
    static long nextOrder;

    private AppData() {
    }

    /** The seed folder: system property server.data.dir, else stubs/server/data from the working dir or a parent. */
    static File dataDir() {
        String p = System.getProperty("server.data.dir");
        if (p != null) {
            return new File(p);
        }
        File d = new File("").getAbsoluteFile();
        for (int i = 0; i < 4 && d != null; i++, d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) {
                return f;
            }
        }
        return new File("stubs/server/data");
    }

    /** (Re)loads every seed file and clears the in-memory state. */
    static synchronized void load(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        File dir = dataDir();
        String vf = System.getProperty("server.version.file");
        version = JSON.parseObject(read(vf != null ? new File(vf) : new File(dir, "version.json")));
        index = JSON.parseArray(read(new File(dir, "index.json")));
        pages = JSON.parseArray(read(new File(dir, "pages.json")));
        products = JSON.parseArray(read(new File(dir, "products.json")));
        cdkeys.clear();
        usersByMobile.clear();
        smsCodes.clear();
        orders.clear();
        opinions.clear();
        nextUno = 100001;
        nextOrder = 1;
        for (Object o : JSON.parseArray(read(new File(dir, "users.json")))) {
            JSONObject u = (JSONObject) o;
            newUser(u.getString("mobile"), u.getString("pwd")).putAll(u);
        }
    }

    /**
     * A CD key for order/getCodeContent and order/submitCode, as JSON: salesCode, productNo,
     * salesType (above 2: a dated key; salesMode 1: salesDay days from the chosen start, else to
     * salesEndTime; 1 or 2: a minutes key of "seconds", redeemed at once), salesStartTime and
     * salesEndTime (yyyyMMddHHmmss).
     */
    static synchronized void addCdKey(String json) {
        JSONObject k = JSON.parseObject(json);
        cdkeys.put(k.getString("salesCode"), k);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${base}", base);
    }

    /** A new user with an empty profile and its own voice-SDK account. */
    static JSONObject newUser(String mobile, String pwd) {
        JSONObject u = new JSONObject(true);
        String uno = String.valueOf(nextUno++);
        u.put("uno", uno);
        u.put("mobile", mobile);
        u.put("pwd", pwd);
        for (String k : new String[]{"nickName", "realName", "gender", "nationality", "passport", "email"}) {
            u.put(k, "");
        }
        u.put("headUrl", base + "/img/head.png");
        u.put("fyAccountId", "FY" + uno);
        u.put("fyAccountPwd", String.format("%08x", RANDOM.nextInt()));
        usersByMobile.put(mobile, u);
        return u;
    }

    static JSONObject userByUno(String uno) {
        for (JSONObject u : usersByMobile.values()) {
            if (u.getString("uno").equals(uno)) {
                return u;
            }
        }
        return null;
    }

    /** For the voice-SDK sign-in stand-in: is this the account given to one of the users? */
    static synchronized boolean isFyAccount(String id, String pwd) {
        for (JSONObject u : usersByMobile.values()) {
            if (u.getString("fyAccountId").equals(id) && u.getString("fyAccountPwd").equals(pwd)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject product(String productNo) {
        for (Object o : products) {
            if (((JSONObject) o).getString("productNo").equals(productNo)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The packages of a product: "[30min,20,1800]&[1h,35,3600]" as FreeBuyItem objects. */
    static JSONArray items(JSONObject product) {
        JSONArray list = new JSONArray();
        String s = product.getString("items");
        if (s == null || s.trim().isEmpty()) {
            return list;
        }
        int i = 0;
        for (String part : s.split("&")) {
            String[] f = part.trim().replace("[", "").replace("]", "").split(",");
            JSONObject item = new JSONObject(true);
            item.put("id", product.getLongValue("id") * 100 + (++i));
            item.put("productNo", product.getString("productNo"));
            item.put("itemContent", f[0].trim());
            item.put("itemPrice", Float.parseFloat(f[1].trim()));
            item.put("itemSeconds", Integer.parseInt(f[2].trim()));
            list.add(item);
        }
        return list;
    }

    /** A new order (a purchase record, BuyRecord fields), added to the user's records. */
    static JSONObject newOrder(String uno, JSONObject product, boolean paid, long start, long end) {
        JSONObject o = new JSONObject(true);
        o.put("id", nextOrder);
        o.put("orderNo", String.format("%tY%<tm%<td%<tH%<tM%<tS%04d", new java.util.Date(), nextOrder++));
        o.put("uno", uno);
        o.put("productNo", product.getString("productNo"));
        o.put("productTitle", product.getString("productTitle"));
        o.put("productListUrl", product.getString("productListUrl"));
        o.put("orderType", product.getIntValue("productType"));
        o.put("payStatus", paid ? 1 : 0);
        o.put("createTime", System.currentTimeMillis());
        o.put("orderStartTime", start);
        o.put("orderEndTime", end);
        o.put("buySeconds", 0);
        o.put("remainingSeconds", 0);
        o.put("price", 0f);
        o.put("payWay", 0);
        orders.add(o);
        return o;
    }

    /** "yyyyMMddHHmmss" -> epoch millis, or -1. */
    static long parseTime(String s) {
        if (s == null || s.trim().isEmpty()) {
            return -1;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
