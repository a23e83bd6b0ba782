/*
 * A Payment that also carries one Alipay string alongside the inherited payment fields.
 */
package com.talrevik.user.bean;

public class AlipayPayment extends Payment {

    private String alipayStr;

    public String getAlipayStr() {
        return alipayStr;
    }

    public void setAlipayStr(String alipayStr) {
        this.alipayStr = alipayStr;
    }
}
