/*
 * Performs one HTTP request and turns a 200 response body into a typed result. connect() creates a
 * fresh DefaultHttpClient and shuts its connection manager down afterwards, while
 * connect(HttpClient) uses a client the caller supplies. The client calls handleResponse on this
 * object, which checks the status and buffers the body into bytes; readObject, supplied by a
 * subclass, then converts those bytes into T.
 */
package com.fenvetor.android.http;

import android.content.Context;
import android.util.Log;

import com.fenvetor.android.mobiletryster.MobileTrysterConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class HttpEndpoint<T> implements ResponseHandler<byte[]> {

	static final String TAG = MobileTrysterConstants.getTag(HttpEndpoint.class);

	protected final HttpUriRequest request;
	protected final Context context;

	public HttpEndpoint(HttpUriRequest request, Context context) {
		this.request = request;
		this.context = context;
	}

	/**
	 * Any status but 200 becomes an HttpResponseException, which is a ClientProtocolException, so
	 * connect rethrows it unwrapped; for example a 404 gives code 404 and the message "[uri]
	 * SERVER RESPONSE: 404".
	 */
	protected void checkResponse(StatusLine statusLine, HttpResponse response)
			throws HttpResponseException {
		if (statusLine == null) {
			throw new HttpResponseException(-1, "[" + request.getURI()
					+ "] NO SERVER RESPONSE");
		}

		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpResponseException(statusLine.getStatusCode(), "["
					+ request.getURI() + "] SERVER RESPONSE: "
					+ statusLine.getStatusCode());
		}
	}

	public T connect() throws ClientProtocolException, IOException {
		HttpClient httpClient = new DefaultHttpClient();

		try {
			return connect(httpClient);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public T connect(HttpClient httpClient) throws ClientProtocolException,
			IOException {
		try {
			byte[] responseData = httpClient.execute(request, this);
			// A response without an entity yields null, and readObject is not called.
			return (responseData != null) ? (readObject(responseData)) : null;
		} catch (ClientProtocolException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Failures other than protocol or I/O errors, such as an exception from readObject,
			// are logged and rethrown wrapped in a RuntimeException.
			Log.e(TAG, e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	public byte[] handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		byte[] responseData;
		byte buffer[] = new byte[4096];
		InputStream in = null;
		ByteArrayOutputStream bos = null;

		checkResponse(response.getStatusLine(), response);

		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				in = entity.getContent();
				bos = new ByteArrayOutputStream();
				// Copies the body in chunks of up to 4096 bytes until read returns -1; a
				// 10000-byte body could arrive as reads of 4096, 4096 and 1808.
				int i = in.read(buffer);
				while (i != -1) {
					bos.write(buffer, 0, i);
					i = in.read(buffer);
				}
				bos.flush();
				responseData = bos.toByteArray();
			} else {
				responseData = null;
			}

			return responseData;
		} finally {
			if (in != null) {
				in.close();
			}

			if (bos != null) {
				bos.close();
			}
		}
	}

	protected abstract T readObject(byte[] responseData) throws Exception;

}
