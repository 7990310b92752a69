/*
 * Each start command runs one categories fetch with no progress dialog. It parses the JSON body
 * with Gson, stores the result and then stops the service for that command's startId.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.dao.DbHelper;
import com.app.model.FeedsCategory;
import com.app.networking.ApiCallAsyncTask;
import com.app.networking.ApiCallAsyncTaskDelegate;
import com.app.networking.ApiModelForRequest;
import com.app.networking.ApiResponseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Started by MainActivity when data is already stored: fetches the categories in the background,
 * stores what the feed server answers and stops.
 */
public class InitializingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The stored categories are written through DbHelper.getInstance, which stays null until
		// init has run.
		DbHelper.init(this);
		ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(this);
		apiCallAsyncTask.setApiModel(ApiModelForRequest.getInstance().getCategoriesApiCallModel());
		apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {

			@Override
			public void apiCallResult(ApiResponseModel apiResponseModel) {
				Type listType = new TypeToken<List<FeedsCategory>>() {
				}.getType();
				// A failed call leaves the body null, and Gson's fromJson returns null for it, so
				// nothing is stored.
				List<FeedsCategory> tempList = new Gson().fromJson(apiResponseModel.getResponseData(), listType);
				if (tempList != null) {
					FeedsCategory.insertCategoryData(tempList);
				}
				// stopSelf with this startId stops the service only if no later start command has
				// arrived in the meantime.
				stopSelf(startId);
			}

			@Override
			public void onApiCancelled() {
				stopSelf(startId);
			}
		});
		apiCallAsyncTask.execute(apiCallAsyncTask);
		return START_NOT_STICKY;
	}
}
