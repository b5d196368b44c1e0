/*
 * Response envelope for API calls: an int code, a message, and data kept as raw JSON text that
 * callers parse again into their own type, as loadSettingInfo does.
 */
package com.dy.sport.brand.bean;

public class MsgBean {

    private int code;
    private String msg;
    private String data;
    /**
     * total is a String, so paging code must parse it before doing arithmetic with it.
     */
    private String total;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
