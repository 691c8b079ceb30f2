/*
 * Static helpers for the device: MD5 hex strings, system broadcasts and settings, file deletion,
 * SD card detection and usage icons, ringtone source lookup, saving and restoring screen timeouts,
 * LED switching, clock text, copying assets and a network check. Several of them read status flags
 * and settings through ContentDataWrapper. The SD card helpers depend on getExteranlSDPath, which
 * picks the mount path by SDK level. disableScreenSettings must run before enableScreenSettings:
 * the first stores the current timeouts as settings rows, and the second reads them back, deletes
 * the rows and writes the values back.
 */
package it.velreria.vimar.lib.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ethernet.EthernetManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;

import it.velreria.vimar.doorentry.natives.VimarApiDoorEntry;
import it.velreria.vimar.lib.R;
import it.velreria.vimar.lib.beans.ClockData;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public final class VimarCommonUtils {
	private static String TAG = VimarCommonUtils.class.getSimpleName();
	/**
	 * Both hold -1 until read from the system, then the last values read or restored.
	 */
	private static int screenOffTimeout = -1;
    private static int screenSaverTimeout = -1;
    
	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i=0; i<messageDigest.length; i++)
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable.
		return "";
	}
	
	public static void callSystemBar(Context context){
		Intent i = new Intent("com.vimar.action.ACTION_SYSTEMBAR");
		i.putExtra("LS", true);
		context.sendBroadcast(i);		
	}
	
	public static int getImageId(Context ctx, String name) {
		int resId = -1;
		String uri = null;
		try {
			uri = "drawable/" + name;
			// getIdentifier returns 0 for an unknown name; -1 comes back only if the lookup
			// throws.
			resId = ctx.getResources().getIdentifier(uri, null, ctx.getPackageName());
		}catch (Exception e ){
			e.printStackTrace();
		}
		return resId;
	}
	
	/**
	 * Elimina un file interno o esterno (sdcard)
	 * 
	 * @param filePath path del file
	 */
	public static boolean deleteFile(Context context, String filePath) {
		boolean deleted = false;
		// The prefix test ignores case, so "/SDCard/a.jpg" goes to File.delete. Any other path
		// goes to Context.deleteFile, which takes a name inside the app's private files directory.
		if (filePath.toLowerCase().startsWith("/sdcard")) {
			deleted = deleteExtenalFile(filePath);
		} else {
			deleted = deleteInternalFile(context, filePath);
		}
		return deleted;
	}

	/**
	 * Elimina un file presente nella sdcard interna
	 * Del file deve essere sempre indicato il percorso completo
	 * @param filePath
	 */
	public static boolean deleteExtenalFile(String filePath) {
		boolean deleted = false;
		try {
			File file = new File(filePath);
			deleted = file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}

	/**
	 * Elimina un file presente nella memoria interna dell'applicazione
	 * 
	 * @param context
	 * @param filePath path del file
	 */
	public static boolean deleteInternalFile(Context context, String filePath) {
		boolean deleted = false;
		try {
			// Context.deleteFile rejects names containing a path separator; that exception is
			// caught here and the method returns false.
			deleted = context.deleteFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}
	
	public static String getExteranlSDPath(){
		String extSdPath = "/mnt/sdcard/tflash";
		// SDK_INT > 10 means API level 11 or later. The two methods below switch on the same test.
		if(Build.VERSION.SDK_INT > 10){
			extSdPath = "/mnt/ext_sd";
		}
		return extSdPath;
	}
	
	public static String getEthernetSettingClass(){
		String ethSettingsClass = "com.telechips.android.settings.EthernetSettings";
		if(Build.VERSION.SDK_INT > 10){
			ethSettingsClass = "com.android.settings.ethernet.EthernetSettings";
		}
		return ethSettingsClass;
	}
	
	public static String getEthernetSettingsPackage(){
		String ethSettingsPackage = "com.telechips.android.settings";
		if(Build.VERSION.SDK_INT > 10){
			ethSettingsPackage = "com.android.settings";
		}
		return ethSettingsPackage;
	}
	
	public static void updateStatusIcons(final Context context, ImageView stateAbsent, ImageView stateMute, ImageView stateDoor, final ImageView stateSDcard){
		
		final ContentDataWrapper wrapper = new ContentDataWrapper(context);
		
		// Each flag must exist: the result is dereferenced with no null check.
		if(wrapper.getStatusFlag("USER_ABSENT").getValue() == 1){
			stateAbsent.setVisibility(ImageView.VISIBLE);
		}else {
			stateAbsent.setVisibility(ImageView.GONE);
		}
		
		if(wrapper.getStatusFlag("MUTE").getValue() == 1){
			stateMute.setVisibility(ImageView.VISIBLE);
		}else {
			stateMute.setVisibility(ImageView.GONE);
		}
		
		if(wrapper.getStatusFlag("DOOR_OPEN").getValue() == 1){
			stateDoor.setVisibility(ImageView.VISIBLE);
		}else {
			stateDoor.setVisibility(ImageView.GONE);
		}
		
		// run() is called directly, so updateSDIcon runs at once on the caller's thread; the
		// Runnable only adds the try/catch around it.
		new Runnable() {
			@Override
			public void run() {
				try {
					updateSDIcon(context, wrapper, stateSDcard);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.run();
	}
	
	public static void updateSDIcon(Context context, ContentDataWrapper wrapper, ImageView stateSDcard){

		
		// The icon is made visible first, so the branches below only pick a drawable; only the
		// low-usage branch hides it again.
		stateSDcard.setVisibility(ImageView.VISIBLE);
		
		if(wrapper.getStatusFlag("SDCARD").getValue() == 1){
			// At 75% used or more the full icon shows, from 50 to 74 the low-space icon, and below
			// 50 the icon is hidden.
			int usedPercentage = getUsedPercentage(getExteranlSDPath());
				if (usedPercentage >= 75)
					stateSDcard.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_sd_full));
				else if (usedPercentage >= 50 && usedPercentage < 75)
					stateSDcard.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_sd_few_space));
				else
					stateSDcard.setVisibility(ImageView.GONE);

		}else{	

				// Any flag value other than 1 shows the not-found icon.
				stateSDcard.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_sd_not_found));
		}
	}
	
	/**
	 * Used share = (total - available) / total from StatFs blocks; dividing both by 1048576
	 * cancels out. Example: 1000 blocks with 200 available gives 800/1000 = 80, and 79.9 truncates
	 * to 79. Any failure returns 0, which updateSDIcon treats as hidden.
	 */
	public static int getUsedPercentage(String sdcardLocation){

		int retVal=0;
		try {
			StatFs stat = new StatFs(sdcardLocation);
			double sdAvailSize = (double) stat.getAvailableBlocks() * stat.getBlockSize();
			double megAvailable = sdAvailSize / 1048576;
			double totalSize = (double) stat.getBlockCount() * stat.getBlockSize();
			double megTotal = totalSize / 1048576;
			double used =megTotal - megAvailable;
			double percentAvailable = (megAvailable / megTotal) * 100;
			double percentUsed = (used / megTotal) * 100;
			retVal = (int)percentUsed;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	public static String findCorrectSDPathForUVTS10(){
		Process p;
		String msgOK = "/mnt/ext_sd";
		// Check if SD Card Exists
		try {
			p = Runtime.getRuntime().exec("cat /proc/mounts");
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			StringBuffer buffer = new StringBuffer();
			// Lines are joined with no separator, and the contains check below runs over the whole
			// joined text.
			while((line=br.readLine())!=null){
				buffer.append(line);
			}
			br.close();
			p.waitFor();
			if(buffer.toString().contains(msgOK)){
				return msgOK;
			}
		} catch (IOException e) {
			e.printStackTrace();

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgOK;
	}


	
	public static void checkSDInserted(Context context){

		ContentDataWrapper wrapper = new ContentDataWrapper(context);
		// The SDCARD flag must exist, because setValue is called on it unchecked.
		StatusFlagDTO sdFlag = wrapper.getStatusFlag("SDCARD");

		Process p;
		// Check if SD Card Exists
		try {
			// Cleared before reading, so a failed cat or read leaves 0 to be stored.
			sdFlag.setValue(0);
			p = Runtime.getRuntime().exec("cat /proc/mounts");
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			StringBuffer buffer = new StringBuffer();
			while((line=br.readLine())!=null){
				buffer.append(line);
			}
			br.close();
			p.waitFor();

			// The flag becomes 1 only when the mounts text contains the path chosen for this SDK
			// level.
			if(buffer.toString().contains(getExteranlSDPath())){
				sdFlag.setValue(1);
			}

		} catch (IOException e) {
			e.printStackTrace();

		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		// The flag is written back even after an IOException, so a failed check stores 0.
		wrapper.setStatusFlag(sdFlag);
	}

	/**
	 * Sets mp's data source by trying, in order, the asset "ringtones/<name>", then a file with
	 * exactly that name in /sdcard/ringtones, then the bundled Sweet_Bells.mp3 asset.
	 */
	public static void setFile(Context context, String file_name, MediaPlayer mp) {
		try {
			String modifiedName;
			boolean found = false;
			try {
				modifiedName = "ringtones/"+file_name;
				// openFd throws for a missing asset, which sends control to the sdcard search.
				AssetFileDescriptor asset_descriptor = context.getAssets().openFd(modifiedName);
				mp.setDataSource(asset_descriptor.getFileDescriptor(), asset_descriptor.getStartOffset(), asset_descriptor.getLength());
				asset_descriptor.close();
				found = true;
			} catch (Exception e) {
				File file_dir = new File("/sdcard/ringtones");
				if (file_dir.exists() && file_dir != null) {
					String [] files = file_dir.list();
					for (int i=0; i < files.length; i++) {
						if (files[i].equals(file_name)) {
							found = true;
							File file_ringtone = new File(file_dir.getAbsolutePath() + "/" + file_name);
							FileInputStream sdcard_file_stream = new FileInputStream(file_dir.getAbsolutePath() + "/" + file_name);
							FileDescriptor ringfd = sdcard_file_stream.getFD();
							// The file's full length is passed as the length to play.
							mp.setDataSource(ringfd, 0, file_ringtone.length());
							try {
								sdcard_file_stream.close();
							} catch (Exception f) {
								f.printStackTrace();
							}
							break;
						}
					}

				}
			}

			// Reached when neither source matched, including when /sdcard/ringtones does not
			// exist.
			if (!found) {
				modifiedName = "ringtones/Sweet_Bells.mp3";
				AssetFileDescriptor asset_descriptor = context.getAssets().openFd(modifiedName);
				FileDescriptor fd = asset_descriptor.getFileDescriptor();
				mp.setDataSource(fd, asset_descriptor.getStartOffset(), asset_descriptor.getLength());
				asset_descriptor.close();
			}


		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts from the Sweet_Bells.mp3 asset descriptor and replaces it with the named asset or a
	 * matching /sdcard/ringtones file when one exists.
	 */
	public static FileDescriptor getFileDescriptor(Context context, String file_name) {
		FileDescriptor dtmf_descriptor = null;
		try {
			String modifiedName;
			modifiedName = "ringtones/Sweet_Bells.mp3";
			AssetFileDescriptor asset_descriptor = context.getAssets().openFd(modifiedName);
			dtmf_descriptor = asset_descriptor.getFileDescriptor();
			try {
				modifiedName = "ringtones/"+file_name;
				AssetFileDescriptor requested = context.getAssets().openFd(modifiedName);
				// The default asset is closed only once a replacement has opened. The requested
				// asset is left open, so its descriptor stays usable after return.
				asset_descriptor.close();
				dtmf_descriptor = requested.getFileDescriptor();

			} catch (Exception e) {
				File file_dir = new File("/sdcard/ringtones");
				if (file_dir.exists() && file_dir != null) {
					String [] files = file_dir.list();
					for (int i=0; i < files.length; i++) {
						if (files[i].equals(file_name)) {
							// The stream stays open: the caller reads through its descriptor.
							FileInputStream sdcard_file_stream = new FileInputStream(file_dir.getAbsolutePath() + "/" + file_name);
							dtmf_descriptor = sdcard_file_stream.getFD();
							asset_descriptor.close();
							break;
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return dtmf_descriptor;
	}
	
	
	/************************************************************
	 Metodi e attributi per la gestione delle impostazioni dello
	 spegnimento dello schermo
	 ************************************************************/
    public static void disableScreenSettings(Context context){
    	
    	try{
	    	// getInt without a default throws when the key is absent; the catch below then skips
	    	// all saving.
	    	screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
	    	screenSaverTimeout = Settings.System.getInt(context.getContentResolver(), "screen_saver_timeout");
	    	
	    	// Both timeouts read as -1 once this method has already run (see the writes below), so
	    	// a second call does not overwrite the saved values with -1.
	    	if(screenOffTimeout != -1 || screenSaverTimeout != -1 ){
		    	ContentDataWrapper wrapper = new ContentDataWrapper(context);
		 		SettingItemDTO disabledSetting = wrapper.getSettingByName(DBConstants.ENERGY_SAVE_TEMPORARY_DISABLED);
		 		SettingItemDTO screenSaverValueSetting = wrapper.getSettingByName(DBConstants.ENERGY_SAVE_SCREENSAVER_VALUE);
		 		SettingItemDTO screenOffValueSetting = wrapper.getSettingByName(DBConstants.ENERGY_SAVE_SCREENOFF_VALUE);
		 		
		 		// An existing marker row means the rows are updated; otherwise all three are
		 		// created in the "SETTING_ENERGY_SAVE" group.
		 		if(disabledSetting != null && disabledSetting.getValue() != null){
		 			disabledSetting.setValue("1");
		 			screenSaverValueSetting.setValue(screenSaverTimeout+"");
		 			screenOffValueSetting.setValue(screenOffTimeout+"");
		 			
		 			wrapper.updateSettings(disabledSetting);
		 			wrapper.updateSettings(screenSaverValueSetting);
		 			wrapper.updateSettings(screenOffValueSetting);
		 		}else {
		 			disabledSetting = new SettingItemDTO(DBConstants.ENERGY_SAVE_TEMPORARY_DISABLED, "1", "SETTING_ENERGY_SAVE");
		 			screenSaverValueSetting = new SettingItemDTO(DBConstants.ENERGY_SAVE_SCREENSAVER_VALUE, screenSaverTimeout+"", "SETTING_ENERGY_SAVE");
		 			screenOffValueSetting = new SettingItemDTO(DBConstants.ENERGY_SAVE_SCREENOFF_VALUE, screenOffTimeout+"", "SETTING_ENERGY_SAVE");
		 			
		 			wrapper.addSettings(disabledSetting);
		 			wrapper.addSettings(screenSaverValueSetting);
		 			wrapper.addSettings(screenOffValueSetting);
		 		}

	    	// -1 is written to both keys after their old values have been stored.
	    	Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
	    	Settings.System.putInt(context.getContentResolver(), "screen_saver_timeout", -1);
	    	}
    	}catch (Exception e){
    		
    	}
    }
    
    public static void enableScreenSettings(Context context){
    	
    	try{
	    	ContentDataWrapper wrapper = new ContentDataWrapper(context);
	 		SettingItemDTO disabledSetting = wrapper.getSettingByName(DBConstants.ENERGY_SAVE_TEMPORARY_DISABLED);
	 		SettingItemDTO screenSaverValueSetting = wrapper.getSettingByName(DBConstants.ENERGY_SAVE_SCREENSAVER_VALUE);
	 		SettingItemDTO screenOffValueSetting = wrapper.getSettingByName(DBConstants.ENERGY_SAVE_SCREENOFF_VALUE);
	 		
	 		// Restores only when the marker row written by disableScreenSettings exists.
	 		if(disabledSetting != null && disabledSetting.getValue() != null){
	 			// Parsing comes before removal, so an unparsable stored value throws into the
	 			// catch and leaves the rows in place.
	 			screenSaverTimeout = Integer.parseInt(screenSaverValueSetting.getValue());
	 			screenOffTimeout = Integer.parseInt(screenOffValueSetting.getValue());

	 			wrapper.removeSettings(disabledSetting);
	 			wrapper.removeSettings(screenSaverValueSetting);
	 			wrapper.removeSettings(screenOffValueSetting);
	 			
		    	Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);
		    	Settings.System.putInt(context.getContentResolver(), "screen_saver_timeout", screenSaverTimeout);
	 		}
    	}catch (Exception e){ }

    }
    
    /****************************************************************
     * Metodo che setta quale finestra di default utilizzare nel
     * sistema.
     * 
     * @param context
     * @param val valore da scrivere in "use_default_home"
     *****************************************************************/
    public static void setDefaultHome(Context context, int val){
 	   // Writes val unchanged to the "use_default_home" system key.
 	   Settings.System.putInt(context.getContentResolver(),"use_default_home", val);
    }

    /****************************************************************
     * Metodo che controlla lo stato del flag nel db relativo agli 
     * led driver hardware prima di accenderli o spegnerli
     * 
     * @param context
     * @param screenOnOff (boolean) => true per accendere i led,
     *  								false per spegnerli
     *****************************************************************/
	public static void  switchLeds(Context context, boolean screenOnOff){

		ContentDataWrapper wrapper = new ContentDataWrapper(context);
		SettingItemDTO ledSetting = wrapper.getSettingByName(DBConstants.ENERGY_SAVE_LED_SWITCH);
		// && binds tighter than ||, so switching off always goes through, while switching on needs
		// the setting to exist and not be "0".
		if(!screenOnOff ||ledSetting != null && !ledSetting.getValue().equals("0")){
			VimarApiDoorEntry nativeInterface = new VimarApiDoorEntry();
			nativeInterface.switchLeds(screenOnOff);
		}
	}
	
	/**
	 * Same formatting as UpdateClockTask.initView, but it sets the views directly, so the caller
	 * must already be on the UI thread.
	 */
	public static void updateClock(ClockData clock){
		Calendar calendar = Calendar.getInstance();
		String hour_format;
		if (DateFormat.is24HourFormat(clock.getActivityOwner()))
			hour_format = VimarConstants.CLOCK_TIME_FORMAT_KK;
		else
			hour_format = VimarConstants.CLOCK_TIME_FORMAT_AM_PM;

		String time = DateFormat.format(hour_format, calendar).toString();
 
		String date = DateFormat.format(VimarConstants.TOPBAR_DATE_FORMAT, calendar).toString();
		
		clock.getTimeTextView().setText(time);
		clock.getDateTextView().setText(date);

	}
	
	/********************************************************************
	 * Metodo che copia i file necessari per l'installazione dell'apk
	 * nella cartella di destinazione che e' il parametro:
	 * 		- dest_folder
	 * 
	 * Qualora non fosse specificato, si assume che i file vengano copiati
	 * nella sdcard
	 *****************************************************************************/
	public static void copyfromAssets(Context context, String dest_folder, String...file_names_path){
		AssetManager am = context.getAssets();
		String file_name;
		int tot;
		for(String item : file_names_path){
			file_name = item;
			try{
				InputStream is = am.open(file_name);
				// A null destination becomes "/sdcard".
				dest_folder = dest_folder == null ? "/sdcard" : dest_folder;
				// A missing trailing separator is appended: "/data/x" becomes "/data/x/". The
				// asset path is then reused as the relative output path.
				dest_folder = dest_folder.lastIndexOf(File.separator) != dest_folder.length()-1 ? dest_folder + File.separator : dest_folder;
				File file = new File(dest_folder+file_name);
				Log.e(TAG, "outputFile: "+file.getAbsolutePath());
				OutputStream fos = new FileOutputStream(file);
				
				byte[] buffer = new byte[256];
				// Copies in 256-byte chunks until read returns -1 at end of stream.
				while((tot=is.read(buffer))>0){
					fos.write(buffer, 0, tot);
				}
				fos.flush();
				fos.close();
				is.close();
			}catch(IOException e){
				// A failing file is skipped, and copying continues with the next name.
				continue;
			}catch(Exception e){
				continue;
			}
		}
	}
	
	public static boolean fastNetworkCheck(Context context){
		boolean networkAvaible = false;
		// Returns false with no fallback when the "ethernet" service is absent.
		EthernetManager ethernetManager = (EthernetManager) context.getSystemService("ethernet");

		if (ethernetManager != null){
				try{
					int state = ethernetManager.getState();
					int status = ethernetManager.getStatus();


					// Only the pair state 2 and status 1 counts as available.
					if(state == 2 && status == 1){
						networkAvaible = true;	
					}
				}catch(NoSuchMethodError nsme){
					nsme.printStackTrace();
					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					if(connectivityManager != null){
						NetworkInfo[] ni = connectivityManager.getAllNetworkInfo();
						if(ni != null && ni.length > 0){
							for (int i=0; i<ni.length;i++){
								if(ni[i].getState() == NetworkInfo.State.CONNECTED){
									networkAvaible = true;
								}
							}
						}
					}
				}
		}
		return networkAvaible;
	}


}
