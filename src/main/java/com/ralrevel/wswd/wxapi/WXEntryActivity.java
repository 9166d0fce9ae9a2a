package com.ralrevel.wswd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrevel.sdk.lq.ContainerActivity;
import com.ralrevel.sdk.lq.HWConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录的回调：授权 code（或错误）交给当前容器页面的 loginQQWCBack
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = HWConstant.initParams == null ? null : HWConstant.initParams.getWxAppID();
        api = WXAPIFactory.createWXAPI(this, appId, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String json;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            json = ContainerActivity.json("type", "wx", "status", 1, "code", ((SendAuth.Resp) resp).code);
        } else {
            json = ContainerActivity.json("type", "wx", "status", 0, "errCode", resp.errCode, "msg", resp.errStr);
        }
        ContainerActivity.callBack("loginQQWC", json);
        finish();
    }
}
