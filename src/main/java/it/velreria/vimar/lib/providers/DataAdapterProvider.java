/*
 * Serves the library's SQLite tables through content URIs. MATCHER turns a URI under
 * DBConstants.AUTHORITY into a route code: codes 0 to 11 name a table through TABLES, and codes
 * from 100 up name a join or delete action. query sends table routes to SQLiteDatabase.query and
 * builds raw SQL for the actions, putting the caller's selection and sort order into the statement
 * text and binding selectionArgs to its placeholders. insert, update, delete and getType accept
 * table routes only, and each change notifies the URI it touched.
 */
package it.velreria.vimar.lib.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import it.velreria.vimar.lib.model.DBConstants;

import java.lang.reflect.Field;

/**
 * The library's content provider: users, groups, permissions and their links, logins, settings,
 * flags, notifications, missed calls and configurable items, over one SQLite database. Table
 * routes take the caller's selection and sort order; action routes join or delete across tables.
 */
public class DataAdapterProvider extends ContentProvider {

	private static final String DATABASE_NAME = "vimar.db";
	private static final int DATABASE_VERSION = 1;

	private static final int ACTION_SELECT_GROUPS_FOR_USER = 100;
	private static final int ACTION_SELECT_USERS_FOR_GROUP = 101;
	private static final int ACTION_SELECT_GROUPS_FOR_PERMISSION = 102;
	private static final int ACTION_SELECT_PERMISSIONS_FOR_GROUP = 103;
	private static final int ACTION_DELETE_USER_TRANSACTION = 104;
	private static final int ACTION_DELETE_GROUP_TRANSACTION = 105;

	/** The table of each route, by the route's code (its index here). */
	private static final String[] TABLES = { DBConstants.USERS_TABLE, DBConstants.GROUPS_TABLE,
			DBConstants.PERMISSIONS_TABLE, DBConstants.USER_GROUP_TABLE, DBConstants.PERMISSION_GROUP_TABLE,
			DBConstants.LOGIN_TABLE, DBConstants.CONFIGURABLE_ITEMS_TABLE, DBConstants.SYSTEM_FLAGS_TABLE,
			DBConstants.STATUS_FLAGS_TABLE, DBConstants.NOTIFICATIONS_TABLE, DBConstants.MISSED_CALLS_TABLE,
			DBConstants.SETTINGS_COLLECTOR_TABLE };
	/**
	 * The path segment of each table route. Its index is both its matcher code and its TABLES
	 * index, so the two arrays must keep the same order and length; for example "login" is code 5
	 * and so maps to LOGIN_TABLE.
	 */
	private static final String[] ROUTES = { "utenti", "gruppi", "permessi", "utente_gruppo", "permesso_gruppo",
			"login", "configurable_items", "system_flags", "status_flags", "notifications", "missed_calls",
			"settings_collector" };

	/**
	 * Each column is aliased to its bare name, so the join cursors expose _id, groupname and the
	 * rest as a plain table query would. The table prefix is needed because users, groups and the
	 * link tables all have an _id.
	 */
	private static final String GROUP_COLUMNS = "groups._id AS _id, groups.groupname AS groupname, "
			+ "groups.grouplabel AS grouplabel, groups.readonly AS readonly";
	private static final String USER_COLUMNS = "users._id AS _id, users.username AS username, "
			+ "users.password AS password, users.label AS label, users.default_flag AS default_flag, "
			+ "users.readonly AS readonly";
	private static final String PERMISSION_COLUMNS = "permissions._id AS _id, permissions.permissionname AS permissionname, "
			+ "permissions.permissiondescr AS permissiondescr, permissions.assignable AS assignable";
	/**
	 * The user and group actions both use this join and differ only in the columns they select, so
	 * the caller's selection picks the side to filter on; for example "users._id = ?" with a
	 * user's id lists that user's groups.
	 */
	private static final String USERS_WITH_GROUPS = " FROM users JOIN user_group ON users._id = user_group.userid"
			+ " JOIN groups ON groups._id = user_group.groupid";
	private static final String PERMISSIONS_WITH_GROUPS = " FROM permissions JOIN permission_group"
			+ " ON permissions._id = permission_group.permid JOIN groups ON groups._id = permission_group.groupid";

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < ROUTES.length; i++) {
			MATCHER.addURI(DBConstants.AUTHORITY, ROUTES[i], i);
		}
		MATCHER.addURI(DBConstants.AUTHORITY, "ACTION_SELECT_GROUPS_FOR_USER", ACTION_SELECT_GROUPS_FOR_USER);
		MATCHER.addURI(DBConstants.AUTHORITY, "ACTION_SELECT_USERS_FOR_GROUP", ACTION_SELECT_USERS_FOR_GROUP);
		MATCHER.addURI(DBConstants.AUTHORITY, "ACTION_SELECT_GROUPS_FOR_PERMISSION", ACTION_SELECT_GROUPS_FOR_PERMISSION);
		MATCHER.addURI(DBConstants.AUTHORITY, "ACTION_SELECT_PERMISSIONS_FOR_GROUP", ACTION_SELECT_PERMISSIONS_FOR_GROUP);
		MATCHER.addURI(DBConstants.AUTHORITY, "ACTION_DELETE_USER_TRANSACTION", ACTION_DELETE_USER_TRANSACTION);
		MATCHER.addURI(DBConstants.AUTHORITY, "ACTION_DELETE_GROUP_TRANSACTION", ACTION_DELETE_GROUP_TRANSACTION);
	}

	private DatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A writable database is opened even for reads, because the two delete actions also come
		// through query.
		SQLiteDatabase db = helper.getWritableDatabase();
		int route = MATCHER.match(uri);
		// These strings are used only by the raw-SQL actions. A null selection adds no WHERE, so
		// an action then covers every row.
		String where = selection == null ? "" : " WHERE " + selection;
		String order = sortOrder == null ? "" : " ORDER BY " + sortOrder;
		Cursor c;
		switch (route) {
		case ACTION_SELECT_GROUPS_FOR_USER:
			c = db.rawQuery("SELECT " + GROUP_COLUMNS + USERS_WITH_GROUPS + where + order, selectionArgs);
			break;
		case ACTION_SELECT_USERS_FOR_GROUP:
			c = db.rawQuery("SELECT " + USER_COLUMNS + USERS_WITH_GROUPS + where + order, selectionArgs);
			break;
		case ACTION_SELECT_GROUPS_FOR_PERMISSION:
			c = db.rawQuery("SELECT " + GROUP_COLUMNS + PERMISSIONS_WITH_GROUPS + where + order, selectionArgs);
			break;
		case ACTION_SELECT_PERMISSIONS_FOR_GROUP:
			c = db.rawQuery("SELECT " + PERMISSION_COLUMNS + PERMISSIONS_WITH_GROUPS + where + order, selectionArgs);
			break;
		case ACTION_DELETE_USER_TRANSACTION:
			// The selection is placed into each subquery and into the final DELETE, so it may name
			// users columns only. Each statement contains it exactly once, so the same arguments
			// bind all three statements.
			deleteWithLinks(db, DBConstants.USERS_TABLE, where, selectionArgs,
					"DELETE FROM user_group WHERE userid IN (SELECT _id FROM users" + where + ")",
					"DELETE FROM login WHERE userid IN (SELECT _id FROM users" + where + ")");
			notifyChange(DBConstants.CONTENT_URI_USERS);
			// Delete actions return null instead of a cursor, so no notification URI is set for
			// them.
			return null;
		case ACTION_DELETE_GROUP_TRANSACTION:
			deleteWithLinks(db, DBConstants.GROUPS_TABLE, where, selectionArgs,
					"DELETE FROM user_group WHERE groupid IN (SELECT _id FROM groups" + where + ")",
					"DELETE FROM permission_group WHERE groupid IN (SELECT _id FROM groups" + where + ")");
			notifyChange(DBConstants.CONTENT_URI_GROUPS);
			return null;
		default:
			// Every code not handled above, NO_MATCH included, reaches table(), which throws
			// IllegalArgumentException for any code that is not a table.
			c = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		}
		// Registers the cursor on the queried URI, so a notifyChange on that URI from insert,
		// update or delete tells its observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/** Removes the links, then the rows themselves, in one transaction. */
	private void deleteWithLinks(SQLiteDatabase db, String table, String where, String[] args, String... links) {
		// execSQL with bind arguments rejects a null array, so a missing selectionArgs becomes an
		// empty one.
		Object[] bindArgs = args == null ? new Object[0] : args;
		db.beginTransaction();
		try {
			// Link rows are deleted first because their subqueries select ids from the rows about
			// to be deleted. If those rows went first, the subqueries would find nothing and the
			// links would stay in place.
			for (String link : links) {
				db.execSQL(link, bindArgs);
			}
			db.execSQL("DELETE FROM " + table + where, bindArgs);
			// If any statement throws, this line is skipped and endTransaction rolls back every
			// delete, so links and rows go together or not at all; the exception still reaches the
			// caller.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, for example on a duplicate unique name. The
		// returned URI then ends in /-1, and observers are notified either way.
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row of the table. Unlike the delete actions, this leaves
		// link rows as they are.
		int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + DBConstants.AUTHORITY + "." + table(uri);
	}

	private static String table(Uri uri) {
		int route = MATCHER.match(uri);
		// Rejects NO_MATCH (-1) and the action codes, which all lie past the end of TABLES.
		if (route < 0 || route >= TABLES.length) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[route];
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// With AUTOINCREMENT, SQLite never hands out an id a second time, even after the row
			// holding the highest id is deleted.
			String id = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
			// A new user or group takes the highest id + 1, as getNextUserId and getNextGroupId announce.
			String reusedId = "_id INTEGER PRIMARY KEY, ";
			db.execSQL("CREATE TABLE users (" + reusedId + "username TEXT UNIQUE, password TEXT, label TEXT, "
					+ "default_flag INTEGER DEFAULT 0, readonly INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE groups (" + reusedId + "groupname TEXT UNIQUE, grouplabel TEXT, readonly INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE permissions (" + id + "permissionname TEXT UNIQUE, permissiondescr TEXT, "
					+ "assignable INTEGER DEFAULT 1)");
			db.execSQL("CREATE TABLE user_group (" + id + "userid INTEGER, groupid INTEGER)");
			db.execSQL("CREATE TABLE permission_group (" + id + "permid INTEGER, groupid INTEGER)");
			db.execSQL("CREATE TABLE login (" + id + "userid INTEGER)");
			db.execSQL("CREATE TABLE configurable_items_table (" + id + "item_type TEXT, description TEXT, "
					+ "item_value TEXT, image_name TEXT, function TEXT, targa TEXT, device_index TEXT, "
					+ "order_index INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE settings_collector_table (" + id + "setting_name TEXT, setting_value TEXT, "
					+ "setting_type TEXT)");
			db.execSQL("CREATE UNIQUE INDEX " + DBConstants.SETTING_NAME_UNIQUE_INDEX
					+ " ON settings_collector_table (setting_name)");
			// Status flag names are unique; system flag names have no such constraint.
			db.execSQL("CREATE TABLE status_table (" + id + "status_flag_name TEXT UNIQUE, status_flag_value INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE system_table (" + id + "system_flag_name TEXT, system_flag_value INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE notifications_table (" + id + "notification_module_name TEXT, "
					+ "notification_timestamp TEXT, notification_description TEXT, notification_display INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE missed_calls_table (" + id + "call_filename TEXT, call_timestamp TEXT, "
					+ "call_infos TEXT, call_viewed INTEGER DEFAULT 0, call_to_update INTEGER DEFAULT 0, "
					+ "call_to_delete INTEGER DEFAULT 0)");
			// SQLiteOpenHelper runs onCreate inside a transaction, so an exception while seeding
			// also undoes the tables created above.
			seed(db);
		}

		/**
		 * The three users, each in the group of its role; one assignable permission for each
		 * POLICY_ of DBConstants, all of them for administrators and installers, the board and the
		 * applications for users; every status and system flag at 0.
		 */
		private void seed(SQLiteDatabase db) {
			// The three arrays are paired by index. groupIds keeps administrator, installer and
			// users in that order, which the permission loop's bounds of 2 and 3 rely on. Only the
			// USER_DEFAULT user gets default_flag 1, and no password is set.
			String[] roles = { DBConstants.USER_ADMINISTRATOR, DBConstants.USER_INSTALLER, DBConstants.USER_DEFAULT };
			String[] groups = { "administrator", "installer", "users" };
			long[] groupIds = new long[groups.length];
			for (int i = 0; i < roles.length; i++) {
				ContentValues user = new ContentValues();
				user.put(DBConstants.USERNAME, roles[i]);
				user.put(DBConstants.LABEL, roles[i]);
				user.put(DBConstants.DEFAULTFLAG, DBConstants.USER_DEFAULT.equals(roles[i]) ? 1 : 0);
				long userId = db.insert(DBConstants.USERS_TABLE, null, user);
				ContentValues group = new ContentValues();
				group.put(DBConstants.GROUPNAME, groups[i]);
				group.put(DBConstants.GROUPLABEL, groups[i]);
				groupIds[i] = db.insert(DBConstants.GROUPS_TABLE, null, group);
				ContentValues link = new ContentValues();
				link.put(DBConstants.USERID, userId);
				link.put(DBConstants.GROUPID, groupIds[i]);
				db.insert(DBConstants.USER_GROUP_TABLE, null, link);
			}
			// getFields returns the public fields, inherited ones included, in no particular
			// order, so permission ids follow that order. Each POLICY_ field must hold a String,
			// or the cast fails.
			for (Field field : DBConstants.class.getFields()) {
				if (!field.getName().startsWith("POLICY_")) {
					continue;
				}
				String policy;
				try {
					policy = (String) field.get(null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				ContentValues permission = new ContentValues();
				permission.put(DBConstants.PERMISSIONNAME, policy);
				permission.put(DBConstants.PERMISSIONDESCR, policy);
				permission.put(DBConstants.ASSIGNABLE, 1);
				long permId = db.insert(DBConstants.PERMISSIONS_TABLE, null, permission);
				// The field's name selects the policy, but this prefix test looks at its value. A
				// POLICY_ field whose value starts with ACCESS_APP_ goes to all three groups; any
				// other, except POLICY_EDIT_BLACKBOARD, goes to the first two only.
				boolean forUsers = policy.equals(DBConstants.POLICY_EDIT_BLACKBOARD) || policy.startsWith("ACCESS_APP_");
				for (int g = 0; g < (forUsers ? 3 : 2); g++) {
					ContentValues link = new ContentValues();
					link.put(DBConstants.PERMID, permId);
					link.put(DBConstants.GROUPID, groupIds[g]);
					db.insert(DBConstants.PERMISSION_GROUP_TABLE, null, link);
				}
			}
			for (String flag : DBConstants.STATUS_FLAGS_LIST) {
				ContentValues values = new ContentValues();
				values.put(DBConstants.STATUS_FLAG_NAME, flag);
				values.put(DBConstants.STATUS_FLAG_VALUE, 0);
				db.insert(DBConstants.STATUS_FLAGS_TABLE, null, values);
			}
			for (String flag : DBConstants.SYSTEM_FLAGS_LIST) {
				ContentValues values = new ContentValues();
				values.put(DBConstants.SYSTEM_FLAG_NAME, flag);
				values.put(DBConstants.SYSTEM_FLAG_VALUE, 0);
				db.insert(DBConstants.SYSTEM_FLAGS_TABLE, null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
