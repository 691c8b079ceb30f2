/*
 * Interface through which the recorder reports a started clip with its timestamp and path, and a
 * stop with a result code.
 */
package it.velreria.vimar.videoentryphone.recorderutils;

import java.util.Date;

public interface RecorderCallback {
	public static final int RECORDING_FAILED = 0;
	public static final int RECORDING_SUCCEEDED = 1;
	public static final int USER_ANSWERED_BEFORE_TIMEOUT = 2;
	public static final int NOT_IN_A_RECORDING_STATE = 3;
	
	public void onRecorderStarted(Date date, String filePath);
	public void onRecorderStopped(int resultCode);
}
