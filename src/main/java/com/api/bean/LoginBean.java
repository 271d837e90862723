/*
 * Carries the signed-in user's code, access token, nick name and header. Only the code and nick
 * name have setters, so the token and header are set only when the object is filled from data,
 * such as by deserialization.
 */
package com.api.bean;

import java.io.Serializable;

/**
 * The signed-in user as the backend returns it; stored whole by SpUtil.
 */
public class LoginBean implements Serializable {

    private String userCode;
    private String accessToken;
    private String nickName;
    private String userHeader;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHeader() {
        return userHeader;
    }
}
