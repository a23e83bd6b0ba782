package com.talrevik.user.bean;

/**
 * An order registered by the server: its id, price and unit, and the channel to pay through.
 */
public class Payment {

    private int errorCode;
    private String errorMessage;
    private String orderId;
    /**
     * A float cannot hold amounts like 4.99 exactly. Format it for display rather than comparing
     * it with ==.
     */
    private float price;
    private String unit;
    private String payChannel;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public float getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getPayChannel() {
        return payChannel;
    }
}
