/*
 * Generic wrapper pairing an int code with a typed payload; code stays 0 and data null until set.
 */
package com.talrevik.user.bean;

/**
 * A {"code":..,"data":..} answer.
 */
public class RCResp<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
