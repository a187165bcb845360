/*
 * Strategy for running an HttpEndpoint and reporting its outcome through a handler.
 */
package com.fenvetor.android.http;

import android.content.Context;

public interface HttpEndpointWorker {

	void doWork(HttpEndpoint<?> httpEndpoint, HttpEndpointHandler httpEndpointHandler, Context context, Object... args);
}
