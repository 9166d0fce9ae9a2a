/*
 * Single callback named back that hands one boolean flag to the listener.
 */
package com.ralrevel.sdk.lq.Interface;

/**
 * 游戏触发弹窗事件回调
 */
public interface HwWindowBackListener {
     void back(boolean flag);
}
