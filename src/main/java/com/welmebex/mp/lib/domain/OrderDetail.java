/*
 * Holds one order as public string fields, all starting as "" so the getters return an empty
 * string, not null, for anything never set. It is written from two sides: PayEasePay.createOrder
 * fills the merchant's order and publishes it through PayConfig and an Intent extra, while
 * OrderDetailParser builds a fresh one from an order query reply. Being Serializable lets it
 * travel as an Intent extra between payment screens.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 订单信息：商户下单时填写（PayEasePay），订单查询结果（status/pstatus/pstring）由网关返回
 */
public class OrderDetail implements Serializable {

    /**
     * amount is kept exactly as the string passed to createOrder; nothing here checks its format
     * or converts it.
     */
    public String amount = "", billcity = "", billcountry = "", billemail = "", billphone = "", billpost = "";
    public String billstate = "", billstreet = "", cskRcvName = "", gotourl = "", idaddress = "", idcountry = "";
    public String idname = "", idnumber = "", idtype = "", isshowmername = "", merdata1 = "", merdata2 = "";
    public String merdata3 = "", merdata4 = "", merdata5 = "", merdata6 = "", merdata7 = "", merdata8 = "";
    public String merdata9 = "", merdata10 = "", merdata11 = "", merdata12 = "", merdata13 = "", merdata14 = "";
    public String merdata15 = "", merdata16 = "", merdata17 = "", merdata18 = "", merdata19 = "", merdate = "";
    /**
     * createOrder sets moneytype to "0" and merdate to KeyUtils.getYMD(); mid and oid are also the
     * fields OrderDetailParser fills.
     */
    public String mername = "", mid = "", moneytype = "", oid = "", ordername = "", orderstatus = "";
    /**
     * productItemCount and productItemPrice stay strings as passed, with no parsing or checks
     * between them.
     */
    public String productItemCount = "", productItemPrice = "", producttype = "", pstatus = "", pstring = "", rcvaddr = "";
    public String rcvpost = "", rcvtel = "", servicetype = "", shipcity = "", shipcountry = "", shipemail = "";
    public String shipphone = "", shippost = "", shipstate = "", shipstreet = "", sitename = "", status = "";
    public String traveldeparttime = "", travelroute = "", traveltype = "", userref = "";

    /**
     * Getters simply return the public fields. There are no setters, so writers assign the fields
     * directly, as createOrder and OrderDetailParser do, and direct writes and getters always see
     * the same value.
     */
    public String getAmount() { return amount; }
    public String getBillcity() { return billcity; }
    public String getBillcountry() { return billcountry; }
    public String getBillemail() { return billemail; }
    public String getBillphone() { return billphone; }
    public String getBillpost() { return billpost; }
    public String getBillstate() { return billstate; }
    public String getBillstreet() { return billstreet; }
    public String getCskRcvName() { return cskRcvName; }
    public String getGotourl() { return gotourl; }
    public String getIdaddress() { return idaddress; }
    public String getIdcountry() { return idcountry; }
    public String getIdname() { return idname; }
    public String getIdnumber() { return idnumber; }
    /**
     * createOrder always sets idtype to "01"; the other id fields are left at their defaults by
     * it.
     */
    public String getIdtype() { return idtype; }
    public String getIsshowmername() { return isshowmername; }
    public String getMerdata1() { return merdata1; }
    public String getMerdata2() { return merdata2; }
    public String getMerdata3() { return merdata3; }
    public String getMerdata4() { return merdata4; }
    public String getMerdata5() { return merdata5; }
    public String getMerdata6() { return merdata6; }
    public String getMerdata7() { return merdata7; }
    public String getMerdata8() { return merdata8; }
    public String getMerdata9() { return merdata9; }
    public String getMerdata10() { return merdata10; }
    public String getMerdata11() { return merdata11; }
    public String getMerdata12() { return merdata12; }
    public String getMerdata13() { return merdata13; }
    public String getMerdata14() { return merdata14; }
    public String getMerdata15() { return merdata15; }
    public String getMerdata16() { return merdata16; }
    public String getMerdata17() { return merdata17; }
    public String getMerdata18() { return merdata18; }
    public String getMerdata19() { return merdata19; }
    public String getMerdate() { return merdate; }
    public String getMername() { return mername; }
    public String getMid() { return mid; }
    public String getMoneytype() { return moneytype; }
    public String getOid() { return oid; }
    public String getOrdername() { return ordername; }
    public String getOrderstatus() { return orderstatus; }
    public String getProductItemCount() { return productItemCount; }
    public String getProductItemPrice() { return productItemPrice; }
    public String getProducttype() { return producttype; }
    /**
     * pstatus and pstring are only filled from an order query reply; an order built by createOrder
     * keeps its defaults here.
     */
    public String getPstatus() { return pstatus; }
    public String getPstring() { return pstring; }
    public String getRcvaddr() { return rcvaddr; }
    public String getRcvpost() { return rcvpost; }
    public String getRcvtel() { return rcvtel; }
    public String getServicetype() { return servicetype; }
    public String getShipcity() { return shipcity; }
    public String getShipcountry() { return shipcountry; }
    public String getShipemail() { return shipemail; }
    public String getShipphone() { return shipphone; }
    public String getShippost() { return shippost; }
    public String getShipstate() { return shipstate; }
    public String getShipstreet() { return shipstreet; }
    public String getSitename() { return sitename; }
    /**
     * status comes from the query reply; orderstatus is a separate field that neither shown writer
     * sets.
     */
    public String getStatus() { return status; }
    public String getTraveldeparttime() { return traveldeparttime; }
    public String getTravelroute() { return travelroute; }
    public String getTraveltype() { return traveltype; }
    public String getUserref() { return userref; }
}
