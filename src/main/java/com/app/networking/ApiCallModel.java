package com.app.networking;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API of the feed server: its path, relative to the server_url setting, and the params sent
 * with the call.
 */
public class ApiCallModel {
	private final String path;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ApiCallModel(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParam(String name, String value) {
		params.put(name, value);
	}
}
