/*
 * Static helpers for the payment screens. They build order IDs from the merchant code and the
 * current time, and mask or space card, phone and name strings. They pick a card-type code from
 * card-number patterns or bank names, parse a '|'-separated sign string into SignData, and supply
 * ID-type, month and year lists. The encryption and digest methods delegate to DesUtils,
 * Md5Digest, SignVerifier and RsaUtils. The one-argument DES and MD5 variants read their keys from
 * PayConfig, so those fields must be set first.
 */
package com.welmebex.mp.lib.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welmebex.mp.lib.request.SignData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具类
 */
public class KeyUtils
{
    private static final String TAG = KeyUtils.class.getName().toUpperCase();

    /**
     * 功能：创建订单号 格式 (20141128-testmer-181333756） 时间+商户+时分秒毫秒
     * 
     * @param merchantCode 商户代码
     * @return
     */
    public static String createOrderID(String merchantCode)
    {
        // Uniqueness rests on the HHmmssSSS time part, so two calls for the same merchant within
        // the same millisecond return the same ID.
        String newDate = getDateStringByPattern(new java.util.Date(), "yyyyMMdd");
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmssSSS");
        String strTime = formatter.format(new java.util.Date()).toString();
        String outTradeNo = newDate + "-" + merchantCode + "-" + strTime;
        return outTradeNo;
    }

    /**
     * 功能：生成银行卡卡号加“****”显示
     * 
     * @param cardno 卡号
     * @return 以“****”显示的卡号
     */
    public static String getCardNoMask(String cardno)
    {
        String value = "";
        if ( ! TextUtils.isEmpty(cardno))
        {
            // Spaces are stripped first, so '6222 0202 0000 1234' and '6222020200001234' give the
            // same mask. Inputs of four characters or fewer return an empty string.
            cardno = cardno.trim().replaceAll(" ", "");
            if (cardno.length() > 4)
            {
                int len = cardno.length() - 4;
                StringBuffer result = new StringBuffer();

                // Appends one star per hidden character and puts a space before each group of
                // four, starting at index 0. For 16 digits len is 12, and the result is ' ****
                // **** ****1234' with a leading space.
                for (int i = 0; i < len; i++)
                {
                    if (i % 4 == 0) result.append(" ");
                    result.append("*");
                }

                value = result.toString() + cardno.substring(cardno.length() - 4, cardno.length());
            }
        }

        return value;
    }

    /**
     * 功能：获取卡的pmode
     * 
     * @param cardNo 卡号
     * @param bankName 开户行名称
     * @return
     */
    public static String getCardPmod(String cardNo, String bankName)
    {
        // The checks run in order and the first match wins: card-number patterns first, then
        // bank-name substrings. A number that matches a pattern therefore ignores bankName, and if
        // nothing matches the result is an empty string. cardNo must be non-null, and so must
        // bankName when no pattern matches, or the matcher or contains call throws
        // NullPointerException.
        String cardCard = "";
        if (isVisa(cardNo))
        {
            cardCard = "17";
        }
        else if (isMaster(cardNo))
        {
            cardCard = "18";
        }
        else if (isAe(cardNo))
        {
            cardCard = "19";
        }
        else if (isJcb(cardNo))
        {
            cardCard = "20";
        }
        else if (isZH(bankName))
        {
            cardCard = "1";
        }
        else if (isJH(bankName))
        {
            cardCard = "130";
        }
        else if (isNH(bankName))
        {
            cardCard = "139";
        }
        else if (isPA(bankName))
        {
            cardCard = "190";
        }
        return cardCard;
    }

    /**
     * 功能：格式化银行卡号，每4位后插入一个空格
     * 
     * @param cardno 卡号
     * @return 格式化后的卡号
     */
    public static String getCardnoFormat(String cardno)
    {
        // Returns null, not an empty string, for null or empty input.
        if (cardno == null || cardno.equals("")) return null;
        StringBuffer sb = new StringBuffer();
        char[] cardnoArr = cardno.toCharArray();
        for (int i = 0; i < cardnoArr.length; i++)
        {
            sb.append(cardnoArr[i]);

            // Lengths 4, 9, 14, 19 and 24 are where each group of four digits ends once the
            // earlier spaces are counted, so '6222020200001234567' becomes '6222 0202 0000 1234
            // 567'. A 16-digit number ends with a trailing space, and digits after the 20th get no
            // further spaces.
            if (sb.length() == 4 || sb.length() == 9 || sb.length() == 14 || sb.length() == 19
                || sb.length() == 24)
            {
                sb.append(" ");
            }

        }
        return sb.toString();
    }

    /**
     * 功能：获取DES加密串（以商户 DES 密钥加密传入字符串）
     * 
     * @param src 要加密的字符串
     * @return 加密后的字符串
     */
    public static String getDESEncrypt(String src)
    {
        // Reads the key from PayConfig.desKey at call time, so it must already hold a key DesUtils
        // accepts, or the result is an empty string.
        return DesUtils.desEncrypt(PayConfig.desKey, src);
    }

    /**
     * 功能：获取DES加密串
     * 
     * @param key 密钥
     * @param src 要加密的字符串
     * @return 加密后的字符串
     */
    public static String getDESEncrypt(String key, String src)
    {
        return DesUtils.desEncrypt(key, src);
    }

    /**
     * 功能:字符串转换为日期(指定格式) 格式化时间格式：yyyyMMdd
     * 
     * @param date 日期
     * @param pattern 格式化样式 pattern String类型的日期格式
     * @return 指定日期格式的字符串
     */
    private static String getDateStringByPattern(java.util.Date date, String pattern)
    {
        String outTradeNo = "";
        // A null date gives an empty string rather than an exception.
        if (date == null) return outTradeNo;

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String dateString = sdf.format(date);
        return dateString;
    }

    /**
     * 证件类型代码，与 getIDS() 一一对应
     * 
     * @return
     */
    public static String[] getIdType()
    {
        // Index-aligned with getIDS: the code at index i names the label at index i. getIdString
        // must be kept in step with both lists.
        return new String[]{ "01", "02", "03", "04", "05" };
    }

    /**
     * 获取性别
     * 
     * @return
     */
    public static CharSequence[] getGender()
    {
        return new String[]{ "男", "女" };
    }

    /**
     * 获得证件类型显示
     * 
     * @return
     */
    public static String[] getIDS()
    {
        return new String[]{ "身份证", "护照", "军人证", "台胞证", "港澳居民通行证" };
    }

    /**
     * 获取display型证件类型
     * 
     * @param idType
     * @return
     */
    public static String getIdString(String idType)
    {
        // Any unknown or null code falls back to the first label, the same result as code 01.
        return "01".equals(idType) ? "身份证" : "02".equals(idType) ? "护照"
            : "03".equals(idType) ? "军人证" : "04".equals(idType) ? "台胞证"
                : "05".equals(idType) ? "港澳居民通行证" : "身份证";

    }

    /**
     * 功能：获取MD5加密串（密钥为默认密钥）
     * 
     * @param src 要加密的字符串
     * @return 加密后的字符串
     */
    public static String getMD5Str(String src)
    {
        // Combines src with PayConfig.md5Key. If update throws IOException, the trace is only
        // printed and null is passed to Md5Digest.toHex.
        Md5Digest digest = new Md5Digest("");
        byte[] plainText = null;
        try
        {
            digest.update(src, PayConfig.md5Key);
            plainText = digest.digest();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return Md5Digest.toHex(plainText);
    }

    /**
     * 功能：获取MD5加密串
     * 
     * @param src 要加密的字符串
     * @param key 密钥
     * @return 加密后的字符串
     */
    public static String getMD5Str(String src, String key)
    {
        // Same steps as the one-argument form, but with the caller's key instead of
        // PayConfig.md5Key.
        Md5Digest digest = new Md5Digest("");
        byte[] plainText = null;
        try
        {
            digest.update(src, key);
            plainText = digest.digest();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return Md5Digest.toHex(plainText);
    }

    /**
     * 获得月份显示
     * 
     * @return
     */
    public static String[] getMM()
    {
        String[] a = new String[12];
        for (int i = 0; i < 12; i++)
        {
            // Indices 0 to 8 are months 1 to 9 and get a leading zero, so the array runs '01'
            // through '12' in order.
            if (i < 9)
            {
                a[i] = "0" + (i + 1);
            }
            else
            {
                a[i] = "" + (i + 1);
            }
        }
        return a;
    }

    /**
     * 功能：校验MD5加密串
     * 
     * @param md5Str 被校验的字符串
     * @param cipherText 用于验证的密文
     * @return 如果校验成功，返回true。 否则false
     */
    public static boolean getMd5ReStr(String md5Str, String cipherText)
    {
        boolean ok = false;
        try
        {
            // verify receives cipherText before md5Str. Only a return of 0 counts as success; any
            // other code or an exception gives false, and the exception goes to ViewUtils.log.
            SignVerifier signVerifier = new SignVerifier();
            int flag = signVerifier.verify(cipherText, md5Str);
            if (flag == 0) ok = true;
        }
        catch (Exception e)
        {
            ViewUtils.log(TAG, "验证异常.\n" + e);
        }
        return ok;
    }

    /**
     * 功能：生成姓名加“*”显示
     * 
     * @param name 姓名
     * @return 以“*”显示的姓名
     */
    public static String getNameMask(String name)
    {
        String value = "";
        if (TextUtils.isEmpty(name))
        {
            return value;
        }
        // Only the first character is replaced, so 'ABC' becomes '*BC' and a single character
        // becomes '*'.
        name = name.trim().replaceAll(" ", "");
        StringBuffer result = new StringBuffer();
        result.append("*");
        value = result.toString() + name.substring(1, name.length());
        return value;
    }

    /**
     * 获取银行卡编号卡 前6位+**+后四位
     * 
     * @param cardNo
     * @return
     */
    public static String getNumberMask(String cardNo)
    {
        String value = "";
        if ( ! TextUtils.isEmpty(cardNo))
        {
            cardNo = cardNo.trim().replaceAll(" ", "");
            StringBuffer result = new StringBuffer();
            // Keeps the first six and last four characters around a fixed eight stars, whatever
            // the length, so '6222020200001234' becomes '622202********1234'. After space
            // stripping the input needs at least six characters, or subSequence throws.
            result.append(cardNo.subSequence(0, 6));
            int len = 8;
            for (int i = 0; i < len; i++)
            {
                result.append("*");
            }
            value = result.toString() + cardNo.substring(cardNo.length() - 4, cardNo.length());
        }
        return value;
    }

    /**
     * 功能：生成手机号加“*”显示
     * 
     * @param phoneNo 手机号
     * @return 以“*”显示的手机号
     */
    public static String getPhoneMask(String phoneNo)
    {
        String value = "";
        if ( ! TextUtils.isEmpty(phoneNo))
        {
            phoneNo = phoneNo.trim().replaceAll(" ", "");
            StringBuffer result = new StringBuffer();
            // '13812345678' becomes '138****5678'. Fewer than four characters after stripping
            // makes subSequence or substring throw. Short inputs repeat characters, so '1234'
            // becomes '123****1234'.
            result.append(phoneNo.subSequence(0, 3));
            int len = 4;
            for (int i = 0; i < len; i++)
            {
                result.append("*");
            }
            value = result.toString() + phoneNo.substring(phoneNo.length() - 4, phoneNo.length());
        }
        return value;
    }

    /**
     * 获取RSA加密串
     * 
     * @param context
     * @param src 要加密的字符串
     * @return 加密后的字符串
     */
    public static String getRSAEncrypt(Context context, String src)
    {
        return RsaUtils.encrypt(context, src);
    }

    /**
     * 功能：从新装载SignData打包字符串
     * 
     * @param signStr 打包的SignData字符串
     * @return SignData
     */
    public static SignData getSignData(String signStr)
    {
        // Returns null for null or empty input. Otherwise only the fields whose tags appear in the
        // string are set.
        SignData signData = new SignData();
        if ( ! TextUtils.isEmpty(signStr))
        {
            // Splits on '|' and matches each segment by substring, testing KC, ZF, BV and KT in
            // that order, so a segment containing several tags goes to the first match. The value
            // is the text between the first and second '=', split on commas. For example,
            // 'KC=a,b|KT=1,2' sets firstOptions to {a, b} and status to '1'.
            String[] sArr = signStr.split("\\|");
            for (int i = 0; i < sArr.length; i++)
            {
                if (sArr[i].contains("KC"))
                {
                    try
                    {
                        signData.firstOptions = sArr[i].split("=")[1].split(",");
                    }
                    catch (Exception e)
                    {
                        // A segment without '=' throws ArrayIndexOutOfBoundsException on index 1,
                        // which leaves this field null.
                        signData.firstOptions = null;
                        e.printStackTrace();
                    }
                }
                else if (sArr[i].contains("ZF"))
                {
                    try
                    {
                        signData.secondOptions = sArr[i].split("=")[1].split(",");
                    }
                    catch (Exception e)
                    {
                        signData.secondOptions = null;
                        e.printStackTrace();
                    }
                }
                else if (sArr[i].contains("BV"))
                {
                    try
                    {
                        signData.thirdOptions = sArr[i].split("=")[1].split(",");
                    }
                    catch (Exception e)
                    {
                        signData.thirdOptions = null;
                        e.printStackTrace();
                    }
                }
                else if (sArr[i].contains("KT"))
                {
                    try
                    {
                        signData.status = sArr[i].split("=")[1].split(",")[0];
                    }
                    catch (Exception e)
                    {
                        signData.status = null;
                        e.printStackTrace();
                    }
                }
            }

            // Blocks the calling thread for 100 ms after parsing, before returning.
            SystemClock.sleep(100);

        }
        else
        {
            signData = null;
        }
        return signData;
    }

    /**
     * 获得年月日
     * 
     * @return
     */
    public static String getYMD()
    {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date());
    }

    /**
     * 获得年份 最近10年，从当年开始
     * 
     * @return
     */
    public static String[] getYY()
    {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR) % 100;
        String[] years = new String[10];
        for (int i = 0; i < 10; i++)
        {
            int year = currentYear + i;
            // Two-digit years starting from the current one, so a current year ending in 24 gives
            // '24' through '33'. Small values such as 5 become '05'.
            years[i] = year > 10 ? year + "" : "0" + year;
        }
        return years;
    }

    /**
     * 获得年份 最近10年
     * 
     * @return
     */
    public static String[] getYY4()
    {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        String[] years = new String[10];
        for (int i = 0; i < 10; i++)
        {
            // Four-digit years from the current year through nine years ahead.
            years[i] = (currentYear + i) + "";

        }
        return years;
    }

    /**
     * American Express卡正则判断
     * 
     * @param cardNo
     * @return
     */
    private static boolean isAe(String cardNo)
    {
        boolean isAe = false;
        // Requires exactly 15 digits beginning 34 to 37. The ^ and $ anchors make find match the
        // whole string, so spaces or other characters give false.
        String regEx = "^3[4-7]\\d{13}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(cardNo);
        isAe = m.find();
        return isAe;
    }

    /**
     * 建设银行判断
     * 
     * @param bankName
     * @return
     */
    private static boolean isJH(String bankName)
    {
        boolean isJH = false;
        // Matches by substring, so any name containing one of these forms counts, even with extra
        // text around it.
        isJH = (bankName.contains("中国建设银行") || bankName.contains("建设银行") || bankName
            .contains("建行"));
        return isJH;
    }

    /**
     * JCB卡正则判断
     * 
     * @param cardNo
     * @return
     */
    private static boolean isJcb(String cardNo)
    {
        boolean isJcb = false;
        // Accepts two forms: 15 digits beginning 1800 or 2131, or any 16 digits beginning with 3.
        String regEx = "^(1800|2131)\\d{11}$|^3\\d{15}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(cardNo);
        isJcb = m.find();
        return isJcb;
    }

    /**
     * mastercard卡正则判断
     * 
     * @param cardNo
     * @return
     */
    private static boolean isMaster(String cardNo)
    {
        boolean isMaster = false;
        // Requires exactly 16 digits, with 5 as the first digit and 1 to 5 as the second.
        String regEx = "^5[1-5]\\d{14}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(cardNo);
        isMaster = m.find();
        return isMaster;
    }

    /**
     * 农业银行判断
     * 
     * @param bankName
     * @return
     */
    private static boolean isNH(String bankName)
    {
        boolean isNH = false;
        isNH = (bankName.contains("中国农业银行") || bankName.contains("农业银行") || bankName
            .contains("农行"));
        return isNH;
    }

    /**
     * 平安银行判断
     * 
     * @param bankName
     * @return
     */
    private static boolean isPA(String bankName)
    {
        boolean isPA = false;
        isPA = (bankName.contains("中国平安银行") || bankName.contains("平安银行"));
        return isPA;
    }

    /**
     * VISA卡正则判断
     * 
     * @param cardNo
     * @return
     */
    private static boolean isVisa(String cardNo)
    {
        boolean isVisa = false;
        // Requires exactly 16 digits beginning with 4; any other length returns false.
        String regEx = "^4\\d{15}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(cardNo);
        isVisa = m.find();
        return isVisa;
    }

    /**
     * 中行判断
     * 
     * @param bankName
     * @return
     */
    private static boolean isZH(String bankName)
    {
        boolean isZH = false;
        isZH = (bankName.contains("中国银行"));
        return isZH;
    }
}
