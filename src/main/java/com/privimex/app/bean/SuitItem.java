/*
 * Holds one product as public fields with the same names and types as ProductDetial, except that
 * items is one String rather than a List of FreeBuyItem. The fourteen-argument constructor fills
 * every field, and the empty one leaves them at 0 or null. Each getter and setter reads or writes
 * one field, so this class neither parses nor checks anything.
 */
package com.privimex.app.bean;

public class SuitItem {
    public long id;
    public String productNo;
    public String productTitle;
    public String productIntro;
    public String productContent;
    public String productDetailUrl;
    public String productListUrl;
    /**
     * The bid price and the real price are separate floats with no rule between them.
     */
    public float productBidPrice;
    public float productRealPrice;
    /**
     * productType, isAppBuy and isShow are stored as given, and any int is accepted.
     */
    public int productType;
    public int isAppBuy;
    public int isShow;
    /**
     * createTime is a long, and this class does not fix its unit.
     */
    public long createTime;
    /**
     * items keeps the plans as raw text. ProductDetial's field comment gives the form
     * [30min,20,1800]&[1h,35,3600], and nothing here splits that text into FreeBuyItem objects.
     */
    public String items;

    @Override
    public String toString() {
        // items is quoted like the other strings, so the raw plan text appears as items='...'.
        // After the empty constructor, it prints items='null'.
        return "SuitItem{" +
                "id=" + id +
                ", productNo='" + productNo + '\'' +
                ", productTitle='" + productTitle + '\'' +
                ", productIntro='" + productIntro + '\'' +
                ", productContent='" + productContent + '\'' +
                ", productDetailUrl='" + productDetailUrl + '\'' +
                ", productListUrl='" + productListUrl + '\'' +
                ", productBidPrice=" + productBidPrice +
                ", productRealPrice=" + productRealPrice +
                ", productType=" + productType +
                ", isAppBuy=" + isAppBuy +
                ", isShow=" + isShow +
                ", createTime=" + createTime +
                ", items='" + items + '\'' +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductIntro() {
        return productIntro;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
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

    public String getProductListUrl() {
        return productListUrl;
    }

    public void setProductListUrl(String productListUrl) {
        this.productListUrl = productListUrl;
    }

    public float getProductBidPrice() {
        return productBidPrice;
    }

    public void setProductBidPrice(float productBidPrice) {
        this.productBidPrice = productBidPrice;
    }

    public float getProductRealPrice() {
        return productRealPrice;
    }

    public void setProductRealPrice(float productRealPrice) {
        this.productRealPrice = productRealPrice;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getIsAppBuy() {
        return isAppBuy;
    }

    public void setIsAppBuy(int isAppBuy) {
        this.isAppBuy = isAppBuy;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the text exactly as stored. Callers that need separate plans must split it
     * themselves.
     */
    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    /**
     * Arguments follow the same order as ProductDetial's constructor, and only the last one is a
     * String instead of a List. The adjacent floats and adjacent ints can be swapped without a
     * compile error.
     */
    public SuitItem(long id, String productNo, String productTitle,
            String productIntro, String productContent, String productDetailUrl,
            String productListUrl, float productBidPrice, float productRealPrice,
            int productType, int isAppBuy, int isShow, long createTime,
            String items) {
        this.id = id;
        this.productNo = productNo;
        this.productTitle = productTitle;
        this.productIntro = productIntro;
        this.productContent = productContent;
        this.productDetailUrl = productDetailUrl;
        this.productListUrl = productListUrl;
        this.productBidPrice = productBidPrice;
        this.productRealPrice = productRealPrice;
        this.productType = productType;
        this.isAppBuy = isAppBuy;
        this.isShow = isShow;
        this.createTime = createTime;
        this.items = items;
    }

    /**
     * Leaves every number at 0 and every String, including items, at null.
     */
    public SuitItem() {
    }
}
