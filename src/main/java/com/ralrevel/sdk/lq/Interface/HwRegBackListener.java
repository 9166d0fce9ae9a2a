/*
 * Single callback that hands one integer type value back to the listener.
 */
package com.ralrevel.sdk.lq.Interface;

public   interface HwRegBackListener {
   void back(int type);
}
