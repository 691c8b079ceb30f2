/*
 * Holds shared, process-wide constants: file-system paths, date and time patterns, module package
 * names with their update keys, intent extras and actions, policy names, locale lists and a few
 * mutable audio levels. Most members are compile-time constants, but several are computed once
 * when the class is first loaded, by calls into VimarCommonUtils or Locale, and keep that value
 * for the life of the process. WSCallThread prepends the HTTPS prefix to the stored server address
 * to build its request URL.
 */
package it.velreria.vimar.lib.model;

import java.util.Locale;

public final class VimarConstants  {
	/**
	 * A compile-time constant, so any code guarded by it never runs while it stays false.
	 */
	public static final boolean log = false;
	
	/* Camera things */
	public static final String MISSED_CALL_PREFIX = "VIMAR_VIDEO_";
	public static final String EXTERNAL_SDCARD_PATH_VTS10 = "/mnt/sdcard/tflash";
	public static final String INTERNAL_SDCARD_PATH = "/mnt/sdcard";
	public static final String RECOVERY_SDCARD_PATH_UVTS10 = "/ext_sd";
	public static final String EXTERNAL_SDCARD_PATH_UVTS10_EMMC = "/mnt/ext_sd";
	public static final String MJPG_MOBOTIX = "MJPG_MOBOTIX";
	public static final String MJPG_AXIS = "MJPG_AXIS";
	public static final String ELVOX = "ELVOX";
	public static final String RTSP = "RTSP";
	public static final String INTERNAL_PATH = "/sdcard";
	
	/**
	 * Resolves to "/sdcard/lost_calls" because INTERNAL_PATH is itself a constant.
	 */
	public static final String INTERNAL_MISSED_CALLS_PATH = INTERNAL_PATH + "/lost_calls";
	/**
	 * Unlike the internal path, this is produced by a method call once at class load, so a card
	 * path that changes afterwards is not reflected here.
	 */
	public static final String EXTERNAL_MISSED_CALLS_PATH = VimarCommonUtils.getExteranlSDPath() + "/lost_calls";
	
	/**
	 * Evaluates to 86,400,000, the number of milliseconds in 24 hours, which fits in an int (limit
	 * about 2.1 billion); one more factor of 25 or more would overflow.
	 */
	public static final int MODULES_ASK_TO_UPDATE_TIME = 1000*60*60*24;

	/**
	 * Two spaces separate the date from the time, and the colons set it apart from the two
	 * file-name patterns below, which use only digits and underscores.
	 */
	public static final String VIDEO_DESCRIPTION_FORMAT = "yyyy MM dd  HH:mm:ss";

	public static final String EXPORT_FILE_FORMAT = "yyyy_MM_dd_HH_mm_ss";
	/**
	 * Hour, minute and second have no separators, so the time renders as six contiguous digits
	 * after the last underscore.
	 */
	public static final String VIDEO_FILE_FORMAT = "yyyy_MM_dd_HHmmss";


	public static final String ANSWERING_MACHINE_MESSAGE_FILE_PATH = "/mnt/sdcard/answering_machine_voice_call";
	public static final String RING_BACK_FILE_PATH = "/mnt/sdcard/ringback.mp3";
	public static final String RING_BACK_ASSET_PATH = "ringback.mp3";

	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	
	/* Settings for the topBar */
	public static final String TOPBAR_DATE_FORMAT = "EEEE\ndd MMMM yyyy";
	
	public static final long CLOCK_UPDATE_PERIOD = 5000L;
	
	/**
	 * In date pattern letters kk yields hours 1 to 24 and hh yields 1 to 12; neither pattern
	 * contains an AM/PM marker letter.
	 */
	public static final String CLOCK_TIME_FORMAT_KK = "kk:mm";
	public static final String CLOCK_TIME_FORMAT_AM_PM = "hh:mm";

	/* Modules And Services packages */
	public static final String MESSAGE_BOARD_MODULE = "it.velreria.vimar.messageboard";
	public static final String NEWS_MODULE = "it.velreria.vimar.news";
	public static final String MAIN_MODULE = "it.velreria.vimar.MainModule";
	public static final String FEED_READER_MODULE = "it.velreria.vimar.feedreader";
	public static final String VIDEO_ENTRY_PHONE_MODULE = "it.velreria.vimar.videoentryphone";
	public static final String WEATHER_MODULE = "it.velreria.vimar.meteo";
	public static final String DOMOTICS_MODULE = "it.velreria.vimar.domotics";
	public static final String WEATHER_NEWS_MODULE = "it.velreria.vimar.meteonews";
	
	/**
	 * Each module package above has its own key here; the string values are the keys, so renaming
	 * a constant is harmless but editing a value makes a different key.
	 */
	public static final String MAIN_MODULE_UPDATE_KEY = "main_module_update_key";
	public static final String FEED_READER_UPDATE_KEY = "feed_reeder_update_key";
	public static final String NEWS_UPDATE_KEY = "news_upadate_key";
	public static final String WEATHER_NEWS_UPDATE_KEY = "weather_news_update_key";
	public static final String WEATHER_UPDATE_KEY = "weather_update_key";
	public static final String VIDEO_ENTRY_PHONE_UPDATE_KEY = "video_entry_phone_update_key";
	public static final String DOMOTICS_UPDATE_KEY = "domotics_update_key";
	public static final String MESSAGE_BOARD_UPDATE_KEY = "message_board_update_key";
	
	

	public static final String ENTRYPOINT = "entrypoint";
	/**
	 * Has the same value as POLICY_HIDE_CAMERA, so a string comparison cannot tell the two apart.
	 */
	public static final String ENTRYPOINT_CAMERA = "telecamere";

	public static final String POLICY_ACCESS_TYPE = "ACCESS_POLICY";
	public static final String POLICY_HIDE_WHEN_OFFLINE_TYPE = "HIDE_WHEN_OFFLINE_POLICY";
	public static final String POLICY_HIDE_TYPE = "HIDE_POLICY";
	public static final String POLICY_UPDATE_TYPE = "UPDATE_POLICY";
	public static final String POLICY_HIDE_CAMERA = "telecamere";
	public static final String POLICY_HIDE_DOMOTIC = "domotica";
	public static final String POLICY_HIDE_VIDEOENTRYPHONE = "videocitofono";
	public static final String POLICY_HIDE_RECOVERY = "recovery";
	
	public static final String EXTRA_DOWNLOAD_IN_PROGRESS_ = "DOWNLOAD_IN_PROGRESS_";
	public static final String EXTRA_RESTART_ACTIVITY = "RESTART_ACTIVITY";
	public static final String EXTRA_PROC_ID = "PROC_ID";
	public static final String EXTRA_SHOW_MISSED_CALLS_LAYOUT = "SHOW_MISSED_CALLS_LAYOUT";
	public static final String EXTRA_COM_TYPE = "COM_TYPE";
	public static final String ACTION_KILL_AND_RESTART_DOMOTICS = "vimar.intent.action.KILL_AND_RESTART_DOMOTICS";
	public static final String ACTION_FINISH_DOMOTICS_FOR_DETACH = "vimar.intent.action.FINISH_DOMOTICS_FOR_DETACH";
	public static final String ACTION_STOP_DOMOTICS_SERVICE = "vimar.intent.action.STOP_DOMOTICS_SERVICE";
	public static final String EXTRA_IGNORE_INTENT = "IGNORE_INTENT";
	public static final String SERVICE_ID_KEY = "service_id_key";

	public static final String CAMERA_LOOP_PERIOD_KEY = "camera_loop_period_key";

	
	public static final int MIN_PASSWORD_LENGTH = 5;
	
	/**
	 * Fifteen entries, TARGA1 to TARGA15; the array reference is final but its elements can still
	 * be overwritten by any caller.
	 */
	public static final String[] VIDEOCAM_TARGAS = {"TARGA1", "TARGA2", "TARGA3", "TARGA4", "TARGA5", "TARGA6", "TARGA7", "TARGA8", "TARGA9", "TARGA10", "TARGA11", "TARGA12", "TARGA13", "TARGA14", "TARGA15"};

	/**
	 * Eighteen entries: F1, F2, then AUX1 to AUX16.
	 */
	public static final String[] ADDICTIONAL_FUNCTIONS = {"F1", "F2","AUX1", "AUX2", "AUX3", "AUX4", "AUX5", "AUX6", "AUX7", "AUX8", "AUX9", "AUX10", "AUX11", "AUX12", "AUX13", "AUX14", "AUX15", "AUX16"};
	
	/**
	 * Fifteen bytes, as many as VIDEOCAM_TARGAS has names; neither the reference nor the contents
	 * are final.
	 */
	public static byte[] TARGA_ADDRESSES = {(byte)0xFE, (byte)0xFD, (byte)0xFC, (byte)0xFB, (byte)0xFA, (byte)0xF9, (byte)0xF8, (byte)0xF7,
		(byte)0xF6,(byte)0xF5,(byte)0xF4,(byte)0xF3,(byte)0xF2,(byte)0xF1,(byte)0xF0,};

	public static final String DELETE_CACHE = "DOMOTIC_PURGE_CACHE";
	public static final String SKIP_NTOTIFICATION = "SKIP_NOTIFICATION";
	public static final String SHOW_VERSION = "SHOW_VERSION";
	
	/**
	 * Chosen at class load by VimarCommonUtils; the VTS10 and UVTS10 literals below are
	 * compile-time constants, so they already hold their values even though they are declared
	 * after this field.
	 */
	public static final String ETHERNET_SETTINGS_PACKAGE = VimarCommonUtils.getEthernetSettingsPackage();
	
	public static final String ETHERNET_SETTINGS_PACKAGE_VTS10 = "com.telechips.android.settings";
	public static final String ETHERNET_SETTINGS_PACKAGE_UVTS10 = "com.android.settings";
	
	public static final String ETHERNET_SETTINGS_CLASS = VimarCommonUtils.getEthernetSettingClass();
	
	public static final String ETHERNET_SETTINGS_CLASS_VTS10 = "com.telechips.android.settings.EthernetSettings";
	public static final String ETHERNET_SETTINGS_CLASS_UVTS10 = "com.android.settings.ethernet.EthernetSettings";

	/**
	 * Captures the default locale once at class load; the field is not final, so it can be
	 * reassigned, and a later change of the JVM default is not picked up on its own.
	 */
	public static Locale defaultLocale = Locale.getDefault();

	public static final int DEFAULT_VOLUME_LEVEL = 1;


	public static final String STARTUP_DEVICE = "STARTUP DEVICE";
	public static final String SHUTDOWN_DEVICE = "SHUTDOWN DEVICE";

	
	public static final String RESUME_WRITING_BOOT_LOG_ON_SD_INSERTED = "RESUME WRITING BOOT LOG ON SD INSERTED";
	public static final String RESUME_WRITING_SYSTEM_LOG_ON_SD_INSERTED = "RESUME WRITING SYSTEM LOG ON SD INSERTED";
	
	public static final String START_SYSTEM_LOG = "START SYSTEM LOG";
	public static final String STOP_SYSTEM_LOG = "STOP SYSTEM LOG";
	
	public static final String RESUME_WRITING_VIDEO_ENTRYPHONE_LOG_ON_SD_INSERTED = "RESUME WRITING VIDEO ENTRYPHONE LOG ON SD INSERTED";	
	
	public static final String START_BOOT_LOG = "START LOGGING BOOT EVENTS";
	public static final String STOP_BOOT_LOG = "STOP LOGGING BOOT EVENTS";

	public static final String START_VIDEO_ENTRYPHONE_LOG = "START LOGGING VIDEO ENTRYPHONE EVENTS";
	public static final String STOP_VIDEO_ENTRYPHONE_LOG = "STOP LOGGING VIDEO ENTRYPHONE EVENTS";
	
	public static final String INTERNAL_RINGTONE_PATH = INTERNAL_PATH + "/ringtones";
	public static final String DEFAULT_RINGTONE_NAME = "Sweet_Bells.mp3";
	
	public static final int MAX_EXTERNAL_RINGTONES = 3;
	
	public static final String CHINESE_KEYBOARD = "com.android.inputmethod.pinyin/.PinyinIME";
	public static final String LATIN_KEYBOARD = "com.android.inputmethod.latin/.LatinIME";
	public static final String GREEK_KEYBOARD = "com.sql.greekkeyboard/.SoftKeyboard";
	
	/**
	 * Twelve locales built from a language code only, with no country; Locale.equals compares by
	 * value, so a separately built new Locale("it") matches an entry here.
	 */
	public static Locale[] LANGUAGES = {new Locale("de"), new Locale("en"), new Locale("es"), new Locale("fr"), new Locale("it"), new Locale("pl"), new Locale("pt"), new Locale("el"), new Locale("iw"), new Locale("ru"), new Locale("tr"), new Locale("zh")};
	/**
	 * Every entry also appears in LANGUAGES.
	 */
	public static Locale[] NOT_LATIN_LANGUAGES = {new Locale("el"), new Locale("iw"), new Locale("ru"), new Locale("tr"), new Locale("zh")};
	
	public static final int DOORBELL_TIMEOUT = 45000;

	/* Elvox Integration */
	public static final String[] ELVOX_STREAMS = {"main_stream", "sub_stream"};
	
	
	/**
	 * Static and not final, so a write from any class changes the value every other reader sees;
	 * they start at 1, 1 and 2.
	 */
	public static int MIC1_VOL_VALUE = 1;
	public static int MIC2_VOL_VALUE = 1;
	public static int AXO_VOL_VALUE = 2;
	
}
