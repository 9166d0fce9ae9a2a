package com.ralrevel.sdk.utils;

import android.os.AsyncTask;

public class RequestTask extends AsyncTask<RequestParams, Void, String> {
	private ReqResult reqResult;

	public RequestTask(ReqResult reqResult) {
		this.reqResult = reqResult;
	}

	@Override
	protected String doInBackground(RequestParams... params) {
		return FDHttpUtils.httpPost(params[0].getUrl(), params[0].getParams());
	}

	@Override
	protected void onPostExecute(String result) {
		reqResult.requestResult(result);
	}
}
