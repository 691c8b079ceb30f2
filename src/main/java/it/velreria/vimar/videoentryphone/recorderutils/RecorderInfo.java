/*
 * Holds the per-call recording options and the callback that MissedCallsRecorder reads when it
 * applies settings, schedules its timers and reports results.
 */
package it.velreria.vimar.videoentryphone.recorderutils;

public class RecorderInfo {

	private RecorderCallback callback;
	/**
	 * Times are in milliseconds. The stop timer fires at delay plus duration, so the defaults
	 * record a 10-second clip that starts at once.
	 */
	private long recorderDelay = 0l;
	private long recorderDuration = 10000l;
	/**
	 * True skips the microphone source and the audio encoder.
	 */
	private boolean videoOnly = true;
	/**
	 * While false, startRecording only reports NOT_IN_A_RECORDING_STATE, and stop() does nothing
	 * beyond reconnecting the camera.
	 */
	private boolean recordCall = false;

	public RecorderInfo(RecorderCallback callback) {
		this.callback = callback;
	}

	public RecorderCallback getCallback() {
		return callback;
	}

	public void setCallback(RecorderCallback callback) {
		this.callback = callback;
	}

	public long getRecorderDelay() {
		return recorderDelay;
	}

	public void setRecorderDelay(long recorderDelay) {
		this.recorderDelay = recorderDelay;
	}

	public long getRecorderDuration() {
		return recorderDuration;
	}

	public void setRecorderDuration(long recorderDuration) {
		this.recorderDuration = recorderDuration;
	}

	public boolean isVideoOnly() {
		return videoOnly;
	}

	public void setVideoOnly(boolean videoOnly) {
		this.videoOnly = videoOnly;
	}

	public boolean isRecordCall() {
		return recordCall;
	}

	public void setRecordCall(boolean recordCall) {
		this.recordCall = recordCall;
	}

	@Override
	public String toString() {
		String value = "callback != null ? " + (callback != null)
				+ "\nrecorderDelay = " + recorderDelay
				+ "\nrecorderDuration = " + recorderDuration
				+ "\nvideoOnly = " + videoOnly
				+ "\nrecordCall = " + recordCall;

		return value;
	}
}
