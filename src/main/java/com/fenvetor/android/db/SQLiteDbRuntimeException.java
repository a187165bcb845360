/*
 * Unchecked exception that SQLiteDbTemplate uses to wrap any checked or unchecked failure thrown
 * by a database callback.
 */
package com.fenvetor.android.db;

public class SQLiteDbRuntimeException extends RuntimeException {

	public SQLiteDbRuntimeException() {
		super();
	}

	public SQLiteDbRuntimeException(String message) {
		super(message);
	}

	public SQLiteDbRuntimeException(Throwable cause) {
		super(cause);
	}

	public SQLiteDbRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}


}
