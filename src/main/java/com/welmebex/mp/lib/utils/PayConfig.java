package com.welmebex.mp.lib.utils;

import com.welmebex.mp.lib.domain.CardBinInfo;
import com.welmebex.mp.lib.domain.MerchantInfo;
import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.lib.domain.UserInfo;

/**
 * 配置信息类
 */
public final class PayConfig {
    /**
     * MD5密钥
     */
    public static String md5Key;

    /**
     * 订单信息
     */
    public static OrderDetail orderDetail = null;

    /**
     * 商户信息
     */
    public static MerchantInfo merchantInfo = null;

    /**
     * 会话ID
     */
    public static String sessionId = null;

    /**
     * 安全模式
     */
    public static boolean secureMode = true;

    /**
     * 用户信息
     */
    public static UserInfo userInfo = null;

    /**
     * 主机域名
     */
    public static String hostDomain = "www.paygate.example";

    /**
     * 支付Url
     */
    public static String payBaseUrl = "https://pay.payservice.example";

    /**
     * api服务Url
     */
    public static String apiBaseUrl = "https://api.payservice.example";

    /**
     * 备份支付Url
     */
    public static String backupPayBaseUrl = "https://pay.paygate.example";

    /**
     * 公钥文件
     */
    public static String publicKeyFileName = "CardPayeasePublic.der";

    /**
     * 直接支付URL
     */
    public static String directPayPath = "/customer/gb/pay_mobile_payment_direct.jsp";

    /**
     * 订单请求支付URL
     */
    public static String orderAckPath = "/merchant/order/order_ack_oid_list.jsp";

    /**
     * 卡查询URL
     */
    public static String cardQueryPath = "/customer/gb/pay_mobile_payment_card_query.jsp";

    /**
     * 快捷支付发送请求支付URL
     */
    public static String quickPaySendPath = "/customer/gb/pay_mobile_payment_quickpay_pay_send.jsp";

    /**
     * 快捷支付请求支付URL
     */
    public static String quickPayPath = "/customer/gb/pay_mobile_payment_quickpay_pay.jsp";

    /**
     * 快捷签约发送请求URL
     */
    public static String quickSignSendPath = "/customer/gb/pay_mobile_payment_quickpay_sign_send.jsp";

    /**
     * 快捷签约银行验证支付请求URL
     */
    public static String quickPayBankVerifyPath = "/customer/gb/pay_mobile_payment_quickpay_pay_bankverify.jsp";

    /**
     * 快捷签约请求URL
     */
    public static String quickSignPath = "/customer/gb/pay_mobile_payment_quickpay_sign.jsp";

    /**
     * DES加密Key
     */
    public static String desKey = "";

    /**
     * 银联查询信息支付URL
     */
    public static String upmpInfoQueryPath = "/customer/gb/pay_mobile_payment_upmp_infoquery.jsp";

    /**
     * 银联发送信息支付URL
     */
    public static String upmpSendPath = "/customer/gb/pay_mobile_payment_upmp_send.jsp";

    /**
     * 银联直接支付URL
     */
    public static String upmpPayPath = "/customer/gb/pay_mobile_payment_upmp_pay.jsp";

    /**
     * 国际直接支付URL
     */
    public static String i18nPayPath = "/customer/i18n/i18n_pay_direct.jsp";

    /**
     * 其它手机发送请求URL
     */
    public static String upopOpenPath = "/customer/gb/pay_mobile_payment_upop_open.jsp";

    /**
     * 其它手机支付请求URL
     */
    public static String upopPayPath = "/customer/gb/pay_mobile_payment_upopW_pay.jsp";

    /**
     * 银联订单发送URL
     */
    public static String upmpOrderSendPath = "/customer/gb/pay_mobile_payment_upmp_ordersend.jsp";

    /**
     * Tn地址
     */
    public static String tnUrl = "http://203.0.113.10:8080/sim/gettn";

    /**
     * 快捷支付重新验证URL
     */
    public static String quickPayReverifyPath = "/customer/gb/pay_mobile_payment_quickpay_reverify.jsp";

    /**
     * 风控信息地址
     */
    public static String fraudServiceListPath = "/merchant/ack/mer_fraudservice_list.jsp";

    /**
     * 备份域名的风控信息地址
     */
    public static String fraudServiceListBackupPath = "/merchant/ack/mer_fraudservice_list.jsp";

    /**
     * 版本标识
     */
    public static String versionFlag = "1";

    /**
     * 页面地址
     */
    public static String viewsUrl = "http://www.paygate.example/views.do?nid=ff8080814612f27401466f1915aa0c6f&fiddd=4028808f1be96edf011be96f7b2d0001&&index_=1&rows=1";

    /**
     * 支付邮件发送URL
     */
    public static String payMailSendPath = "http://203.0.113.20/customer/gb/pay_mobile_payment_quickpay_pay_mailsend.jsp";

    /**
     * 待验证的token
     */
    public static String pendingToken = null;

    /**
     * 待处理的订单号
     */
    public static String pendingOrderNo = null;

    /**
     * 银行卡号
     */
    public static String pendingCardNo = null;

    /**
     * 卡类型
     */
    public static CardBinInfo cardBinInfo = null;
}
