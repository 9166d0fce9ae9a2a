/*
 * Builds signed request parameters for the SDK's server calls. Each signing builder adds the
 * identity fields from the init params and device helpers, plus a random 16-character nonceStr,
 * then sorts the map with SDKUtils.sortMapByKey. The sign is the MD5 of key=value pairs for the
 * six names in signKey in alphabetical order, followed by the app key. The builders differ in the
 * extra fields they add and in what they return: a JSON string, a JSON string with customInfo
 * nested as an object, or the map itself. isJson and toHashMap are standalone JSON helpers, and
 * commonData supplies the base map that CheckUpData and appConfigData extend.
 */
package com.ralrevel.sdk.lq.utils;

import android.content.Context;
import android.util.Log;

import com.ralrevel.sdk.lq.Bean.PayParam;
import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.sdk.lq.RalrevelSdk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据封装类
 */
public class EnvelopedDataUtil {
    /**
     * Names covered by the signature. Sorting in place orders them channelId, cpId, gameId, imei,
     * mac, nonceStr; each later sort leaves that order unchanged.
     */
    private static String[] signKey = new String[]{"cpId", "gameId", "channelId", "imei", "nonceStr", "mac"};

    /**
     * 验证是否json 字符串
     */
    public static boolean isJson(String json) {
        // Returns false for the empty object {} and for any text that does not parse as a JSON
        // object, arrays included. json must not be null, because equals is called on it.
        if (!json.equals("{}")) {
            try {
                new JSONObject(json);
            } catch (JSONException e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * json 转换 hashmap
     */
    public static HashMap<String, String> toHashMap(String json) {
        // Integer values are stored through getInt; every other value, including nested objects,
        // longs and booleans, is stored as its getString text. A string that fails to parse yields
        // an empty map.
        HashMap<String, String> datas = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = String.valueOf(iterator.next());
                Object value = jsonObject.get(key);
                if (value instanceof Integer) {
                    datas.put(key, jsonObject.getInt(key) + "");
                } else {
                    datas.put(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    //========================================SDK method start===============================================================

    /**
     * 数据信封
     *
     * @param jsondatas 需要上传的数据
     */
    public static String toEnveloped(RalrevelSdk ralrevelSdk, Map<String, String> jsondatas, Context activity) {
        Arrays.sort(signKey);
        // The caller's map is changed in place, and these puts overwrite any values it already
        // holds for the same keys.
        jsondatas.put("nonceStr", SDKUtils.getRandomString(16));
        jsondatas.put("gameId", ralrevelSdk.getInitParam().getGameId());
        jsondatas.put("cpId", ralrevelSdk.getInitParam().getCpId());
        jsondatas.put("channelId", ralrevelSdk.getInitParam().getChannelId());
        jsondatas.put("imei", SDKUtils.getIMEI(activity));
        jsondatas.put("mac", SDKUtils.getMacAddress(activity));
        jsondatas.put("keyword_id", ralrevelSdk.getInitParam().getAdCId());
        // sessionId is added only when a user with a session exists. Like keyword_id, it is sent
        // but not signed.
        if (RalrevelSdk.getInstance().getUser() != null && RalrevelSdk.getInstance().getUser().getSessionId() != null) {
            jsondatas.put("sessionId", RalrevelSdk.getInstance().getUser().getSessionId());
        }
        Map<String, String> datasSort = SDKUtils.sortMapByKey(jsondatas); // 进行KEY排序
        StringBuilder data = new StringBuilder();
        // Pairs are joined with no separator. Example: channelId=c, cpId=p, gameId=g, imei=i,
        // mac=m, nonceStr=n and app key K give the MD5 of
        // channelId=ccpId=pgameId=gimei=imac=mnonceStr=nK. A missing value is appended as the text
        // null, because string concatenation turns null into that word.
        for (String arKey : signKey) {
            data.append(arKey + "=" + datasSort.get(arKey));
        }
        data.append(ralrevelSdk.getInitParam().getAppKey());
        String sign = MD5.getMD5(data.toString());
        datasSort.put("sign", sign);
        JSONObject jsonObject = new JSONObject(datasSort);
        return jsonObject.toString();
    }

    /**
     * 获取注册信息方法
     */
    public static Map<String, String> toEnvelopedForReg(RalrevelSdk ralrevelSdk, Map<String, String> jsondatas, Context activity) {
        // Signs like toEnveloped but adds device and SDK version fields instead of keyword_id and
        // sessionId, and returns the signed map rather than a JSON string.
        Arrays.sort(signKey);
        jsondatas.put("nonceStr", SDKUtils.getRandomString(16));
        jsondatas.put("gameId", ralrevelSdk.getInitParam().getGameId());
        jsondatas.put("cpId", ralrevelSdk.getInitParam().getCpId());
        jsondatas.put("channelId", ralrevelSdk.getInitParam().getChannelId());
        jsondatas.put("imei", SDKUtils.getIMEI(activity));
        jsondatas.put("mac", SDKUtils.getMacAddress(activity));
        jsondatas.put("androidid", SDKUtils.getAndroidId(activity));
        jsondatas.put("manufacturer", SDKUtils.getManufacturer(activity));
        jsondatas.put("version", SDKUtils.getVersion(activity));
        jsondatas.put("sdkVersion", HWConstant.initParams.getVersionName());
        Map<String, String> datasSort = SDKUtils.sortMapByKey(jsondatas); // 进行KEY排序
        StringBuilder data = new StringBuilder();
        for (String arKey : signKey) {
            Logs.i(arKey + " " + datasSort.get(arKey));
            data.append(arKey + "=" + datasSort.get(arKey));
        }
        data.append(ralrevelSdk.getInitParam().getAppKey());
        String sign = MD5.getMD5(data.toString());
        datasSort.put("sign", sign);
        return datasSort;
    }

    /**
     * 支付接口
     */
    public static String toEnvelopedforPay(RalrevelSdk ralrevelSdk, Map<String, String> jsondatas, Context activity) {
        // Signs like toEnveloped without keyword_id or sessionId, then copies the map into a JSON
        // object field by field.
        Arrays.sort(signKey);
        jsondatas.put("nonceStr", SDKUtils.getRandomString(16));
        jsondatas.put("gameId", ralrevelSdk.getInitParam().getGameId());
        jsondatas.put("cpId", ralrevelSdk.getInitParam().getCpId());
        jsondatas.put("channelId", ralrevelSdk.getInitParam().getChannelId());
        jsondatas.put("imei", SDKUtils.getIMEI(activity));
        jsondatas.put("mac", SDKUtils.getMacAddress(activity));

        Map<String, String> datasSort = SDKUtils.sortMapByKey(jsondatas); // 进行KEY排序
        StringBuilder data = new StringBuilder();
        for (String arKey : signKey) {
            data.append(arKey + "=" + datasSort.get(arKey));
        }
        data.append(ralrevelSdk.getInitParam().getAppKey());
        String sign = MD5.getMD5(data.toString());
        datasSort.put("sign", sign);
        JSONObject jsonObject = new JSONObject();

        for (String key : datasSort.keySet()) {
            String temp = datasSort.get(key);
            // Null values, such as an unset remark, are left out of the JSON. None of them is one
            // of the six signed fields, so the sign is unaffected.
            if (temp == null) continue;
            Log.d("HuowSdk", "EnvelopedDataUtil key: " + key + ", value: " + temp);

            if (key.equals("customInfo")) {
                // A customInfo containing both braces is parsed and nested as an object. If
                // parsing fails, it falls through and is stored as a plain string.
                if (temp.contains("{") && temp.contains("}")) {
                    JSONObject customInfo = null;
                    try {
                        customInfo = new JSONObject(temp);
                        jsonObject.put(key, customInfo);
                        continue;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                jsonObject.put(key, temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonObject.toString();
    }


    /**
     * Copies the order fields from PayParam into datas, sets method to addOrderInfo, and returns
     * the same map. It needs a logged-in user, because the session id is read from getUser without
     * a null check.
     */
    public static Map setPayData(PayParam param, Map<String, String> datas) {

        datas.put("subject", param.getSubject());
        datas.put("roleId", param.getRoleId());
        datas.put("roleName", param.getRoleName());
        datas.put("amount", param.getPrice() + "");
        datas.put("cpOrderNo", param.getCpOrderNo());
        datas.put("customInfo", param.getCustomInfo());
        datas.put("remark", param.getRemark());
        datas.put("serverId", param.getServerId());
        datas.put("method", "addOrderInfo");
        datas.put("sessionId", RalrevelSdk.getInstance().getUser().getSessionId());
        return datas;

    }

    //========================================SDK method end===============================================================

    /**
     * 公共参数
     *
     * @param param    参数
     * @param activity 活动
     * @return 结果
     */
    public static Map<String, String> appConfigData(RalrevelSdk ralrevelSdk, Context activity, String param) {
        // A local array with the same six names, so this method does not rely on the shared static
        // signKey.
        String[] signKey = new String[]{"cpId", "gameId", "channelId", "imei", "nonceStr", "mac"};
        Arrays.sort(signKey);
        // commonData supplies gameId, cpId, channelId, imei and mac; with nonceStr added below,
        // all six signed fields are present.
        Map<String, String> datas = commonData(activity);
        datas.put("nonceStr", SDKUtils.getRandomString(16));
        datas.put("keyword_id", ralrevelSdk.getInitParam().getAdCId());
        datas.put("method", param);

        datas.put("androidid", SDKUtils.getAndroidId(activity));
        datas.put("manufacturer", SDKUtils.getManufacturer(activity));
        datas.put("version", SDKUtils.getVersion(activity));
        datas.put("sdkVersion", HWConstant.initParams.getVersionName());
        String ip = ralrevelSdk.getInitParam().getIpAddress();
        // A missing IP is sent as the literal text null instead of being left out.
        if (ip == null)
            ip = "null";
        datas.put("ip", ip);

        datas = SDKUtils.sortMapByKey(datas); // 进行KEY排序
        StringBuilder data = new StringBuilder();
        for (String arKey : signKey) {
            data.append(arKey + "=" + datas.get(arKey));
        }
        data.append(ralrevelSdk.getInitParam().getAppKey());
        String sign = MD5.getMD5(data.toString());
        // sign is added after the signed text is built, so it is sent but not part of its own
        // input.
        datas.put("sign", sign);

        Logs.i("appConfigData,datas::" + datas);
        return datas;
    }


    /**
     * Reads the base fields from HWConstant.initParams rather than from a RalrevelSdk argument. It
     * returns a new mutable HashMap that callers extend with put.
     */
    public static Map<String, String> commonData(Context activity) {

        Map<String, String> datas = new HashMap<String, String>();
        datas.put("gameId", HWConstant.initParams.getGameId());
        datas.put("cpId", HWConstant.initParams.getCpId());
        datas.put("channelId", HWConstant.initParams.getChannelId());
        datas.put("imei", SDKUtils.getIMEI(activity));
        datas.put("mac", SDKUtils.getMacAddress(activity));
        return datas;
    }


}
