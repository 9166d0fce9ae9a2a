/*
 * Holds a logged-in user: the four HWLoginBean fields plus a real name and a tourist flag, with
 * the uid starting at -1 instead of the inherited default.
 */
package com.ralrevel.sdk.lq;

import com.ralrevel.sdk.lq.Bean.HWLoginBean;

/**
 * 登录的用户：HWLoginBean 的四项，加上实名与游客标记
 */
public class HWUser extends HWLoginBean {

    private String realName;
    private boolean isTourists;

    public HWUser() {
        setUid(-1);
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isIsTourists() {
        return isTourists;
    }

    public void setIsTourists(boolean isTourists) {
        this.isTourists = isTourists;
    }
}
