/*
 * Shared worker that runs each endpoint's connect() on one background thread, so requests run one
 * at a time in submission order. It posts the result or the failure to the given handler,
 * optionally showing a progress dialog meanwhile.
 */
package com.fenvetor.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoopHttpEndpointWorker implements HttpEndpointWorker {

	public static final NoopHttpEndpointWorker INSTANCE = new NoopHttpEndpointWorker();

	private static final String PROGRESS_MESSAGE = "Loading. Please wait...";

	private ExecutorService executorService;

	private NoopHttpEndpointWorker() {
		executorService = Executors.newSingleThreadExecutor();
	}

	public void doWork(final HttpEndpoint<?> httpEndpoint,
			final HttpEndpointHandler httpEndpointHandler, final Context context,
			Object... args) {
		// args[0] is a Boolean that, when true, suppresses the dialog; args[1] is an optional
		// String replacing the default message, e.g. {false, "Saving"} shows "Saving" and no args
		// shows the default.
		boolean runInBackground = false;

        if (args != null && args.length > 0) {
            runInBackground = ((Boolean) args[0]).booleanValue();
        }

        final ProgressDialog processDialog;
        if (!runInBackground) {
            // ProgressDialog.show needs a thread with a Looper, normally the UI thread, so the
            // dialog case must be started from there.
            processDialog = ProgressDialog.show(context, "",
                    (args == null || args.length <= 1) ? PROGRESS_MESSAGE
                            : (String) args[1], true);
        } else {
            processDialog = null;
        }

        executorService.execute(new Runnable() {

            public void run() {
                Message posted = Message.obtain(httpEndpointHandler);

                try {
                    // The result, possibly null, travels in obj of a message whose target is the
                    // handler; a failure reuses the same message through sendError.
                    posted.obj = httpEndpoint.connect();
                    httpEndpointHandler.sendMessage(posted);

                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                } catch (Exception e) {
                    httpEndpointHandler.sendError(e, posted);

                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                }
            }
        });
	}
}
