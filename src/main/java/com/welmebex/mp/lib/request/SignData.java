package com.welmebex.mp.lib.request;

/**
 * 卡查询返回的 payData（KC=..|ZF=..|BV=..|KT=..）拆开后的各项
 */
public class SignData {
    /** KC：签约需填写的项目 */
    public String[] firstOptions;
    /** ZF：支付需填写的项目 */
    public String[] secondOptions;
    /** BV：银行验证需填写的项目 */
    public String[] thirdOptions;
    /** KT：开通状态 */
    public String status;
}
