/*
 * Callback interface whose one method delivers an integer exit code.
 */
package com.ralrevel.sdk.lq.Interface;

public interface HWExitListener {

    /**
     *  退出监听
     */
     void ExitListener(int code);

}
