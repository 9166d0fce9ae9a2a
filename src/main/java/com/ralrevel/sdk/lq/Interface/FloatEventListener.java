/*
 * Single-method callback that reports an event as a bare integer code.
 */
package com.ralrevel.sdk.lq.Interface;

public interface FloatEventListener {

    void eventCode(int code);
}
