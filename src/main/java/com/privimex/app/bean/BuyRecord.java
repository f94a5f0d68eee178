/*
 * A plain data holder with public fields and matching getters; the values are kept as given, with
 * no conversion or checks.
 */
package com.privimex.app.bean;

/**
 * One purchase record (an order) of the record lists, as the order/get*Order items carry it.
 * Times are epoch milliseconds; orderType 0 is a minute package, 1 a package by the day.
 */
public class BuyRecord {
    public String productTitle;
    public String productListUrl;
    public int orderType;
    public long createTime;
    public long orderStartTime;
    public long orderEndTime;
    /**
     * buySeconds and remainingSeconds are durations in seconds, e.g. 3600 is one hour.
     */
    public int buySeconds;
    public int remainingSeconds;

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductListUrl() {
        return productListUrl;
    }

    public int getOrderType() {
        return orderType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getOrderStartTime() {
        return orderStartTime;
    }

    public long getOrderEndTime() {
        return orderEndTime;
    }

    public int getBuySeconds() {
        return buySeconds;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }
}
