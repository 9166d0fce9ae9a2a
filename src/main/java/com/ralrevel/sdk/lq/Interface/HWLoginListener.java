/*
 * Callback delivering a login result code together with the user data bean.
 */
package com.ralrevel.sdk.lq.Interface;

import com.ralrevel.sdk.lq.Bean.HWLoginBean;

public interface HWLoginListener {
     void loginListener(int code, HWLoginBean userInfo);
}
