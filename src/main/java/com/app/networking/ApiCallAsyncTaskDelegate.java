/*
 * Receives an API task's outcome on the main thread: either a result or a cancellation.
 */
package com.app.networking;

public interface ApiCallAsyncTaskDelegate {

	void apiCallResult(ApiResponseModel apiResponseModel);

	void onApiCancelled();
}
