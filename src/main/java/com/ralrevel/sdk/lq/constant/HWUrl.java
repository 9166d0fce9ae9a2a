/*
 * Collects the SDK's endpoint addresses and the HTML page names it loads as static string fields.
 * Only the debug and release hosts, the two API paths, the ad address and the two registration
 * addresses are final compile-time constants; every other field is non-final and can be reassigned
 * at runtime. PayUrl starts as an empty string.
 */
package com.ralrevel.sdk.lq.constant;

/**
 * 存储链接地址
 * 此类存储字符串常量地址。
 */
public class HWUrl {

    //内部用url
    public final static String DEBUG_URL = "http://testsdkv3.sdkvendor.example";

    public static final String RELEASE_URL = "http://sdkv3.sdkvendor.example";

    public final static String PATH_API_PHP = "/api.php";

    public final static String PATH_SDK_UPDATE_PHP = "/sdkUpdate.php";

    public final static String ADUrl= "http://adv.sdkvendor.example/upapi.php";

    //自动注册地址
    public final static String reg_Url = "http://sdk.sdkvendor.example:83/api";


    public final static String Testreg_Url="http://testsdk.sdkvendor.example:83/api";


    //充值链接
    public static String PayUrl="";


    //埋点记录url
    public static String TrackUrl = "http://gamever.api.sdkvendor.example/sdkData.php";

    /**
     * Ends in a slash, as does the test address below, so a relative path can be appended
     * directly.
     */
    public static String UploadFileUrl = "http://sdk.sdkvendor.example:91/";

    public static String TestUploadFileUrl="http://testsdk.sdkvendor.example:91/";

    /**
     * Page names carry no leading slash, so they form a valid URL only when joined to a base that
     * ends in a slash.
     */
    public static String INDEX = "index.html";

    public static String INDEX2 = "index2.html";

    public static String THREEENTERY = "threeEntery.html";

    public static String CLOSE_APP = "close_app.html";

    public static String BIG_USERCENTER = "big_userCenter.html";

    public static String PAYCENTER = "payCenter.html";

    public static String COMMUNITY="goCommunity.html";
    
    public static String CUSTOMER="goCustomerService.html";



    /**
     * This and Receiver_key are plain identifiers rather than addresses.
     */
    public static String Receiver_action="verification_code";

    public static String Receiver_key="verificationcode";


    //客服登陆的key
    public static String kefu_key="YOUR_KEFU_KEY";



    //新登陆弹窗
    public static String tourist_login="tourist_login.html";
    //退出游戏弹窗02
    public static String quitGame02="quitGame02.html";
    //退出游戏弹窗01
    public static String quitGame01="quitGame01.html";
    //账号用户中心
    public static String userCenter="userCenter.html";

    //游客用户中心主页
    public static String touristUserCenter="tourist_userCenter.html";

    //绑定手机号
    public static String Sphone="Sphone.html";


    //第一次登陆
    public static String first_login="first.html";

    //实名认证实名认证
    public static String identify="idCard.html";


}
