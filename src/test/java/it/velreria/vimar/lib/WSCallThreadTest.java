package it.velreria.vimar.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsServer;

import it.velreria.vimar.lib.beans.MissedCallDTO;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.model.DBConstants;
import it.velreria.vimar.lib.model.WSCallThread;
import it.velreria.vimar.stubs.WebServerStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Missed-call videos on the building's web server, here its stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WSCallThreadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ContentDataWrapper wrapper = new ContentDataWrapper(RuntimeEnvironment.getApplication());
	private HttpsServer server;
	private File served;

	@Before
	public void startServer() throws Exception {
		served = folder.newFolder("server");
		// Port 0 lets the system pick a free port; the next line reads the real one back from the
		// server's address.
		server = WebServerStandIn.start(0, served);
		wrapper.addSettings(new SettingItemDTO(DBConstants.NET_SETTINGS_WSV_IP, "127.0.0.1:" + server.getAddress().getPort(), DBConstants.SETTING_NET));
		wrapper.addSettings(new SettingItemDTO(DBConstants.NET_SETTINGS_WSV_MS, "1", DBConstants.SETTING_NET));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * The file's content includes its name, so each upload is distinguishable. Rows are looked up
	 * later by this file path, which is the key tying a file to its missed call.
	 */
	private File video(String name, int upload, int delete) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), ("video " + name).getBytes());
		MissedCallDTO call = new MissedCallDTO("door", file.getPath(), "1", 0);
		call.setUploadFlag(upload);
		call.setDeleteFlag(delete);
		wrapper.addMissedCall(call);
		return file;
	}

	private static void run(WSCallThread call) throws InterruptedException {
		call.start();
		// The 20-second bound keeps a stuck thread from hanging the test; the assertions after it
		// then fail instead.
		call.join(20000);
	}

	@Test
	public void uploadThenDeleteAVideo() throws Exception {
		File file = video("VIMAR_VIDEO_1.mp4", 1, 0);
		run(new WSCallThread(RuntimeEnvironment.getApplication(), WSCallThread.METHOD_TYPE_UPLOAD, file.getPath()));
		// Byte-for-byte equality proves the whole file arrived under the same name.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(served, file.getName()).toPath()));
		assertEquals(0, wrapper.getMissedCall(file.getPath()).getUploadFlag());

		MissedCallDTO call = wrapper.getMissedCall(file.getPath());
		call.setDeleteFlag(1);
		wrapper.updateMissedCall(call);
		// With the row flagged, the delete thread removes both the served copy and the row itself.
		run(new WSCallThread(RuntimeEnvironment.getApplication(), WSCallThread.METHOD_TYPE_DELETE, file.getPath()));
		assertFalse(new File(served, file.getName()).exists());
		assertNull(wrapper.getMissedCall(file.getPath()));
	}

	@Test
	public void syncUploadsAndDeletesTheFlaggedCalls() throws Exception {
		File toUpload = video("VIMAR_VIDEO_2.mp4", 1, 0);
		File neverUploaded = video("VIMAR_VIDEO_3.mp4", 0, 1);
		File untouched = video("VIMAR_VIDEO_4.mp4", 0, 0);
		// A null path with METHOD_TYPE_SYNC makes the thread work through every stored row by its
		// flags, instead of through one file.
		run(new WSCallThread(RuntimeEnvironment.getApplication(), WSCallThread.METHOD_TYPE_SYNC, null));
		assertTrue(new File(served, toUpload.getName()).exists());
		assertEquals(0, wrapper.getMissedCall(toUpload.getPath()).getUploadFlag());
		// the server answers 7, no such file: the call is removed all the same
		assertNull(wrapper.getMissedCall(neverUploaded.getPath()));
		assertFalse(new File(served, untouched.getName()).exists());
		// Of the three rows, only the uploaded one and the untouched one remain.
		assertEquals(2, wrapper.getMissedCalls().size());
	}

	@Test
	public void nothingIsSentUnlessTheServerIsMaster() throws Exception {
		// With this setting at "0", the thread neither sends the file nor clears its upload flag,
		// so the call stays pending.
		wrapper.updateSettings(new SettingItemDTO(DBConstants.NET_SETTINGS_WSV_MS, "0", DBConstants.SETTING_NET));
		File file = video("VIMAR_VIDEO_5.mp4", 1, 0);
		run(new WSCallThread(RuntimeEnvironment.getApplication(), WSCallThread.METHOD_TYPE_UPLOAD, file.getPath()));
		assertFalse(new File(served, file.getName()).exists());
		assertEquals(1, wrapper.getMissedCall(file.getPath()).getUploadFlag());
	}
}
