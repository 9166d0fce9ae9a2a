/*
 * Single-method callback named back that passes one boolean flag to the listener.
 */
package com.ralrevel.sdk.lq.Interface;

public interface HWDialogBackListener {
     void back(boolean flag);
}
