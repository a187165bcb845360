/*
 * Static one-shot HTTP fetch that returns the body of a 200 response as a byte array. It builds a
 * DefaultHttpClient from the given parameters, executes the request, checks the status and buffers
 * the entity. Its finally block releases the streams and shuts the client's connection manager
 * down before the method returns or throws.
 */
package com.fenvetor.android.http;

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
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class HttpUtils {

    static final String TAG = MobileTrysterConstants.getTag(HttpUtils.class);

    private HttpUtils() {

    }

    public static byte[] connect(HttpUriRequest request, HttpParams httpParams)
            throws ClientProtocolException, IOException {
        byte[] responseData;
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        byte buffer[] = new byte[4096];
        InputStream in = null;
        ByteArrayOutputStream bos = null;

        try {
            HttpResponse response = httpClient.execute(request);
            StatusLine statusLine = response.getStatusLine();

            // A missing status line is reported with code -1; any non-200 code, e.g. 500, becomes
            // HttpResponseException(500, "[uri] SERVER RESPONSE: 500").
            if (statusLine == null) {
                throw new HttpResponseException(-1, "[" + request.getURI()
                        + "] NO SERVER RESPONSE");
            }

            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                throw new HttpResponseException(statusLine.getStatusCode(), "["
                        + request.getURI() + "] SERVER RESPONSE: "
                        + statusLine.getStatusCode());
            }

            HttpEntity entity = response.getEntity();
            // No entity gives null rather than an empty array.
            if (entity != null) {
                in = entity.getContent();
                bos = new ByteArrayOutputStream();
                // Reads up to 4096 bytes at a time until end of stream, signalled by -1.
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
        } catch (ClientProtocolException e) {
            // HttpResponseException extends ClientProtocolException, so status errors leave here
            // unchanged along with I/O errors; any other exception is logged and wrapped in a
            // RuntimeException.
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new RuntimeException(e);
        } finally {
            // The input stream is closed even when a read fails, and shutting down the connection
            // manager leaves the client unusable, so each call builds its own.
            if (in != null) {
                in.close();
            }

            if (bos != null) {
                bos.close();
            }

            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

}
