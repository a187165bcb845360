/*
 * Holds the key and Referer value that the MapQuest request classes attach to each call.
 */
package com.fenvetor.android.mobiletryster.locationapi;

public interface MapQuestApi {
  static final String APP_KEY = "YOUR_MAPQUEST_APP_KEY";
  static final String APP_KEY_REFERER = "http://www.referer.example";
}
