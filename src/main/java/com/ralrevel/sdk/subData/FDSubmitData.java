/*
 * Sends a player's role details to the server and reduces the reply to a SubmitResult. submitData
 * builds a parameter map from the SDK singleton and the UserExtraData. It sorts the map by key,
 * signs it, posts it synchronously to the FD_SUBMIT_URL address, then hands the raw reply to
 * parseSubmitResult. Any exception in either step is printed and gives null, so callers get null
 * both for errors and for a non-success reply.
 */
package com.ralrevel.sdk.subData;

import com.ralrevel.sdk.FDSDK;
import com.ralrevel.sdk.UserExtraData;
import com.ralrevel.sdk.utils.FDHttpUtils;
import com.ralrevel.sdk.utils.FDJsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FDSubmitData {
	/**
	 * Returns an empty SubmitResult only when errorCode is 0 and data holds a JSON object. For
	 * example, {"errorCode":0,"data":{}} gives a result, while errorCode 3, a plain-string data
	 * value or unparsable text gives null.
	 */
	private static SubmitResult parseSubmitResult(String resultDetail) {
		SubmitResult submitResult = null;
		if (resultDetail != null) {
			try {
				JSONObject json = new JSONObject(resultDetail);
				int state = json.getInt("errorCode");
				if (state == 0) {

					String jsonData = json.getString("data");
					if(jsonData.contains("{") && jsonData.contains("}")){
						// The parsed object is discarded. Its effect is that a data value with
						// braces that is not a valid object throws here, so the result stays null.
						json.getJSONObject("data");
						submitResult = new SubmitResult();
					}
				} else {
					FDSDK.log("FDSDK", "get order failed. the state is "+state);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return submitResult;
	}
	
	public static SubmitResult submitData(UserExtraData extraData){
		SubmitResult result = null;
		try {
			Map<String, String> data = new HashMap<String, String>();

			data.put("appId", "" +FDSDK.getInstance().getAppID());
			data.put("channelId","" + FDSDK.getInstance().getCurrChannel());
			data.put("roleId", extraData.getRoleID());//UserExtraData roleId
			data.put("roleName", extraData.getRoleName());//UserExtraData roleName
			data.put("roleLevel", extraData.getRoleLevel());//UserExtraData roleLevel
			data.put("serverId", "" + extraData.getServerID());//UserExtraData serverId
			data.put("createTime", String.valueOf(extraData.getCreateTime()));//UserExtraData createTime

	 		// The signature is computed over the key-ordered map, and sign is added only
	 		// afterwards, so it is not part of its own input.
	 		Map params =  FDJsonUtils.sortMapByKey(data);
	        String sign = FDJsonUtils.reqDataMD5(params);
	        params.put("sign", sign);
	        // The reply comes back as the return value, so this call blocks until the post
	        // completes; SubmDataTask runs it on a worker thread.
	        String resultDetail = FDHttpUtils.httpPost(FDSDK.getInstance().getURL("FD_SUBMIT_URL"), params);
			FDSDK.log("FDSDK", "request params is " + params.toString()
					+ "-- The submit result is " + resultDetail);
	        result = parseSubmitResult(resultDetail);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
