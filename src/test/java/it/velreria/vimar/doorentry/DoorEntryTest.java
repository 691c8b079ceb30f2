/*
 * Checks the door-entry device class call by call: values read back after being set, the call
 * state each command leaves, and LED levels read through the class's private getters. It also
 * covers hex conversion, the shared LED switch that obeys the energy-save setting, the
 * notification blinking thread and the network check. LED levels are read through static methods,
 * so each LED test sets a known state before asserting.
 */
package it.velreria.vimar.doorentry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ethernet.EthernetManager;

import it.velreria.vimar.doorentry.natives.VimarApiDoorEntry;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.model.DBConstants;
import it.velreria.vimar.lib.model.NotificationLedThread;
import it.velreria.vimar.lib.model.VimarCommonUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The door-entry device, its LEDs and the network check, on the stand-ins of the device and of EthernetManager. */
@RunWith(RobolectricTestRunner.class)
public class DoorEntryTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentDataWrapper wrapper = new ContentDataWrapper(context);
	private final VimarApiDoorEntry device = new VimarApiDoorEntry();

	/** The level the device holds for an LED channel: R, G or B. */
	private static int led(String channel) throws Exception {
		// Builds the private static getter's name from the channel, so "G" gives LED_G_GET_LEVEL.
		// Invoking with a null receiver works because the method is static, and the Integer result
		// is unboxed.
		Method get = VimarApiDoorEntry.class.getDeclaredMethod("LED_" + channel + "_GET_LEVEL");
		get.setAccessible(true);
		return (Integer) get.invoke(null);
	}

	@Test
	public void gettersReadBackWhatTheSettersSent() {
		device.setMute(true);
		device.setUserAbsent(true);
		assertEquals(1, device.getMute());
		assertEquals(1, device.getUserAbsent());
		device.setMute(false);
		assertEquals(0, device.getMute());

		device.setVolFI(12);
		device.setVolFE(-3);
		device.setVolSound(5);
		// The reads show the volumes kept in range: 12 comes back as 8 and -3 as 0, while 5 stays
		// 5.
		assertEquals(8, device.getVolFI());
		assertEquals(0, device.getVolFE());
		assertEquals(5, device.getVolSound());

		device.setSoundTargaOnOff(true);
		device.setSoundOutDoorOnOff(false);
		device.setAudioOnOff(true);
		assertTrue(device.getSoundTargaOnOff());
		assertFalse(device.getSoundOutDoorOnOff());
		assertTrue(device.getAudioOnOff());

		// Only the first argument changes between the two calls, and it alone turns the video
		// command from on (1) to off (0).
		device.setVcCmd(1, 2, (byte) 0xFE);
		assertTrue(device.getVcCmd());
		device.setVcCmd(0, 2, (byte) 0xFE);
		assertFalse(device.getVcCmd());
		assertEquals(0, device.getDoorStatus());
		assertEquals(3, device.getIdnDevType().length);
	}

	@Test
	public void theCallStateFollowsTheCallCommands() {
		device.setIntCall((byte) 1);
		assertTrue(device.getIntCall());
		assertEquals(VimarApiDoorEntry.INTERCOM_CALL, device.getIdnComType());
		assertEquals(1, device.id_dest);
		assertFalse(device.getIdnComStop());

		device.setTlcOn((byte) 4, (byte) 1);
		assertTrue(device.getTlcOn());
		assertEquals(VimarApiDoorEntry.VIDEO_AUTO_ACTIVATION, device.getIdnComType());

		device.setIdnComStop();
		assertTrue(device.getIdnComStop());
		assertFalse(device.getTlcOn());
		assertEquals(VimarApiDoorEntry.COMMUNICATION_END, device.getIdnComType());
		// These two commands are only run, to show that they complete without throwing.
		device.cmdConfig(true);
		device.cmdReset();
	}

	@Test
	public void ledsVideoLevelsAndIdentity() throws Exception {
		// This colour sets R 255, G 214 and B 0, the same pair the notification test waits for
		// while blinking.
		device.setLedVimarColor();
		assertEquals(255, led("R"));
		assertEquals(214, led("G"));
		assertEquals(0, led("B"));
		device.setBlueLedLevel(30);
		assertEquals(30, led("B"));
		device.switchLeds(false);
		assertEquals(0, led("R") + led("G") + led("B"));

		device.setVideoBrightness(40);
		device.setVideoContrast(50);
		device.setVideoColor(7);
		assertEquals(40, device.getVideoBrightness());
		assertEquals(50, device.getVideoContrast());
		assertEquals(7, device.getVideoColor());

		assertFalse(device.getMacAddress().isEmpty());
		assertFalse(device.getSerialNumber().isEmpty());
		assertFalse(device.getVTS10HWVersion().isEmpty());
		// These calls have no getter here; the test only shows that they run without throwing.
		device.soundPathToDoorOn();
		device.soundPathToRoomOff();
		device.setSoundPathToEntryphone(true);
		device.setSoundPathToVoipCall(false);
		device.setSoundPathToVoipIntercom(true);
		device.setMic1Volume(1);
		device.SetSpkVolume(3);
		device.setWatchdogEnable(true);
	}

	@Test
	public void hexConversions() {
		// Digits are read in pairs without regard to case, so "0aFF" gives 10 and -1. An odd
		// trailing digit is dropped, so "abc" gives just 0xAB, and an empty string gives null. The
		// reverse writes two lower-case digits per byte.
		assertArrayEquals(new byte[] { 10, -1 }, VimarApiDoorEntry.hexToByteArray("0aFF"));
		assertArrayEquals(new byte[] { (byte) 0xAB }, VimarApiDoorEntry.hexToByteArray("abc"));
		assertNull(VimarApiDoorEntry.hexToByteArray(""));
		assertEquals("0aff", VimarApiDoorEntry.byteArrayToHex(new byte[] { 10, -1 }));
		assertNull(VimarApiDoorEntry.byteArrayToHex(null));
	}

	@Test
	public void switchLedsOnlyLightsThemWhenTheSettingAllows() throws Exception {
		// The LEDs are switched off first, so the checks that follow start dark whatever an
		// earlier call left in the static levels.
		device.switchLeds(false);
		// With no energy-save LED setting stored, and then with it at "0", the request to light is
		// ignored. Only "1" lets it through, and lighting then sets blue to 255.
		VimarCommonUtils.switchLeds(context, true);
		assertEquals(0, led("R"));
		wrapper.addSettings(new SettingItemDTO(DBConstants.ENERGY_SAVE_LED_SWITCH, "0", DBConstants.SETTING_ENERGY_SAVE));
		VimarCommonUtils.switchLeds(context, true);
		assertEquals(0, led("R"));
		wrapper.updateSettings(new SettingItemDTO(DBConstants.ENERGY_SAVE_LED_SWITCH, "1", DBConstants.SETTING_ENERGY_SAVE));
		VimarCommonUtils.switchLeds(context, true);
		assertEquals(255, led("B"));
		wrapper.updateSettings(new SettingItemDTO(DBConstants.ENERGY_SAVE_LED_SWITCH, "0", DBConstants.SETTING_ENERGY_SAVE));
		VimarCommonUtils.switchLeds(context, false);
		assertEquals(0, led("B"));
	}

	@Test
	public void theNotificationLedsBlinkWhileAFlagIsSetAndStopWhenAsked() throws Exception {
		wrapper.addSettings(new SettingItemDTO(DBConstants.ENERGY_SAVE_LED_SWITCH, "1", DBConstants.SETTING_ENERGY_SAVE));
		StatusFlagDTO board = wrapper.getStatusFlag(DBConstants.STATUS_FLAG_MESSAGE_BOARD_NOTIFICATION);
		board.setValue(1);
		wrapper.setStatusFlag(board);
		NotificationLedThread blink = new NotificationLedThread(context);
		blink.start();
		// The thread blinks on its own timing. The test therefore polls for up to 3 seconds until
		// green reaches 214, the lit phase, rather than asserting at once.
		long end = System.currentTimeMillis() + 3000;
		while (led("G") != 214 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(255, led("R"));
		assertEquals(214, led("G"));
		blink.stopMyThread();
		// isAlive is false right after stopMyThread returns, so the stop waits for the thread to
		// end, and the LEDs are left off.
		assertFalse(blink.isAlive());
		assertEquals(0, led("R") + led("G") + led("B"));

		wrapper.updateSettings(new SettingItemDTO(DBConstants.ENERGY_SAVE_LED_SWITCH, "0", DBConstants.SETTING_ENERGY_SAVE));
		// With the setting back at "0" a new thread ends on its own; join waits up to 3 seconds
		// for that.
		NotificationLedThread off = new NotificationLedThread(context);
		off.start();
		off.join(3000);
		assertFalse(off.isAlive());
	}

	@Test
	public void theNetworkCheckAsksTheEthernetService() throws Exception {
		// Before any service is registered under "ethernet", the check answers false.
		assertFalse(VimarCommonUtils.fastNetworkCheck(context));
		shadowOf(RuntimeEnvironment.getApplication()).setSystemService("ethernet", new EthernetManager());
		boolean up = false;
		// The expected answer is computed from the machine running the test: true if any interface
		// is up and not loopback. The |= keeps a true once one is found.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			up |= ni.isUp() && !ni.isLoopback();
		}
		assertEquals(up, VimarCommonUtils.fastNetworkCheck(context));
	}
}
