// Part of the replacement for the app's own server, which can't be had here: the JSON API under
// /app/ (VolleyNetUtils.url_start), phoneService/checkCalling included. Each reply carries the keys the
// app's callers read; success is error_code "000000" and result "success" (callers read one or the
// other), failure another error_code, result "fail" and an error_msg the app may show.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Calendar;

final class AppApi implements HttpHandler {

    private static final long DAY = 24L * 3600 * 1000;
    private static final long CODE_VALID_MS = 10 * 60 * 1000;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/app/", "");
        String body = ReplacementServer.body(ex);
        JSONObject req = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
        if (req == null) {
            req = new JSONObject();
        }
        JSONObject reply;
        synchronized (AppData.class) {
            reply = answer(path, req);
        }
        if (reply == null) {
            ReplacementServer.sendJson(ex, 404, fail("404000", "unknown path " + path));
        } else {
            ReplacementServer.sendJson(ex, 200, reply);
        }
    }

    private static JSONObject answer(String path, JSONObject req) {
        switch (path) {
            case "config/getVersion": return getVersion();
            case "user/getVerifyCode": return getVerifyCode(req);
            case "user/checkMobile": return checkMobile(req);
            case "user/checkVerifyCode": return checkVerifyCode(req);
            case "user/editPwd": return editPwd(req);
            case "user/login": return login(req);
            case "user/editUserInfo": return editUserInfo(req);
            case "opinion/opinionInsert": return opinionInsert(req);
            case "page/showIndex": return showIndex();
            case "page/showSecond": return showSecond(req);
            case "product/getProductList": return getProductList();
            case "product/getProductDetail": return getProductDetail(req);
            case "order/preOrder": return preOrder(req);
            case "order/getUsingOrder": return orderList(req, "using");
            case "order/getExpireOrder": return orderList(req, "expired");
            case "order/getPreUseOrder": return orderList(req, "unpaid");
            case "order/getCodeContent": return getCodeContent(req);
            case "order/submitCode": return submitCode(req);
            case "phoneService/checkCalling": return checkCalling(req);
            default: return null;
        }
    }

    // ---- reply helpers ----

    private static JSONObject ok(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("result", "success");
        r.put("error_code", "000000");
        r.put("error_msg", msg);
        return r;
    }

    private static JSONObject fail(String code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("result", "fail");
        r.put("error_code", code);
        r.put("error_msg", msg);
        return r;
    }

    private static String str(JSONObject req, String key) {
        String s = req.getString(key);
        return s == null ? "" : s.trim();
    }

    // ---- config, users ----

    private static JSONObject getVersion() {
        JSONObject r = ok("ok");
        r.put("lastVersion", AppData.version.getString("lastVersion"));
        r.put("baseVersion", AppData.version.getString("baseVersion"));
        r.put("downloadUrl", AppData.version.getString("downloadUrl"));
        return r;
    }

    private static JSONObject getVerifyCode(JSONObject req) {
        String mobile = str(req, "mobile");
        if (!mobile.matches("\\+?[0-9]{5,20}")) {
            return fail("100001", "手机号码格式不正确");
        }
        String code = String.format("%06d", AppData.RANDOM.nextInt(1000000));
        AppData.smsCodes.put(mobile, new Object[]{code, System.currentTimeMillis() + CODE_VALID_MS});
        System.out.println("SMS to " + mobile + ": code " + code);
        return ok("验证码已发送");
    }

    /** success = the number is free to register; fail = already registered. */
    private static JSONObject checkMobile(JSONObject req) {
        String mobile = str(req, "mobile");
        if (mobile.isEmpty()) {
            return fail("100001", "请输入手机号码");
        }
        if (AppData.usersByMobile.containsKey(mobile)) {
            return fail("100003", "该手机号已注册");
        }
        return ok("该手机号可以注册");
    }

    private static boolean codeMatches(String mobile, String code) {
        Object[] c = AppData.smsCodes.get(mobile);
        return c != null && c[0].equals(code) && System.currentTimeMillis() < (Long) c[1];
    }

    private static JSONObject checkVerifyCode(JSONObject req) {
        return codeMatches(str(req, "mobile"), str(req, "code")) ? ok("验证成功") : fail("100004", "验证码错误或已过期");
    }

    /** Sets the password of the number, creating the user when new; the SMS code is used up. */
    private static JSONObject editPwd(JSONObject req) {
        String mobile = str(req, "mobile");
        String pwd = str(req, "pwd");
        if (!codeMatches(mobile, str(req, "code"))) {
            return fail("100004", "验证码错误或已过期");
        }
        if (pwd.isEmpty()) {
            return fail("100001", "密码不能为空");
        }
        AppData.smsCodes.remove(mobile);
        JSONObject u = AppData.usersByMobile.get(mobile);
        if (u == null) {
            u = AppData.newUser(mobile, pwd);
        }
        u.put("pwd", pwd);
        return ok("密码设置成功");
    }

    private static JSONObject userReply(JSONObject u) {
        JSONObject r = ok("ok");
        r.putAll(u);
        r.remove("pwd");
        return r;
    }

    private static JSONObject login(JSONObject req) {
        JSONObject u = AppData.usersByMobile.get(str(req, "mobile"));
        if (u == null || !u.getString("pwd").equals(str(req, "pwd"))) {
            return fail("100005", "手机号或密码错误");
        }
        return userReply(u);
    }

    /** Only the fields sent change. */
    private static JSONObject editUserInfo(JSONObject req) {
        JSONObject u = AppData.userByUno(str(req, "uno"));
        if (u == null) {
            return fail("100006", "用户不存在");
        }
        for (String k : new String[]{"nickName", "realName", "gender", "nationality", "passport", "email"}) {
            if (req.containsKey(k) && req.get(k) != null) {
                u.put(k, str(req, k));
            }
        }
        return userReply(u);
    }

    private static JSONObject opinionInsert(JSONObject req) {
        String uno = str(req, "uno");
        if (AppData.userByUno(uno) == null) {
            return fail("100006", "请先登录");
        }
        if (str(req, "opiContent").isEmpty()) {
            return fail("100001", "反馈内容不能为空");
        }
        JSONObject o = new JSONObject(true);
        o.put("id", AppData.opinions.size() + 1);
        o.put("uno", uno);
        o.put("opiEmail", str(req, "opiEmail"));
        o.put("opiContent", str(req, "opiContent"));
        o.put("createTime", System.currentTimeMillis());
        AppData.opinions.add(o);
        return ok("提交成功");
    }

    // ---- pages, products ----

    /** The shown home items by showLevel; the whole list each time (the app sends no paging). */
    private static JSONObject showIndex() {
        JSONArray items = new JSONArray();
        for (Object o : AppData.index) {
            if (((JSONObject) o).getIntValue("isShow") == 1) {
                items.add(o);
            }
        }
        items.sort((a, b) -> Integer.compare(((JSONObject) a).getIntValue("showLevel"), ((JSONObject) b).getIntValue("showLevel")));
        JSONObject r = ok("ok");
        r.put("items", items);
        return r;
    }

    private static JSONObject showSecond(JSONObject req) {
        long indexId = req.getLongValue("indexId");
        for (Object o : AppData.pages) {
            if (((JSONObject) o).getLongValue("pageIndex") == indexId) {
                JSONObject r = ok("ok");
                r.put("pageSecond", o);
                return r;
            }
        }
        return fail("100002", "该服务暂未开放");
    }

    /** The package list (SuitItem: items kept as the raw "[..]&[..]" text). */
    private static JSONObject getProductList() {
        JSONArray items = new JSONArray();
        for (Object o : AppData.products) {
            JSONObject p = (JSONObject) o;
            if (p.getIntValue("isShow") == 1) {
                JSONObject s = new JSONObject(true);
                s.putAll(p);
                s.remove("validDays");
                items.add(s);
            }
        }
        JSONObject r = ok("ok");
        r.put("items", items);
        return r;
    }

    private static JSONObject getProductDetail(JSONObject req) {
        JSONObject p = AppData.product(str(req, "productNo"));
        if (p == null) {
            return fail("100002", "产品不存在");
        }
        JSONObject d = new JSONObject(true);
        d.putAll(p);
        d.remove("validDays");
        d.put("items", AppData.items(p));
        JSONObject r = ok("ok");
        r.put("product", d);
        return r;
    }

    // ---- orders ----

    /** Today's (or the given time's day) 00:00:00. */
    private static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Creates an unpaid order. Minutes (productType 0): buySeconds must be one of the product's
     * packages, valid validDays from now. Days (productType 1): orderStartTime..orderEndTime
     * (yyyyMMddHHmmss), realPrice per day. The price sent must match.
     */
    private static JSONObject preOrder(JSONObject req) {
        String uno = str(req, "uno");
        if (AppData.userByUno(uno) == null) {
            return fail("100006", "请先登录");
        }
        JSONObject p = AppData.product(str(req, "productNo"));
        if (p == null) {
            return fail("100002", "产品不存在");
        }
        int payWay = req.getIntValue("payWay");
        if (payWay != 2 && payWay != 3) {
            return fail("100001", "不支持的支付方式");
        }
        long now = System.currentTimeMillis();
        float amount;
        long start;
        long end;
        int seconds = 0;
        if (p.getIntValue("productType") == 0) {
            seconds = req.getIntValue("buySeconds");
            Float price = null;
            for (Object o : AppData.items(p)) {
                if (((JSONObject) o).getIntValue("itemSeconds") == seconds) {
                    price = ((JSONObject) o).getFloat("itemPrice");
                }
            }
            if (price == null) {
                return fail("100001", "请选择套餐");
            }
            amount = price;
            start = now;
            end = now + p.getIntValue("validDays") * DAY;
        } else {
            start = AppData.parseTime(str(req, "orderStartTime"));
            end = AppData.parseTime(str(req, "orderEndTime"));
            if (start < 0 || end < start || start < dayStart(now)) {
                return fail("100001", "请重新选择日期");
            }
            long days = (dayStart(end) - dayStart(start) + DAY / 2) / DAY + 1;
            amount = p.getFloatValue("productRealPrice") * days;
        }
        if (Math.abs(amount - req.getFloatValue("price")) > 0.01f) {
            return fail("100007", "价格不符");
        }
        JSONObject o = AppData.newOrder(uno, p, false, start, end);
        o.put("buySeconds", seconds);
        o.put("remainingSeconds", seconds);
        o.put("price", amount);
        o.put("payWay", payWay);
        String orderNo = o.getString("orderNo");
        JSONObject r = ok("下单成功");
        r.put("orderNo", orderNo);
        r.put("amount", String.format("%.2f", amount));
        if (payWay == 2) {
            // Unlike a Ping++ charge object, this charge carries no credential and names the order
            // orderNo rather than order_no; Pingpp in this tree never reads it.
            JSONObject charge = new JSONObject(true);
            charge.put("id", "ch_" + orderNo);
            charge.put("object", "charge");
            charge.put("orderNo", orderNo);
            charge.put("amount", Math.round(amount * 100));
            charge.put("currency", "cny");
            charge.put("channel", "wx");
            charge.put("paid", false);
            r.put("charge", charge);
        } else {
            r.put("businessNo", "B" + orderNo);
            r.put("key", String.format("%016x", AppData.RANDOM.nextLong()));
        }
        return r;
    }

    /** The user's records: "using" = paid and not yet ended, "expired" = paid and ended, "unpaid". */
    private static JSONObject orderList(JSONObject req, String which) {
        String uno = str(req, "uno");
        if (AppData.userByUno(uno) == null) {
            return fail("100006", "请先登录");
        }
        long now = System.currentTimeMillis();
        JSONArray items = new JSONArray();
        for (JSONObject o : AppData.orders) {
            if (!o.getString("uno").equals(uno)) {
                continue;
            }
            boolean paid = o.getIntValue("payStatus") == 1;
            String state = !paid ? "unpaid" : o.getLongValue("orderEndTime") < now ? "expired" : "using";
            if (state.equals(which)) {
                items.add(0, o);
            }
        }
        JSONObject r = ok("ok");
        r.put("items", items);
        return r;
    }

    /** Every paid order of the user whose window holds now (with minutes left, for minute packages). */
    private static boolean canCall(String uno) {
        long now = System.currentTimeMillis();
        for (JSONObject o : AppData.orders) {
            if (o.getString("uno").equals(uno) && o.getIntValue("payStatus") == 1
                    && o.getLongValue("orderStartTime") <= now && now <= o.getLongValue("orderEndTime")
                    && (o.getIntValue("orderType") != 0 || o.getIntValue("remainingSeconds") > 0)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject checkCalling(JSONObject req) {
        String uno = str(req, "uno");
        if (AppData.userByUno(uno) == null) {
            return fail("100006", "请先登录");
        }
        return canCall(uno) ? ok("可以通话") : fail("200001", "您没有可用的套餐");
    }

    // ---- CD keys ----

    /** Why the key can't be used now, or null. */
    private static String keyProblem(JSONObject k) {
        long now = System.currentTimeMillis();
        if (k == null) {
            return "激活码不存在";
        }
        if (k.getString("usedBy") != null) {
            return "该激活码已被使用";
        }
        if (now < AppData.parseTime(k.getString("salesStartTime"))) {
            return "该激活码尚未生效";
        }
        if (now > AppData.parseTime(k.getString("salesEndTime"))) {
            return "该激活码已过期";
        }
        return null;
    }

    /**
     * What a key sells (CdkeyDetial fields). salesType above 2 goes on to submitCode with dates; a
     * key of salesType 1 or 2 (minutes, "seconds" in the seed) is redeemed here at once.
     */
    private static JSONObject getCodeContent(JSONObject req) {
        String uno = str(req, "uno");
        if (AppData.userByUno(uno) == null) {
            return fail("100006", "请先登录");
        }
        JSONObject k = AppData.cdkeys.get(str(req, "salesCode"));
        String problem = keyProblem(k);
        if (problem != null) {
            return fail("300001", problem);
        }
        JSONObject p = AppData.product(k.getString("productNo"));
        JSONObject r = ok("ok");
        r.put("productTitle", p.getString("productTitle"));
        r.put("productContent", p.getString("productContent"));
        r.put("productDetailUrl", p.getString("productDetailUrl"));
        r.put("productType", p.getIntValue("productType"));
        r.put("salesType", k.getIntValue("salesType"));
        r.put("salesMode", k.getIntValue("salesMode"));
        r.put("salesDay", k.getIntValue("salesDay"));
        r.put("salesStartTime", AppData.parseTime(k.getString("salesStartTime")));
        r.put("salesEndTime", AppData.parseTime(k.getString("salesEndTime")));
        if (k.getIntValue("salesType") <= 2) {
            long now = System.currentTimeMillis();
            int seconds = k.getIntValue("seconds");
            JSONObject o = AppData.newOrder(uno, p, true, now, now + p.getIntValue("validDays") * DAY);
            o.put("buySeconds", seconds);
            o.put("remainingSeconds", seconds);
            k.put("usedBy", uno);
            r.put("error_msg", "兑换成功，已到账 " + seconds / 60 + " 分钟");
        }
        return r;
    }

    /**
     * Activates a key once: a paid order from bizStartTime; salesMode 1 runs salesDay days from
     * that day (the server counts them; bizEndTime is not trusted), other modes to the key's
     * salesEndTime.
     */
    private static JSONObject submitCode(JSONObject req) {
        String uno = str(req, "uno");
        if (AppData.userByUno(uno) == null) {
            return fail("100006", "请先登录");
        }
        JSONObject k = AppData.cdkeys.get(str(req, "salesCode"));
        String problem = keyProblem(k);
        if (problem != null) {
            return fail("300001", problem);
        }
        long now = System.currentTimeMillis();
        long start = AppData.parseTime(str(req, "bizStartTime"));
        if (start < 0) {
            start = now;
        }
        start = dayStart(start);
        long salesEnd = AppData.parseTime(k.getString("salesEndTime"));
        if (start < dayStart(now) || start > salesEnd) {
            return fail("300002", "请重新选择开始日期");
        }
        long end = k.getIntValue("salesMode") == 1
                ? start + Math.max(1, k.getIntValue("salesDay")) * DAY - 1000
                : salesEnd;
        JSONObject o = AppData.newOrder(uno, AppData.product(k.getString("productNo")), true, start, end);
        o.put("payWay", 0);
        o.put("salesCode", k.getString("salesCode"));
        k.put("usedBy", uno);
        JSONObject r = ok("激活成功");
        r.put("orderNo", o.getString("orderNo"));
        r.put("orderStartTime", start);
        r.put("orderEndTime", end);
        return r;
    }
}
