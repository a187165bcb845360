/*
 * Strips the package from Class.getName at the last '.', so "a.b.Outer$Inner" yields
 * "Outer$Inner", with the nested-class '$' kept.
 */
package com.fenvetor.android.app;

public class ApplicationUtils {
	static final char PACKAGE_DELIMITER = '.';

	public static String getClassName(final Class clz) {
		String result = clz.getName();

		int innerClassLoc = result.lastIndexOf(PACKAGE_DELIMITER);

		if (innerClassLoc != -1) {
			result = result.substring(innerClassLoc + 1);
		}

		return result;
	}

	private ApplicationUtils() {
		super();
	}
}
