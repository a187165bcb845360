/*
 * Stores and reads bookmarks and mobile trysts in the app's SQLite database. Each public method
 * creates a new MobileTrysterSQLiteDbTemplate for the given context, passes it an anonymous
 * callback through executeWrite or executeRead, and casts what the callback returns. Writers copy
 * an object's fields into ContentValues one column at a time, writing explicit nulls for absent
 * values, and take timestamps from System.currentTimeMillis. Readers run a query, hand the cursor
 * to extractBookmarks or extractMobileTrysts to rebuild objects, and close the cursor in a finally
 * block. Rows whose marker column holds "#EXAMPLE" come back as example objects built from
 * coordinates alone.
 */
package com.fenvetor.android.mobiletryster.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenvetor.android.db.SQLiteDbCallback;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.BookmarkExample;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.data.MobileTrystExample;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MobileTrysterSQLiteDbService {

	/**
	 * Only static methods are offered, so the constructor is private and no instance is ever made.
	 */
	private MobileTrysterSQLiteDbService() {}

	/**
	 * Inserts the bookmark's tag, its location fields and a creation time into the bookmarks
	 * table. On success it returns the same object with its new row id and creation date set. If
	 * the insert reports -1 it returns null and leaves the object unchanged.
	 */
	public static Bookmark addBookmark(final Bookmark bookmark, final Context context) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (Bookmark) template.executeWrite(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				// The capacity of 7 matches the seven columns put below: tag, the five location
				// columns and create_da.
				ContentValues v = new ContentValues(7);

				String tag = bookmark.getTag();
				if (tag != null) {
					v.put("tag", tag);
				} else {
					v.putNull("tag");
				}
				// When there is no location, all five location columns are still written, as
				// explicit nulls, so every insert names the same set of columns.
				Location location = bookmark.getLocation();
				if (location != null) {
					String val = location.getName();
					if (val != null) {
						v.put("location", val);
					} else {
						v.putNull("location");
					}
					val = location.getAddress();
					if (val != null) {
						v.put("address", val);
					} else {
						v.putNull("address");
					}
					val = location.getTelephone();
					if (val != null) {
						v.put("telephone", val);
					} else {
						v.putNull("telephone");
					}
					Double lat = location.getLatitude();
					if (lat != null) {
						v.put("latitude", lat);
					} else {
						v.putNull("latitude");
					}
					Double lng = location.getLongitude();
					if (lng != null) {
						v.put("longitude", lng);
					} else {
						v.putNull("longitude");
					}
				} else {
					v.putNull("location");
					v.putNull("address");
					v.putNull("telephone");
					v.putNull("latitude");
					v.putNull("longitude");
				}
				// A single clock reading feeds both the stored column and the Date set on the
				// object, so the two agree to the millisecond.
				long createDa = System.currentTimeMillis();
				v.put("create_da", createDa);
				// SQLiteDatabase.insert returns the new row id, or -1 on error, and -1 is the only
				// failure the branch below checks.
				long id = db.insert("bookmarks", null, v);
				if (id != -1) {
					bookmark.setId(id);
					bookmark.setCreateDa(new Date(createDa));
					return bookmark;
				} else {
					return null;
				}
			}
		});
	}

	/**
	 * Inserts a tryst with its owner, tag, start and end times, hints, location, blurb and message
	 * id. Both create_da and last_update_da get the same current time. Returns the object with its
	 * id and create date set, or null when the insert yields -1. The last-update date is stored in
	 * the row but is not set on the returned object.
	 */
	public static MobileTryst addMobileTryst(final MobileTryst mobileTryst, final Context context) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (MobileTryst) template.executeWrite(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				// Fifteen slots for the fifteen columns written below.
				ContentValues v = new ContentValues(15);

				String owner = mobileTryst.getOwner();
				if (owner != null) {
					v.put("owner", owner);
				} else {
					v.putNull("owner");
				}
				String tag = mobileTryst.getTag();
				if (tag != null) {
					v.put("tag", tag);
				} else {
					v.putNull("tag");
				}
				// Dates are stored as epoch milliseconds via getTime; for example, a start time
				// 1.5 seconds after the epoch is stored as 1500.
				Date date = mobileTryst.getStartTime();
				if (date != null) {
					v.put("start_time", date.getTime());
				} else {
					v.putNull("start_time");
				}
				String val = mobileTryst.getStartTimeHint();
				if (val != null) {
					v.put("start_time_hint", val);
				} else {
					v.putNull("start_time_hint");
				}
				date = mobileTryst.getEndTime();
				if (date != null) {
					v.put("end_time", date.getTime());
				} else {
					v.putNull("end_time");
				}
				val = mobileTryst.getEndTimeHint();
				if (val != null) {
					v.put("end_time_hint", val);
				} else {
					v.putNull("end_time_hint");
				}
				Location location = mobileTryst.getLocation();
				if (location != null) {
					val = location.getName();
					if (val != null) {
						v.put("location", val);
					} else {
						v.putNull("location");
					}
					val = location.getAddress();
					if (val != null) {
						v.put("address", val);
					} else {
						v.putNull("address");
					}
					val = location.getTelephone();
					if (val != null) {
						v.put("telephone", val);
					} else {
						v.putNull("telephone");
					}
					Double lat = location.getLatitude();
					if (lat != null) {
						v.put("latitude", lat);
					} else {
						v.putNull("latitude");
					}
					Double lng = location.getLongitude();
					if (lng != null) {
						v.put("longitude", lng);
					} else {
						v.putNull("longitude");
					}
				} else {
					v.putNull("location");
					v.putNull("address");
					v.putNull("telephone");
					v.putNull("latitude");
					v.putNull("longitude");
				}
				String blurb = mobileTryst.getBlurb();
				if (blurb != null) {
					v.put("blurb", blurb);
				} else {
					v.putNull("blurb");
				}
				Long messageId = mobileTryst.getMessageId();
				if (messageId != null) {
					v.put("message_id", messageId);
				} else {
					v.putNull("message_id");
				}
				long createDa = System.currentTimeMillis();
				v.put("create_da", createDa);
				v.put("last_update_da", createDa);
				long id = db.insert("mobile_trysts", null, v);
				if (id != -1) {
					mobileTryst.setId(id);
					mobileTryst.setCreateDa(new Date(createDa));
					return mobileTryst;
				} else {
					return null;
				}
			}
		});
	}

	/**
	 * Turns every remaining cursor row into a Bookmark, advancing with moveToNext until the cursor
	 * is exhausted. An empty cursor gives an empty list. The caller owns the cursor and must close
	 * it.
	 */
	static ArrayList<Bookmark> extractBookmarks(Cursor cursor) {
		// Column indices are looked up once by name before the loop. The query's column order
		// therefore doesn't matter, only that each named column is present.
		final HashMap<String, Integer> colIndexMap = new HashMap<String, Integer>(7);
		colIndexMap.put("_id", cursor.getColumnIndex("_id"));
		colIndexMap.put("tag", cursor.getColumnIndex("tag"));
		colIndexMap.put("location", cursor.getColumnIndex("location"));
		colIndexMap.put("address", cursor.getColumnIndex("address"));
		colIndexMap.put("telephone", cursor.getColumnIndex("telephone"));
		colIndexMap.put("latitude", cursor.getColumnIndex("latitude"));
		colIndexMap.put("longitude", cursor.getColumnIndex("longitude"));
		colIndexMap.put("create_da", cursor.getColumnIndex("create_da"));
		ArrayList<Bookmark> rows = new ArrayList<Bookmark>();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(colIndexMap.get("_id").intValue());
			String tag = cursor.getString(colIndexMap.get("tag").intValue());
			String name = cursor.getString(colIndexMap.get("location").intValue());
			// Coordinates are read as primitive doubles, so they are never null here, even when
			// the stored value is.
			double latitude = cursor.getDouble(colIndexMap.get("latitude").intValue());
			double longitude = cursor.getDouble(colIndexMap.get("longitude").intValue());
			long createDa = cursor.getLong(colIndexMap.get("create_da").intValue());
			Bookmark bookmark;
			// A location name of "#EXAMPLE" marks a placeholder row. It becomes a BookmarkExample
			// built only from the coordinates, and the tag, address and telephone are not passed
			// on. In both branches the id and creation date are still set below.
			if ("#EXAMPLE".equals(name)) {
				bookmark = new BookmarkExample(latitude, longitude);
			} else {
				String address = cursor.getString(colIndexMap.get("address").intValue());
				String telephone = cursor.getString(colIndexMap.get("telephone").intValue());
				bookmark = new Bookmark(tag, name, address, telephone, latitude, longitude);
			}
			bookmark.setId(id);
			bookmark.setCreateDa(new Date(createDa));
			rows.add(bookmark);
		}
		return rows;
	}

	/**
	 * Follows the same pattern as extractBookmarks for the mobile_trysts columns, and also
	 * restores last_update_da.
	 */
	static ArrayList<MobileTryst> extractMobileTrysts(Cursor cursor) {
		final HashMap<String, Integer> colIndexMap = new HashMap<String, Integer>(18);
		colIndexMap.put("_id", cursor.getColumnIndex("_id"));
		colIndexMap.put("owner", cursor.getColumnIndex("owner"));
		colIndexMap.put("tag", cursor.getColumnIndex("tag"));
		colIndexMap.put("location", cursor.getColumnIndex("location"));
		colIndexMap.put("address", cursor.getColumnIndex("address"));
		colIndexMap.put("telephone", cursor.getColumnIndex("telephone"));
		colIndexMap.put("start_time", cursor.getColumnIndex("start_time"));
		colIndexMap.put("start_time_hint", cursor.getColumnIndex("start_time_hint"));
		colIndexMap.put("end_time", cursor.getColumnIndex("end_time"));
		colIndexMap.put("end_time_hint", cursor.getColumnIndex("end_time_hint"));
		colIndexMap.put("blurb", cursor.getColumnIndex("blurb"));
		colIndexMap.put("message_id", cursor.getColumnIndex("message_id"));
		colIndexMap.put("supersede_message_id", cursor.getColumnIndex("supersede_message_id"));
		colIndexMap.put("secret_in", cursor.getColumnIndex("secret_in"));
		colIndexMap.put("latitude", cursor.getColumnIndex("latitude"));
		colIndexMap.put("longitude", cursor.getColumnIndex("longitude"));
		colIndexMap.put("create_da", cursor.getColumnIndex("create_da"));
		colIndexMap.put("last_update_da", cursor.getColumnIndex("last_update_da"));
		ArrayList<MobileTryst> rows = new ArrayList<MobileTryst>();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(colIndexMap.get("_id").intValue());
			String tag = cursor.getString(colIndexMap.get("tag").intValue());
			String blurb = cursor.getString(colIndexMap.get("blurb").intValue());
			double latitude = cursor.getDouble(colIndexMap.get("latitude").intValue());
			double longitude = cursor.getDouble(colIndexMap.get("longitude").intValue());
			long createDa = cursor.getLong(colIndexMap.get("create_da").intValue());
			long lastUpdateDa = cursor.getLong(colIndexMap.get("last_update_da").intValue());
			MobileTryst mobileTryst;
			// Here the marker sits in the blurb column rather than the location; a match gives a
			// MobileTrystExample built from the coordinates alone.
			if ("#EXAMPLE".equals(blurb)) {
				mobileTryst = new MobileTrystExample(latitude, longitude);
			} else {
				String owner = cursor.getString(colIndexMap.get("owner").intValue());
				String name = cursor.getString(colIndexMap.get("location").intValue());
				String address = cursor.getString(colIndexMap.get("address").intValue());
				String telephone = cursor.getString(colIndexMap.get("telephone").intValue());
				// start_time, end_time and message_id are read as primitive longs and handed to
				// the builder as plain numbers.
				long startTime = cursor.getLong(colIndexMap.get("start_time").intValue());
				String startTimeHint = cursor.getString(colIndexMap.get("start_time_hint").intValue());
				long endTime = cursor.getLong(colIndexMap.get("end_time").intValue());
				String endTimeHint = cursor.getString(colIndexMap.get("end_time_hint").intValue());
				long messageId = cursor.getLong(colIndexMap.get("message_id").intValue());
				// The five location columns are folded back into one Location, reversing how the
				// add and update methods split it apart.
				mobileTryst = new MobileTryst.Builder().setOwner(owner).setTag(tag).setStartTime(startTime)
						.setStartTimeHint(startTimeHint).setEndTime(endTime).setEndTimeHint(endTimeHint)
						.setLocation(new Location(name, address, telephone, latitude, longitude)).setBlurb(blurb)
						.setMessageId(messageId).create();
			}
			mobileTryst.setId(id);
			mobileTryst.setCreateDa(new Date(createDa));
			mobileTryst.setLastUpdateDa(new Date(lastUpdateDa));
			rows.add(mobileTryst);
		}
		return rows;
	}

	/**
	 * Returns one page of bookmarks by binding limit and then offset, as string arguments, to
	 * Bookmarks.SELECT_ALL.
	 */
	public static ArrayList<Bookmark> getBookmarks(final Context context, final int limit, final int offset) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (ArrayList<Bookmark>) template.executeRead(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(Bookmarks.SELECT_ALL, new String[] { String.valueOf(limit),
							String.valueOf(offset) });
					return extractBookmarks(cursor);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
	}

	/**
	 * Looks up one tryst by id. Returns null when the query yields zero rows or more than one.
	 */
	public static MobileTryst getMobileTryst(final long mobileTrystId, final Context context) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (MobileTryst) template.executeRead(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(MobileTrysts.SELECT_FIND_BY_ID,
							new String[] { String.valueOf(mobileTrystId) });
					ArrayList<MobileTryst> rows = extractMobileTrysts(cursor);
					if (rows.size() != 1)
						return null;
					return rows.get(0);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
	}

	/**
	 * Returns one page of trysts by binding limit and then offset to MobileTrysts.SELECT_ALL.
	 */
	public static ArrayList<MobileTryst> getMobileTrysts(final Context context, final int limit, final int offset) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (ArrayList<MobileTryst>) template.executeRead(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(MobileTrysts.SELECT_ALL,
							new String[] { String.valueOf(limit), String.valueOf(offset) });
					return extractMobileTrysts(cursor);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
	}

	/**
	 * Works like the paged getMobileTrysts, but binds filterMobileTrystId ahead of limit and
	 * offset for MobileTrysts.SELECT_FILTER_BY.
	 */
	public static ArrayList<MobileTryst> getMobileTrysts(
			final long filterMobileTrystId, final Context context, final int limit, final int offset) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (ArrayList<MobileTryst>) template.executeRead(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(MobileTrysts.SELECT_FILTER_BY,
							new String[] { String.valueOf(filterMobileTrystId), String.valueOf(limit), String.valueOf(offset) });
					return extractMobileTrysts(cursor);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
	}

	/**
	 * Counts all rows in bookmarks with DatabaseUtils.queryNumEntries. The long is boxed on its
	 * way through the callback and unboxed on return.
	 */
	public static long getNumBookmarks(final Context context) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (Long) template.executeRead(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				return DatabaseUtils.queryNumEntries(db, "bookmarks");
			}
		});
	}

	/**
	 * Same as getNumBookmarks, but counts the rows in mobile_trysts.
	 */
	public static long getNumMobileTrysts(final Context context) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (Long) template.executeRead(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				return DatabaseUtils.queryNumEntries(db, "mobile_trysts");
			}
		});
	}

	/**
	 * Deletes the bookmark row with the given id, which is bound as a parameter. An id with no
	 * matching row deletes nothing and raises no error.
	 */
	public static void removeBookmark(final long bookmarkId, final Context context) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		template.executeWrite(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				db.execSQL("delete from " + "bookmarks" + " where _id = ?",
						new Object[] { Long.valueOf(bookmarkId) });
				return null;
			}
		});
	}

	/**
	 * Deletes the tryst row with the given id, with the same no-match behaviour as removeBookmark.
	 */
	public static void removeMobileTryst(final long mobileTrystId, final Context context) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		template.executeWrite(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				db.execSQL("delete from " + "mobile_trysts" + " where _id = ?",
						new Object[] { Long.valueOf(mobileTrystId) });
				return null;
			}
		});
	}

	/**
	 * Rewrites a stored tryst's times, hints, location and blurb, and sets last_update_da to now.
	 * Owner, tag and message_id are left as stored. Returns true only when exactly one row
	 * changed, so an id with no row gives false.
	 */
	public static boolean updateMobileTryst(final MobileTryst mobileTryst, final Context context) {
		final MobileTrysterSQLiteDbTemplate template = new MobileTrysterSQLiteDbTemplate(context);
		return (Boolean) template.executeWrite(new SQLiteDbCallback() {
			public Object doInSQLiteDb(SQLiteDatabase db) {
				ContentValues v = new ContentValues(11);

				Date date = mobileTryst.getStartTime();
				if (date != null) {
					v.put("start_time", date.getTime());
				} else {
					v.putNull("start_time");
				}
				String val = mobileTryst.getStartTimeHint();
				if (val != null) {
					v.put("start_time_hint", val);
				} else {
					v.putNull("start_time_hint");
				}
				date = mobileTryst.getEndTime();
				if (date != null) {
					v.put("end_time", date.getTime());
				} else {
					v.putNull("end_time");
				}
				val = mobileTryst.getEndTimeHint();
				if (val != null) {
					v.put("end_time_hint", val);
				} else {
					v.putNull("end_time_hint");
				}
				Location location = mobileTryst.getLocation();
				if (location != null) {
					val = location.getName();
					if (val != null) {
						v.put("location", val);
					} else {
						v.putNull("location");
					}
					val = location.getAddress();
					if (val != null) {
						v.put("address", val);
					} else {
						v.putNull("address");
					}
					val = location.getTelephone();
					if (val != null) {
						v.put("telephone", val);
					} else {
						v.putNull("telephone");
					}
					Double lat = location.getLatitude();
					if (lat != null) {
						v.put("latitude", lat);
					} else {
						v.putNull("latitude");
					}
					Double lng = location.getLongitude();
					if (lng != null) {
						v.put("longitude", lng);
					} else {
						v.putNull("longitude");
					}
				} else {
					v.putNull("location");
					v.putNull("address");
					v.putNull("telephone");
					v.putNull("latitude");
					v.putNull("longitude");
				}
				String blurb = mobileTryst.getBlurb();
				if (blurb != null) {
					v.put("blurb", blurb);
				} else {
					v.putNull("blurb");
				}
				// The new update time goes to the row only; the passed object keeps its old
				// last-update date.
				v.put("last_update_da", System.currentTimeMillis());
				// The row is found through the object's id via getId().toString(), so the object
				// must already carry an id, such as one set by addMobileTryst or the extract
				// methods.
				int rowsAffected = db.update("mobile_trysts", v, MobileTrysts.FIND_BY_ID_CLAUSE,
						new String[] { mobileTryst.getId().toString() });
				boolean success = false;
				if (rowsAffected == 1) {
					success = true;
				}
				return Boolean.valueOf(success);
			}
		});
	}

}
