package com.branoro.ac.oversea.beans;

/**
 * Cloud reply: errCode "0" on success, msg, and result as the raw JSON text of the payload.
 */
public class ResultModel {
    private String errCode;
    private String msg;
    private String result;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The message, read as the error text when errCode is not "0". */
    public String getErrMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
