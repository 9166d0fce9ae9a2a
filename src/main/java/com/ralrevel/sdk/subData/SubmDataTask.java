package com.ralrevel.sdk.subData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ralrevel.sdk.UserExtraData;

public class SubmDataTask extends AsyncTask<UserExtraData, Void, SubmitResult> {
	private ProgressDialog loadingActivity = null;
	private UserExtraData userExtraData;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected SubmitResult doInBackground(UserExtraData... params) {
		userExtraData = params[0];
		return FDSubmitData.submitData(userExtraData);
	}

	@Override
	protected void onPostExecute(SubmitResult result) {
	}

	/**
	 * 隐藏进度框
	 */
	private void hideProgressDialog(Activity act) {
		if (loadingActivity != null) {
			try {
				loadingActivity.dismiss();
			} catch (Exception e) {
			}
			loadingActivity = null;
		}
	}

	private void showProgressDialog(Activity act, String msg) {
		if (loadingActivity == null) {
			loadingActivity = new ProgressDialog(act);
			loadingActivity.setIndeterminate(true);
			loadingActivity.setCancelable(false);
			loadingActivity.setMessage(msg);
			loadingActivity.show();
		}
	}

}
