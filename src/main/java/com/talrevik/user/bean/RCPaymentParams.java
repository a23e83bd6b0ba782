/*
 * Bundles the inputs and results of one purchase: the paying user, the server, the caller's order
 * id, the goods id and price, extra data, and later an order id, purchase data and purchase code.
 * It implements Serializable, so an instance can be written and read back whole with Java
 * serialization.
 */
package com.talrevik.user.bean;

import java.io.Serializable;

public class RCPaymentParams implements Serializable{

    /**
     * A fixed value lets serialized copies be read back by this class; changing it makes existing
     * copies fail with InvalidClassException on reading.
     */
    private static final long serialVersionUID = 6851970639321355341L;

    private String uid;
    private String serverId;
    private String cpOrderId;
    private String gameGoodsId;
    private float goodsPrice;
    private String goodsPriceUnit;
    private String extData;
    private String orderId;
    private String purchaseData;
    private String purchaseCode;

    /**
     * This constructor sets the price to 0 and its unit to USD and leaves orderId, purchaseData
     * and purchaseCode null; a real price has to be set afterwards through setGoodsPrice.
     */
    public RCPaymentParams(String uid,
                           String serverId,
                           String cpOrderId,
                           String gameGoodsId,
                           String extData) {
        this.uid = uid;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.gameGoodsId = gameGoodsId;
        this.goodsPrice = 0.00f;
        this.goodsPriceUnit = "USD";
        this.extData = extData;
    }

    /**
     * The empty constructor leaves every string null, including goodsPriceUnit, and the price at
     * 0.
     */
    public RCPaymentParams(){}

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public void setGoodsPriceUnit(String goodsPriceUnit) {
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }
}
