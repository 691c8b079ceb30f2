/*
 * Exercises the helpers the modules share: md5, status icons driven by flags, saving and restoring
 * screen timeouts, asset copying, file removal and drawable lookup by name. It also covers the
 * clock updaters, the video-entryphone log, date formats and case normalisation. The test that
 * changes the default time zone sets it back, and the log's path is pointed at the temporary
 * folder.
 */
package it.velreria.vimar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import it.velreria.vimar.Host;
import it.velreria.vimar.lib.beans.ClockData;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.model.DBConstants;
import it.velreria.vimar.lib.model.UpdateClockTask;
import it.velreria.vimar.lib.model.VimarCommonUtils;
import it.velreria.vimar.lib.model.WriteVideoEntryphoneLog;
import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.commons.DateManagement;
import it.velreria.vimar.messageboard.tasks.TimeDisplayer;
import it.velreria.vimar.messageboard.utils.GenericUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The utilities the modules share. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentDataWrapper wrapper = new ContentDataWrapper(context);

	@Test
	public void md5WritesEachByteWithoutPadding() {
		// The expected text is one digit short of 32, because each byte is written in hex without
		// a leading zero; wrapper.md5 gives the same.
		assertEquals("90150983cd24fb0d6963f7d28e17f72", VimarCommonUtils.md5("abc"));
		assertEquals(VimarCommonUtils.md5("abc"), wrapper.md5("abc"));
	}

	@Test
	public void theStatusIconsFollowTheFlags() throws Exception {
		ImageView absent = new ImageView(context), mute = new ImageView(context), door = new ImageView(context), sd = new ImageView(context);
		Host.setFlag("USER_ABSENT", 1);
		Host.setFlag("DOOR_OPEN", 1);
		// USER_ABSENT and DOOR_OPEN set to 1 show their icons, and MUTE left at 0 hides its one.
		// SDCARD at 0 shows the card icon with the not-found drawable.
		VimarCommonUtils.updateStatusIcons(context, absent, mute, door, sd);
		assertEquals(ImageView.VISIBLE, absent.getVisibility());
		assertEquals(ImageView.GONE, mute.getVisibility());
		assertEquals(ImageView.VISIBLE, door.getVisibility());
		assertEquals(ImageView.VISIBLE, sd.getVisibility());
		assertEquals(R.drawable.icon_sd_not_found, shadowOf(sd.getDrawable()).getCreatedFromResId());

		// a card whose space cannot be read counts as 0% used: no icon
		Host.setFlag("SDCARD", 1);
		VimarCommonUtils.updateStatusIcons(context, absent, mute, door, sd);
		assertEquals(ImageView.GONE, sd.getVisibility());

		// the flag follows whether the card's mount point is mounted on this machine
		VimarCommonUtils.checkSDInserted(context);
		// The expected value is read from this machine's /proc/mounts, so the test needs a host
		// that has that file.
		boolean mounted = new String(Files.readAllBytes(new File("/proc/mounts").toPath())).contains("/mnt/ext_sd");
		assertEquals(mounted ? 1 : 0, wrapper.getStatusFlag("SDCARD").getValue());
	}

	@Test
	public void screenTimeoutsAreSavedAndRestored() {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		Settings.System.putInt(context.getContentResolver(), "screen_saver_timeout", 30000);
		VimarCommonUtils.disableScreenSettings(context);
		// Disabling sets the screen-off timeout to -1 and keeps the old 60000 as a string setting.
		assertEquals(-1, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		assertEquals("60000", wrapper.getSettingByName(DBConstants.ENERGY_SAVE_SCREENOFF_VALUE).getValue());

		VimarCommonUtils.enableScreenSettings(context);
		assertEquals(60000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		assertEquals(30000, Settings.System.getInt(context.getContentResolver(), "screen_saver_timeout", 0));
		// Restoring both timeouts also removes the temporary-disable setting.
		assertNull(wrapper.getSettingByName(DBConstants.ENERGY_SAVE_TEMPORARY_DISABLED));
		VimarCommonUtils.setDefaultHome(context, 1);
		assertEquals(1, Settings.System.getInt(context.getContentResolver(), "use_default_home", 0));
	}

	@Test
	public void filesAssetsAndImages() throws Exception {
		// A missing asset is skipped without an exception and no file is created for it. The
		// copied file's length matches the asset's.
		VimarCommonUtils.copyfromAssets(context, folder.getRoot().getPath(), "Arial.ttf", "missing.ttf");
		assertEquals(context.getAssets().open("Arial.ttf").readAllBytes().length, new File(folder.getRoot(), "Arial.ttf").length());
		assertFalse(new File(folder.getRoot(), "missing.ttf").exists());

		context.openFileOutput("note.txt", Context.MODE_PRIVATE).close();
		// The second delete answers false because the file is already gone; an unknown drawable
		// name below gives 0.
		assertTrue(VimarCommonUtils.deleteFile(context, "note.txt"));
		assertFalse(VimarCommonUtils.deleteFile(context, "note.txt"));
		assertEquals(R.drawable.logo, VimarCommonUtils.getImageId(context, "logo"));
		assertEquals(0, VimarCommonUtils.getImageId(context, "no_such_image"));
	}

	@Test
	public void theClockShowsTimeAndDate() throws Exception {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		TextView time = new TextView(owner), date = new TextView(owner);
		ClockData clock = new ClockData(owner, time, date);
		VimarCommonUtils.updateClock(clock);
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
		assertTrue(date.getText().toString().matches("\\w+\n\\d\\d \\w+ \\d{4}"));

		time.setText("");
		// addView updates the view through the main looper, so the text appears only after idling.
		UpdateClockTask.addView(clock);
		Host.idle();
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
		time.setText("");
		UpdateClockTask.start();
		// start updates on a timer, so the loop waits up to 4 seconds and idles on each pass to
		// run posted updates. stop and removeView come before the assert, so nothing keeps running
		// after the test.
		long end = System.currentTimeMillis() + 4000;
		while (time.getText().length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			Host.idle();
		}
		UpdateClockTask.stop();
		UpdateClockTask.removeView(clock);
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));

		TextView display = new TextView(owner);
		new TimeDisplayer(display).timeTimerTask();
		end = System.currentTimeMillis() + 4000;
		while (display.getText().length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			Host.idle();
		}
		assertTrue(display.getText().toString().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void theVideoEntryphoneLogAppendsEachEvent() throws Exception {
		File log = new File(folder.getRoot(), "video_entryphone_log.txt");
		// FILE_PATH is a private static field pointed at the temporary folder, so the log is
		// written there.
		Field path = WriteVideoEntryphoneLog.class.getDeclaredField("FILE_PATH");
		path.setAccessible(true);
		path.set(null, log.getPath());
		WriteVideoEntryphoneLog.writeLog("CALL", "01 02 2026 - 10:00:00");
		// a zone where it is now 15:xx, an afternoon hour
		TimeZone local = TimeZone.getDefault();
		// Hours to add to UTC to make it 15 locally. At 09 UTC, (15 - 9 + 24) % 24 = 6 gives
		// GMT+06:00. At 20 UTC the result is 19, which is above 12, so 19 - 24 = -5 gives
		// GMT-05:00. %+03d writes the sign and two digits.
		int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
		try {
			WriteVideoEntryphoneLog.writeLog("END");
			// Waiting up to 5 seconds on an empty task sent to the log's executor lets the queued
			// write finish before the file is read, as the test relies on.
			WriteVideoEntryphoneLog.executorService.submit(() -> { }).get(5, TimeUnit.SECONDS);
		} finally {
			TimeZone.setDefault(local);
		}
		String[] lines = new String(Files.readAllBytes(log.toPath())).split("\n");
		assertEquals("COM TYPE EVENT: CALL @ 01 02 2026 - 10:00:00", lines[0]);
		// The hour may read 16 if the clock passed into the next hour between choosing the zone
		// and writing. The first line keeps the given time verbatim.
		assertTrue(lines[1], lines[1].matches("COM TYPE EVENT: END @ \\d\\d \\d\\d \\d{4} - 1[56]:\\d\\d:\\d\\d"));
	}

	@Test
	public void datesAndCase() {
		// The instant is a whole number of hours (1765800000000 / 3600000 = 490500), so formats
		// that drop seconds can still give back an equal Date.
		Date now = new Date(1765800000000L);
		String backend = DateManagement.backendFormatFromDate(now);
		assertEquals(now, DateManagement.fromBackendFormat(backend));
		assertEquals(now, DateManagement.fromGuiString(DateManagement.guiFormatFromBackendFormat(backend)));
		// Text not in the backend format gives an empty GUI string and a null Date.
		assertEquals("", DateManagement.guiFormatFromBackendFormat("yesterday"));
		assertNull(DateManagement.fromBackendFormat("yesterday"));

		// The first letter becomes upper case and the rest lower case; null passes through.
		assertEquals("Hello", GenericUtils.normalizeCase("hELLO"));
		assertEquals("A", GenericUtils.normalizeCase("a"));
		assertNull(GenericUtils.normalizeCase(null));
	}
}
