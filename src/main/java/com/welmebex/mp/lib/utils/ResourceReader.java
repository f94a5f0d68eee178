/*
 * Static pattern checks for ID and phone numbers; an 18-character ID must also carry the check
 * character that its first 17 digits give.
 */
package com.welmebex.mp.lib.utils;

import java.util.regex.Pattern;

/**
 * 证件号与手机号的校验
 */
public final class ResourceReader {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 身份证号：15 位数字，或 17 位数字加校验位
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (Pattern.matches("\\d{15}", idCard)) {
            return true;
        }
        if (!Pattern.matches("\\d{17}[\\dXx]", idCard)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted digit sum modulo 11 picks the expected character: a sum of 23 gives index
        // 1, which is '0' in ID_CHECK_CODES, and a lower-case x counts as X.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && Pattern.matches("1\\d{10}", phone);
    }
}
