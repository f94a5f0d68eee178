// Stand-in for the bank-card payment gateway (PayConfig's URLs), a billing service that can't be had
// here: answers each path the payment library posts to in the format its parser reads (XML messages,
// name=value lines for the international pay), signs replies (MD5withRSA, hex) with the gateway's key
// PayGatewayPrivate.der (its public half ships as src/main/assets/CardPayeasePublic.der), and declines
// every payment (unpaid) unless a test's own call sets setPaid(true). Served under /pay/, so
// PayConfig.payBaseUrl = http://127.0.0.1:<port>/pay.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public final class PayGateway implements HttpHandler {

    public static final String PREFIX = "/pay/";
    /** The gateway's form and reply encoding. */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Kept in the system properties as a Boolean object, so a copy of this class in a test sandbox
     * sees the same flag, and no -D setting (a String) can turn it on.
     */
    private static final String PAID = "pay.gateway.paid";
    private static final String SMS = "pay.gateway.sms.";

    /**
     * Seed cards, picked by card-number prefix (first match): prefix, service type (selects the
     * screen in CardNoResultHandler), bank, card type, pay mode, channel code, pay data.
     */
    private static final String[][] CARDS = {
        {"4", "1", "VISA", "1", "17", "", ""},                  // international card: PEWildPayUI
        {"5", "2", "MasterCard", "1", "18", "", ""},            // MOTO: PEWildPayUI with the holder's ID
        {"6228", "6", "中国农业银行", "0", "139", "14", ""},     // UnionPay, verify first: PEUpmpPayVerifyUI
        {"6212", "6", "中国建设银行", "0", "130", "21", "KC=CE,CV,MN|ZF=CN,MN,MP|KT=1"},  // UnionPay: PEUpmpPayUI
        {"6213", "6", "中国建设银行", "0", "130", "21", "KC=CE,CV,MN|ZF=CN,MN,MP|KT=0"},  // UnionPay, not verified: PEUpmpPayVerifyUI
        {"6214", "6", "中国银行", "0", "1", "31", ""},          // UnionPay online: PEUpopInfoUI
        // quick pay; BV lists what the bank verifies after signing (sign answers 2: PEQuickBankUI);
        // a fifth entry (KO) means the bank sends the SMS code itself (the bank-verify path)
        {"6222", "7", "中国工商银行", "0", "", "21", "KC=CN,ID,IN,CH,MN|ZF=MN,MP|BV=|KT=0|KO=1"},  // not signed: PEQuickKCUI
        {"6223", "7", "中国工商银行", "0", "", "21", "KC=CN,ID,IN,CH,MN,MP|ZF=MN,MP|BV=CE,CV,MP|KT=0"},  // not signed, bank verify
        {"6225", "7", "招商银行", "0", "", "21", "KC=CN,MN,MP|ZF=MN,MP|BV=|KT=1|KO=1"},  // signed: PEQuickPayUI
        {"6226", "7", "招商银行", "0", "", "21", "KC=CN,MN,MP|ZF=MN,MP|BV=|KT=1"},  // signed, SMS from the gateway
        {"3", "3", "JCB", "1", "20", "", ""},                   // not supported here
    };

    private static PrivateKey key;

    /** Serves the gateway's paths on this server (the one line in ReplacementServer.defaultRoutes). */
    static void register() {
        ReplacementServer.route(PREFIX, new PayGateway());
    }

    /** The path through which the last SMS code for the order went out, or null (for tests). */
    public static String smsPath(String oid) {
        return System.getProperty(SMS + oid);
    }

    /** A test's own switch: true makes every payment succeed; the default declines. */
    public static void setPaid(boolean paid) {
        System.getProperties().put(PAID, paid);
    }

    static boolean paid() {
        return Boolean.TRUE.equals(System.getProperties().get(PAID));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length() - 1);
        Map<String, String> f = form(ReplacementServer.body(ex));
        String mid = f.getOrDefault("v_mid", "");
        String oid = f.getOrDefault("v_oid", "");
        String reply;
        switch (path) {
            case "/customer/gb/pay_mobile_payment_card_query.jsp":
                reply = cardQuery(mid, oid, f.getOrDefault("v_cardno", ""));
                break;
            case "/merchant/order/order_ack_oid_list.jsp":
                reply = xml("ordermessage", "status", "0", "mid", mid, "oid", oid,
                        "pstatus", paid() ? "1" : "3", "pstring", paid() ? "支付成功" : "支付未成功：银行拒绝（未付款）");
                break;
            case "/customer/gb/pay_mobile_payment_quickpay_sign_send.jsp":
            case "/customer/gb/pay_mobile_payment_quickpay_pay_send.jsp":
            case "/customer/gb/pay_mobile_payment_quickpay_pay_bankverify.jsp":
            case "/customer/gb/pay_mobile_payment_upmp_send.jsp":
                reply = smsSent(path, mid, oid, f.getOrDefault("v_phone", ""));
                break;
            case "/customer/gb/pay_mobile_payment_quickpay_sign.jsp":
            case "/customer/gb/pay_mobile_payment_quickpay_reverify.jsp":
                // signing a card whose bank verifies (BV) answers 2 with the fields to verify, and
                // the bank's SMS code goes out; the verify (reverify) answers 1, signed
                String cardNo = f.getOrDefault("v_cardno", "");
                String tokenId = "T" + oid;
                String[] c = card(cardNo);
                String verify = c == null || path.endsWith("reverify.jsp") || !c[6].contains("BV=") ? ""
                        : c[6].replaceAll(".*BV=([^|]*).*", "$1");
                String signStatus = verify.isEmpty() ? "1" : "2";
                if (!verify.isEmpty()) {
                    smsSent(path, mid, oid, "card " + cardNo);
                }
                reply = xml("signmessage", "status", "0", "statusdesc", "签约成功", "mid", mid, "oid", oid,
                        "cardno", cardNo, "enctype", f.getOrDefault("v_enctype", "0"), "signstatus", signStatus,
                        "signdata", verify.isEmpty() ? "MN,MP" : verify, "tokenId", tokenId,
                        "sign", sign("0" + mid + oid + cardNo + f.getOrDefault("v_enctype", "0") + signStatus + tokenId));
                break;
            case "/customer/gb/pay_mobile_payment_quickpay_pay.jsp":
                String pstatus = paid() ? "1" : "3";
                reply = xml("paymessage", "status", "0", "statusdesc", "", "mid", mid, "oid", oid,
                        "pstatus", pstatus, "pstring", paid() ? "支付成功" : "银行拒绝（未付款）",
                        "sign", sign("0" + mid + oid + pstatus));
                break;
            case "/customer/gb/pay_mobile_payment_upopW_pay.jsp":
                if (!f.containsKey("v_smscode")) { // the SMS code request goes to the pay path too
                    smsSent(path, mid, oid, f.getOrDefault("v_phone", ""));
                    reply = xml("upmpmessage", "respcode", "00", "respdesc", "短信已发送");
                    break;
                }
                // fall through: the payment
            case "/customer/gb/pay_mobile_payment_upmp_pay.jsp":
                reply = xml("upmpmessage", "respcode", paid() ? "00" : "51", "respdesc", paid() ? "支付成功" : "银行拒绝（未付款）");
                break;
            case "/customer/gb/pay_mobile_payment_upop_open.jsp":
                reply = xml("upmpmessage", "respcode", "00", "respdesc", "开通成功");
                break;
            case "/customer/i18n/i18n_pay_direct.jsp":
                String ps = paid() ? "1" : "3";
                String amount = f.getOrDefault("v_amount", "");
                String moneyType = f.getOrDefault("v_moneytype", "");
                reply = "v_oid=" + oid + "\nv_status=0\nv_statusdesc=\nv_pmode=" + f.getOrDefault("v_pmode", "")
                        + "\nv_pstatus=" + ps + "\nv_pstring=" + (paid() ? "支付成功" : "银行拒绝（未付款）")
                        + "\nv_amount=" + amount + "\nv_moneytype=" + moneyType + "\nv_authcode=" + (paid() ? "A" + oid : "")
                        + "\nv_sign=" + sign(oid + ps + amount + moneyType) + "\n";
                break;
            case "/customer/gb/pay_mobile_payment_quickpay_pay_mailsend.jsp":
                String card = f.getOrDefault("v_cardno", "");
                String mail = f.getOrDefault("v_mail", "");
                reply = xml("sendymessage", "status", "0", "statusdesc", "", "mid", mid, "oid", oid, "cardno", card,
                        "mail", mail, "sendstatus", "0", "sign", sign("0" + mid + oid + card + mail + "0"));
                break;
            case "/views.do": // the quick-pay agreement page
                reply = "快捷支付服务协议：开通快捷支付即表示同意按本协议使用银行卡支付。";
                break;
            case "/sim/gettn":
                reply = String.format("%021d", Math.abs(System.nanoTime()) % 1000000000000000000L);
                break;
            default:
                ReplacementServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(GBK));
                return;
        }
        ReplacementServer.send(ex, 200, (reply.startsWith("<") ? "text/xml" : "text/plain") + "; charset=GBK",
                reply.getBytes(GBK));
    }

    /** The seed card with the longest matching prefix, or null. */
    private static String[] card(String cardNo) {
        String[] card = null;
        for (String[] c : CARDS) {
            if (cardNo.startsWith(c[0]) && (card == null || c[0].length() > card[0].length())) {
                card = c;
            }
        }
        return card;
    }

    /** The card query: the seed card's record; unknown cards are refused. */
    private static String cardQuery(String mid, String oid, String cardNo) {
        String[] card = card(cardNo);
        String status = card == null ? "1" : "0";
        String serviceType = card == null ? "0" : card[1];
        return xml("cardmessage", "status", status, "statusdesc", card == null ? "不支持此卡" : "",
                "mid", mid, "oid", oid, "cardno", cardNo, "enctype", "0",
                "cardtype", card == null ? "" : card[3], "bankname", card == null ? "未知" : card[2],
                "pmode", card == null ? "" : card[4], "servicetype", serviceType,
                "paydata", card == null ? "" : card[6], "code", card == null ? "" : card[5],
                "sign", sign(status + mid + oid + cardNo + serviceType));
    }

    /** An SMS code "sent" (no real SMS here); read both as sendmessage and as respcode/respdesc. */
    private static String smsSent(String path, String mid, String oid, String phone) {
        System.out.println("[pay gateway] SMS code for " + phone + ": 123456");
        System.setProperty(SMS + oid, path);
        return xml("sendmessage", "status", "0", "statusdesc", "", "mid", mid, "oid", oid, "phone", phone,
                "sendstatus", "0", "respcode", "00", "respdesc", "短信已发送",
                "sign", sign("0" + mid + oid + phone + "0"));
    }

    private static String xml(String root, String... kv) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><" + root + ">");
        for (int i = 0; i < kv.length; i += 2) {
            String v = kv[i + 1].replace("<", "&lt;").replace(">", "&gt;");
            sb.append('<').append(kv[i]).append('>').append(v).append("</").append(kv[i]).append('>');
        }
        return sb.append("</").append(root).append('>').toString();
    }

    /** MD5withRSA over the GBK bytes, as lowercase hex: what the library's SignVerifier checks. */
    static synchronized String sign(String plain) {
        try {
            if (key == null) {
                File f = new File(AppData.dataDir().getParentFile(), "PayGatewayPrivate.der");
                key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(f.toPath())));
            }
            Signature s = Signature.getInstance("MD5withRSA");
            s.initSign(key);
            s.update(plain.getBytes(GBK));
            StringBuilder hex = new StringBuilder();
            for (byte b : s.sign()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("gateway key: " + e, e);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "GBK"), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
            }
        }
        return m;
    }
}
