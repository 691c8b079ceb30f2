/*
 * Exercises MissedCallsRecorder on the platform's Camera and MediaRecorder as Robolectric provides
 * them, logging every callback as a line in a shared list. Each recorder gets a RecorderInfo
 * holding the callback, whether to record, and a duration of 300. The tests start it, sometimes
 * stop it, and compare the reported lines. Timers may report on other threads, so the tests poll
 * the list with a five-second limit.
 */
package it.velreria.vimar.videoentryphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;

import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.videoentryphone.recorderutils.MissedCallsRecorder;
import it.velreria.vimar.videoentryphone.recorderutils.RecorderCallback;
import it.velreria.vimar.videoentryphone.recorderutils.RecorderInfo;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The missed-call recording on the platform's Camera and MediaRecorder. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallsRecorderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Callbacks may come from the recorder's timer thread while the test thread reads, so a
	 * copy-on-write list keeps each read consistent.
	 */
	private final CopyOnWriteArrayList<String> events = new CopyOnWriteArrayList<String>();

	private final RecorderCallback callback = new RecorderCallback() {
		public void onRecorderStarted(Date date, String filePath) {
			events.add("started " + filePath);
		}

		public void onRecorderStopped(int resultCode) {
			events.add("stopped " + resultCode);
		}
	};

	private MissedCallsRecorder recorder(boolean recordCall) {
		// Opens a fresh camera for each recorder.
		return recorder(recordCall, Camera.open());
	}

	private MissedCallsRecorder recorder(boolean recordCall, Camera camera) {
		RecorderInfo info = new RecorderInfo(callback);
		info.setRecordCall(recordCall);
		info.setRecorderDuration(300);
		return new MissedCallsRecorder(context, camera, info);
	}

	private void waitFor(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (events.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	@Test
	public void notInARecordingStateWhileRecordingIsOffOrThereIsNoMaster() throws Exception {
		recorder(false).startRecording();
		ContentDataWrapper wrapper = new ContentDataWrapper(context);
		StatusFlagDTO master = wrapper.getStatusFlag("MASTER");
		// MASTER at -1 in the provider refuses recording even when recording is on.
		master.setValue(-1);
		wrapper.setStatusFlag(master);
		recorder(true).startRecording();
		// Both refusals are checked right after startRecording returns, so each is reported at
		// once, not by a timer.
		assertEquals(2, events.size());
		assertEquals("stopped " + RecorderCallback.NOT_IN_A_RECORDING_STATE, events.get(0));
		assertEquals(events.get(0), events.get(1));
	}

	@Test
	public void aRecordingStartsAtTheCamerasSizeAndIsStoppedByItsTimer() throws Exception {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The recorder takes its video width from the camera's preview sizes, so a single 1280x720
		// entry must give 1280.
		parameters.set("preview-size-values", "1280x720");
		camera.setParameters(parameters);
		MissedCallsRecorder recorder = recorder(true, camera);
		recorder.startRecording();
		assertEquals(1280, shadowOf(recorder).getVideoWidth());
		waitFor(2);
		// The clip goes under /sdcard/lost_calls, with a name built from groups of four, two, two
		// and six digits.
		assertTrue(events.get(0), events.get(0).matches("started /sdcard/lost_calls/VIMAR_VIDEO_\\d{4}_\\d\\d_\\d\\d_\\d{6}\\.mp4"));
		// the platform's recorder here writes no file: the clip counts as failed
		assertEquals("stopped " + RecorderCallback.RECORDING_FAILED, events.get(1));
	}

	@Test
	public void aStopDuringTheDelayOfARecorderWithoutCameraStartsNothing() throws Exception {
		// No camera and a delay of 200: a stop inside the delay must cancel the start before any
		// callback.
		MissedCallsRecorder recorder = recorder(true, null);
		RecorderInfo info = new RecorderInfo(callback);
		info.setRecordCall(true);
		info.setRecorderDelay(200);
		recorder.setRecorderInfo(info);
		recorder.startRecording();
		recorder.stop();
		// Waiting well past the delay shows that nothing fires later.
		Thread.sleep(500);
		assertEquals(0, events.size());
	}

	@Test
	public void aStopBeforeTheTimerReportsAFailure() throws Exception {
		MissedCallsRecorder recorder = recorder(true);
		recorder.startRecording();
		// Stopping after the start is reported but before the 300 timer ends is reported as a
		// failure.
		waitFor(1);
		recorder.stop();
		assertEquals("stopped " + RecorderCallback.RECORDING_FAILED, events.get(1));
		// Waiting past the timer shows that it does not report a second stop once the recorder was
		// stopped by hand.
		Thread.sleep(400);
		assertEquals(2, events.size());
	}
}
