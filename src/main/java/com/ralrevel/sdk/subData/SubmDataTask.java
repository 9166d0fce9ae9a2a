/*
 * Runs FDSubmitData.submitData on an AsyncTask worker thread so the blocking post stays off the UI
 * thread. Only the first UserExtraData passed to execute is used, and the result is passed on to
 * onPostExecute, which leaves it unused.
 */
package com.ralrevel.sdk.subData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ralrevel.sdk.UserExtraData;

public class SubmDataTask extends AsyncTask<UserExtraData, Void, SubmitResult> {
	private ProgressDialog progressDialog = null;
	private UserExtraData userExtraData;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected SubmitResult doInBackground(UserExtraData... params) {
		// Throws ArrayIndexOutOfBoundsException if execute is called with no arguments.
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
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}

	/**
	 * Shows at most one dialog; further calls do nothing until hideProgressDialog clears the
	 * field.
	 */
	private void showProgressDialog(Activity act, String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(act);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

}
