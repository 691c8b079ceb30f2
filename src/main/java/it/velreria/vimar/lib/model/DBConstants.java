/*
 * Defines the shared names that tie a content provider, its tables and the rows stored in them
 * together: the authority string, content URIs, table and column names, and the key strings stored
 * as setting, flag, policy and item-type values. Every URI is built from PROVIDER_NAME when the
 * class is initialized. Constants with a shared prefix such as STATUS_FLAG_ or SETTING_ name the
 * values stored in one table's columns. The arrays collect some of those values so code can loop
 * over them. All members are static, so every caller sees the same values and the same arrays.
 */
package it.velreria.vimar.lib.model;

import android.net.Uri;

public class DBConstants { 
	/**
	 * AUTHORITY and PROVIDER_NAME hold the same string, but only PROVIDER_NAME feeds the URIs
	 * below, so if only one of them is edited the URIs stop matching AUTHORITY.
	 */
	public static final String AUTHORITY = "it.velreria.vimar.lib.providers.DataAdapterProvider";
	public static final String PROVIDER_NAME  = "it.velreria.vimar.lib.providers.DataAdapterProvider";
	
	//tabelle gestite
	public static final String USERS_TABLE = "users";
	public static final String GROUPS_TABLE = "groups";
	public static final String PERMISSIONS_TABLE = "permissions";
	public static final String USER_GROUP_TABLE = "user_group";
	public static final String PERMISSION_GROUP_TABLE = "permission_group";
	public static final String LOGIN_TABLE = "login";
	public static final String SETTINGS_COLLECTOR_TABLE = "settings_collector_table";
	public static final String STATUS_FLAGS_TABLE = "status_table";
	public static final String SYSTEM_FLAGS_TABLE = "system_table";
	public static final String MISSED_CALLS_TABLE = "missed_calls_table";

	public static final Uri CONTENT_URI = Uri.parse("content://"+ PROVIDER_NAME);
	public static final Uri CONTENT_URI_USERS = Uri.parse("content://"+ PROVIDER_NAME + "/utenti");
	public static final Uri CONTENT_URI_GROUPS = Uri.parse("content://"+ PROVIDER_NAME + "/gruppi");
	public static final Uri CONTENT_URI_PERMISSIONS = Uri.parse("content://"+ PROVIDER_NAME + "/permessi");
	public static final Uri CONTENT_URI_USER_GROUP = Uri.parse("content://"+ PROVIDER_NAME + "/utente_gruppo");
	public static final Uri CONTENT_URI_PERMISSION_GROUP = Uri.parse("content://"+ PROVIDER_NAME + "/permesso_gruppo");
	public static final Uri CONTENT_URI_LOGIN = Uri.parse("content://"+ PROVIDER_NAME + "/login");
	public static final Uri CONTENT_URI_CONFIGURABLE_ITEMS = Uri.parse("content://"+ PROVIDER_NAME + "/configurable_items");
	public static final Uri CONTENT_URI_SYSTEM_FLAGS = Uri.parse("content://"+ PROVIDER_NAME + "/system_flags");
	public static final Uri CONTENT_URI_STATUS_FLAGS = Uri.parse("content://"+ PROVIDER_NAME + "/status_flags");
	public static final Uri CONTENT_URI_NOTIFICATIONS = Uri.parse("content://"+ PROVIDER_NAME + "/notifications");
	public static final Uri CONTENT_URI_MISSED_CALLS = Uri.parse("content://"+ PROVIDER_NAME + "/missed_calls");
	public static final Uri CONTENT_URI_SETTINGS_COLLECTOR = Uri.parse("content://"+ PROVIDER_NAME + "/settings_collector");
	
	
	//provider actions
	public static final Uri CONTENT_URI_ACTION_SELECT_GROUPS_FOR_USER = Uri.parse("content://"+ PROVIDER_NAME + "/ACTION_SELECT_GROUPS_FOR_USER");
	/**
	 * These action URIs carry an uppercase operation name as their path segment instead of a
	 * table, for example ACTION_DELETE_USER_TRANSACTION.
	 */
	public static final Uri CONTENT_URI_ACTION_SELECT_USERS_FOR_GROUP = Uri.parse("content://"+ PROVIDER_NAME + "/ACTION_SELECT_USERS_FOR_GROUP");
	public static final Uri CONTENT_URI_ACTION_SELECT_GROUPS_FOR_PERMISSION = Uri.parse("content://"+ PROVIDER_NAME + "/ACTION_SELECT_GROUPS_FOR_PERMISSION");
	public static final Uri CONTENT_URI_ACTION_SELECT_PERMISSIONS_FOR_GROUP = 
		Uri.parse("content://"+ PROVIDER_NAME + "/ACTION_SELECT_PERMISSIONS_FOR_GROUP");
	public static final Uri CONTENT_URI_ACTION_DELETE_GROUP_TRANSACTION = Uri.parse("content://"+ PROVIDER_NAME + "/ACTION_DELETE_GROUP_TRANSACTION");
	public static final Uri CONTENT_URI_ACTION_DELETE_USER_TRANSACTION = Uri.parse("content://"+ PROVIDER_NAME + "/ACTION_DELETE_USER_TRANSACTION");
	
	//users - groups - permissions tables fields
	public static final String DESCRIPTION = "description";
	
	/**
	 * Column names for the users, groups and permissions tables; code that reads or writes those
	 * rows must use these strings.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String LABEL = "label";
	public static final String ASSIGNABLE = "assignable";
	public static final String DEFAULTFLAG = "default_flag";
	public static final String READONLY = "readonly";

	/**
	 * USERID, GROUPNAME and GROUPLABEL are column names; USERID is "userid", not the "_id" defined
	 * further down.
	 */
	public static final String USERID = "userid";
	public static final String GROUPNAME = "groupname";
	public static final String GROUPLABEL = "grouplabel";
	
	public static final String PERMISSIONNAME = "permissionname";
	public static final String PERMISSIONDESCR = "permissiondescr";
	
	/**
	 * PERMID and GROUPID are columns that hold ids, unlike GROUPNAME and PERMISSIONNAME, which
	 * hold names.
	 */
	public static final String PERMID = "permid";
	public static final String GROUPID = "groupid";
	
	//users default 
	public static final String USER_ADMINISTRATOR = "administrator";
	/**
	 * Usernames of the built-in users, compared as plain strings.
	 */
	public static final String USER_INSTALLER = "installer";
	public static final String USER_DEFAULT = "default_user";
	
	//permessi
	public static final String POLICY_EMPTY = "FREE_ACCESS";
	/**
	 * Permission names are matched by their string value, not by the constant's name. POLICY_EMPTY
	 * holds "FREE_ACCESS", not an empty string.
	 */
	public static final String POLICY_RELOAD_FACTORY_SETTINGS = "RELOAD_FACTORY_SETTINGS";
	public static final String POLICY_SAVE_OR_LOAD_CONFIGURATION = "SAVE_OR_LOAD_CONFIGURATION";
	public static final String POLICY_EDIT_USERS = "EDIT_USERS";
	public static final String POLICY_EDIT_NETWORK_SETTINGS = "EDIT_NETWORK_SETTINGS";
	public static final String POLICY_EDIT_LINEOUT_SETTINGS = "EDIT_LINEOUT_SETTINGS";
	public static final String POLICY_CONFIGURE_DOORS = "CONFIGURE_DOORS";
	public static final String POLICY_CONFIGURE_CAMS = "CONFIGURE_CAMS";
	public static final String POLICY_CONFIGURE_ACCESSORY_FUNCTIONS = "CONFIGURE_ACCESSORY_FUNCTIONS";
	public static final String POLICY_CONFIGURE_RINGTONES = "CONFIGURE_RINGTONES";
	public static final String POLICY_SEARCH_VIMAR_WEB_SERVER = "SEARCH_VIMAR_WEB_SERVER";
	
	public static final String POLICY_VIEW_VIDEOCAMS_CYCLE = "VIEW_VIDEOCAMS_CYCLE";
	public static final String POLICY_VIEW_MISSED_CALLS = "VIEW_MISSED_CALLS";
	public static final String POLICY_CONFIGURE_INTERCOM = "CONFIGURE_INTERCOM";
	public static final String POLICY_INSTALL_ENTRYPHONE = "INSTALL_ENTRYPHONE";
	
	public static final String POLICY_CONFIGURE_LOST_CALLS_MANAGEMENT = "CONFIGURE_LOST_CALLS_MANAGEMENT";
	public static final String POLICY_EDIT_TIME_SETTINGS = "EDIT_TIME_SETTINGS";
	/**
	 * The value here is "EDIT_LANGUAGE_SETTINGS", so any lookup must use that string, not
	 * "EDIT_LANGUAGES".
	 */
	public static final String POLICY_EDIT_LANGUAGES = "EDIT_LANGUAGE_SETTINGS";
	public static final String POLICY_EDIT_POWER_SETTINGS = "EDIT_POWER_SETTINGS";
	public static final String POLICY_EDIT_NEWS = "EDIT_NEWS";
	public static final String POLICY_EDIT_METEO = "EDIT_METEO";
	public static final String POLICY_EDIT_FEED = "EDIT_FEED";
	public static final String POLICY_EDIT_BLACKBOARD = "EDIT_BLACKBOARD";
	public static final String POLICY_ENTER_OPERATING_SYSTEM = "ENTER_OPERATING_SYSTEM";
	public static final String POLICY_VIEW_RESERVED_INFOS = "VIEW_RESERVED_INFOS";
	
	public static final String POLICY_ACCESS_APP_METEO = "ACCESS_APP_METEO";
	public static final String POLICY_ACCESS_APP_NEWS = "ACCESS_APP_NEWS";
	public static final String POLICY_ACCESS_APP_DOMOTIC = "ACCESS_APP_DOMOTIC";
	public static final String POLICY_ACCESS_APP_WEBRADIO = "ACCESS_APP_WEBRADIO";
	public static final String POLICY_ACCESS_APP_FOTO_VIDEO = "ACCESS_APP_FOTO_VIDEO";
	public static final String POLICY_ACCESS_APP_MUSIC = "ACCESS_APP_MUSIC";
	public static final String POLICY_ACCESS_APP_CALENDAR = "ACCESS_APP_CALENDAR";
	public static final String POLICY_ACCESS_APP_BLACKBOARD = "ACCESS_APP_BLACKBOARD";
	public static final String POLICY_ACCESS_APP_FEED_READER = "ACCESS_APP_FEED_READER";

	
	//configurable_item Table
	public static final String _ID = "_id";
	/**
	 * "_id" is the column name used as the row id of the configurable items table, which is named
	 * here rather than with the other tables above.
	 */
	public static final String CONFIGURABLE_ITEMS_TABLE = "configurable_items_table"; 
	public static final String ITEM_TYPE = "item_type";
	public static final String IMAGE_NAME = "image_name";
	public static final String FUNCTION = "function";
	public static final String DEVICE_INDEX = "device_index";
	/**
	 * TARGA and ORDER_INDEX are column names; the order_index column holds the value used for
	 * ordering items of one type.
	 */
	public static final String TARGA = "targa";
	public static final String ORDER_INDEX = "order_index";
	
	//configurable_item types
	public static final String CONFIGURABLE_ITEM_RINGTONE = "RINGTONE";
	/**
	 * The item type strings are stored in the item_type column exactly as written, including
	 * "ADDICTIONAL".
	 */
	public static final String CONFIGURABLE_ITEM_ADDICTIONAL = "ADDICTIONAL";
	public static final String CONFIGURABLE_ITEM_INTERCOM = "INTERCOM";
	public static final String CONFIGURABLE_ITEM_VIDEOCAM = "VIDEOCAM";
	public static final String CONFIGURABLE_ITEM_DOOR = "DOOR";
	public static final String CONFIGURABLE_ITEM_UPDATES = "UPDATES";
	/**
	 * Holds five item types in this order, which is the order a loop over the array visits them.
	 * CONFIGURABLE_ITEM_UPDATES is not in the array, so such a loop skips it. The reference is
	 * final, but any element can still be reassigned.
	 */
	public static final String[] CONFIGURABLE_ITEMS_TYPES = new String[] { 
		CONFIGURABLE_ITEM_RINGTONE, 
		CONFIGURABLE_ITEM_ADDICTIONAL, 
		CONFIGURABLE_ITEM_INTERCOM,
		CONFIGURABLE_ITEM_VIDEOCAM,
		CONFIGURABLE_ITEM_DOOR
	};
	
	/**
	 * Three fixed category strings at indexes 0 to 2; code that picks a category by index depends
	 * on this order.
	 */
	public static final String[] RINGTONE_CATEGORIES = new String[] {
		"CHIAMATA",
		"INTERFONO",
		"FUORIPORTA"
	};
	
	// missed_calls_table
	public static final String CALL_FILE_NAME = "call_filename";
	/**
	 * Column names of the missed calls table. CALL_TO_UPLOAD maps to the column "call_to_update".
	 */
	public static final String CALL_TIMESTAMP = "call_timestamp";
	public static final String CALL_TO_DELETE = "call_to_delete";
	public static final String CALL_VIEWED_FLAG = "call_viewed";
	public static final String CALL_INFOS = "call_infos";
	public static final String CALL_TO_UPLOAD = "call_to_update";
	
	//settings_collector_table
	public static final String ITEM_VALUE = "item_value";
	
	//system_flags_table
	public static final String SYSTEM_FLAG_OFFLINE = "OFFLINE";
	/**
	 * System flag keys, stored in the system_flag_name column.
	 */
	public static final String SYSTEM_FLAG_RELOAD_DATA = "RELOAD_DATA";
	public static final String SYSTEM_FLAG_AUDIO_OUT = "AUDIO_OUT";
	public static final String SYSTEM_FLAG_FW_UPDATE = "FW_UPDATE";
	public static final String SYSTEM_FLAG_FIRST_INIT = "FIRST_INIT";
	
	
	/**
	 * Four entries, in the order OFFLINE, RELOAD_DATA, FW_UPDATE, AUDIO_OUT, which differs from
	 * the order they are declared in. SYSTEM_FLAG_FIRST_INIT is not included, so a loop over this
	 * array never visits it.
	 */
	public static final String[] SYSTEM_FLAGS_LIST = new String[] {
		SYSTEM_FLAG_OFFLINE,
		SYSTEM_FLAG_RELOAD_DATA,
		SYSTEM_FLAG_FW_UPDATE,
		SYSTEM_FLAG_AUDIO_OUT
	};
	 
	/**
	 * SETTING_LOCAL is a setting type value. LOCAL_SETTINGS_LOCALE and LOCAL_SETTINGS_TEMPERATURE
	 * are the setting names grouped under it.
	 */
	public static final String SETTING_LOCAL = "SETTING_LOCAL";
	
	/**
	 * These fields are static but not final. An assignment anywhere at runtime changes the value
	 * every reader sees. They are also not compile-time constants, so they cannot serve as switch
	 * case labels.
	 */
	public static String LOCAL_SETTINGS_LOCALE = "LOCALE";
	public static String LOCAL_SETTINGS_TEMPERATURE = "TEMPERATURE";
	
	/**
	 * Values stored under the TEMPERATURE setting: "C" or "F".
	 */
	public static String TEMPERATURE_C = "C";
	public static String TEMPERATURE_F = "F";
	
	/**
	 * The stored type value is the literal "SETIING_NET". Existing rows match only this exact
	 * string, so editing it would orphan them.
	 */
	public static final String SETTING_NET = "SETIING_NET";
	
	/**
	 * Setting names for the network group, plus two values, "HTTP" and "HTTPS", that name a
	 * connection type.
	 */
	public static String NET_SETTINGS_VTS10_NAME = "VTS10_NAME";
	public static String NET_SETTINGS_WSV_IP = "WSV_IP";
	public static String NET_SETTINGS_WSV_PORT = "WSV_PORT";
	public static String NET_SETTINGS_WSV_MS = "WSV_MS";
	public static String NET_HTTP_CONN = "HTTP";
	public static String NET_HTTPS_CONN = "HTTPS";
	
	
	/**
	 * Like SETTING_NET, the type value is the literal "SETIING_MISSED_CALLS"; the three names that
	 * follow are the setting names stored under it.
	 */
	public static final String SETTING_MISSED_CALLS = "SETIING_MISSED_CALLS";
	public static String CALLS_SETTINGS_STATUS = "STATUS";
	public static String CALLS_SETTINGS_SAVE_ON_SD = "SAVE_ON_SD";
	public static String CALLS_SETTINGS_ANSWER_DELAY = "ANSWER_DELAY";
	/**
	 * An int limit of 5 minutes, not a setting key, and not final.
	 */
	public static int CALLS_SETTINGS_MAX_MINUTES = 5;
	
	/**
	 * Setting names for the energy-save group. The _VALUE entries name timeouts, the _SWITCH
	 * entries name on/off switches, and the _PATH entries name file locations.
	 */
	public static final String SETTING_ENERGY_SAVE = "SETTING_ENERGY_SAVE";
	public static String ENERGY_SAVE_TEMPORARY_DISABLED = "TEMPORARY_DISABLED";
	public static String ENERGY_SAVE_SCREENSAVER_VALUE = "SCREENSAVER_TIMEOUT_VALUE";
	public static String ENERGY_SAVE_SCREENOFF_VALUE = "SCREENOFF_TIMEOUT_VALUE";
	public static String ENERGY_SAVE_LED_SWITCH = "LED_SWITCH";
	public static String ENERGY_SAVE_SCREENSAVER_SWITCH = "SCREENSAVER_SWITCH";
	public static String ENERGY_SAVE_SCREENOFF_SWITCH = "SCREENOFF_SWITCH";
	public static String ENERGY_SAVE_SCREENSAVER_VIDEO_PATH = "SCREENSAVER_VIDEO_PATH";
	public static String ENERGY_SAVE_SCREENSAVER_GALLERY_PATH = "SCREENSAVER_GALLERY_PATH";
	public static String ENERGY_SAVE_SCREENSAVER_TYPE = "SCREENSAVER_TYPE";
	public static String ENERGY_SAVE_USER_DEFINED = "USER_DEFINED";
	
	/**
	 * Values stored under the SCREENSAVER_TYPE setting.
	 */
	public static String SCREENSAVER_TYPE_VIDEO = "VIDEO";
	public static String SCREENSAVER_TYPE_SLIDESHOW = "SLIDESHOW";
	public static String SCREENSAVER_TYPE_DATETIME = "DATETIME";
	
	public static final String SETTING_APPLICATION_UPDATES = "SETIING_APPLICATION_UPDATES";
	
	
	/**
	 * Column names of the settings table, plus the name of the unique index on setting_name, so
	 * each setting name can appear at most once.
	 */
	public static final String SETTING_VALUE = "setting_value";
	public static final String SETTING_NAME = "setting_name";
	public static final String SETTING_NAME_UNIQUE_INDEX = "setting_name_unique_index";

	public static final String SETTING_TYPE = "setting_type";

	/**
	 * The DB version is kept as a setting row under this key, in the same table as the other
	 * settings.
	 */
	public static final String SETTING_MODULE_UPDATES = "SETIING_MODULE_UPDATES";
	public static final String SETTING_DB_VERSION = "SETTING_VIMAR_DB_CURRENT_VERSION";
	
	
	
	//status_flags_table
	public static final String STATUS_FLAG_MASTER = "MASTER";
	/**
	 * Status flag keys, stored in the status_flag_name column.
	 */
	public static final String STATUS_FLAG_MUTE = "MUTE";
	public static final String STATUS_FLAG_USERABSENT = "USER_ABSENT";
	public static final String STATUS_FLAG_DOOROPEN = "DOOR_OPEN";
	public static final String STATUS_FLAG_RINGTONE_VOLUME = "RINGTONE_VOLUME";
	public static final String STATUS_FLAG_LINEOUT_VOLUME = "LINEOUT_VOLUME";
	public static final String STATUS_FLAG_SPEAKER_VOLUME = "SPEAKER_VOLUME";
	public static final String STATUS_FLAG_LAST_TARGA = "LAST_TARGA";
	public static final String STATUS_FLAG_SDCARD = "SDCARD";
	public static final String STATUS_FLAG_WSV = "WSV";
	public static final String STATUS_FLAG_CONFIGURED_VTS10 = "CONFIGURED_VTS10";
	public static final String STATUS_FLAG_HIDE_RECOVERY = "HIDE_RECOVERY";
	
	public static final String STATUS_FLAG_VIDEO_ENTRYPHONE_LOG = "VIDEO_ENTRYPHONE_LOG";
	public static final String STATUS_FLAG_BOOT_LOG = "BOOT_LOG";
	public static final String STATUS_FLAG_SYSTEM_LOG = "SYSTEM_LOG";
	
	public static final String STATUS_FLAG_MESSAGE_BOARD_NOTIFICATION = "MESSAGE_BOARD_NOTIFICATION";
	public static final String STATUS_FLAG_MISSED_CALLS_NOTIFICATION = "MISSED_CALLS_NOTIFICATION";
	public static final String STATUS_FLAG_RINGTONE_TIMEOUT = "RINGTONE_TIMEOUT";

	/**
	 * Lists all 18 status flag keys declared above, in declaration order. A new flag must also be
	 * added here for loops over the list to include it.
	 */
	public static final String[] STATUS_FLAGS_LIST = new String[] {
		STATUS_FLAG_MASTER,
		STATUS_FLAG_MUTE,
		STATUS_FLAG_USERABSENT,
		STATUS_FLAG_DOOROPEN,
		STATUS_FLAG_RINGTONE_VOLUME,
		STATUS_FLAG_LINEOUT_VOLUME,
		STATUS_FLAG_SPEAKER_VOLUME,
		STATUS_FLAG_LAST_TARGA,
		STATUS_FLAG_SDCARD,
		STATUS_FLAG_WSV,
		STATUS_FLAG_CONFIGURED_VTS10,
		STATUS_FLAG_HIDE_RECOVERY,
		STATUS_FLAG_VIDEO_ENTRYPHONE_LOG,
		STATUS_FLAG_BOOT_LOG,
		STATUS_FLAG_SYSTEM_LOG,
		STATUS_FLAG_MESSAGE_BOARD_NOTIFICATION,
		STATUS_FLAG_MISSED_CALLS_NOTIFICATION,
		STATUS_FLAG_RINGTONE_TIMEOUT
	};
	
	/**
	 * Column names of the system and status flag tables; each table stores one name and one value
	 * per row.
	 */
	public static final String SYSTEM_FLAG_NAME = "system_flag_name";
	public static final String SYSTEM_FLAG_VALUE = "system_flag_value";
	
	public static final String STATUS_FLAG_NAME = "status_flag_name";
	public static final String STATUS_FLAG_VALUE = "status_flag_value";

	
	//members for notification table
	public static final String NOTIFICATIONS_TABLE = "notifications_table";
	/**
	 * Column names of the notifications table. Notification rows are grouped by module name, and
	 * the display column holds a visibility flag.
	 */
	public static final String NOTIFICATION_MODULE_NAME = "notification_module_name";
	public static final String NOTIFICATION_TIMESTAMP = "notification_timestamp";
	public static final String NOTIFICATION_DESCRIPTION_TEXT = "notification_description";
	public static final String NOTIFICATION_DISPLAY_FLAG = "notification_display";

	
	
	
}
