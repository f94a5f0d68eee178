package com.privimex.app.bean;

import java.util.List;

/**
 * Holds one product as public fields. These are a number, title, intro and content texts, a detail
 * address and a plan-list address, a bid price and a real price, type and flag ints, a creation
 * time, and a List of FreeBuyItem plans. The fourteen-argument constructor sets every field, and
 * the empty one leaves them at 0 or null. Each getter and setter reads or writes one field.
 * SuitItem has the same fields, except that its items is one String, whereas here the plans are
 * separate objects.
 */
public class ProductDetial {
    /**
     * 产品表主键id
     */
    public long id;
    /**
     * 产品编号
     */
    public String productNo;
    /**
     * 产品标题
     */
    public String productTitle;
    /**
     * APP内购买时候展示的内容
     */
    public String productIntro;
    /**
     * 购买成功后解码或者内购页面中的内容
     */
    public String productContent;
    /**
     * 购买成功后，跳转的购买内容地址，应该含有CDKEY，用于购买成功后的展示。
     * 购买页面可以通过获取URL中参数cdkey的值。
     */
    public String productDetailUrl;
    /**
     * 产品套餐说明页面地址
     */
    public String productListUrl;
    /**
     * 竞标价 price
     */
    public float productBidPrice;
    /**
     * 实际售价
     */
    public float productRealPrice;
    /**
     * 产品类型,0,USDT支付,1,激活码支付,2,两者都支持
     */
    public int productType;
    /**
     * 是否是APP内购买
     */
    public int isAppBuy;
    /**
     * isShow, like isAppBuy, is an int that is stored with no check on its value.
     */
    public int isShow;
    /**
     * 产品创建时间
     */
    public long createTime;
    /**
     * 套餐说明，格式：[套餐内容1,套餐价格1,时长(秒)]&[套餐内容1,套餐价格1,时长(秒)]
     * 用逗号和&连接  例：[30min,20,1800]&[1h,35,3600]&[live ticket,15,300]
     */
    public List<FreeBuyItem> items;

    @Override
    public String toString() {
        // items prints through List.toString, which calls FreeBuyItem.toString on each entry, so
        // the output nests every plan. A null list prints as items=null.
        return "ProductDetial{" +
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
                ", items=" + items +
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

    /**
     * The bid price and the real price are separate floats. Nothing ties them together or checks
     * that either is positive.
     */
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

    /**
     * productType is stored as given, and the 0, 1 and 2 listed in its field comment are not
     * enforced here.
     */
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

    /**
     * createTime is a long, and this class does not fix its unit.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored list itself. It is null after the empty constructor until setItems runs.
     */
    public List<FreeBuyItem> getItems() {
        return items;
    }

    public void setItems(List<FreeBuyItem> items) {
        this.items = items;
    }

    /**
     * Arguments follow field order. The two prices are adjacent floats, and productType, isAppBuy
     * and isShow are adjacent ints, so swapping any pair compiles without error.
     */
    public ProductDetial(long id, String productNo, String productTitle,
            String productIntro, String productContent, String productDetailUrl,
            String productListUrl, float productBidPrice, float productRealPrice,
            int productType, int isAppBuy, int isShow, long createTime,
            List<FreeBuyItem> items) {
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
        // The list reference is stored as passed, so later changes the caller makes to that list
        // show up in this product.
        this.items = items;
    }

    public ProductDetial() {
    }
}
