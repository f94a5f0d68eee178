/*
 * Holds a result string, a product's title, content and detail address, four int sales fields, a
 * sales start and end time, and an error code and message, all as package-private fields with no
 * checks. An instance can be filled in two ways. The twelve-argument constructor sets every field
 * in one call. The empty constructor leaves the ints at 0 and the references at null, and the
 * setters fill them afterwards. Each getter or setter reads or writes exactly one field.
 */
package com.privimex.app.bean;

import java.util.Date;

public class CdkeyDetial {

    /**
     * result
     * productTitle : 产品名称
     * productContent : 产品内容
     * productDetailUrl : 产品详情地址
     * productType
     * salesType
     * salesMode
     * salesDay
     * salesStartTime
     * salesEndTime
     * error_code
     * error_msg
     */

    String result;
    String productTitle;
    String productContent;
    String productDetailUrl;
    /**
     * The four sales ints have no range check, so any number passed in is stored and returned
     * unchanged.
     */
    int productType;
    int salesType;
    int salesMode;
    int salesDay;
    /**
     * Both times are java.util.Date references. The constructor, setters and getters pass the same
     * object through, so changing a returned Date also changes this holder.
     */
    Date salesStartTime;
    Date salesEndTime;
    /**
     * error_code is a String, not a number, so compare it with equals rather than ==.
     */
    String error_code;
    String error_msg;

    /**
     * Arguments follow the field order. Four int parameters sit side by side, so swapping two of
     * them still compiles and is stored without error.
     */
    public CdkeyDetial(String result, String productTitle, String productContent, String productDetailUrl, int productType, int salesType, int salesMode, int salesDay, Date salesStartTime, Date salesEndTime, String error_code, String error_msg) {
        this.result = result;
        this.productTitle = productTitle;
        this.productContent = productContent;
        this.productDetailUrl = productDetailUrl;
        this.productType = productType;
        this.salesType = salesType;
        this.salesMode = salesMode;
        this.salesDay = salesDay;
        this.salesStartTime = salesStartTime;
        this.salesEndTime = salesEndTime;
        this.error_code = error_code;
        this.error_msg = error_msg;
    }

    public CdkeyDetial() {
    }


    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not. A null title prints
        // as productTitle='null', so null and the literal text null look the same here. Each Date
        // prints through Date.toString.
        return "CdkeyDetial{" +
                "result='" + result + '\'' +
                ", productTitle='" + productTitle + '\'' +
                ", productContent='" + productContent + '\'' +
                ", productDetailUrl='" + productDetailUrl + '\'' +
                ", productType=" + productType +
                ", salesType=" + salesType +
                ", salesMode=" + salesMode +
                ", salesDay=" + salesDay +
                ", salesStartTime=" + salesStartTime +
                ", salesEndTime=" + salesEndTime +
                ", error_code='" + error_code + '\'' +
                ", error_msg='" + error_msg + '\'' +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductContent() {
        return productContent;
    }

    public void setProductContent(String productContent) {
        this.productContent = productContent;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public int getSalesMode() {
        return salesMode;
    }

    public void setSalesMode(int salesMode) {
        this.salesMode = salesMode;
    }

    public int getSalesDay() {
        return salesDay;
    }

    public void setSalesDay(int salesDay) {
        this.salesDay = salesDay;
    }

    public Date getSalesStartTime() {
        return salesStartTime;
    }

    public void setSalesStartTime(Date salesStartTime) {
        this.salesStartTime = salesStartTime;
    }

    public Date getSalesEndTime() {
        return salesEndTime;
    }

    public void setSalesEndTime(Date salesEndTime) {
        this.salesEndTime = salesEndTime;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
