/*
 * Collects key/value strings into a HashMap through chained setters. The numeric overloads pass
 * through String.valueOf to the String setter, which alone decides what is stored.
 */
package com.fenvetor.android.app;

import java.util.HashMap;

public class FlurryParameterBuilder {

	private HashMap<String, String> mParams;

	public FlurryParameterBuilder(final int numParams) {
		mParams = new HashMap<String, String>(numParams);
	}

	/**
	 * Returns the builder's own map, so later setParameter calls still change it.
	 */
	public HashMap<String, String> create() {
		return mParams;
	}

	public FlurryParameterBuilder setParameter(final String paramKey, final int paramValue) {
		return setParameter(paramKey, String.valueOf(paramValue));
	}

	public FlurryParameterBuilder setParameter(final String paramKey, final long paramValue) {
		return setParameter(paramKey, String.valueOf(paramValue));
	}

	/**
	 * Skips null or whitespace-only values such as "  ". A repeated key overwrites the earlier
	 * value.
	 */
	public FlurryParameterBuilder setParameter(final String paramKey, final String paramValue) {
		if (paramValue != null && paramValue.trim().length() > 0) {
			mParams.put(paramKey, paramValue);
		}
		return this;
	}
}
