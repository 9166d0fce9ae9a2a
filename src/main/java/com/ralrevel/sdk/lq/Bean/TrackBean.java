package com.ralrevel.sdk.lq.Bean;

import android.content.Context;

/**
 * 埋点数据，TrackUtil 上报
 */
public class TrackBean {

    private static TrackBean instance;

    private int userId;
    private int loadTime;
    private String url;
    private String eventName;
    private long clickTime;

    public static TrackBean getInstance(Context context) {
        if (instance == null) {
            instance = new TrackBean();
        }
        return instance;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(int loadTime) {
        this.loadTime = loadTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }
}
