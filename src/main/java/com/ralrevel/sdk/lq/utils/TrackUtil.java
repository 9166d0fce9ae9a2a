/*
 * Reports a tracking event. The shared instance reads the current TrackBean, adds its fields to
 * the common parameters from EnvelopedDataUtil, and posts them to HWUrl.TrackUrl through
 * HwHttpManage, logging the request and then the reply or the failure.
 */
package com.ralrevel.sdk.lq.utils;

import android.content.Context;

import com.ralrevel.sdk.lq.Bean.TrackBean;
import com.ralrevel.sdk.lq.Interface.HwHttpListener;
import com.ralrevel.sdk.lq.constant.HWUrl;
import com.ralrevel.sdk.lq.net.HwHttpManage;

import java.util.Map;

/**
 * 埋点上报
 */
public class TrackUtil {

    private static TrackUtil instance;
    private Context mContext;

    /**
     * Only one instance exists, and each call replaces its context, so startTrack uses the context
     * from the most recent getInstance call.
     */
    public static TrackUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TrackUtil();
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * 将 TrackBean 与公共参数上报到 HWUrl.TrackUrl
     */
    public void startTrack() {
        final String tag = "startTrack";
        TrackBean bean = TrackBean.getInstance(mContext);
        Map<String, String> datas = EnvelopedDataUtil.commonData(mContext);
        // String.valueOf sends a null field as the text "null" instead of leaving the key out.
        datas.put("userId", String.valueOf(bean.getUserId()));
        datas.put("eventName", String.valueOf(bean.getEventName()));
        datas.put("url", String.valueOf(bean.getUrl()));
        datas.put("loadTime", String.valueOf(bean.getLoadTime()));
        datas.put("clickTime", String.valueOf(bean.getClickTime()));
        LogUtils.logUrl(tag, HWUrl.TrackUrl, datas);
        HwHttpManage.getInstance().post(HWUrl.TrackUrl, datas, new HwHttpListener() {
            @Override
            public void succeed(String response) {
                LogUtils.logResponse(tag, response);
            }

            @Override
            public void fail(String msg) {
                LogUtils.logResponse(tag, "上报失败" + msg);
            }
        });
    }
}
