/*
 * Mutable holder for an account response, made of a UserInfo payload plus a numeric state, a
 * message, a reason and a success flag, each read and written only through plain getters and
 * setters with no checks.
 */
package com.cynelin.cosmetology.modular_login.bean;

import com.cynelin.cosmetology.modular_base.bean.UserInfo;

/**
 * 账号信息
 */

public class User {

    private UserInfo data;
    private int state;
    private String message;
    private String reason;
    /**
     * Defaults to false, so isSuccess returns false until setSuccess(true) is called.
     */
    private boolean success;

    public UserInfo getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
