package com.app.networking;

/**
 * What an API call answered: the response body, null when the call failed.
 */
public class ApiResponseModel {
	private String responseData;

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
