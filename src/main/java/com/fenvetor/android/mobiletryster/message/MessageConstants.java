/*
 * Holds the shared keywords, separators, message-type labels and map link prefix for the message
 * package; classes that implement this interface, such as MessageSerializer, use the names without
 * qualification.
 */
package com.fenvetor.android.mobiletryster.message;

public interface MessageConstants {	
	/*
	 * SMS Message prefixes
	 */
	public static final String MESSAGE_PREFIX_MOBILE_TRYST = "mobitryst";
	public static final String MESSAGE_PREFIX_LOCATION     = "location";
	
	/*
	 * SMS Message keywords
	 */
	public static final String MESSAGE_KEYWORD_TAG           = "tag";
	public static final String MESSAGE_KEYWORD_BLURB         = "blurb";
	public static final String MESSAGE_KEYWORD_LOCATION      = "loc";
	public static final String MESSAGE_KEYWORD_LOCATION_NAME = "name";
	public static final String MESSAGE_KEYWORD_ADDRESS       = "addr";
	public static final String MESSAGE_KEYWORD_TELEPHONE     = "phone";
	public static final String MESSAGE_KEYWORD_START_TIME    = "start";
	public static final String MESSAGE_KEYWORD_END_TIME      = "end";
	
	public static final String MESSAGE_KEYWORD_MAP = "map";
	/**
	 * A single character, unlike the string keywords above it.
	 */
	public static final char   MESSAGE_KEYWORD_DELIMITER = '#';
	
	public static final char MESSAGE_WHITESPACE = ' ';
	public static final String MESSAGE_PART     = "PART";
	
	public static final String MESSAGE_TYPE_CANCELLED = "CANCELLED!";
	public static final String MESSAGE_TYPE_UPDATED   = "UPDATED!";
	public static final String MESSAGE_TYPE_NEW       = "NEW!";
	
	/**
	 * MessageSerializer puts this between the pieces of an SMS body, where the plain-text bodies
	 * use line breaks.
	 */
	public static final String MESSAGE_ELLIPSIS = "...";
	/**
	 * The serializers append the URL-encoded address to this prefix to form the map line.
	 */
	public static final String MAPLINK          = "http://maps.google.com/maps?q=";
}
