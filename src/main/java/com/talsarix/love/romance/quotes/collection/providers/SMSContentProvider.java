/*
 * Serves the quotes database through content URIs. A static UriMatcher turns each URI into an
 * integer code, and query, insert, delete, update and getType each switch on that code. Most
 * category reads are hand-written SQL that left-joins smscategory to smsbody to count bodies per
 * category. The other reads go through an SQLiteQueryBuilder that defaults to the smsbody table.
 * onCreate must succeed first, because it builds the static helper that every method uses to get a
 * database. Writes notify the content resolver so that cursors given a notification URI can
 * refresh.
 */
package com.talsarix.love.romance.quotes.collection.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.talsarix.love.romance.quotes.collection.support.AppConfig;

import java.util.Arrays;
import java.util.HashMap;

public class SMSContentProvider extends ContentProvider {

	private static final String logTag = AppConfig.LOG_TAG;

	/**
	 * The authority under which every URI pattern below is registered; it must match the
	 * provider's declared authority.
	 */
	static final String PROVIDER_NAME = "com.talsarix.love.romance.quotes.collection.providers.smscontentprovider";
	static final String CATEGORY = "smscategory";
	static final String CAT_UPDATETIME = "smsupdatetime";
	public static final Uri CATEGORY_URI = Uri.parse("content://" + PROVIDER_NAME + "/" + CATEGORY);
	static final String CAT_HIDE = "smscategoryhide";
	private static final String CAT_FAV = "smscategory/fav";
	private static final String CATEGORY_PARENT = "smscategory/parent/#";
	/**
	 * Column lists offered to callers; each name must exist in the tables or query aliases the
	 * caller uses them with.
	 */
	public static final String[] BODY_PROJECTION = new String[] { "_id", "cat_id", "sms_body", "bookmark" };
	public static final String[] CATEGORY_PROJECTION = new String[] { "cat_id", "sms_cat_name" };
	public static final String[] CATEGORY_COUNT_PROJECTION = new String[] { "cat_id", "sms_cat_name", "sms_count", "spare_1" };
	public static final String[] CATEGORY_PARENT_PROJECTION = new String[] { "cat_id", "sms_cat_name", "parent_id" };
	public static final String[] FULL_PROJECTION = new String[] { "_id", "cat_id", "sms_cat_name", "sms_body", "bookmark" };

	static final String POST_SEARCH = "search";
	static final String CATEGORIES = "all_categories";

	private static final String WP_CATEGORIES = "wpcategries/";
	private static final String WP_CAT_ID = "wpcategries/#";

	/**
	 * Column order here must match the order of the array built in buildSuggestionRow, because
	 * MatrixCursor fills columns by position.
	 */
	private static final String SUGGEST_PROJECTION[] = new String[] {
			BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA,
			SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
			SearchManager.SUGGEST_COLUMN_SHORTCUT_ID };

	/**
	 * Codes returned by uriMatcher; each must stay unique, or two URI shapes would take the same
	 * branch.
	 */
	static final int CATEGORY_LIST = 1;
	static final int CATEGORY_ID = 2;
	static final int POST = 3;
	static final int POST_ID = 4;
	static final int FULL_POST = 5;
	static final int FULL_POST_ID = 6;
	static final int BOOKMARK = 7;
	static final int BOOKMARKS = 8;
	static final int POSTS_SEARCH = 9;
	static final int WP_CATEGORY = 10;
	static final int WP_CATEGORY_ID = 11;
	static final int CATEGORY_ID_WITH_ID_LIMIT = 12;
	static final int SUGGESTIONS = 13;
	static final int SUGGESTION_SHORTCUT = 14;
	static final int LATEST = 15;
	static final int CAT_HIDE_DATA = 16;
	static final int CAT_FAV_DATA = 17;
	static final int CATEGORY_PARENT_ID = 18;
	static final int CATEGORY_IDS = 19;
	static final int LATEST_LIMIT = 20;
	/**
	 * Static, so it is shared by every instance of this provider in the process and replaced by
	 * each onCreate.
	 */
	private static DatabaseCopyHelper dbHelper;
	private static final UriMatcher uriMatcher;
	/**
	 * An identity mapping for five smsbody columns. Once set on a query builder, a requested
	 * column outside it makes the query throw, and a null projection selects exactly these
	 * columns.
	 */
	private static HashMap<String, String> projectionMap;
	/**
	 * The connection kept open by onCreate; query reopens it through dbHelper if it is null or
	 * closed.
	 */
	public SQLiteDatabase database;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, CATEGORY, CATEGORY_LIST);
		// "parent" is not a number, so smscategory/parent/5 cannot be taken for the smscategory/#
		// pattern, and the reverse also holds.
		uriMatcher.addURI(PROVIDER_NAME, CATEGORY_PARENT, CATEGORY_PARENT_ID);
		
		uriMatcher.addURI(PROVIDER_NAME, CAT_FAV, CAT_FAV_DATA);
		uriMatcher.addURI(PROVIDER_NAME, CAT_HIDE + "/#", CAT_HIDE_DATA);
		uriMatcher.addURI(PROVIDER_NAME, "smsupdatetime", LATEST);
		// # accepts only digits, so the segment later spliced into LIMIT is always numeric, for
		// example smsupdatetime/50.
		uriMatcher.addURI(PROVIDER_NAME, CAT_UPDATETIME + "/#", LATEST_LIMIT);
		uriMatcher.addURI(PROVIDER_NAME, POST_SEARCH, POSTS_SEARCH);

		uriMatcher.addURI(PROVIDER_NAME, "smscategory/#", CATEGORY_ID);
		// For smscategory/7/limit/25 the path segments are [smscategory, 7, limit, 25], so segment
		// 1 is the category and segment 3 is the row limit.
		uriMatcher.addURI(PROVIDER_NAME, "smscategory/#/limit/#", CATEGORY_ID_WITH_ID_LIMIT);
		uriMatcher.addURI(PROVIDER_NAME, "smscategory/#/post", POST);
		uriMatcher.addURI(PROVIDER_NAME, "smscategory/#/post/#", POST_ID);

		uriMatcher.addURI(PROVIDER_NAME, "smspost", FULL_POST);
		uriMatcher.addURI(PROVIDER_NAME, "smspost/#", FULL_POST_ID);

		uriMatcher.addURI(PROVIDER_NAME, "smsfav/#", BOOKMARK);
		uriMatcher.addURI(PROVIDER_NAME, "smsfav/", BOOKMARKS);
		uriMatcher.addURI(PROVIDER_NAME, WP_CATEGORIES, WP_CATEGORY);
		uriMatcher.addURI(PROVIDER_NAME, WP_CAT_ID, WP_CATEGORY_ID);

		uriMatcher.addURI(PROVIDER_NAME, CATEGORIES, CATEGORY_IDS);

		// The search path is registered both bare and with a trailing segment; both map to
		// SUGGESTIONS, whose term is read from selectionArgs and not from the path.
		uriMatcher.addURI(PROVIDER_NAME, SearchManager.SUGGEST_URI_PATH_QUERY,
				SUGGESTIONS);
		uriMatcher.addURI(PROVIDER_NAME,
				SearchManager.SUGGEST_URI_PATH_SHORTCUT, SUGGESTION_SHORTCUT);
		uriMatcher.addURI(PROVIDER_NAME, SearchManager.SUGGEST_URI_PATH_QUERY
				+ "/*", SUGGESTIONS);
		uriMatcher.addURI(PROVIDER_NAME,
				SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SUGGESTION_SHORTCUT);

		projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("cat_id", "cat_id");
		projectionMap.put("sms_cat_name", "sms_cat_name");
		projectionMap.put("sms_body", "sms_body");
		projectionMap.put("bookmark", "bookmark");

	}

	
	@Override
	public boolean onCreate() {
		try {
			// The database file name and schema version 13 are passed together, so raising the
			// version lets DatabaseCopyHelper react to the change.
			dbHelper = new DatabaseCopyHelper(getContext(), "smslibrary.db", 13);
			// The helper prepares the database file before the first open, so getWritableDatabase
			// opens the prepared file.
			dbHelper.prepareDatabase();
			database = dbHelper.getWritableDatabase();
			try {
				// An interrupt during the pause is ignored and creation still reports success.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return true;
		} catch (SQLiteException e) {
			Log.e("SMSContentProvider", "Exception in opening Database " + e.getMessage());
			// Returning false tells the system the provider failed to start.
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// smsbody is the default table; several branches set it again or replace it.
		qb.setTables("smsbody");

		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}

		String catId;
		Cursor c;
		switch (uriMatcher.match(uri)) {

		case CATEGORY_LIST:
			// Lists top-level categories (parent_id 0) whose bookmark column is 0. The left join
			// keeps categories with no bodies, with count 0, and grouping by name merges
			// categories that share a name.
			c = database
					.rawQuery("select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,C.bookmark as bookmark,count (S._id) as sms_count , C.spare_1 as spare_1 from smscategory C left join smsbody S on C.cat_id = S.cat_id where C.bookmark =0 and C.parent_id = 0  group by C.sms_cat_name",
							null);
			// Lets observers registered on this URI be told when the data changes.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;

		case LATEST:
			c = database.rawQuery(
					"select MAX(sms_update_time) from smsbody", null);
			return c;

		case LATEST_LIMIT:

			String limit = uri.getPathSegments().get(1);
			c = database.rawQuery(
					"select sms_body from smsbody  limit " + limit, null);
			return c;

		case CATEGORY_ID:
			qb.setTables("smsbody");
			catId = uri.getPathSegments().get(1);
			// Integer.valueOf turns the digit segment into a number; a digit string beyond int
			// range throws NumberFormatException. The filter is ANDed with the caller's selection,
			// and sortOrder is not applied.
			qb.appendWhere("cat_id = " + Integer.valueOf(catId));
			c = qb.query(database, projection, selection, selectionArgs, null,
					null, null);

			c.setNotificationUri(getContext().getContentResolver(), uri);
			if (AppConfig.DEBUG_ENABLED) {
				Log.d(logTag, "cat_name = "
						+ Integer.valueOf(catId)
						+ " number of posts = "
						+ c.getCount());
			}
			return c;
			
		case CATEGORY_ID_WITH_ID_LIMIT:
			qb.setTables("smsbody");
			catId = uri.getPathSegments().get(1);
			qb.appendWhere("cat_id = " + Integer.valueOf(catId));
			c = qb.query(database, projection, selection, selectionArgs, null,
					null, null, uri.getPathSegments().get(3));

			c.setNotificationUri(getContext().getContentResolver(), uri);
			if (AppConfig.DEBUG_ENABLED) {
				Log.d(logTag, "cat_name = "
						+ Integer.valueOf(catId)
						+ " number of posts = "
						+ c.getCount());
			}
			return c;

		case POST_ID:
			qb.setProjectionMap(projectionMap);
			// Segment 1 restricts the category; segment 3, the post id, is bound as a selection
			// argument and ANDed to the caller's selection.
			qb.appendWhere("cat_id" + "=" + uri.getPathSegments().get(1));
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getPathSegments().get(3) });
			// POST_ID and FULL_POST_ID set only a filter here and then break to the shared query
			// after the switch, which uses the smsbody table.
			break;

		case POST:
			qb.setTables("smsbody");
			// Filters only by the caller's selection; the category segment of the path is not
			// applied here.
			return qb.query(database, projection, selection, selectionArgs,
					null, null, null);

		case FULL_POST:
			qb.setTables("smsbody");
			return qb.query(database, projection, selection, selectionArgs,
					null, null, sortOrder);

		case FULL_POST_ID:
			qb.setProjectionMap(projectionMap);
			// For smspost/9 this filters on post_id = 9.
			qb.appendWhere("post_id" + "=" + uri.getPathSegments().get(1));
			break;

		case BOOKMARK:
			catId = uri.getPathSegments().get(1);

			// Lists visible child categories of the parent given in segment 1. Because S.bookmark
			// = 1 sits in WHERE, only categories with at least one bookmarked body appear, and the
			// count covers only bookmarked bodies.
			c = database
					.rawQuery(
							"select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,C.bookmark as bookmark,count (S._id) as sms_count , C.spare_1 as spare_1 from smscategory C left join smsbody S on C.cat_id = S.cat_id  where C.bookmark =0  and C.parent_id = "
									+ catId
									+ " and S.bookmark = 1  group by C.sms_cat_name",
							null);
			c.setNotificationUri(getContext().getContentResolver(), uri);

			return c;

		case CAT_HIDE_DATA:
			String onOrOff = uri.getPathSegments().get(1);
			// Lists categories of any parent whose bookmark column equals segment 1, for example
			// smscategoryhide/1.
			c = database
					.rawQuery(
							"select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,C.bookmark as bookmark,count (S._id) as sms_count , C.spare_1 as spare_1 from smscategory C left join smsbody S on C.cat_id = S.cat_id  where C.bookmark="
									+ onOrOff
									+ " group by C.sms_cat_name ORDER BY bookmark DESC",
							null);

			return c;

		case CATEGORY_PARENT_ID:
			// Index 2, because the path is smscategory/parent/{id}.
			catId = uri.getPathSegments().get(2);
			c = database
					.rawQuery(
							"select C._id as _id,C.parent_id as parent_id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,C.bookmark as bookmark,count (S._id) as sms_count, C.spare_1 as spare_1 from smscategory C left join smsbody S on C.cat_id = S.cat_id  where C.bookmark =0  and C.parent_id = "
									+ catId + " group by C.sms_cat_name", null);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
			
		case BOOKMARKS:
			qb.setTables("smsbody");
			qb.setDistinct(true);

			return qb.query(database, projection, selection, selectionArgs,
					null, null, sortOrder);

		case POSTS_SEARCH:

			qb.setDistinct(true);
			qb.setTables("smsbody");
			if (AppConfig.DEBUG_ENABLED) {
				Log.w(logTag, "selction args = "
						+ Arrays.toString(selectionArgs));
			}
			// selectionArgs must hold at least one element; a null first element falls back to
			// "sms". The term is wrapped in % for a substring match, and only bodies whose
			// category has bookmark 0 are returned.
			String searchTerm = selectionArgs[0] != null ? selectionArgs[0]
					: "sms";
			c = database
					.rawQuery(
							"select * from smsbody s left join smscategory c on c.cat_id like s.cat_id where s.sms_body like ? and c.bookmark=?",
							new String[] { "%" + searchTerm + "%",
									String.valueOf(0) });

			return c;

		case SUGGESTIONS:
			if (AppConfig.DEBUG_ENABLED) {
				Log.w(logTag, "searched term = " + selectionArgs[0]);
			}
			// selectionArgs must be non-null; terms shorter than three characters return null.
			return searchSuggestions(selectionArgs[0]);

		case SUGGESTION_SHORTCUT:
			return null;

		case WP_CATEGORY:
			qb.setTables("cats");
			return qb.query(database, projection, selection, selectionArgs,
					null, null, sortOrder);

		case CAT_FAV_DATA:
			// Here S.bookmark = 1 is in the join condition, so every category appears, hidden ones
			// included, with a count of its bookmarked bodies that may be 0.
			c = database
					.rawQuery(
							"select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,C.bookmark as bookmark,count (S._id) as sms_count , C.spare_1 as spare_1 from smscategory C left join smsbody S on C.cat_id = S.cat_id  and S.bookmark =1 group by C.sms_cat_name",
							null);
			return c;

		case CATEGORY_IDS:
			// Returns every category row, hidden or not, sorted by name.
			c = database.rawQuery(
					"select * from smscategory order by sms_cat_name ASC",
					null);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;

		default:
			// Unmatched URIs are rejected here; SUGGESTION_SHORTCUT returns null above instead.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		qb.setTables("smsbody");
		Cursor catCursor = qb.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);
		catCursor.setNotificationUri(getContext()
				.getContentResolver(), uri);
		return catCursor;
	}

	private Cursor searchSuggestions(String query) {
		Cursor cursor = null;
		// For example, "lo" returns null and "lov" searches bodies containing "lov".
		if (query == null || query.length() < 3) {
			return null;
		}
		try {
			// the search term is bound as an argument instead of being spliced into the SQL
			cursor = database.rawQuery(
					"select * from smsbody s left join smscategory c on c.cat_id like s.cat_id where s.sms_body like ? and c.bookmark = 0 ORDER BY s.sms_update_time DESC",
					new String[] { "%" + query + "%" });
			// The MatrixCursor keeps its own rows, so closing the source cursor in finally does
			// not empty it. Rows come newest first.
			MatrixCursor matrixCursor = new MatrixCursor(SUGGEST_PROJECTION);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int id = cursor.getColumnIndex("_id");
					int body = cursor.getColumnIndex("sms_body");
					// Column 1 and the intent data are both the typed query, column 2 is the body,
					// and every row carries the same shortcut id.
					Object[] rowobj = buildSuggestionRow(cursor.getString(id),
							query, cursor.getString(body),
							query, Intent.ACTION_VIEW, "_-1");
					matrixCursor.addRow(rowobj);
				} while (cursor.moveToNext());
			}
			return matrixCursor;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private Object[] buildSuggestionRow(String id, String path, String desc,
			String query, String action, String shortCutId) {

		// AppConfig.stripHtml removes markup from the body before it is shown as the second line.
		return new String[] { id, path, AppConfig.stripHtml(desc),
				query, action, shortCutId };
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case CATEGORY_LIST:
		case FULL_POST:
		case BOOKMARKS:
		case POSTS_SEARCH:
		case WP_CATEGORY:
		case LATEST:
		case CAT_HIDE_DATA:
		case CAT_FAV_DATA:
		case CATEGORY_PARENT_ID:
		case CATEGORY_IDS:
		case LATEST_LIMIT:
			// Directory type for URIs that return many rows; the item type below is for URIs that
			// name a single id.
			return "vnd.android.cursor.dir/vnd.cliqs.event";

		case CATEGORY_ID:
		case POST_ID:
		case BOOKMARK:
		case WP_CATEGORY_ID:
		case CATEGORY_ID_WITH_ID_LIMIT:
			return "vnd.android.cursor.item/vnd.cliqs.event";
		case SUGGESTIONS:
			return SearchManager.SUGGEST_MIME_TYPE;
		case SUGGESTION_SHORTCUT:
			return SearchManager.SHORTCUT_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		// The accessor is static, so this reads the shared helper through the instance.
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int inserted = 0;
        switch (uriMatcher.match(uri)) {

        
        // Only the category list URI is inserted in bulk and returns the number of rows
        // inserted; every other URI does nothing and returns 0.
        case CATEGORY_LIST:
        	
        	// Start a SQLite db transaction
            db.beginTransaction();
            try {
                // Iterate through ContentValues[] values
                for (ContentValues cv : values) {
                    // insert returns -1 on a failed row rather than throwing, so bad rows are
                    // skipped while the rest still commit. For example, 10 values with 2 failures
                    // commit 8 rows and return 8.
                    if (db.insert("smscategory", null, cv) != -1) {
                        inserted++;
                    }
                }
                // Mark the db transaction as successful
                db.setTransactionSuccessful();
            } finally {
                // End the transaction
                db.endTransaction();
            }
            // Notification follows the transaction, so observers see all rows committed together.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return inserted;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (uriMatcher.match(uri)) {

		case CATEGORY_LIST:
			try {
				// insertOrThrow throws on a failed row; the failure is logged and null returned.
				dbHelper.getWritableDatabase().insertOrThrow("smscategory", null, values);
			} catch (Exception e) {
				Log.w(logTag, e.toString());
				return null;
			}
			// Success returns the caller's URI unchanged, not a URI for the new row.
			return uri;

		case WP_CATEGORY:
			try {
				dbHelper.getWritableDatabase().insertOrThrow("cats", null, values);
			} catch (Exception e) {
				Log.w(logTag, e.toString());
				return null;
			}
			return uri;

		case POST:
			try {
				// Segment 1 is parsed before the insert, so a category id beyond int range throws
				// and nothing is written.
				int catId = Integer.valueOf(uri.getPathSegments().get(1));
				long rowId = dbHelper.getWritableDatabase().insertOrThrow("smsbody", null, values);
				if (rowId != -1) {
					// After a successful insert, the caller's values are replaced with the
					// category id and the new row id, so the caller can read them back; the
					// returned URI is the one passed in, or null when the insert failed.
					values.clear();
					values.put("cat_id", catId);
					values.put("post_id", rowId);
				}

			} catch (Exception e) {
				Log.w(logTag, e.toString());
				return null;
			}

			return uri;

		default:
			if (uri.compareTo(CATEGORY_URI) != 0) {
				throw new IllegalArgumentException("Unknown URI " + uri + " = " + ((uri.compareTo(CATEGORY_URI))));
			}
			// an exact match of the category URI is handled like a category insert
		case CATEGORY_ID:
		case POST_ID:
			// No row is written for these codes; observers of smscategory/1 are notified, and that
			// URI is returned.
			Uri categoryUri = ContentUris.withAppendedId(CATEGORY_URI, 1);
			getContext().getContentResolver().notifyChange(categoryUri, null);
			return categoryUri;
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		String id;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case CATEGORY_LIST:
			count = db.delete("smscategory", selection, selectionArgs);
			break;
		case CATEGORY_ID:
			count = db.delete("smsbody", selection, selectionArgs);
			break;
		case FULL_POST_ID:
			id = uri.getPathSegments().get(1);
			// The id is a digit-only path segment, so it can be spliced into the where clause, for
			// example _id=12.
			count = db.delete("smsbody", "_id=" + id, null);
			break;
		case LATEST:
			count = db.delete("smsbody", selection, selectionArgs);
			break;
		case CAT_HIDE_DATA:
			count = db.delete("smscategory", selection, selectionArgs);
			break;
		case POST_ID:
			String postId = uri.getPathSegments().get(3);
			String catId = uri.getPathSegments().get(1);
			count = 0;
			try {
				// The category and post ids from the path are bound as arguments and ANDed to the
				// caller's selection.
				count = db.delete("smsbody", DatabaseUtils.concatenateWhere(selection, "cat_id = ? AND _id = ?"),
						DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { catId, postId }));
				// Removing a post can leave its category empty; the steps below find the category
				// name and delete the category when no smsbody row refers to that name.
				if (count > 0) {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables("smscategory");
					qb.appendWhere("cat_id" + "=" + catId);
					Cursor c = qb.query(db, null, null, null, null, null, null);
					String catName;
					try {
						// If no category row has this id, moveToFirst fails and getString throws,
						// and the catch below ends the cleanup with the post already deleted.
						c.moveToFirst();
						catName = c.getString(c.getColumnIndex("sms_cat_name"));
					} finally {
						c.close();
					}

					SQLiteQueryBuilder cat = new SQLiteQueryBuilder();
					cat.setTables("smsbody");
					// Single quotes are doubled because the name is placed inside a quoted LIKE
					// pattern; for example, Valentine's becomes Valentine''s.
					catName = catName.replace("'", "''");
					cat.appendWhere("sms_cat_name" + " LIKE '%" + catName + "%'");
					Cursor catCursor = cat.query(db, new String[] { "_id" }, null, null, null, null, null);
					if (catCursor.getCount() <= 0) {
						if (AppConfig.DEBUG_ENABLED) {
							Log.w(logTag, "deleting cat_name = " + catName + " number of posts = " + catCursor.getCount());
						}

						db.delete("smscategory", "cat_id" + "=" + catId, null);
					}
					catCursor.close();

					Log.w(logTag, "notifying content resolver for catId = " + catId);

					Uri delUri = Uri.parse("content://" + PROVIDER_NAME + "/" + CATEGORY + "/" + catId);
					// Observers of this one category are told as well as those of the URI used for
					// the delete.
					getContext().getContentResolver().notifyChange(delUri, null);

				}
			} catch (Exception e) {
				// Exceptions are swallowed; count keeps any value already set, so a successful
				// delete is still reported when the later cleanup fails.
				if (AppConfig.hasExtendedAccess) {
					Log.w(logTag, "exception + " + e.toString());
				}
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}
		// Each branch that does not throw reaches this notification, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case CATEGORY_LIST:
			count = db.update("smscategory", values, selection, selectionArgs);
			break;
			
		case CATEGORY_ID:
			// Updates smsbody with only the caller's selection; the category in the path does not
			// restrict the update.
			count = db.update("smsbody", values, selection, selectionArgs);
			// The notification then goes to the limited form of the URI, for example smscategory/4
			// becomes smscategory/4/limit/0.
			uri = Uri.parse(uri + "/limit/0");
			break;
			
		case BOOKMARK:
			count = db.update("smsbody", values, selection, selectionArgs);
			break;
		case BOOKMARKS:
			count = db.update("smsbody", values, selection, selectionArgs);
			break;

		case CATEGORY_IDS:
			count = db.update("smscategory", values, selection, selectionArgs);
			Uri categoryUri = Uri.parse("content://" + PROVIDER_NAME + "/" + CATEGORY);
			// Category-list observers are notified here, in addition to the notification on the
			// all_categories URI below.
			getContext().getContentResolver().notifyChange(categoryUri, null);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// count is the number of rows the update changed, 0 when none matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	
}
