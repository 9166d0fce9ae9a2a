package com.ralrevel.sdk.lq.Bean;

public class HWLoginBean {

    private int uid;
    private String userName;
    private String mobile;
    private String sessionId;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "HWLoginBean [uid=" + uid + ", userName=" + userName + ", mobile=" + mobile + "]";
    }
}
