/*
 * Three callbacks: an init result with code and message, a switched-login result with user data,
 * and a no-argument logout notice.
 */
package com.ralrevel.sdk.lq.Interface;

import com.ralrevel.sdk.lq.Bean.HWLoginBean;

public interface HWInitListener {
     void initListener(int code, String msg);
     void switchLogin(int code, final HWLoginBean userInfo);
     void outlog();
}
