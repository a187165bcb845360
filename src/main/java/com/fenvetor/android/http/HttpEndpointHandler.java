/*
 * Handler that carries failures of background work as messages marked with a reserved what code.
 * sendError tags a message, and the final dispatchMessage gives it first to the Callback, falling
 * back to handleError when there is no Callback or it returns false.
 */
package com.fenvetor.android.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HttpEndpointHandler extends Handler {

    private static final int MESSAGE_POST_ERROR = -1;

    private Callback callback;

    public HttpEndpointHandler() {
        super();
    }

    public HttpEndpointHandler(Looper looper) {
        super(looper);
    }

    public HttpEndpointHandler(Callback callback) {
        super(callback);

        this.callback = callback;
    }

    public HttpEndpointHandler(Looper looper, Callback callback) {
        super(looper, callback);

        this.callback = callback;
    }

    public void handleError(Exception error, Message posted) {
        // To be overriden if necessary
    }

    @Override
    public final void dispatchMessage(Message posted) {
        // Ordinary messages must not use what == -1, since any such message is treated as an error
        // and its obj is cast to Exception.
        switch (posted.what) {
        case MESSAGE_POST_ERROR:
            Exception error = (Exception) posted.obj;

            if (callback == null) {
                handleError(error, posted);
            } else if (!callback.handleError(error, posted)) {
                handleError(error, posted);
            }
            break;
        default:
            super.dispatchMessage(posted);
        }
    }

    /**
     * Overwrites what and obj of the given message; returns false when the message could not be
     * queued.
     */
    public final boolean sendError(Exception error, Message posted) {
        posted.what = MESSAGE_POST_ERROR;
        posted.obj = error;

        return sendMessage(posted);
    }

    public interface Callback extends Handler.Callback {

        boolean handleError(Exception error, Message posted);

    }

}
