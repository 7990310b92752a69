/*
 * Runs one GET request on a background thread and hands the body back on the main thread. The
 * setters configure the task before execute. onPreExecute builds the optional dialog, and
 * doInBackground builds the URL and reads the body. Then onPostExecute or onCancelled dismisses
 * the dialog and calls the delegate. A non-200 status and an IOException both leave the response
 * data null.
 */
package com.app.networking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import hindi.ishq.shayari.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls one API of the feed server (at the server_url setting) with the model's params, showing a
 * progress dialog while it works unless the message is null. Run it as
 * {@code task.execute(task)}. The delegate gets the response, whose data is null when the call
 * failed, or onApiCancelled when the dialog or the task is cancelled.
 */
public class ApiCallAsyncTask extends AsyncTask<ApiCallAsyncTask, Void, ApiResponseModel> {
	private static final String TAG = "ApiCallAsyncTask";
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;

	private final Context context;
	private ApiCallModel apiModel;
	private String progressBarTitle;
	private String progressBarMessage;
	private boolean progressBarCancellable = true;
	/**
	 * Must be set before execute, because both onPostExecute and onCancelled call it without a
	 * null check.
	 */
	private ApiCallAsyncTaskDelegate apiCallAsyncTaskDelegate;
	private ProgressDialog progressDialog;

	public ApiCallAsyncTask(Context context) {
		this.context = context;
	}

	public void setApiModel(ApiCallModel apiModel) {
		this.apiModel = apiModel;
	}

	public void setProgressBarTitle(String progressBarTitle) {
		this.progressBarTitle = progressBarTitle;
	}

	public void setProgressBarMessage(String progressBarMessage) {
		this.progressBarMessage = progressBarMessage;
	}

	public void setProgressBarCancellable(boolean progressBarCancellable) {
		this.progressBarCancellable = progressBarCancellable;
	}

	public void setApiCallAsyncTaskDelegate(ApiCallAsyncTaskDelegate apiCallAsyncTaskDelegate) {
		this.apiCallAsyncTaskDelegate = apiCallAsyncTaskDelegate;
	}

	@Override
	protected void onPreExecute() {
		if (progressBarMessage != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(progressBarTitle);
			progressDialog.setMessage(progressBarMessage);
			progressDialog.setCancelable(progressBarCancellable);
			// Cancelling the dialog cancels the task with interrupt, so onCancelled runs instead
			// of onPostExecute and the delegate hears onApiCancelled.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			progressDialog.show();
		}
	}

	@Override
	protected ApiResponseModel doInBackground(ApiCallAsyncTask... tasks) {
		// The model is taken from the task passed to execute, which is why callers pass the task
		// itself.
		ApiCallModel model = tasks[0].apiModel;
		ApiResponseModel apiResponseModel = new ApiResponseModel();
		try {
			StringBuilder url = new StringBuilder(context.getString(R.string.server_url)).append(model.getPath());
			// The first param is joined with '?' and later ones with '&'; params a=1 and b=x y
			// give path?a=1&b=x+y.
			char separator = '?';
			for (Map.Entry<String, String> param : model.getParams().entrySet()) {
				url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = '&';
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			try {
				// Only a 200 response stores a body; any other status leaves responseData null, as
				// a failure does.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					apiResponseModel.setResponseData(read(connection.getInputStream()));
				}
			} finally {
				// Runs even when reading throws, so the connection is released before the
				// IOException reaches the catch below.
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "API call failed", e);
		}
		return apiResponseModel;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int count; (count = in.read(buffer)) != -1;) {
			out.write(buffer, 0, count);
		}
		in.close();
		// The body is decoded as UTF-8, whatever charset the server declares.
		return out.toString("UTF-8");
	}

	@Override
	protected void onPostExecute(ApiResponseModel apiResponseModel) {
		dismissProgressDialog();
		apiCallAsyncTaskDelegate.apiCallResult(apiResponseModel);
	}

	@Override
	protected void onCancelled() {
		dismissProgressDialog();
		apiCallAsyncTaskDelegate.onApiCancelled();
	}

	private void dismissProgressDialog() {
		// The dialog is null when no message was set, and it is already gone if it was cancelled.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
