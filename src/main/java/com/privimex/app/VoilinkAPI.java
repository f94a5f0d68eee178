/*
 * Holds the string keys the app uses for stored preferences and request parameters, plus one fixed
 * server notification endpoint. HomeActivity, for example, reads UNO and the two FY_ACCOUNT keys
 * from shared preferences through these names.
 */
package com.privimex.app;

public class VoilinkAPI {

    public static final String FROM_LANG = "fromLang";
    public static final String TO_LANG = "toLang";

    public static final String FROM_LANG_PHONE = "fromLangphone";
    public static final String TO_LANG_PHONE = "toLangphone";

    public static final String ISOPENTRANS = "isOpenTrans";

    //=====城市、邮编、街道、地区====
    public static final String CITY_NAME = "city_name";
    public static final String POSTCODE_NAME = "postcode_name";
    public static final String STREET_NUMBER = "street_number";
    public static final String STREET_NAME = "street_name";
    public static final String STATE_NAME = "state_name";


    /**
     * Each value is matched exactly against keys already stored or sent, so changing a string here
     * loses access to whatever was saved under the old key.
     */
    public static final String NATIONNALITY = "nationnality";


    // ====判断登录标志位等===
    public static final String FLAG_LOGIN = "flag_login";

    public static final String CONFIG = "config";

    //=======个人中心的信息==常规信息==========
    public static final String HEADPATH = "headPath";
    public static final String HEADFLAG = "headFlag";
    public static final String NICKNAME = "nickName";
    public static final String EMAIL = "email";
    public static final String REALNAME = "realname";

    public static final String PASSPORT = "passport";
    public static final String GENDER = "gender";

    //===修改密码或者忘记密码==
    public static final String REGIST_PHONENUMBER = "regist_phonenumber";
    public static final String VERICODE = "vericode";
    public static final String PWD = "pwd";

    public static final String PHONENUMBER = "phoneNumber";
    /**
     * HomeActivity reads this key with a default of "0" when nothing has been stored, and sends
     * the value with the call-package check.
     */
    public static final String UNO = "uno";

    public static final String NOTIFYURL="http://203.0.113.10:8080/translation/phoneService/weixinNotify";
    public static final String VERSION = "version";
    /**
     * This key and FY_ACCOUNT_PWD are read with an empty-string default and passed as the account
     * credentials when the calling SDK connects.
     */
    public static final String FY_ACCOUNT_ID = "fy_account_id";
    public static final String FY_ACCOUNT_PWD = "fy_account_pwd";
    public static final String CALLPHONENUMBER = "callPhoneNumber";
    public static final String HEADURL = "headUrl";
    public static final String SCREEN_SIZE = "screen_size";

    public static final String LATITUDE = "latitude";
    public static final String LONGTITUDE = "longtitude";


}
