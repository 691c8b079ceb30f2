/*
 * Maps the app's users, groups, permissions, logins, settings, notifications, missed calls and
 * flags to and from DTO beans, reaching each table through a ContentResolver at a DBConstants URI.
 * Every read follows one pattern: query, walk the Cursor from moveToFirst, copy named columns into
 * a new bean per row, then close the cursor inside a try that prints and swallows any exception.
 * Writes build ContentValues and call insert, update or delete with a where clause built as a
 * string, quoting text values through sqlLiteral. Permission checks chain lookups from user to
 * groups to permissions and compare permission ids. The login table works as a stack of user ids,
 * which getCurrentUser seeds with the default user when it is empty.
 */
package it.velreria.vimar.lib.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import it.velreria.vimar.lib.beans.ConfigurableItemDTO;
import it.velreria.vimar.lib.beans.GroupDTO;
import it.velreria.vimar.lib.beans.MissedCallDTO;
import it.velreria.vimar.lib.beans.NotificationDTO;
import it.velreria.vimar.lib.beans.PermissionDTO;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.beans.UserDTO;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Vector;

public class ContentDataWrapper implements IUserModel {

	private static final String TAG = ContentDataWrapper.class.getSimpleName();
	

	/**
	 * Source of the ContentResolver for every call; it is set once in the constructor and never
	 * replaced.
	 */
	private Context context;

	public ContentDataWrapper(Context context) {
		this.context = context;
	}

	/**
	 * Turns any string into a quoted SQL literal for where clauses. sqlEscapeString wraps the text
	 * in single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil'. String.valueOf turns
	 * a null argument into the four letters null, so a null name matches the text 'null' rather
	 * than SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Passing true for notifyForDescendants makes the observer fire for changes on URIs below
	 * CONTENT_URI as well as on it. Pair each call with unregisterObserver on the same observer.
	 */
	public void registerObserver(ContentObserver observer) {
		this.context.getContentResolver().registerContentObserver(DBConstants.CONTENT_URI, true, observer);
	}

	public void unregisterObserver(ContentObserver observer) {
		this.context.getContentResolver().unregisterContentObserver(observer);
	}

	/**
	 * Returns the _id of every permission-group link row, in provider order, or an empty list when
	 * there are none.
	 */
	public ArrayList<Integer> getAllPermissionGroupIds() {
		ArrayList<Integer> permission_group_ids = new ArrayList<Integer>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_PERMISSION_GROUP, null, null, null, null);
		// When query returns null, the loop is skipped and c.close() throws a
		// NullPointerException. The catch below prints and swallows it, so the caller still gets
		// the empty result; every read in this class behaves the same way.
		if (c != null && c.moveToFirst())
			do {
				permission_group_ids.add(c.getInt(c
						.getColumnIndex("_id")));
			} while (c.moveToNext());
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return permission_group_ids;
	}

	/**
	 * Returns the permission id held by one link row, or -1 when no row has that _id. Each row
	 * overwrites perm_id, so if several rows matched, the last one would win.
	 */
	public int getPermIdFromPermissionGroupId(int permission_group_id) {
		int perm_id = -1;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_PERMISSION_GROUP, null,
				"_id=" + permission_group_id, null, null);
		if (c != null && c.moveToFirst())
			do {
				perm_id = c.getInt(c
						.getColumnIndex("permid"));
			} while (c.moveToNext());
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return perm_id;
	}

	/**
	 * Same lookup as getPermIdFromPermissionGroupId, but it reads the groupid column. Returns -1
	 * when the link row is missing.
	 */
	public int getGroupIdFromPermissionGroupId(int permission_group_id) {
		int group_id = -1;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_PERMISSION_GROUP, null,
				"_id=" + permission_group_id, null, null);
		if (c != null && c.moveToFirst())
			do {
				group_id = c.getInt(c
						.getColumnIndex("groupid"));
			} while (c.moveToNext());
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return group_id;
	}

	/**
	 * A null where clause matches every row, so all permission-group links are deleted.
	 */
	public void removeAllPermGroup() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_PERMISSION_GROUP,
				null, null);
	}

	/**
	 * Collects every user-group link _id, or returns an empty list when there are none.
	 */
	public ArrayList<Integer> getAllUserGroupIds() {
		ArrayList<Integer> user_group_ids = new ArrayList<Integer>();
		Cursor c = context.getContentResolver()
				.query(DBConstants.CONTENT_URI_USER_GROUP, null, null, null, null);
		if (c != null && c.moveToFirst())
			do {
				user_group_ids.add(c.getInt(c
						.getColumnIndex("_id")));
			} while (c.moveToNext());
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return user_group_ids;
	}

	/**
	 * Returns the userid of the link row with this _id, or -1 when none matches.
	 */
	public int getUserIdFromUserGroupId(int user_group_id) {
		int user_id = -1;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_USER_GROUP, null,
				"_id=" + user_group_id, null, null);
		if (c != null && c.moveToFirst())
			do {
				user_id = c.getInt(c
						.getColumnIndex("userid"));
			} while (c.moveToNext());
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return user_id;
	}

	/**
	 * Returns the groupid of the link row with this _id, or -1 when none matches.
	 */
	public int getGroupIdFromUserGroupId(int user_group_id) {
		int group_id = -1;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_USER_GROUP, null,
				"_id=" + user_group_id, null, null);
		if (c != null && c.moveToFirst())
			do {
				group_id = c.getInt(c
						.getColumnIndex("groupid"));
			} while (c.moveToNext());
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return group_id;
	}

	public void removeAllUserGroup() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_USER_GROUP, null,
				null);
	}

	public void removeAllUsers() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_USERS, null,
				null);
	}

	/**
	 * Reads every user with all six columns, for export. The stored password value is included as
	 * held in the table, and readonly and default_flag come back as ints.
	 */
	public ArrayList<UserDTO> getAllUsersForExport() {
		ArrayList<UserDTO> users = new ArrayList<UserDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_USERS, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				UserDTO user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c
						.getColumnIndex("username")));
				user.setPassword(c.getString(c
						.getColumnIndex("password")));
				user.setLabel(c.getString(c
						.getColumnIndex("label")));
				user.setReadOnly(c.getInt(c
						.getColumnIndex("readonly")));
				user.setDefaultFlag(c.getInt(c
						.getColumnIndex("default_flag")));

				users.add(user);

			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Rewrites all columns of the row whose _id equals user.getId(), including _id itself with the
	 * same value. readonly is stored as 1 or 0 from isReadOnly. The password is written as held in
	 * the bean, with no hashing, so a bean loaded from the table keeps its stored digest.
	 */
	public void updateUser(UserDTO user) {
		ContentValues values = new ContentValues();
		values.put("_id", user.getId());
		values.put("username", user.getUsername());
		values.put("password", user.getPassword());
		values.put("label", user.getLabel());
		values.put("default_flag", user.getDefaultFlag());
		values.put("readonly", user.isReadOnly() ? 1 : 0);
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_USERS, values,
				"_id='" + user.getId() + "'", null);

	}

	/**
	 * Stores the password unchanged, unlike addUser, which hashes it. checkLogin compares against
	 * md5 of the typed password, so the value passed here must already be in that digest form for
	 * login to succeed. default_flag and readonly are not set and take the table's defaults.
	 */
	public void addUserForImport(String username, String label, String password) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("label", label);
		values.put("password", password);
		this.context.getContentResolver().insert(DBConstants.CONTENT_URI_USERS, values);
	}

	public void removeAllGroups() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_GROUPS, null,
				null);
		
	}

	/**
	 * Returns the group with this _id, or null when none matches.
	 */
	public GroupDTO getGroupById(int id) {
		GroupDTO group = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_GROUPS,
				null, "_id=" + id, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				group = new GroupDTO();
				group.setId(c.getInt(c.getColumnIndex("_id")));
				group.setGroupName(c.getString(c
						.getColumnIndex("groupname")));
				group.setGroupLabel(c.getString(c
						.getColumnIndex("grouplabel")));
				group.setReadOnly(c.getInt(c
						.getColumnIndex("readonly")));
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}

	/**
	 * Matches the group by groupname, not by id, so an imported group overwrites the label and
	 * readonly flag of the existing group with the same name. When no group has that name, nothing
	 * is changed and no row is inserted.
	 */
	public void updateGroupForImport(GroupDTO group) {
		ContentValues values = new ContentValues();
		values.put("groupname", group.getGroupName());
		values.put("grouplabel", group.getGroupLabel());
		values.put("readonly", group.isReadOnly() ? 1 : 0);
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_GROUPS,
				values, "groupname=" + sqlLiteral(group.getGroupName()), null);

	}

	/**
	 * Reads every permission, including the assignable column, which getPermissionById and
	 * getPermissionByName leave unset.
	 */
	public ArrayList<PermissionDTO> getAllPermissionsForExport() {
		ArrayList<PermissionDTO> perms = new ArrayList<PermissionDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_PERMISSIONS, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				PermissionDTO perm = new PermissionDTO();
				perm.setId(c.getInt(c.getColumnIndex("_id")));
				perm.setPermissionName(c.getString(c
						.getColumnIndex("permissionname")));
				perm.setPermissionDescr(c.getString(c
						.getColumnIndex("permissiondescr")));
				perm.setPermissionAssignable(c.getInt(c
						.getColumnIndex("assignable")));
				perms.add(perm);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return perms;
	}

	/**
	 * Returns the permission with this id, or null; the assignable field of the bean is left
	 * unset.
	 */
	public PermissionDTO getPermissionById(int id) {
		PermissionDTO perm = null;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_PERMISSIONS, null, "_id='" + id + "'",
				null, null);
		if (c != null && c.moveToFirst()) {
			do {
				perm = new PermissionDTO();
				perm.setId(c.getInt(c.getColumnIndex("_id")));
				perm.setPermissionName(c.getString(c
						.getColumnIndex("permissionname")));
				perm.setPermissionDescr(c.getString(c
						.getColumnIndex("permissiondescr")));
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return perm;
	}

	/**
	 * Sets assignable on every permission with this name. getAllPermissions, and
	 * getPermissionsOfGroup when hidden is not 1, return only permissions whose assignable is 1,
	 * so this controls what those callers see.
	 */
	public void changePermissionAssignable(String permName, int assignable) {
		ContentValues values = new ContentValues();
		values.put("assignable", assignable);
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_PERMISSIONS,
				values, "permissionname =" + sqlLiteral(permName), null);
		
	}

	/**
	 * Returns all status-flag rows, each with its name and integer value.
	 */
	public ArrayList<StatusFlagDTO> getAllStatusFlags() {
		ArrayList<StatusFlagDTO> perms = new ArrayList<StatusFlagDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_STATUS_FLAGS, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				StatusFlagDTO perm = new StatusFlagDTO();
				perm.setId(c.getInt(c.getColumnIndex("_id")));
				perm.setName(c.getString(c
						.getColumnIndex("status_flag_name")));
				perm.setValue(c.getInt(c
						.getColumnIndex("status_flag_value")));
				perms.add(perm);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return perms;
	}

	public void removeAllConfigurableItems() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_CONFIGURABLE_ITEMS,
				null, null);
	}

	/**
	 * Reads every user into a Vector in provider order. getNextUserId depends on that order
	 * because it takes the id of the last element.
	 */
	@Override
	public Vector<UserDTO> getAllUsers() {
		Vector<UserDTO> users = new Vector<UserDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_USERS, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				UserDTO user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c
						.getColumnIndex("username")));
				user.setPassword(c.getString(c
						.getColumnIndex("password")));
				user.setLabel(c.getString(c
						.getColumnIndex("label")));
				user.setDefaultFlag(c.getInt(c
						.getColumnIndex("default_flag")));
				user.setReadOnly(c.getInt(c
						.getColumnIndex("readonly")));

				users.add(user);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Reads every group into a Vector in provider order, which getNextGroupId relies on in the
	 * same way.
	 */
	@Override
	public Vector<GroupDTO> getAllGroups() {
		Vector<GroupDTO> groups = new Vector<GroupDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_GROUPS,
				null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				GroupDTO group = new GroupDTO();
				group.setId(c.getInt(c.getColumnIndex("_id")));
				group.setGroupName(c.getString(c
						.getColumnIndex("groupname")));
				group.setGroupLabel(c.getString(c
						.getColumnIndex("grouplabel")));
				group.setReadOnly(c.getInt(c
						.getColumnIndex("readonly")));
				groups.add(group);
			} while (c.moveToNext());
		}

		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}

	/**
	 * Returns only permissions whose assignable column reads as the text 1. The beans carry a name
	 * and description but no id, so they cannot be compared by id as the policy checks do.
	 */
	@Override
	public Vector<PermissionDTO> getAllPermissions() {
		Vector<PermissionDTO> perms = new Vector<PermissionDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_PERMISSIONS, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				// The comparison is on the string form; an integer 1 stored in the column matches,
				// because getString renders it as "1".
				if (c.getString(
						c.getColumnIndex("assignable"))
						.equals("1")) {
					PermissionDTO perm = new PermissionDTO();
					perm.setPermissionName(c.getString(c
							.getColumnIndex("permissionname")));
					perm.setPermissionDescr(c.getString(c
							.getColumnIndex("permissiondescr")));
					perms.add(perm);
				}
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return perms;
	}

	/**
	 * Only the bean's username is used, not its id. The provider's select-groups-for-user URI
	 * resolves the link, and each returned row is read as a full group.
	 */
	@Override
	public ArrayList<GroupDTO> getGroupsOfUser(UserDTO user) {
		ArrayList<GroupDTO> groups = new ArrayList<GroupDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_SELECT_GROUPS_FOR_USER, null,
				"username=" + sqlLiteral(user.getUsername()), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				GroupDTO group = new GroupDTO();
				group.setId(c.getInt(c.getColumnIndex("_id")));
				group.setGroupName(c.getString(c
						.getColumnIndex("groupname")));
				group.setGroupLabel(c.getString(c
						.getColumnIndex("grouplabel")));
				group.setReadOnly(c.getInt(c
						.getColumnIndex("readonly")));
				groups.add(group);

			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}

	/**
	 * Same query as the UserDTO overload, taking the username directly.
	 */
	@Override
	public ArrayList<GroupDTO> getGroupsOfUser(String username) {
		ArrayList<GroupDTO> groups = new ArrayList<GroupDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_SELECT_GROUPS_FOR_USER, null,
				"username=" + sqlLiteral(username), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				GroupDTO group = new GroupDTO();
				group.setId(c.getInt(c.getColumnIndex("_id")));
				group.setGroupName(c.getString(c
						.getColumnIndex("groupname")));
				group.setGroupLabel(c.getString(c
						.getColumnIndex("grouplabel")));
				group.setReadOnly(c.getInt(c
						.getColumnIndex("readonly")));
				groups.add(group);

			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}

	/**
	 * Lists the users linked to the named group through the provider's select-users-for-group URI,
	 * and builds a full UserDTO from each row.
	 */
	@Override
	public ArrayList<UserDTO> getUsersOfGroup(String groupname) {
		ArrayList<UserDTO> users = new ArrayList<UserDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_SELECT_USERS_FOR_GROUP, null,
				"groupname=" + sqlLiteral(groupname), null, null);
		if (c != null && c.moveToFirst()) {
			UserDTO user = new UserDTO();
			do {
				user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c
						.getColumnIndex("username")));
				user.setPassword(c.getString(c
						.getColumnIndex("password")));
				user.setLabel(c.getString(c
						.getColumnIndex("label")));
				user.setDefaultFlag(c.getInt(c
						.getColumnIndex("default_flag")));
				user.setReadOnly(c.getInt(c.getColumnIndex("readonly")));

				users.add(user);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Stores md5 of the trimmed password, so that checkLogin, which hashes the same way, can match
	 * it. A null password is stored as null; checkLogin then searches for the text 'null', so that
	 * user can never log in through it.
	 */
	@Override
	public void addUser(String username, String label, String password) {
		if (password != null)
			password = md5(password.trim());

		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("label", label);
		values.put("password", password);
		this.context.getContentResolver().insert(DBConstants.CONTENT_URI_USERS, values);
	}

	/**
	 * No delete call is made here. The removal relies on the provider acting on a query against
	 * the delete-user-transaction URI, with the username as the selection; the returned cursor is
	 * not read.
	 */
	@Override
	public void removeUser(String username) {
		context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_DELETE_USER_TRANSACTION, null,
				"username=" + sqlLiteral(username), null, null);

	}

	/**
	 * Renames every user that has the old username. The link tables store userid, not the name, so
	 * group memberships follow the rename.
	 */
	@Override
	public void changeUsername(String oldUsername, String newUsername) {
		ContentValues values = new ContentValues();
		values.put("username", newUsername);
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_USERS,
				values, "username =" + sqlLiteral(oldUsername), null);
	}

	/**
	 * Matches on the old label, not on a user, so every user that shares that label gets the new
	 * one.
	 */
	@Override
	public void changeUserLabel(String oldLabel, String newLabel) {
		ContentValues values = new ContentValues();
		values.put("label", newLabel);
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_USERS,
				values, "label =" + sqlLiteral(oldLabel), null);
	}

	/**
	 * Hashes the trimmed new password the same way addUser does. newPassword must not be null,
	 * because trim is called on it directly.
	 */
	@Override
	public void changeUserPassword(String username, String newPassword) {
		ContentValues values = new ContentValues();
		values.put("password", md5(newPassword.trim()));
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_USERS,
				values, "username =" + sqlLiteral(username), null);
		
	}

	/**
	 * Inserts a group whose label starts out equal to its name; readonly is not set and takes the
	 * table's default.
	 */
	@Override
	public void addGroup(String groupname) {
		ContentValues values = new ContentValues();
		values.put("groupname", groupname);
		values.put("grouplabel", groupname);
		this.context.getContentResolver().insert(DBConstants.CONTENT_URI_GROUPS,
				values);
		
	}

	/**
	 * Like removeUser, this issues a query on the delete-group-transaction URI and relies on the
	 * provider to carry out the removal.
	 */
	@Override
	public void removeGroup(String groupname) {
		context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_DELETE_GROUP_TRANSACTION, null,
				"groupname=" + sqlLiteral(groupname), null, null);
	}
	
	/**
	 * Rewrites the name, label and readonly flag of the row with this id. Unlike
	 * updateGroupForImport, it matches by id, so it can also rename a group.
	 */
	@Override
	public void updateGroup(GroupDTO group) {
		ContentValues values = new ContentValues();
		values.put("groupname", group.getGroupName());
		values.put("grouplabel", group.getGroupLabel());
		values.put("_id", group.getId());
		values.put("readonly", group.isReadOnly() ? 1 : 0);
		
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_GROUPS,
				values, "_id='" + group.getId() + "'", null);
	}

	/**
	 * Renames by the old name. Permission and user links hold groupid, so they stay attached to
	 * the renamed group.
	 */
	@Override
	public void changeGroupname(String oldGroupname, String newGroupname) {
		ContentValues values = new ContentValues();
		values.put("groupname", newGroupname);
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_GROUPS,
				values, "groupname=" + sqlLiteral(oldGroupname), null);
		
	}

	/**
	 * Resolves both names to rows first, because the link table stores ids. Both lookups must find
	 * a row, since their ids are read with no null check. Nothing here checks for an existing link
	 * before inserting.
	 */
	@Override
	public void addUserGroup(String username, String groupname) {
		UserDTO user = getUserByUsername(username);
		GroupDTO group = getGroupByName(groupname);
		ContentValues values = new ContentValues();
		values.put("userid", user.getId());
		values.put("groupid", group.getId());
		this.context.getContentResolver().insert(DBConstants.CONTENT_URI_USER_GROUP,
				values);
		
	}

	/**
	 * Deletes the link selected by the two resolved ids, for example userid=3 AND groupid=2. As in
	 * addUserGroup, both names must exist.
	 */
	@Override
	public void removeUserGroup(String username, String groupname) {
		UserDTO user = getUserByUsername(username);
		GroupDTO group = getGroupByName(groupname);
		String where = "userid=" + user.getId() + " AND groupid"
				+ "=" + group.getId();
		this.context.getContentResolver().delete(DBConstants.CONTENT_URI_USER_GROUP,
				where, null);
		
	}

	/**
	 * Links a permission to a group by ids resolved from the two names; both must exist. No check
	 * is made for an existing link.
	 */
	@Override
	public void addPermGroup(String permission, String groupname) {
		PermissionDTO perm = getPermissionByName(permission);
		GroupDTO group = getGroupByName(groupname);
		ContentValues values = new ContentValues();
		values.put("permid", perm.getId());
		values.put("groupid", group.getId());
		this.context.getContentResolver().insert(
				DBConstants.CONTENT_URI_PERMISSION_GROUP, values);
		
	}

	/**
	 * Deletes the permission-group link selected by the two resolved ids; both names must exist.
	 */
	@Override
	public void removePermGroup(String permission, String groupname) {
		PermissionDTO perm = getPermissionByName(permission);
		GroupDTO group = getGroupByName(groupname);
		String where = "permid=" + perm.getId() + " AND groupid"
				+ "=" + group.getId();
		this.context.getContentResolver().delete(
				DBConstants.CONTENT_URI_PERMISSION_GROUP, where, null);

	}

	/**
	 * Returns only the names of the groups that hold this permission; getGroupsWithPermission
	 * returns beans from the same query.
	 */
	@Override
	public Vector<String> getGroupsPerPermission(String permname) {
		Vector<String> groups = new Vector<String>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_SELECT_GROUPS_FOR_PERMISSION, null,
				"permissionname=" + sqlLiteral(permname), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				String val = c.getString(c
						.getColumnIndex("groupname"));
				groups.add(val);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return groups;
	}

	/**
	 * Looks up a permission by exact name and returns null when it is absent. stackHasPolicy and
	 * userHasPolicy rely on that null to answer false without scanning.
	 */
	public PermissionDTO getPermissionByName(String name) {
		PermissionDTO perm = null;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_PERMISSIONS, null, "permissionname=" + sqlLiteral(name),
				null, null);
		if (c != null && c.moveToFirst()) {
			do {
				perm = new PermissionDTO();
				perm.setId(c.getInt(c.getColumnIndex("_id")));
				perm.setPermissionName(c.getString(c.getColumnIndex("permissionname")));
				perm.setPermissionDescr(c.getString(c.getColumnIndex("permissiondescr")));
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return perm;
	}

	/**
	 * Returns the group with this exact name, or null. addUserGroup and the other link methods
	 * read its id without checking for null.
	 */
	public GroupDTO getGroupByName(String name) {
		GroupDTO group = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_GROUPS,
				null, "groupname=" + sqlLiteral(name), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				group = new GroupDTO();
				group.setId(c.getInt(c.getColumnIndex("_id")));
				group.setGroupName(c.getString(c.getColumnIndex("groupname")));
				group.setGroupLabel(c.getString(c.getColumnIndex("grouplabel")));
				group.setReadOnly(c.getInt(c.getColumnIndex("readonly")));
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}

	/**
	 * Returns the user whose default_flag is 1, or null. If several rows have the flag, the last
	 * one read wins. getCurrentUser falls back to this user.
	 */
	@Override
	public UserDTO getDefaultUser() {
		UserDTO user = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_USERS,
				null, "default_flag=1", null, null);
		if (c != null && c.moveToFirst()) {
			do {
				user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c.getColumnIndex("username")));
				user.setPassword(c.getString(c.getColumnIndex("password")));
				user.setLabel(c.getString(c.getColumnIndex("label")));
				user.setDefaultFlag(c.getInt(c.getColumnIndex("default_flag")));
				user.setReadOnly(c.getInt(c.getColumnIndex("readonly")));
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Matches the username exactly; returns null when it is absent.
	 */
	public UserDTO getUserByUsername(String username) {
		UserDTO user = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_USERS,
				null, "username=" + sqlLiteral(username), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c.getColumnIndex("username")));
				user.setPassword(c.getString(c.getColumnIndex("password")));
				user.setLabel(c.getString(c.getColumnIndex("label")));
				user.setDefaultFlag(c.getInt(c.getColumnIndex("default_flag")));
				user.setReadOnly(c.getInt(c.getColumnIndex("readonly")));
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Used by getAllLoggedUsers to turn login rows into users. Returns null for an id that has no
	 * user row.
	 */
	public UserDTO getUserById(int id) {
		UserDTO user = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_USERS,
				null, "_id=" + id, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c.getColumnIndex("username")));
				user.setPassword(c.getString(c.getColumnIndex("password")));
				user.setLabel(c.getString(c.getColumnIndex("label")));
				user.setDefaultFlag(c.getInt(c.getColumnIndex("default_flag")));
				user.setReadOnly(c.getInt(c.getColumnIndex("readonly")));
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Hashes the trimmed password and matches the username and the digest in one query, so a wrong
	 * password and an unknown user both return null. A null password is not hashed; String.valueOf
	 * turns it into the text 'null', which no stored hex digest equals.
	 */
	@Override
	public UserDTO checkLogin(String username, String password) {
		UserDTO user = null;
		String digestedPwd = password;
		if (password != null) {
			digestedPwd = md5(password.trim());
		}
		// The quoting is the same as sqlLiteral, written out inline.
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_USERS,
				null, "username=" + DatabaseUtils.sqlEscapeString(String.valueOf(username))
						+ " AND password=" + DatabaseUtils.sqlEscapeString(String.valueOf(digestedPwd)), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c.getColumnIndex("username")));
				user.setPassword(c.getString(c.getColumnIndex("password")));
				user.setLabel(c.getString(c.getColumnIndex("label")));
				user.setDefaultFlag(c.getInt(c.getColumnIndex("default_flag")));
				user.setReadOnly(c.getInt(c.getColumnIndex("readonly")));
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Replaces the whole login stack with this one user, so after login the stack holds exactly
	 * one row. Returns the same bean it was given.
	 */
	@Override
	public UserDTO doLogIn(UserDTO user) {
		removeAllLoggedUsers();
		ContentValues values = new ContentValues();
		values.put("userid", user.getId());
		this.context.getContentResolver().insert(DBConstants.CONTENT_URI_LOGIN, values);
		return user;
	}

	/**
	 * Empties the login stack whatever user is passed, and always returns true. The next
	 * getCurrentUser call then falls back to the default user.
	 */
	@Override
	public boolean doLogOut(UserDTO user) {
		removeAllLoggedUsers();
		return true;
	}

	/**
	 * The top of the login stack is the last row read. When the stack is empty, the default user
	 * becomes the current user and is written back as the only login row. updateLoggedUsers reads
	 * its id, so a user with default_flag 1 must exist.
	 */
	@Override
	public UserDTO getCurrentUser() {
		UserDTO currentUser = getDefaultUser();
		ArrayList<UserDTO> usersStack = getAllLoggedUsers();
		if (usersStack.size() > 0) {
			currentUser = usersStack.get(usersStack.size() - 1);
		}
		else {
			// Writing it back means the next call takes the first branch and reads the default
			// user from the login table.
			usersStack.add(currentUser);
			updateLoggedUsers(usersStack);
		}
		return currentUser;
	}

	/**
	 * When hidden equals 1, the assignable filter is dropped and every linked permission is
	 * returned; any other value keeps only assignable ones. For group admin and hidden 0, the
	 * selection reads groupname='admin' AND permissions.assignable=1. The qualified column name
	 * requires the provider's query to include a permissions table.
	 */
	@Override
	public ArrayList<PermissionDTO> getPermissionsOfGroup(GroupDTO group,
			int hidden) {
		ArrayList<PermissionDTO> permissions = new ArrayList<PermissionDTO>();
		String assignableValue = " AND permissions.assignable=1";
		if (hidden == 1)
			assignableValue = "";
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_SELECT_PERMISSIONS_FOR_GROUP, null,
				"groupname=" + sqlLiteral(group.getGroupName()) + assignableValue,
				null, null);

		if (c != null && c.moveToFirst()) {
			do {
				PermissionDTO perm = new PermissionDTO();
				perm.setId(c.getInt(c.getColumnIndex("_id")));
				perm.setPermissionName(c.getString(c
						.getColumnIndex("permissionname")));
				perm.setPermissionDescr(c.getString(c
						.getColumnIndex("permissiondescr")));
				permissions.add(perm);

			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return permissions;
	}

	/**
	 * Returns the groups that hold this permission, matched by permission name. Each bean carries
	 * an id, name and readonly flag, but no label.
	 */
	@Override
	public ArrayList<GroupDTO> getGroupsWithPermission(PermissionDTO permission) {
		ArrayList<GroupDTO> groups = new ArrayList<GroupDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_SELECT_GROUPS_FOR_PERMISSION, null,
				"permissionname=" + sqlLiteral(permission.getPermissionName()), null,
				null);
		if (c != null && c.moveToFirst()) {
			do {
				GroupDTO group = new GroupDTO();
				group.setId(c.getInt(c.getColumnIndex("_id")));
				group.setGroupName(c.getString(c.getColumnIndex("groupname")));
				group.setReadOnly(c.getInt(c.getColumnIndex("readonly")));

				groups.add(group);

			} while (c.moveToNext());
		}

		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}

	/**
	 * Same query as getUsersOfGroup(String), using the group's name; the group's id is ignored.
	 */
	@Override
	public ArrayList<UserDTO> getUsersOfGroup(GroupDTO group) {

		ArrayList<UserDTO> users = new ArrayList<UserDTO>();
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_ACTION_SELECT_USERS_FOR_GROUP, null,
				"groupname=" + sqlLiteral(group.getGroupName()), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				UserDTO user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c
						.getColumnIndex("username")));
				user.setPassword(c.getString(c
						.getColumnIndex("password")));
				user.setLabel(c.getString(c
						.getColumnIndex("label")));
				user.setDefaultFlag(c.getInt(c
						.getColumnIndex("default_flag")));
				user.setReadOnly(c.getInt(c
						.getColumnIndex("readonly")));

				users.add(user);

			} while (c.moveToNext());
		}

		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Digests the bytes of s in the platform default charset and writes each byte as
	 * Integer.toHexString of its unsigned value. For example, byte -1 gives ff and byte 10 gives
	 * a. Stored passwords hold exactly this text form, so changing the formatting would stop
	 * existing users from matching in checkLogin. s must not be null.
	 */
	public String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest;
			digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			return hexString.toString();

		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MessageDigest has no MD5 algorithm.
		return "";
	}

	/**
	 * Each login row holds a userid, which is resolved through getUserById with one query per row.
	 * A login row whose user has been removed yields a null entry. The last entry is the top of
	 * the stack: getCurrentUser uses it, and stackHasPolicy checks it first.
	 */
	@Override
	public ArrayList<UserDTO> getAllLoggedUsers() {
		ArrayList<UserDTO> users = new ArrayList<UserDTO>();

		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_LOGIN,
				null, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				int id = c.getInt(c.getColumnIndex("userid"));
				UserDTO user = getUserById(id);
				users.add(user);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	@Override
	public void removeAllLoggedUsers() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_LOGIN, null, null);

	}

	/**
	 * Rewrites the stack. It clears all login rows, then inserts one row per user in list order,
	 * so the last element of the list becomes the top. Every element must be non-null, because its
	 * id is read.
	 */
	@Override
	public void updateLoggedUsers(ArrayList<UserDTO> users) {
		removeAllLoggedUsers();
		for (int i = 0; i < users.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("userid", users.get(i).getId());
			this.context.getContentResolver().insert(DBConstants.CONTENT_URI_LOGIN,
					values);
		}

	}

	/**
	 * Returns null, not an empty list, when the table has no rows, because the list is created
	 * only after moveToFirst succeeds; callers must check for null.
	 */
	@Override
	public ArrayList<ConfigurableItemDTO> getAllConfigurableItems() {
		ArrayList<ConfigurableItemDTO> items = null;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_CONFIGURABLE_ITEMS, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			items = new ArrayList<ConfigurableItemDTO>();
			do {
				ConfigurableItemDTO item = new ConfigurableItemDTO();
				item.setId(c.getInt(c
						.getColumnIndex("_id")));
				item.setDescription(c.getString(c
						.getColumnIndex("description")));
				item.setDevice_index(c.getString(c
						.getColumnIndex("device_index")));
				item.setFunction(c.getString(c
						.getColumnIndex("function")));
				item.setImage_name(c.getString(c
						.getColumnIndex("image_name")));
				item.setItem_type(c.getString(c
						.getColumnIndex("item_type")));
				item.setOrder_index(c.getInt(c
						.getColumnIndex("order_index")));
				item.setTarga(c.getString(c
						.getColumnIndex("targa")));
				item.setValue(c.getString(c
						.getColumnIndex("item_value")));
				items.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Returns the items of one type, sorted by order_index ascending. Returns null, not an empty
	 * list, when no item has that type.
	 */
	@Override
	public ArrayList<ConfigurableItemDTO> getConfigurableItemByType(String type) {

		ArrayList<ConfigurableItemDTO> items = null;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_CONFIGURABLE_ITEMS, null,
				"item_type=" + sqlLiteral(type), null,
				" order_index ASC ");
		if (c != null && c.moveToFirst()) {
			items = new ArrayList<ConfigurableItemDTO>();
			do {
				ConfigurableItemDTO item = new ConfigurableItemDTO();
				item.setId(c.getInt(c
						.getColumnIndex("_id")));
				item.setDescription(c.getString(c
						.getColumnIndex("description")));
				item.setDevice_index(c.getString(c
						.getColumnIndex("device_index")));
				item.setFunction(c.getString(c
						.getColumnIndex("function")));
				item.setImage_name(c.getString(c
						.getColumnIndex("image_name")));
				item.setItem_type(c.getString(c
						.getColumnIndex("item_type")));
				item.setOrder_index(c.getInt(c
						.getColumnIndex("order_index")));
				item.setTarga(c.getString(c
						.getColumnIndex("targa")));
				item.setValue(c.getString(c
						.getColumnIndex("item_value")));
				items.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Only the argument's id is used. Returns a new bean filled from the matching row, or null
	 * when no row has that id.
	 */
	@Override
	public ConfigurableItemDTO getConfigurableItemById(ConfigurableItemDTO item) {
		ConfigurableItemDTO elem = null;
		Cursor c = context.getContentResolver().query(
				DBConstants.CONTENT_URI_CONFIGURABLE_ITEMS, null,
				"_id ='" + item.getId() + "'", null, null);
		if (c != null && c.moveToFirst()) {
			do {
				ConfigurableItemDTO item1 = new ConfigurableItemDTO();
				item1.setId(c.getInt(c
						.getColumnIndex("_id")));
				item1.setDescription(c.getString(c
						.getColumnIndex("description")));
				item1.setDevice_index(c.getString(c
						.getColumnIndex("device_index")));
				item1.setFunction(c.getString(c
						.getColumnIndex("function")));
				item1.setImage_name(c.getString(c
						.getColumnIndex("image_name")));
				item1.setItem_type(c.getString(c
						.getColumnIndex("item_type")));
				item1.setOrder_index(c.getInt(c
						.getColumnIndex("order_index")));
				item1.setTarga(c.getString(c
						.getColumnIndex("targa")));
				item1.setValue(c.getString(c
						.getColumnIndex("item_value")));
				elem = item1;
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return elem;
	}

	/**
	 * Inserts all eight item fields; the id in the bean is not written, so the table assigns one.
	 */
	@Override
	public void addConfigurableItem(ConfigurableItemDTO item) {
		ContentValues values = new ContentValues();
		values.put("description", item.getDescription());
		values.put("device_index", item.getDevice_index());
		values.put("function", item.getFunction());
		values.put("image_name", item.getImage_name());
		values.put("item_type", item.getItem_type());
		values.put("order_index", item.getOrder_index());
		values.put("targa", item.getTarga());
		values.put("item_value", item.getValue());
		this.context.getContentResolver().insert(
				DBConstants.CONTENT_URI_CONFIGURABLE_ITEMS, values);
		
	}

	/**
	 * Deletes by id only; the bean's other fields are ignored.
	 */
	@Override
	public void removeConfigurableItem(ConfigurableItemDTO item) {
		context.getContentResolver().delete(
				DBConstants.CONTENT_URI_CONFIGURABLE_ITEMS,
				"_id ='" + item.getId() + "'", null);
		
	}

	/**
	 * Overwrites all eight fields of the row with the bean's id. Because item_type and order_index
	 * can change, an item can move between the lists returned by getConfigurableItemByType.
	 */
	@Override
	public void updateConfigurableItem(ConfigurableItemDTO item) {
		ContentValues values = new ContentValues();
		values.put("description", item.getDescription());
		values.put("device_index", item.getDevice_index());
		values.put("function", item.getFunction());
		values.put("image_name", item.getImage_name());
		values.put("item_type", item.getItem_type());
		values.put("order_index", item.getOrder_index());
		values.put("targa", item.getTarga());
		values.put("item_value", item.getValue());
		this.context.getContentResolver().update(
				DBConstants.CONTENT_URI_CONFIGURABLE_ITEMS, values,
				"_id ='" + item.getId() + "'", null);
	}

	/**
	 * Looks up a status flag by exact name. Returns null when it is absent, which the volume
	 * getters and setters do not check.
	 */
	@Override
	public StatusFlagDTO getStatusFlag(String name) {
		StatusFlagDTO item = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_STATUS_FLAGS,
				null, "status_flag_name=" + sqlLiteral(name), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				item = new StatusFlagDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setName(c
						.getString(c.getColumnIndex("status_flag_name")));
				item.setValue(c.getInt(c
						.getColumnIndex("status_flag_value")));

			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Writes only the value column of the row with the bean's id; the name stays as stored.
	 */
	@Override
	public void setStatusFlag(StatusFlagDTO item) {
		ContentValues values = new ContentValues();
		values.put("status_flag_value", item.getValue());
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_STATUS_FLAGS, values,
				"_id ='" + item.getId() + "'", null);

	}

	/**
	 * Always inserts a new row, with no check for an existing name and type. Repeated calls
	 * therefore add duplicates, and getSettingByName then returns the last one read.
	 */
	@Override
	public void addSettings(SettingItemDTO item) {
		ContentValues values = new ContentValues();
		values.put("setting_name", item.getName());
		values.put("setting_value", item.getValue());
		values.put("setting_type", item.getType());
		this.context.getContentResolver().insert(
				DBConstants.CONTENT_URI_SETTINGS_COLLECTOR, values);
	}

	/**
	 * Matches by name alone, across all types. If the same name exists under several types, the
	 * last row read is returned; returns null when there is none.
	 */
	@Override
	public SettingItemDTO getSettingByName(String name) {
		SettingItemDTO item = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_SETTINGS_COLLECTOR,
				null, "setting_name=" + sqlLiteral(name), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				item = new SettingItemDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setName(c.getString(c.getColumnIndex("setting_name")));
				item.setValue(c.getString(c.getColumnIndex("setting_value")));
				item.setType(c.getString(c.getColumnIndex("setting_type")));

			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Returns all settings of one type, or an empty list when there are none.
	 */
	@Override
	public ArrayList<SettingItemDTO> getSettingsByType(String type) {
		ArrayList<SettingItemDTO> list = new ArrayList<SettingItemDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_SETTINGS_COLLECTOR,
				null, "setting_type=" + sqlLiteral(type), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				SettingItemDTO item = new SettingItemDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setName(c.getString(c.getColumnIndex("setting_name")));
				item.setValue(c.getString(c.getColumnIndex("setting_value")));
				item.setType(c.getString(c.getColumnIndex("setting_type")));
				list.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public ArrayList<SettingItemDTO> getAllSettings() {
		ArrayList<SettingItemDTO> list = new ArrayList<SettingItemDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_SETTINGS_COLLECTOR,
				null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				SettingItemDTO item = new SettingItemDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setName(c.getString(c.getColumnIndex("setting_name")));
				item.setValue(c.getString(c.getColumnIndex("setting_value")));
				item.setType(c.getString(c.getColumnIndex("setting_type")));
				list.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Deletes every setting of every type, unlike removeAllSettingsOfType.
	 */
	public void removeAllSettings() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_SETTINGS_COLLECTOR, null, null);

	}

	@Override
	public void removeAllSettingsOfType(String type) {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_SETTINGS_COLLECTOR,
				"setting_type = " + sqlLiteral(type) + " ", null);

	}

	/**
	 * A setting is keyed by name and type together, and removal matches both, for example
	 * setting_name ='volume' AND setting_type ='audio'.
	 */
	@Override
	public void removeSettings(SettingItemDTO item) {
		context.getContentResolver().delete(
				DBConstants.CONTENT_URI_SETTINGS_COLLECTOR,
				"setting_name =" + sqlLiteral(item.getName()) + " AND "
						+ "setting_type =" + sqlLiteral(item.getType()), null);

	}

	/**
	 * Name and type serve both as the key and as the new values, so in effect only setting_value
	 * changes. If no row matches, nothing is created.
	 */
	@Override
	public void updateSettings(SettingItemDTO item) {
		ContentValues values = new ContentValues();
		values.put("setting_name", item.getName());
		values.put("setting_value", item.getValue());
		values.put("setting_type", item.getType());
		this.context.getContentResolver().update(
				DBConstants.CONTENT_URI_SETTINGS_COLLECTOR, values,
				"setting_name =" + sqlLiteral(item.getName()) + " AND "
						+ "setting_type =" + sqlLiteral(item.getType()), null);
		
	}

	/**
	 * With visibleOnly false, the selection is just the module match. With true, it also requires
	 * notification_display=1, for example notification_module_name = 'calls'  AND
	 * notification_display=1.
	 */
	@Override
	public ArrayList<NotificationDTO> getAllNotificationsOfModule(
			String moduleName, boolean visibleOnly) {
		String condition = "";
		if (visibleOnly)
			condition = " AND notification_display=1";

		ArrayList<NotificationDTO> list = new ArrayList<NotificationDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_NOTIFICATIONS, null,
				"notification_module_name = " + sqlLiteral(moduleName) + " "
						+ condition, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				NotificationDTO item = new NotificationDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setDescription(c
						.getString(c.getColumnIndex("notification_description")));
				item.setTimestamp(c
						.getString(c.getColumnIndex("notification_timestamp")));
				item.setModuleName(c
						.getString(c.getColumnIndex("notification_module_name")));
				item.setDisplay(c.getInt(c
						.getColumnIndex("notification_display")));
				list.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the visible notifications of every module.
	 */
	@Override
	public ArrayList<NotificationDTO> getVisibleNotifications() {
		ArrayList<NotificationDTO> list = new ArrayList<NotificationDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_NOTIFICATIONS, null,
				"notification_display=1", null, null);
		if (c != null && c.moveToFirst()) {
			do {
				NotificationDTO item = new NotificationDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setDescription(c
						.getString(c.getColumnIndex("notification_description")));
				item.setTimestamp(c
						.getString(c.getColumnIndex("notification_timestamp")));
				item.setModuleName(c
						.getString(c.getColumnIndex("notification_module_name")));
				item.setDisplay(c.getInt(c
						.getColumnIndex("notification_display")));
				list.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Deletes every notification of one module, visible or hidden.
	 */
	@Override
	public void removeAllNotificationsOfModule(String moduleName) {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_NOTIFICATIONS,
				"notification_module_name = " + sqlLiteral(moduleName), null);
	}

	@Override
	public ArrayList<NotificationDTO> getAllNotifications() {
		ArrayList<NotificationDTO> list = new ArrayList<NotificationDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_NOTIFICATIONS, null,
				null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				NotificationDTO item = new NotificationDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setDescription(c
						.getString(c.getColumnIndex("notification_description")));
				item.setTimestamp(c
						.getString(c.getColumnIndex("notification_timestamp")));
				item.setModuleName(c
						.getString(c.getColumnIndex("notification_module_name")));
				item.setDisplay(c.getInt(c
						.getColumnIndex("notification_display")));
				list.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void removeAllNotifications() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_NOTIFICATIONS, null, null);

	}

	/**
	 * Always inserts a new row; the id in the bean is not written.
	 */
	@Override
	public void addNotification(NotificationDTO notification) {
		ContentValues values = new ContentValues();
		values.put("notification_description", notification.getDescription());
		values.put("notification_module_name", notification.getModuleName());
		values.put("notification_timestamp", notification.getTimestamp());
		values.put("notification_display", notification.getDisplay());

		this.context.getContentResolver().insert(DBConstants.CONTENT_URI_NOTIFICATIONS, values);

	}

	/**
	 * Keeps one notification per module, with the module's visible notifications deciding between
	 * update and insert. If at least one is visible, every row of that module, hidden ones
	 * included, is overwritten with these values. Otherwise a new row is inserted, even when
	 * hidden rows for the module already exist.
	 */
	@Override
	public void insertOrUpdateNotification(NotificationDTO notification) {

		ContentValues values = new ContentValues();
		values.put("notification_description", notification.getDescription());
		values.put("notification_module_name", notification.getModuleName());
		values.put("notification_timestamp", notification.getTimestamp());
		values.put("notification_display", notification.getDisplay());

		ArrayList<NotificationDTO> old_notifications = getAllNotificationsOfModule(
				notification.getModuleName(), true);
		if (old_notifications != null && !old_notifications.isEmpty()) {

			this.context.getContentResolver().update(
					DBConstants.CONTENT_URI_NOTIFICATIONS,
					values,
					"notification_module_name ="
							+ sqlLiteral(notification.getModuleName()), null);
		}
		else {
			this.context.getContentResolver().insert(DBConstants.CONTENT_URI_NOTIFICATIONS, values);
		}

	}

	/**
	 * Deletes by the notification's id only.
	 */
	@Override
	public void removeNotification(NotificationDTO notification) {
		context.getContentResolver().delete(
				DBConstants.CONTENT_URI_NOTIFICATIONS,
				"_id ='" + notification.getId() + "'", null);

	}

	/**
	 * Reads every missed call. The upload and delete flags are read inside their own try blocks,
	 * so a failure reading either column sets that flag to 0 and the row is still returned.
	 */
	@Override
	public ArrayList<MissedCallDTO> getMissedCalls() {
		ArrayList<MissedCallDTO> list = new ArrayList<MissedCallDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_MISSED_CALLS, null,
				null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				MissedCallDTO item = new MissedCallDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setInfo(c.getString(c.getColumnIndex("call_infos")));
				item.setTimestamp(c
						.getString(c.getColumnIndex("call_timestamp")));
				item.setFileName(c.getString(c.getColumnIndex("call_filename")));
				item.setViewed(c.getInt(c.getColumnIndex("call_viewed")));
				
				// getColumnIndex returns -1 when a column is absent, and reading index -1 throws;
				// the catch turns that case into 0.
				try {
					item.setUploadFlag(c.getInt(c.getColumnIndex("call_to_update")));
				}
				catch (Exception e) {
					e.printStackTrace();
					item.setUploadFlag(0);
				}
				
				try {
					item.setDeleteFlag(c.getInt(c.getColumnIndex("call_to_delete")));
				}
				catch (Exception e) {
					e.printStackTrace();
					item.setDeleteFlag(0);
				}
				
				list.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the missed calls that are not marked for deletion. If the filtered query fails, it
	 * returns every call instead.
	 */
	@Override
	public ArrayList<MissedCallDTO> getUndeletedMissedCalls() {
		ArrayList<MissedCallDTO> list = new ArrayList<MissedCallDTO>();
		Cursor c = null;
		// If the provider throws on this selection, c stays null and the fallback query runs. The
		// fallback also runs when the provider returns null without throwing.
		try {
			c = context.getContentResolver().query(DBConstants.CONTENT_URI_MISSED_CALLS, null,
					"call_to_delete == 0", null, null);
		}
		catch (Exception e) {
		}
		

		// Fall back to all calls when the filtered query fails
		if (c == null)
			c = context.getContentResolver().query(DBConstants.CONTENT_URI_MISSED_CALLS, null,
					null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				MissedCallDTO item = new MissedCallDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setInfo(c.getString(c.getColumnIndex("call_infos")));
				item.setTimestamp(c
						.getString(c.getColumnIndex("call_timestamp")));
				item.setFileName(c.getString(c.getColumnIndex("call_filename")));
				item.setViewed(c.getInt(c.getColumnIndex("call_viewed")));
				
				try {
					item.setUploadFlag(c.getInt(c.getColumnIndex("call_to_update")));
				}
				catch (Exception e) {
					e.printStackTrace();
					item.setUploadFlag(0);
				}
				
				try {
					item.setDeleteFlag(c.getInt(c.getColumnIndex("call_to_delete")));
				}
				catch (Exception e) {
					e.printStackTrace();
					item.setDeleteFlag(0);
				}
				list.add(item);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Looks up a call by exact file name and reads only the first matching row, whereas the other
	 * lookups keep the last. Returns null when no row matches.
	 */
	@Override
	public MissedCallDTO getMissedCall(String file_path) {
		MissedCallDTO item = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_MISSED_CALLS, null,
				"call_filename=" + DatabaseUtils.sqlEscapeString(file_path), null, null);
		if (c != null && c.moveToFirst()) {
			item = new MissedCallDTO();
			item.setId(c.getInt(c.getColumnIndex("_id")));
			item.setInfo(c.getString(c.getColumnIndex("call_infos")));
			item.setTimestamp(c.getString(c.getColumnIndex("call_timestamp")));
			item.setFileName(c.getString(c.getColumnIndex("call_filename")));
			item.setViewed(c.getInt(c.getColumnIndex("call_viewed")));
			
			try {
				item.setUploadFlag(c.getInt(c.getColumnIndex("call_to_update")));
			}
			catch (Exception e) {
				e.printStackTrace();
				item.setUploadFlag(0);
			}
			
			try {
				item.setDeleteFlag(c.getInt(c.getColumnIndex("call_to_delete")));
			}
			catch (Exception e) {
				e.printStackTrace();
				item.setDeleteFlag(0);
			}
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Counts the rows with call_viewed=0 from the cursor size. Returns 0 when the query returns
	 * null.
	 */
	@Override
	public int countCallsUnseen() {
		int count = 0;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_MISSED_CALLS, null,
				"call_viewed=0", null, null);
		if (c != null)
			count = c.getCount();
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public void removeAllMissedCalls() {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_MISSED_CALLS, null, null);

	}

	/**
	 * Inserts all six call fields; the bean's id is not written.
	 */
	@Override
	public void addMissedCall(MissedCallDTO call) {
		ContentValues values = new ContentValues();
		values.put("call_filename", call.getFileName());
		values.put("call_infos", call.getInfo());
		values.put("call_timestamp", call.getTimestamp());
		values.put("call_viewed", call.getViewed());
		values.put("call_to_update", call.getUploadFlag());
		values.put("call_to_delete", call.getDeleteFlag());
		this.context.getContentResolver().insert(DBConstants.CONTENT_URI_MISSED_CALLS, values);

	}

	@Override
	public void removeMissedCall(MissedCallDTO call) {
		context.getContentResolver().delete(DBConstants.CONTENT_URI_MISSED_CALLS,
				"_id ='" + call.getId() + "'", null);

	}

	/**
	 * Rewrites every column except _id for the row with the call's id.
	 */
	@Override
	public void updateMissedCall(MissedCallDTO call) {
		ContentValues values = new ContentValues();
		values.put("call_filename", call.getFileName());
		values.put("call_viewed", call.getViewed());
		values.put("call_infos", call.getInfo());
		values.put("call_timestamp", call.getTimestamp());
		values.put("call_to_update", call.getUploadFlag());
		values.put("call_to_delete", call.getDeleteFlag());
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_MISSED_CALLS, values,
				"_id ='" + call.getId() + "'", null);

	}

	/**
	 * Reads the LINEOUT_VOLUME status flag. That row must exist, because getStatusFlag returns
	 * null otherwise and getValue is called on the result directly.
	 */
	@Override
	public int getLineOutVolume() {
		return getStatusFlag("LINEOUT_VOLUME").getValue();
	}

	/**
	 * Read-modify-write: fetches the flag to learn its row id, sets the new value, then
	 * setStatusFlag updates that row by id. The volume is not range-checked, and the flag row must
	 * already exist.
	 */
	@Override
	public void setLineOutVolume(int volume) {
		StatusFlagDTO vol = getStatusFlag("LINEOUT_VOLUME");
		vol.setValue(volume);
		setStatusFlag(vol);
	}

	/**
	 * Same as getLineOutVolume, for the RINGTONE_VOLUME flag, which must exist.
	 */
	@Override
	public int getRingtonesVolume() {
		return getStatusFlag("RINGTONE_VOLUME").getValue();
	}

	/**
	 * Same read-modify-write as setLineOutVolume, for RINGTONE_VOLUME.
	 */
	@Override
	public void setRingtonesVolume(int volume) {
		StatusFlagDTO vol = getStatusFlag("RINGTONE_VOLUME");
		vol.setValue(volume);
		setStatusFlag(vol);
	}

	/**
	 * Same as getLineOutVolume, for the SPEAKER_VOLUME flag, which must exist.
	 */
	@Override
	public int getSpeakerVolume() {
		return getStatusFlag("SPEAKER_VOLUME").getValue();
	}

	/**
	 * Same read-modify-write as setLineOutVolume, for SPEAKER_VOLUME.
	 */
	@Override
	public void setSpeakerVolume(int volume) {
		StatusFlagDTO vol = getStatusFlag("SPEAKER_VOLUME");
		vol.setValue(volume);
		setStatusFlag(vol);
	}

	/**
	 * Checks users from the top of the stack (the last element) downward. For each user it goes
	 * through their groups and each group's permissions, and stops at the first permission whose
	 * id equals that of the named policy. An unknown policy name returns false without scanning.
	 * Any exception, such as one raised for a null user in the stack, ends the search and returns
	 * false.
	 */
	@Override
	public boolean stackHasPolicy(ArrayList<UserDTO> loggedUsersStack,
			String policy, int hidden) {
		boolean found = false;
		PermissionDTO perm = getPermissionByName(policy);
		try {
			if (perm != null) {
				for (int i = loggedUsersStack.size() - 1; i >= 0 && !found; i--) {
					UserDTO user = loggedUsersStack.get(i);
					ArrayList<GroupDTO> gruppi = getGroupsOfUser(user);
					for (int j = 0; j < gruppi.size() && !found; j++) {
						GroupDTO group = gruppi.get(j);
						ArrayList<PermissionDTO> permissions = getPermissionsOfGroup(
								group, hidden);
						// The break leaves only this loop; the !found tests in the outer loop
						// conditions end the others.
						for (int k = 0; k < permissions.size(); k++) {
							PermissionDTO permission = permissions.get(k);
							if (permission.getId() == perm.getId()) {
								found = true;
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
		}

		return found;
	}

	/**
	 * Single-user form of stackHasPolicy. hidden is passed on to getPermissionsOfGroup, so with
	 * hidden 1, non-assignable permissions also count.
	 */
	@Override
	public boolean userHasPolicy(UserDTO user, String policy, int hidden) {
		boolean found = false;
		PermissionDTO perm = getPermissionByName(policy);
		try {
			if (perm != null) {
				ArrayList<GroupDTO> gruppi = getGroupsOfUser(user);
				for (int j = 0; j < gruppi.size() && !found; j++) {
					GroupDTO group = gruppi.get(j);
					ArrayList<PermissionDTO> permissions = getPermissionsOfGroup(
							group, hidden);
					for (int k = 0; k < permissions.size(); k++) {
						PermissionDTO permission = permissions.get(k);
						if (permission.getId() == perm.getId()) {
							found = true;
							break;
						}
					}
				}
			}
		}
		catch (Exception e) {
		}

		return found;
	}

	/**
	 * Concatenates the permissions of all the user's groups, in group order. A permission held by
	 * two groups appears twice. If an exception occurs, the list built so far is returned.
	 */
	@Override
	public ArrayList<PermissionDTO> getPermissionOfUser(UserDTO user,
			int hidden) {
		ArrayList<PermissionDTO> permissionList = new ArrayList<PermissionDTO>();
		try {
			ArrayList<GroupDTO> gruppi = getGroupsOfUser(user);
			for (int i = 0; i < gruppi.size(); i++) {
				GroupDTO group = gruppi.get(i);
				ArrayList<PermissionDTO> permissions = getPermissionsOfGroup(
						group, hidden);
				for (int k = 0; k < permissions.size(); k++) {

					permissionList.add(permissions.get(k));

				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return permissionList;
	}

	/**
	 * Joins distinct permission names, each followed by the delimiter. The check prefixes a
	 * delimiter so that only whole names match. With delimiter ; and names A, B, A, the text grows
	 * to A; and then A;B;, and the second A is skipped because ;A;B; contains ;A;. The result ends
	 * with a trailing delimiter and is empty when the user has no permissions.
	 */
	@Override
	public String getPermissionOfUserAsString(UserDTO user, int hidden,
			String delimiter) {
		String policyList = "";
		ArrayList<PermissionDTO> userPolicy = getPermissionOfUser(user, hidden);
		for (int i = 0; i < userPolicy.size(); i++) {
			PermissionDTO temp = userPolicy.get(i);
			if ((delimiter + policyList).indexOf(delimiter + temp.getPermissionName() + delimiter) < 0)
				policyList += temp.getPermissionName() + delimiter;
		}
		return policyList;
	}

	/**
	 * Returns all users, sorted by label through the sortOrder argument.
	 */
	@Override
	public ArrayList<UserDTO> getUsersList() {
		ArrayList<UserDTO> users = new ArrayList<UserDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_USERS,
				null, null, null, "label");
		if (c != null && c.moveToFirst()) {
			do {
				UserDTO user = new UserDTO();
				user.setId(c.getInt(c.getColumnIndex("_id")));
				user.setUsername(c.getString(c
						.getColumnIndex("username")));
				user.setPassword(c.getString(c
						.getColumnIndex("password")));
				user.setLabel(c.getString(c
						.getColumnIndex("label")));
				user.setDefaultFlag(c.getInt(c
						.getColumnIndex("default_flag")));
				user.setReadOnly(c.getInt(c
						.getColumnIndex("readonly")));

				users.add(user);

			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Inserts a FIRST_INIT system flag whose value is the current time in milliseconds, stored as
	 * text. Each call adds another row.
	 */
	@Override
	public void setFirstInitDone() {
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("system_flag_name", "FIRST_INIT");
		values.put("system_flag_value", "" + now);
		context.getContentResolver().insert(DBConstants.CONTENT_URI_SYSTEM_FLAGS, values);

	}

	/**
	 * Returns the system flag with this name, with its value read as an int, or null when it is
	 * absent. With several rows of one name, the last one read wins.
	 */
	@Override
	public StatusFlagDTO getSystemFlag(String name) {
		StatusFlagDTO item = null;
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_SYSTEM_FLAGS, null,
				"system_flag_name=" + sqlLiteral(name), null, null);
		if (c != null && c.moveToFirst()) {
			do {
				item = new StatusFlagDTO();
				item.setId(c.getInt(c.getColumnIndex("_id")));
				item.setName(c
						.getString(c.getColumnIndex("system_flag_name")));
				item.setValue(c.getInt(c
						.getColumnIndex("system_flag_value")));

			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Updates only the value of the row with the bean's id.
	 */
	@Override
	public void setSystemFlag(StatusFlagDTO item) {
		ContentValues values = new ContentValues();
		values.put("system_flag_value", item.getValue());
		this.context.getContentResolver().update(DBConstants.CONTENT_URI_SYSTEM_FLAGS, values,
				"_id ='" + item.getId() + "'", null);

	}

	/**
	 * Returns all system flags, each with its name and integer value.
	 */
	public ArrayList<StatusFlagDTO> getAllSystemFlags() {
		ArrayList<StatusFlagDTO> perms = new ArrayList<StatusFlagDTO>();
		Cursor c = context.getContentResolver().query(DBConstants.CONTENT_URI_SYSTEM_FLAGS,
				null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				StatusFlagDTO perm = new StatusFlagDTO();
				perm.setId(c.getInt(c.getColumnIndex("_id")));
				perm.setName(c.getString(c
						.getColumnIndex("system_flag_name")));
				perm.setValue(c
						.getInt(c
								.getColumnIndex("system_flag_value")));
				perms.add(perm);
			} while (c.moveToNext());
		}
		try {
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return perms;
	}
	
	/**
	 * The next id is the last user's id plus one, so it depends on getAllUsers returning rows in
	 * ascending id order: ids 1, 2, 5 give 6. An empty table, or any exception, gives 1.
	 */
	@Override
	public int getNextUserId() {
		int id = 1;
		try {
			Vector<UserDTO> all = getAllUsers();
			if (all.size() > 0)
				id = all.get(all.size() - 1).getId() + 1;
		}
		catch (Exception e) {
		}

		return id;
	}
	
	/**
	 * Applies the same rule to groups through getAllGroups: the last group's id plus one, or 1
	 * when there are no groups or an exception occurs.
	 */
	@Override
	public int getNextGroupId() {
		int id = 1;
		try {
			Vector<GroupDTO> all = getAllGroups();
			if (all.size() > 0)
				id = all.get(all.size() - 1).getId() + 1;
		}
		catch (Exception e) {
		}

		return id;
	}


}
