// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (the QQ SDK is not served): login always refuses.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ未安装", "not installed"));
        return -1;
    }
}
