package com.fenvetor.android.mobiletryster;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.fenvetor.android.app.ApplicationUtils;

/**
 * Values shared across the application.
 */
public final class MobileTrysterConstants {

	/**
	 * Connection and read timeouts for the web services, below the 8 seconds LocationApiService
	 * waits for each back end, so a silent server does not hold its thread.
	 */
	public static final HttpParams DEFAULT_HTTP_PARAMS;

	static {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		DEFAULT_HTTP_PARAMS = httpParams;
	}

	static final String MAPS_API_KEY = "YOUR_MAPS_API_KEY";

	private MobileTrysterConstants() {
	}

	/**
	 * The log tag of a class: its name without the package.
	 */
	public static String getTag(Class<?> clz) {
		return ApplicationUtils.getClassName(clz);
	}

	public static String getMapsApiKey() {
		return MAPS_API_KEY;
	}
}
