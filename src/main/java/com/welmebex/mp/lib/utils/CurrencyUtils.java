/*
 * Maps a money type code to its display symbol; unknown or null codes give no symbol.
 */
package com.welmebex.mp.lib.utils;

/**
 * 币种
 */
public final class CurrencyUtils {

    /**
     * @param moneyType 币种（0 人民币，1 美元）
     * @return 金额前显示的符号
     */
    public static String getCurrencySymbol(String moneyType) {
        return "0".equals(moneyType) ? "¥" : "1".equals(moneyType) ? "$" : "";
    }
}
