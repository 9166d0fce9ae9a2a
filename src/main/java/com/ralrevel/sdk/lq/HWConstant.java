package com.ralrevel.sdk.lq;

import android.os.Bundle;

import com.ralrevel.sdk.lq.Bean.SdkParam;

/**
 * 渠道 SDK 的运行参数
 */
public class HWConstant {

    /** manifest 中的 meta-data，appData() 填入 **/
    public static Bundle appData;

    public static SdkParam initParams;

    /** APK 中 META-INF 渠道文件的前缀 **/
    public static final String LOGIN_FDCHANNEL_PREFIX = "fdchannel";

    public static final String LOGIN_CHANNEL_PREFIX = "hwchannel";

    /** 解压后的 UI 包目录名 **/
    public static String DIST_NAME;

    /** UI 包的解压目录 **/
    public static String DIST_PATH;

    public static boolean isOnline = true;

    public static boolean isLog = false;
}
