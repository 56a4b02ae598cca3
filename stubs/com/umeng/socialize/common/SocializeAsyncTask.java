// Stand-in for the Umeng social SDK: SocializeAsyncTask, a task run off the UI thread with hooks before and after.
package com.umeng.socialize.common;

import android.os.AsyncTask;

public abstract class SocializeAsyncTask {

	protected abstract Object runTask();

	protected void onPreTask() {
	}

	protected void onPostTask(Object result) {
	}

	public void executeTask() {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				onPreTask();
			}

			@Override
			protected Object doInBackground(Void... params) {
				return runTask();
			}

			@Override
			protected void onPostExecute(Object result) {
				onPostTask(result);
			}
		}.execute();
	}
}
