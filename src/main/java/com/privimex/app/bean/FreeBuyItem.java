/*
 * Holds one plan of a product: its key, product number, plan text, a float price and a length in
 * seconds. Each value can be reached through the public field or through its getter and setter,
 * and both touch the same field. ProductDetial keeps a List of these, and its comment writes one
 * plan as [30min,20,1800], which lines up with itemContent "30min", itemPrice 20 and itemSeconds
 * 1800.
 */
package com.privimex.app.bean;

public class FreeBuyItem {

    /**
     * 套餐说明主键id
     */
    public long id;
    /**
     * 产品编号
     */
    public String productNo;
    /**
     * 套餐说明
     */
    public String itemContent;
    /**
     * 套餐价格
     */
    public float itemPrice;
    /**
     * 套餐内容,按秒计算
     */
    public int itemSeconds;
    @Override
    public String toString() {
        // itemPrice is a float, so a price of 20 prints as itemPrice=20.0.
        return "FreeBuyItem{" +
                "id=" + id +
                ", productNo='" + productNo + '\'' +
                ", itemContent='" + itemContent + '\'' +
                ", itemPrice=" + itemPrice +
                ", itemSeconds=" + itemSeconds +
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

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public int getItemSeconds() {
        return itemSeconds;
    }

    public void setItemSeconds(int itemSeconds) {
        this.itemSeconds = itemSeconds;
    }

    /**
     * Arguments come in field order. Nothing checks that itemPrice or itemSeconds is positive.
     */
    public FreeBuyItem(long id, String productNo, String itemContent, float itemPrice, int itemSeconds) {
        this.id = id;
        this.productNo = productNo;
        this.itemContent = itemContent;
        this.itemPrice = itemPrice;
        this.itemSeconds = itemSeconds;
    }

    public FreeBuyItem() {
    }
}
