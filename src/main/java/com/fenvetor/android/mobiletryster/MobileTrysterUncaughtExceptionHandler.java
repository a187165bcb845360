/*
 * Records a crash as a report file in the app's private files directory and lets the app read it
 * back on a later run. The constructor captures whichever handler was the process default at that
 * moment. uncaughtException writes a report and then forwards the crash to that captured handler.
 * Reports are files whose names end in .dump: writing deletes any existing ones before creating a
 * new one, and reading deletes them all after reading. destroy clears both fields, after which
 * every other method fails with a NullPointerException.
 */
package com.fenvetor.android.mobiletryster;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenvetor.android.memory.Destroyable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileTrysterUncaughtExceptionHandler implements
		Thread.UncaughtExceptionHandler, Destroyable {
	/**
	 * Supplies the files directory and the package manager; null after destroy.
	 */
	Context context;
	/**
	 * The handler that was the default when this object was built; crashes are passed on to it
	 * after the report is written.
	 */
	Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

	public MobileTrysterUncaughtExceptionHandler(final Context context) {
		this.context = context;
		defaultUncaughtExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Drops both references so this object holds neither the Context nor the previous handler.
	 */
	@Override
	public void destroy() {
		defaultUncaughtExceptionHandler = null;
		context = null;
	}

	/**
	 * Removes every file in the files directory whose name ends in .dump; listFiles returns null
	 * when the directory cannot be listed, and that case is treated as nothing to delete.
	 */
	public void deleteFatalErrorReport() {
		final Context context = this.context;

		final File dir = context.getFilesDir();

		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(final File dir, final String name) {
				return name.endsWith(".dump");
			}
		});

		if (files != null && files.length > 0) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Uses the same .dump filter as the other methods but neither reads nor deletes anything.
	 */
	public boolean doesFatalErrorReportExist() {
		final Context context = this.context;
		final File dir = context.getFilesDir();

		String[] files = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				return name.endsWith(".dump");
			}
		});

		return files != null && files.length > 0;
	}

	/**
	 * Returns the text of the first .dump file that listFiles yields, then deletes all matching
	 * files in the finally block, even when reading failed. Returns null when there is no report,
	 * or when an IOException occurs, which is logged.
	 */
	public String readFatalErrorReport() {
		final Context context = this.context;

		final File dir = context.getFilesDir();

		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(final File dir, final String name) {
				return name.endsWith(".dump");
			}
		});

		if (files != null && files.length > 0) {
			FileInputStream in = null;
			ByteArrayOutputStream out = null;
			int bytesRead = 0;
			String ret = null;

			try {
				try {
					final byte[] buffer = new byte[4096];

					out = new ByteArrayOutputStream();
					in = new FileInputStream(files[0]);

					// Copies the file in chunks of up to 4096 bytes until read returns -1.
					while ((bytesRead = in.read(buffer)) != -1) {
						out.write(buffer, 0, bytesRead);
					}

					out.flush();
					// Decodes with the platform default charset, the same charset getBytes uses
					// when the report is written.
					ret = out.toString();

				} finally {
					if (in != null) {
						in.close();
					}

					if (out != null) {
						out.close();
					}

					// the report is consumed once it has been read
					for (File file : files) {
						file.delete();
					}
				}

				return ret;
			} catch (final IOException e) {
				MobileTrysterRuntimeException.log(e, context);
			}
		}

		return null;
	}

	@Override
	public void uncaughtException(final Thread thread,
			final Throwable unhandledException) {
		// The report is written before forwarding so it is on disk before the previous default
		// handler runs.
		writeFatalErrorReport(unhandledException);
		defaultUncaughtExceptionHandler.uncaughtException(thread,
				unhandledException);
	}

	void writeFatalErrorReport(final Throwable unhandledException) {
		final Context context = this.context;
		// One timestamp feeds both the readable date line and the file name; for example, millis
		// 12345 produce the file 12345.dump.
		final long timestamp = System.currentTimeMillis();
		// A new formatter is created on each call, so no SimpleDateFormat instance is shared
		// between crashing threads.
		final SimpleDateFormat TIMESTAMPF = new SimpleDateFormat("MM/dd/yy HH:mm.SSS");

		final StringBuilder dumpLog = new StringBuilder();
		dumpLog.append("timestamp=").append(TIMESTAMPF.format(new Date(timestamp)));
		dumpLog.append("\n");
		dumpLog.append("android.version=").append(Build.VERSION.RELEASE);
		dumpLog.append("\n");
		dumpLog.append("device.model=").append(Build.MODEL);
		dumpLog.append("\n");
		dumpLog.append("device.display=").append(Build.DISPLAY);
		dumpLog.append("\n");
		dumpLog.append("app.versionName=");

		// If the package is not found, the error is logged and the versionName line is left empty
		// instead of abandoning the report.
		try {
			final PackageInfo pi = context.getPackageManager().getPackageInfo(
					"com.fenvetor.android.mobiletryster", 0);
			dumpLog.append(pi.versionName);
		} catch (final PackageManager.NameNotFoundException e) {
			MobileTrysterRuntimeException.log(e, context);
		}

		dumpLog.append("\n");
		dumpLog.append("Stack Trace: ");

		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// Renders the full stack trace, including causes, into the in-memory writer so it can be
		// appended as text.
		unhandledException.printStackTrace(printWriter);

		dumpLog.append(result);

		// Old reports are cleared first, so this crash's file is the only .dump left for
		// readFatalErrorReport to pick up.
		deleteFatalErrorReport();

		FileOutputStream out = null;
		ByteArrayInputStream in = null;

		try {
			try {
				final byte[] buffer = new byte[4096];
				int bytesRead = 0;

				// openFileOutput with MODE_PRIVATE creates the file in the same getFilesDir
				// directory that the read and delete methods scan.
				out = context.openFileOutput(
						timestamp + ".dump", Context.MODE_PRIVATE);

				in = new ByteArrayInputStream(dumpLog.toString().getBytes());

				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}

				out.flush();

			} finally {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			}
		} catch (final IOException e) {
			// Write failures are only logged, so uncaughtException still forwards the crash
			// afterwards.
			MobileTrysterRuntimeException.log(e, context);
		}
	}
}
