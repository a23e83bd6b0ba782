/*
 * Plain holder for an account and the base of RCAccount; errorCode and errorMessage sit beside the
 * account fields, so one object carries both the answer's error and the account data.
 */
package com.talrevik.user.bean;

/**
 * An account as the server returns it and as the SDK keeps it. bindStatus 0 and 1 mean a guest that
 * can still bind an email; 2 means bound to an email.
 */
public class User {

    private int errorCode;
    private String errorMessage;
    private String userId;
    private String loginName;
    private String showName;
    private String email;
    private String token;
    /**
     * bindStatus has a getter only, and no check limits it to 0, 1 or 2.
     */
    private int bindStatus;
    /**
     * formalBind and status are ints separate from bindStatus, each with its own setter.
     */
    private int formalBind;
    private int status;
    /**
     * Null, not empty, until set.
     */
    private AccountThirdBean[] third;
    /**
     * resetPwdToken has no setter in this class.
     */
    private String resetPwdToken;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public int getFormalBind() {
        return formalBind;
    }

    public void setFormalBind(int formalBind) {
        this.formalBind = formalBind;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AccountThirdBean[] getThird() {
        return third;
    }

    public void setThird(AccountThirdBean[] third) {
        this.third = third;
    }

    public String getResetPwdToken() {
        return resetPwdToken;
    }
}
