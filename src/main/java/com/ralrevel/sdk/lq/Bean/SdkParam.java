/*
 * Gathers the SDK's startup settings from app metadata in the constructor, then acts as a mutable
 * holder with a getter and setter for each field. Construction reads each key through
 * SDKUtils.getMetaData with its own fallback, chooses the channel id from two keys, and as a side
 * effect copies the online and debug flags from HWConstant.appData into static HWConstant fields.
 * Fields the constructor does not fill, such as orientation and ipAddress, are left for callers to
 * set afterwards.
 */
package com.ralrevel.sdk.lq.Bean;

import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.sdk.lq.utils.LogUtils;
import com.ralrevel.sdk.lq.utils.SDKUtils;

public class SdkParam {

    private String gameId;                // 游戏ID

    private String appKey;


    private String cpId;

    private String channelId;             // 渠道号

    private String url;

    private String qqAppID;              //qqAppID

    private String qqAppKey;             //qqAppKey

    private String wxAppID;              //微信AppID

    private String wxAppKey;             //微信AppKey

    private String adCId;                //接广告渠道号

    private String versionName;          //sdk 版本号

    /**
     * Not read from metadata; it stays 0 until setOrientation is called.
     */
    private int orientation=0;             //方向

    private boolean sdkParamsIsOK;

    /**
     * The constructor does not fill this, so getIpAddress returns null until setIpAddress runs.
     */
    private String ipAddress;

    public SdkParam(){
        // Each getMetaData call passes its fallback as the second argument; every setting is read
        // once here, and later changes go only through the setters.
        String fdChannelId = SDKUtils.getMetaData("fdChannelId", "1");           // 渠道配置(放到游戏里面的)
        String channelID = SDKUtils.getMetaData("ChannelID", "1");    // 渠道配置(放到渠道里面的)

        gameId=SDKUtils.getMetaData("GameID", "1");

        appKey=SDKUtils.getMetaData("AppKey", "test");
        // Url, and the QQ and WeChat ids and keys below, are given null as their fallback, so
        // callers of those getters should allow for null.
        url=SDKUtils.getMetaData("Url", null);
        cpId=SDKUtils.getMetaData("CPID", "2");
        // fdChannelId wins unless it is exactly "-1": fdChannelId "-1" with ChannelID "7" gives
        // "7", while "3" with "7" gives "3".
        channelId=!fdChannelId.equals("-1")?fdChannelId:channelID;

        adCId=SDKUtils.getMetaData("adchannelId", "-1");
        versionName=SDKUtils.getMetaData("versionName", "3.6.0");
        qqAppID=SDKUtils.getMetaData("QQAppID", null);
        qqAppKey=SDKUtils.getMetaData("QQAppKey", null);
        wxAppID=SDKUtils.getMetaData("WXAppID", null);
        wxAppKey=SDKUtils.getMetaData("WXAppKey", null);

        // Only setSdkParamsIsOK can turn this on, so isSdkParamsIsOK reports false for a freshly
        // built object.
        sdkParamsIsOK=false;
        // HWConstant.appData is dereferenced here, so it must already be populated before any
        // SdkParam is constructed; each construction also overwrites the global isOnline and isLog
        // flags.
        HWConstant.isOnline = HWConstant.appData.getBoolean("OnLine", true);
        HWConstant.isLog = HWConstant.appData.getBoolean("HWDEBUG", false);
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getChannelId() {
        // Writes the value to the verbose log on every read.
        LogUtils.v("getChannelId",channelId);
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQqAppID() {
        return qqAppID;
    }

    public void setQqAppID(String qqAppID) {
        this.qqAppID = qqAppID;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public void setQqAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public String getWxAppKey() {
        return wxAppKey;
    }

    public void setWxAppKey(String wxAppKey) {
        this.wxAppKey = wxAppKey;
    }

    public String getAdCId() {
        // Logs at verbose level on every read, like getChannelId.
        LogUtils.v("getAdCId",adCId);
        return adCId;
    }

    public void setAdCId(String adCId) {
        this.adCId = adCId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isSdkParamsIsOK() {
        return sdkParamsIsOK;
    }

    public void setSdkParamsIsOK(boolean sdkParamsIsOK) {
        this.sdkParamsIsOK = sdkParamsIsOK;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Lists all fourteen fields, quoting the strings but not orientation or the flag; a null
     * string field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "SdkParam{" +
                "gameId='" + gameId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", cpId='" + cpId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", url='" + url + '\'' +
                ", qqAppID='" + qqAppID + '\'' +
                ", qqAppKey='" + qqAppKey + '\'' +
                ", wxAppID='" + wxAppID + '\'' +
                ", wxAppKey='" + wxAppKey + '\'' +
                ", adCId='" + adCId + '\'' +
                ", versionName='" + versionName + '\'' +
                ", orientation=" + orientation +
                ", sdkParamsIsOK=" + sdkParamsIsOK +
                ", ipAddress='" + ipAddress + '\'' +
                '}';
    }

}
