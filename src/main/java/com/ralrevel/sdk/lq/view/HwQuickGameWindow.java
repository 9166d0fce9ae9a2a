/*
 * Wraps an HWDialog as the tourist notice and passes its ok or cancel result on to a
 * HwWindowBackListener.
 */
package com.ralrevel.sdk.lq.view;

import android.app.Activity;

import com.ralrevel.sdk.lq.Interface.HWDialogBackListener;
import com.ralrevel.sdk.lq.Interface.HwWindowBackListener;

/** The tourist notice: "继续游戏" -> back(true), "升级账号" -> back(false). */
public class HwQuickGameWindow {

    private final HWDialog dialog;
    private HwWindowBackListener listener;

    public HwQuickGameWindow(Activity activity) {
        dialog = new HWDialog(activity);
        dialog.setListener(new HWDialogBackListener() {
            @Override
            public void back(boolean flag) {
                // listener is read when a button is pressed, so setListener can still be called
                // after construction or after show.
                if (listener != null) {
                    listener.back(flag);
                }
            }
        });
    }

    /**
     * Call this before show; otherwise the dialog appears with empty title, message and buttons.
     */
    public void setTextInfo(String info) {
        dialog.setTextTitles("温馨提示", info, "继续游戏", "升级账号");
    }

    public void setListener(HwWindowBackListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
