/*
 * Request result callback: succeed receives the response text and fail receives an error message.
 */
package com.ralrevel.sdk.lq.Interface;

public   interface HwHttpListener {
   void  succeed(String response);
   void  fail(String msg);
}
