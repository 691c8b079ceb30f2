/*
 * Writes the app's database tables to one XML file and reads such a file back to rebuild them.
 * exportConfiguration wraps everything in a vimar_conf root and, for each table with rows, writes
 * a list element holding one item element per row with an id attribute, while each DTO writes its
 * own fields. importConfiguration reads the whole file into a string, parses it with XmlParser
 * and, only when the root is vimar_conf, fetches item elements by tag name in a fixed order:
 * configurable items, permissions, status and system flags, settings, users, groups, then
 * user-group and permission-group links. Links are stored and rebuilt as name pairs, so they come
 * after users and groups. Both methods share the tag constants below, so a renamed tag changes the
 * format in both directions.
 */
package it.velreria.vimar.lib.model;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Xml;

import it.velreria.vimar.lib.beans.ConfigurableItemDTO;
import it.velreria.vimar.lib.beans.GroupDTO;
import it.velreria.vimar.lib.beans.MissedCallDTO;
import it.velreria.vimar.lib.beans.NotificationDTO;
import it.velreria.vimar.lib.beans.PermissionDTO;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.beans.UserDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Utility class used for application configuration export.
 */
public final class ImportExportUtils {

	/**
	 * Constant used for logging errors or informations.
	 */
	private static final String TAG = ImportExportUtils.class.getSimpleName();

	/**
	 * Each pair names the wrapper element for one table and the element for one row. Export writes
	 * these strings and import looks rows up by the item string, so a file is read back only while
	 * the item names match.
	 */
	private final static String configurable_list = "configurable_items_table_list";
	private final static String configurable_item = "configurable_items_table_item";

	/**
	 * Missed-call and notification items are only written by export; import does not look these
	 * tags up.
	 */
	private final static String missed_calls_list = "missed_calls_table_list";
	private final static String missed_calls_item = "missed_calls_table_item";

	private final static String notifications_list = "notifications_table_list";
	private final static String notifications_item = "notifications_table_item";

	private final static String permissions_list = "permissions_list";
	private final static String permissions_item = "permissions_item";

	private final static String statusflag_list = "status_table_list";
	private final static String statusflag_item = "status_table_item";

	/**
	 * System flags are StatusFlagDTO objects too, but they use their own tags and the
	 * exportSystemFlag/importConfSystemFlag pair, so they never mix with status flags.
	 */
	private final static String systemflag_list = "system_table_list";
	private final static String systemflag_item = "system_table_item";

	private final static String settings_list = "settings_collector_table_list";
	private final static String settings_item = "settings_collector_table_item";

	private final static String users_list = "users_list";
	private final static String users_item = "users_item";

	private final static String groups_list = "groups_list";
	private final static String groups_item = "groups_item";

	/**
	 * These items carry a username or permission name plus a group name, not ids, so links survive
	 * a database where the row ids differ.
	 */
	private final static String user_group_list = "user_group_list";
	private final static String user_group_item = "user_group_item";

	private final static String permission_group_list = "permission_group_list";
	private final static String permission_group_item = "permission_group_item";

	/**
	 * Exports all Vimar tables to an xml file.
	 * 
	 * @param context
	 *            Context for database management
	 * @param exportDir
	 *            Directory where file will be saved
	 * @return true if the export ends up with success, false otherwise
	 */
	public static boolean exportConfiguration(Context context, String exportDir) {

		// ContentDataWrapper instance needed for reading from databases
		ContentDataWrapper myWrapper = new ContentDataWrapper(context);

		// Creating the XML file where all tables' data will be saved
		String filename = "/" + DateFormat.format(VimarConstants.EXPORT_FILE_FORMAT, Calendar.getInstance()) + ".xml";
		// The name is the current time formatted with EXPORT_FILE_FORMAT plus ".xml", joined to
		// exportDir after a slash; two exports that format to the same text target the same file,
		// and the stream below truncates it, so the second overwrites the first.
		File file = new File(exportDir + filename);

		// A failure here is ignored; opening the FileOutputStream below also creates a missing
		// file, so this call is not what the write depends on.
		try {
			file.createNewFile();
		} catch (IOException e) {
		}

		FileOutputStream fileos = null;

		// If the file cannot be opened, fileos stays null and an exception follows inside the try
		// below at the latest at fileos.close(), so the method returns false.
		try {
			fileos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
		}

		XmlSerializer serializer = Xml.newSerializer();

		try {

			// we set the FileOutputStream as output for the serializer
			serializer.setOutput(fileos, "UTF-8");

			// Write <?xml declaration with encoding (if encoding not null) and
			// standalone flag (if standalone not null)
			serializer.startDocument(null, true);

			// Import accepts a file only when its root element carries exactly this name.
			serializer.startTag(null, "vimar_conf");

			ArrayList<ConfigurableItemDTO> configurable_items = myWrapper.getAllConfigurableItems();

			// Saving all configurable items from the database
			if (configurable_items != null && configurable_items.size() > 0) {

				// A null or empty list writes no wrapper at all, and import then finds zero items
				// of this kind; the other tables are checked only for size.
				serializer.startTag(null, configurable_list);

				for (int i = 0; i < configurable_items.size(); i++) {
					ConfigurableItemDTO item = configurable_items.get(i);
					serializer.startTag(null, configurable_item);
					// The id goes out as decimal text, and export(serializer) adds the row's
					// fields as children between this item's start and end tags, so each DTO's
					// export must leave its tags balanced.
					serializer.attribute(null, "id", item.getId() + "");
					item.export(serializer);
					serializer.endTag(null, configurable_item);
				}

				serializer.endTag(null, configurable_list);
			}

			ArrayList<MissedCallDTO> missed_calls = myWrapper.getMissedCalls();

			// Saving all missed calls from the database
			if (missed_calls.size() > 0) {

				serializer.startTag(null, missed_calls_list);

				for (int i = 0; i < missed_calls.size(); i++) {
					MissedCallDTO item = missed_calls.get(i);
					serializer.startTag(null, missed_calls_item);
					serializer.attribute(null, "id", item.getId() + "");
					item.export(serializer);
					serializer.endTag(null, missed_calls_item);
				}

				serializer.endTag(null, missed_calls_list);
			}

			ArrayList<NotificationDTO> notifications = myWrapper.getAllNotifications();

			// Saving all notifications from the database
			if (notifications.size() > 0) {

				serializer.startTag(null, notifications_list);

				for (int i = 0; i < notifications.size(); i++) {
					NotificationDTO item = notifications.get(i);
					serializer.startTag(null, notifications_item);
					serializer.attribute(null, "id", item.getId() + "");
					item.export(serializer);
					serializer.endTag(null, notifications_item);
				}

				serializer.endTag(null, notifications_list);
			}

			ArrayList<PermissionDTO> permissions = myWrapper.getAllPermissionsForExport();

			// Saving all permissions from the database
			if (permissions.size() > 0) {

				serializer.startTag(null, permissions_list);

				for (int i = 0; i < permissions.size(); i++) {
					PermissionDTO item = permissions.get(i);
					serializer.startTag(null, permissions_item);
					serializer.attribute(null, "id", item.getId() + "");
					item.export(serializer);
					serializer.endTag(null, permissions_item);
				}

				serializer.endTag(null, permissions_list);
			}

			ArrayList<StatusFlagDTO> statusflags = myWrapper.getAllStatusFlags();

			// Saving all status flags from the database
			if (statusflags.size() > 0) {

				serializer.startTag(null, statusflag_list);

				for (int i = 0; i < statusflags.size(); i++) {
					StatusFlagDTO item = statusflags.get(i);
					serializer.startTag(null, statusflag_item);
					serializer.attribute(null, "id", item.getId() + "");
					item.export(serializer);
					serializer.endTag(null, statusflag_item);
				}

				serializer.endTag(null, statusflag_list);
			}

			ArrayList<StatusFlagDTO> systemflags = myWrapper.getAllSystemFlags();

			// Saving all system flag from the database
			if (systemflags.size() > 0) {

				serializer.startTag(null, systemflag_list);

				for (int i = 0; i < systemflags.size(); i++) {
					StatusFlagDTO item = systemflags.get(i);
					serializer.startTag(null, systemflag_item);
					serializer.attribute(null, "id", item.getId() + "");
					// exportSystemFlag writes the system-flag field layout that
					// importConfSystemFlag reads back.
					item.exportSystemFlag(serializer);
					serializer.endTag(null, systemflag_item);
				}

				serializer.endTag(null, systemflag_list);
			}

			ArrayList<SettingItemDTO> settings = myWrapper.getAllSettings();

			// Saving all settings from the database
			if (settings.size() > 0) {

				serializer.startTag(null, settings_list);

				for (int i = 0; i < settings.size(); i++) {
					SettingItemDTO item = settings.get(i);
					serializer.startTag(null, settings_item);
					serializer.attribute(null, "id", item.getId() + "");
					item.export(serializer);
					serializer.endTag(null, settings_item);
				}

				serializer.endTag(null, settings_list);
			}

			ArrayList<UserDTO> users = myWrapper.getAllUsersForExport();

			// Saving all users from the database
			if (users.size() > 0) {

				serializer.startTag(null, users_list);

				for (int i = 0; i < users.size(); i++) {
					UserDTO item = users.get(i);
					serializer.startTag(null, users_item);
					serializer.attribute(null, "id", item.getId() + "");
					item.export(serializer);
					serializer.endTag(null, users_item);
				}

				serializer.endTag(null, users_list);
			}

			// The groups are copied into a new ArrayList so the loop can index them with get(i).
			ArrayList<GroupDTO> groups = new ArrayList<GroupDTO>(myWrapper.getAllGroups());

			// Saving all groups from the database
			if (groups.size() > 0) {

				serializer.startTag(null, groups_list);

				for (int i = 0; i < groups.size(); i++) {
					GroupDTO item = groups.get(i);
					serializer.startTag(null, groups_item);
					serializer.attribute(null, "id", item.getId() + "");
					item.export(serializer);
					serializer.endTag(null, groups_item);
				}

				serializer.endTag(null, groups_list);
			}

			// Each link id becomes two names through four lookups: link to user id to user, and
			// link to group id to group. Concatenating with "" turns a null name into the text
			// "null", and any exception from a lookup aborts the export with false.
			ArrayList<Integer> user_group_ids = myWrapper.getAllUserGroupIds();

			if (user_group_ids.size() > 0) {

				serializer.startTag(null, user_group_list);

				for (int i = 0; i < user_group_ids.size(); i++) {
					int id = user_group_ids.get(i);
					serializer.startTag(null, user_group_item);
					serializer.attribute(null, "id", id + "");

					serializer.startTag(null, "username");
					serializer.text(myWrapper.getUserById(myWrapper.getUserIdFromUserGroupId(id)).getUsername() + "");
					serializer.endTag(null, "username");

					serializer.startTag(null, "groupname");
					serializer.text(myWrapper.getGroupById(myWrapper.getGroupIdFromUserGroupId(id)).getGroupName() + "");
					serializer.endTag(null, "groupname");

					serializer.endTag(null, user_group_item);
				}

				serializer.endTag(null, user_group_list);
			}

			// Same pattern as the user links, resolving the link to a permission name and a group
			// name.
			ArrayList<Integer> perm_group_ids = myWrapper.getAllPermissionGroupIds();

			if (perm_group_ids.size() > 0) {

				serializer.startTag(null, permission_group_list);

				for (int i = 0; i < perm_group_ids.size(); i++) {
					int id = perm_group_ids.get(i);
					serializer.startTag(null, permission_group_item);
					serializer.attribute(null, "id", id + "");

					serializer.startTag(null, "permissionname");
					serializer.text(myWrapper.getPermissionById(myWrapper.getPermIdFromPermissionGroupId(id))
							.getPermissionName() + "");
					serializer.endTag(null, "permissionname");

					serializer.startTag(null, "groupname");
					serializer.text(myWrapper.getGroupById(myWrapper.getGroupIdFromPermissionGroupId(id))
							.getGroupName() + "");
					serializer.endTag(null, "groupname");

					serializer.endTag(null, permission_group_item);
				}

				serializer.endTag(null, permission_group_list);
			}

			// The root is closed before endDocument, and flush must run before close or buffered
			// XML would not reach the file.
			serializer.endTag(null, "vimar_conf");

			// If any step throws, the catch closes the file and returns false; the part already
			// written stays on disk.
			serializer.endDocument();

			// write xml data into the FileOutputStream
			serializer.flush();

			// In the end we close the FileOutputStream
			fileos.close();

		} catch (Exception e) {
			// The inner catch swallows everything because fileos may be null here, and the partial
			// file is left in place.
			e.printStackTrace();
			try {
				fileos.close();
			} catch (Exception ex) {
			}
			return (false);
		}

		return (true);
	}

	/**
	 * Import all Vimar tables from an xml file.
	 * 
	 * @param context
	 *            Context for database management
	 * @param importFilePath
	 *            Path of the file to be read
	 * @return true if the import ends up with success, false otherwise
	 */
	public static boolean importConfiguration(Context context, String importFilePath) {

		// Only FileNotFoundException clears this flag; any other read error keeps whatever text
		// was read so far, and that partial text still goes to the parser.
		boolean file_exist = true;
		// ContentDataWrapper instance needed for reading from databases
		ContentDataWrapper myWrapper = new ContentDataWrapper(context);

		FileInputStream fis = null;
		BufferedReader reader = null;

		// The whole file is collected into one string because XmlParser is initialised from text,
		// not from a stream.
		StringBuilder stringBuilder = new StringBuilder();

		try {
			fis = new FileInputStream(importFilePath);

			reader = new BufferedReader(new InputStreamReader(fis));

			String line;

			// readLine drops line terminators, so each line gets its break back: text that spanned
			// several lines comes back as it was.
			while ((line = reader.readLine()) != null)
				stringBuilder.append(line).append('\n');

		} catch (FileNotFoundException e) {
			file_exist = false;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		XmlParser imported_configuration = new XmlParser();

		// The file_exist check comes after parsing, so a missing file ends with false either here
		// or at the root check below.
		if (!imported_configuration.initXmlParser(stringBuilder.toString())) {
			// If file is not an XML file return false
			return (false);
		}

		// The root name must match the one export writes; any other XML document is rejected
		// without touching the database.
		if (file_exist && imported_configuration.getRootElement().getNodeName().equals("vimar_conf")) {

			try {
				// All configurable items are parsed before the table is wiped, so an exception in
				// importConf leaves the table intact; a file with zero configurable items still
				// empties the table.
				NodeList root = imported_configuration.getNodeListByTag(configurable_item);

				ArrayList<ConfigurableItemDTO> configurable = new ArrayList<ConfigurableItemDTO>();

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();

					ConfigurableItemDTO appo = new ConfigurableItemDTO();

					appo.importConf(item);

					configurable.add(appo);
				}

				myWrapper.removeAllConfigurableItems();

				for (int i = 0; i < configurable.size(); i++) {
					myWrapper.addConfigurableItem(configurable.get(i));
				}

				ArrayList<PermissionDTO> permissions_read_only = new ArrayList<PermissionDTO>();

				// Permissions are never inserted or removed: each parsed entry only sets the
				// assignable value of the permission with the same name.
				root = imported_configuration.getNodeListByTag(permissions_item);

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();

					PermissionDTO appo = new PermissionDTO();

					appo.importConf(item);

					permissions_read_only.add(appo);
				}

				for (int i = 0; i < permissions_read_only.size(); i++) {
					myWrapper.changePermissionAssignable(permissions_read_only.get(i).getPermissionName(),
							permissions_read_only.get(i).getPermissionAssignable());
				}

				root = imported_configuration.getNodeListByTag(statusflag_item);

				ArrayList<StatusFlagDTO> statusflags = new ArrayList<StatusFlagDTO>();

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();

					StatusFlagDTO appo = new StatusFlagDTO();

					appo.importConf(item);
					// The row id comes from the item's id attribute; if it is absent or not a
					// number, parseInt throws and the whole import returns false after the steps
					// already applied above.
					appo.setId(Integer.parseInt(((Element) root.item(i)).getAttribute("id")));

					statusflags.add(appo);
				}

				for (int i = 0; i < statusflags.size(); i++) {
					myWrapper.setStatusFlag(statusflags.get(i));
				}

				root = imported_configuration.getNodeListByTag(systemflag_item);

				ArrayList<StatusFlagDTO> systemflags = new ArrayList<StatusFlagDTO>();

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();

					StatusFlagDTO appo = new StatusFlagDTO();

					appo.importConfSystemFlag(item);
					appo.setId(Integer.parseInt(((Element) root.item(i)).getAttribute("id")));

					systemflags.add(appo);
				}

				for (int i = 0; i < systemflags.size(); i++) {
					myWrapper.setSystemFlag(systemflags.get(i));
				}

				// Settings are replaced like configurable items: parse all, wipe the table, then
				// add every parsed row.
				root = imported_configuration.getNodeListByTag(settings_item);

				ArrayList<SettingItemDTO> settings = new ArrayList<SettingItemDTO>();

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();

					SettingItemDTO appo = new SettingItemDTO();

					appo.importConf(item);

					settings.add(appo);
				}

				myWrapper.removeAllSettings();

				for (int i = 0; i < settings.size(); i++) {
					myWrapper.addSettings(settings.get(i));
				}

				root = imported_configuration.getNodeListByTag(users_item);

				ArrayList<UserDTO> users = new ArrayList<UserDTO>();

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();

					UserDTO appo = new UserDTO();

					appo.importConf(item);

					users.add(appo);
				}

				// Users are merged by username. With users {a, b} in the database and {b, c} in
				// the file, a is removed, b is updated in place and c is added.
				ArrayList<UserDTO> old_users = myWrapper.getAllUsersForExport();

				boolean delflag;

				for (int i = 0; i < old_users.size(); i++) {
					UserDTO appo = old_users.get(i);
					delflag = true;
					for (int j = 0; j < users.size(); j++) {
						if (appo.getUsername().equals(users.get(j).getUsername())) {
							delflag = false;
							break;
						}
					}
					if (delflag)
						myWrapper.removeUser(appo.getUsername());
				}

				for (int i = 0; i < users.size(); i++) {
					UserDTO appo = users.get(i);
					boolean exists = false;
					for (int j = 0; j < old_users.size(); j++) {
						if (appo.getUsername().equals(old_users.get(j).getUsername())) {
							// The database id replaces whatever id the parsed user holds, so
							// updateUser targets the existing row.
							appo.setId(old_users.get(j).getId());
							myWrapper.updateUser(appo);
							exists = true;
							break;
						}
					}
					if (!exists) {
						// Only username, label and password are passed for a new user, so other
						// fields parsed from the file are not applied here.
						myWrapper.addUserForImport(appo.getUsername(), appo.getLabel(), appo.getPassword());
					}
				}

				root = imported_configuration.getNodeListByTag(groups_item);

				ArrayList<GroupDTO> groups = new ArrayList<GroupDTO>();

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();

					GroupDTO appo = new GroupDTO();

					appo.importConf(item);

					groups.add(appo);
				}

				// Groups are merged by group name the same way as users, but updateGroupForImport
				// is called without copying an id, so it has to locate the group from the DTO
				// itself.
				ArrayList<GroupDTO> old_groups = new ArrayList<GroupDTO>(myWrapper.getAllGroups());

				for (int i = 0; i < old_groups.size(); i++) {
					GroupDTO appo = old_groups.get(i);
					delflag = true;
					for (int j = 0; j < groups.size(); j++) {
						if (appo.getGroupName().equals(groups.get(j).getGroupName())) {
							delflag = false;
							break;
						}
					}
					if (delflag)
						myWrapper.removeGroup(appo.getGroupName());
				}

				for (int i = 0; i < groups.size(); i++) {
					GroupDTO appo = groups.get(i);
					boolean exists = false;
					for (int j = 0; j < old_groups.size(); j++) {
						if (appo.getGroupName().equals(old_groups.get(j).getGroupName())) {
							myWrapper.updateGroupForImport(appo);
							exists = true;
							break;
						}
					}
					if (!exists) {
						// A new group is created by name first, so the following update finds a
						// row carrying the file's settings.
						myWrapper.addGroup(appo.getGroupName());
						myWrapper.updateGroupForImport(appo);
					}
				}

				root = imported_configuration.getNodeListByTag(user_group_item);
				String username = "";
				String groupname = "";

				// All user-group links are deleted before any are added, so the links end up
				// exactly as listed in the file; this runs after the user and group merges because
				// links are added by name.
				myWrapper.removeAllUserGroup();

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();
					username = "";
					groupname = "";

					// Only element children whose first child has a non-null value count; other
					// elements and whitespace text are skipped, and a repeated username or
					// groupname child keeps the last value.
					for (int k = 0; k < item.getLength(); k++) {
						if (item.item(k).getNodeType() == Node.ELEMENT_NODE) {
							Node n = item.item(k);
							if (n.getFirstChild() != null) {
								if (n.getFirstChild().getNodeValue() != null) {
									if ("username".compareTo(n.getNodeName()) == 0) {
										username = n.getFirstChild().getNodeValue();
									} else if ("groupname".compareTo(n.getNodeName()) == 0) {
										groupname = n.getFirstChild().getNodeValue();
									}
								}
							}
						}
					}
					// An item without both names links nothing.
					if (username.length() > 0 && groupname.length() > 0)
						myWrapper.addUserGroup(username, groupname);
				}

				// Permission-group links are rebuilt the same way: wipe all, then add each item
				// that has both a permission name and a group name.
				root = imported_configuration.getNodeListByTag(permission_group_item);
				String permissionname = "";
				groupname = "";

				myWrapper.removeAllPermGroup();

				for (int i = 0; i < root.getLength(); i++) {
					NodeList item = root.item(i).getChildNodes();
					permissionname = "";
					groupname = "";

					for (int k = 0; k < item.getLength(); k++) {
						if (item.item(k).getNodeType() == Node.ELEMENT_NODE) {
							Node n = item.item(k);
							if (n.getFirstChild() != null) {
								if (n.getFirstChild().getNodeValue() != null) {
									if ("permissionname".compareTo(n.getNodeName()) == 0) {
										permissionname = n.getFirstChild().getNodeValue();
									} else if ("groupname".compareTo(n.getNodeName()) == 0) {
										groupname = n.getFirstChild().getNodeValue();
									}
								}
							}
						}
					}
					if (permissionname.length() > 0 && groupname.length() > 0)
						myWrapper.addPermGroup(permissionname, groupname);
				}

				// The application has been configured successfully

				return (true);

			} catch (Exception e) {
				// Any exception from the steps above lands here and the method returns false, but
				// tables already changed by earlier steps are not restored here.
				e.printStackTrace();
			}
		}

		return (false);
	}
}
