package com.app.networking;

/**
 * The feed server's APIs, one model each, shared by all callers.
 */
public class ApiModelForRequest {
	private static ApiModelForRequest apiModelForRequest;

	private final ApiCallModel categoriesApiCallModel = new ApiCallModel("api/categories");

	public static synchronized ApiModelForRequest getInstance() {
		if (apiModelForRequest == null) {
			apiModelForRequest = new ApiModelForRequest();
		}
		return apiModelForRequest;
	}

	public ApiCallModel getCategoriesApiCallModel() {
		return categoriesApiCallModel;
	}
}
