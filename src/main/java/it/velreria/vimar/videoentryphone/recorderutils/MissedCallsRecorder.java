/*
 * Records a video clip of a missed call through a MediaRecorder subclass that shares an Android
 * camera with the rest of the app. startRecording checks the MASTER status flag and the
 * RecorderInfo options, then hands the unlocked camera to the recorder and applies the encoder and
 * size settings. It then picks an output file on internal or SD storage, prepares the recorder,
 * and schedules one Timer to start after the delay and another to stop after delay plus duration.
 * recorderState keeps start and stop in order: start acts only when prepared and stop only while
 * recording. Results go to the RecorderCallback held by RecorderInfo.
 */
package it.velreria.vimar.videoentryphone.recorderutils;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.model.DBConstants;
import it.velreria.vimar.lib.model.VimarConstants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MissedCallsRecorder extends MediaRecorder {

	private static final String TAG = MissedCallsRecorder.class.getSimpleName();

	private static final String FILE_EXTENSION = ".mp4";
	
	/**
	 * recorderState starts at 0, which matches none of these states, so start and stop do nothing
	 * until setRecorderParams and prepare have run.
	 */
	private static final int RECORDER_STATE_INITIALIZED = 1;
	private static final int RECORDER_STATE_RECORDING = 2;
	private static final int RECORDER_STATE_STOPPED = 3;
	private static final int RECORDER_STATE_PREPARED = 4;
	private int recorderState;

	/**
	 * Used when there is no camera or no supported preview size; otherwise overwritten with the
	 * camera's first preview size.
	 */
	private int rec_width = 640;
	private int rec_height = 480;

	private Timer startTimer;
	private Timer stopTimer;
	/**
	 * Set to true only by the stop timer, so stop() can tell a full-length clip from an early
	 * stop.
	 */
	private boolean timerTimeElapsed;

	private Camera camera;
	private ContentDataWrapper wrapper;
	private RecorderInfo recorderInfo;

	private Date time;
	private String filePath;

	/**
	 * With a null camera the field stays null, no camera is handed to the recorder, and the camera
	 * reconnect calls are skipped.
	 */
	public MissedCallsRecorder(Context context, Camera c, RecorderInfo recorderInfo) {
		super();
		
		this.wrapper = new ContentDataWrapper(context);
		this.recorderInfo = recorderInfo;

		if(c == null) {
			Log.w(TAG, "Camera obj is null");
		}else {
			camera = c;
		}
	}

	/**
	 * MediaRecorder needs this order: sources, then output format, then encoders and size. With
	 * videoOnly true, the microphone source and audio encoder are never set.
	 */
	private void setRecorderParams(boolean videoOnly) {		
		setVideoSource(MediaRecorder.VideoSource.CAMERA);
		if (!videoOnly) {
			setAudioSource(MediaRecorder.AudioSource.MIC);
		}

		setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		if (!videoOnly) {
			setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		}

		// Takes the first supported preview size. Any exception while reading the sizes falls
		// back to 640x480.
		try {
			if(camera != null) {
				if (camera.getParameters() != null) {
					List<Camera.Size> s = camera.getParameters().getSupportedPreviewSizes();
					if (s != null && s.size() > 0) {
						rec_width = s.get(0).width;
						rec_height = s.get(0).height;
					}
				}
			}
		}catch(Exception e) {
			rec_width = 640;
			rec_height = 480;
		}

		setVideoSize(rec_width, rec_height);

		// startRecording reads this state to decide whether to reset and prepare.
		recorderState = RECORDER_STATE_INITIALIZED;
	}

	/**
	 * SD storage is used only when the SDCARD status flag is 1 and the setting parses to 1. A
	 * non-numeric setting throws, which is caught and leaves the internal path.
	 */
	private String generateFileName() {
		String basePath = VimarConstants.INTERNAL_MISSED_CALLS_PATH;
		boolean sdPresent = wrapper.getStatusFlag("SDCARD").getValue() == 1;

		SettingItemDTO flagSDCard = wrapper.getSettingByName(DBConstants.CALLS_SETTINGS_SAVE_ON_SD);
		if(flagSDCard != null && sdPresent) {
			try {
				if (Integer.parseInt(flagSDCard.getValue()) == 1) {
					basePath = VimarConstants.EXTERNAL_MISSED_CALLS_PATH;

					File privatePathFile = new File(basePath);
					if (!privatePathFile.exists()) {
						// mkdir creates only the last directory, so its parent must already exist.
						privatePathFile.mkdir();
					}
				}

			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		// Without the separator, the prefix would be joined onto the directory name.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}

		// Kept so onRecorderStarted reports the same timestamp that appears in the file name.
		time = new Date();

		filePath = basePath + VimarConstants.MISSED_CALL_PREFIX + new SimpleDateFormat(VimarConstants.VIDEO_FILE_FORMAT).format(time) + FILE_EXTENSION;

		return filePath;
	}

	public void setRecorderInfo(RecorderInfo recorderInfo) {
		this.recorderInfo =recorderInfo;
	}

	/**
	 * Without an existing RecorderInfo, a new one takes its defaults, including recordCall false,
	 * so startRecording still refuses to record.
	 */
	public void setRecorderCallback(RecorderCallback recorderCallback) {
		if (recorderInfo != null) {
			recorderInfo.setCallback(recorderCallback);
		}else{
			recorderInfo = new RecorderInfo(recorderCallback);
		}
	}

	/**
	 * The camera is reconnected so the app gets it back. The recorder is then cleared and the
	 * settings reapplied, which leaves the state INITIALIZED.
	 */
	@Override
	public void reset() {
		try{
			if( camera != null ){
				camera.reconnect();
				Log.d(TAG, "Camera reconnected...");
			}
		}catch(Exception e){
			e.printStackTrace();
		}


		super.reset();

		if (recorderInfo != null) {
			setRecorderParams(recorderInfo.isVideoOnly());
		}
	}

	public void startRecording() throws IOException {
		StatusFlagDTO master = wrapper.getStatusFlag("MASTER");
		// A MASTER flag of -1, a missing RecorderInfo or recordCall false ends the call here, with
		// only NOT_IN_A_RECORDING_STATE reported.
		if( (master != null && master.getValue() == -1) || recorderInfo == null || !recorderInfo.isRecordCall()) {
			Log.i(TAG, "Not in a recording state");
			if(recorderInfo != null && recorderInfo.getCallback() != null) {
				recorderInfo.getCallback().onRecorderStopped(RecorderCallback.NOT_IN_A_RECORDING_STATE);					
			}
		}else {
			
			// A reset left the parameters applied; the recorder goes back to its initial state,
			// where it takes the camera.
			if (recorderState == RECORDER_STATE_INITIALIZED) {
				super.reset();
			}

			// The camera must be unlocked and handed to the recorder before the video source is
			// set. Without a camera the recorder opens its own.
			if (camera != null) {
				camera.unlock();
				Log.d(TAG, "Camera unlocked...");
				setCamera(camera);
			}

			long delay = 0l;
			long duration = 10000l;

			if (recorderInfo != null) {
				setRecorderParams(recorderInfo.isVideoOnly());
				Log.d(TAG, "RecorderInfo: " + recorderInfo.toString());
				delay = recorderInfo.getRecorderDelay();
			}else {
				Log.w(TAG, "RecorderInfo is null");
			}

			if (recorderInfo != null) {
				duration = recorderInfo.getRecorderDuration();
			}

			// generateFileName also sets time and filePath, which start() and stop() later report.
			setOutputFile(generateFileName());



			try{
				// setRecorderParams has just set INITIALIZED, so prepare runs here.
				if (recorderState == RECORDER_STATE_INITIALIZED) {
					prepare();
					recorderState = RECORDER_STATE_PREPARED;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				
				if(camera != null){
					camera.reconnect();
					Log.d(TAG, "Camera reconnected...");
				}
				
				if (recorderInfo != null && recorderInfo.getCallback() != null) {
					recorderInfo.getCallback().onRecorderStopped(RecorderCallback.RECORDING_FAILED);
				}
				return;
			} catch (IOException e) {
				e.printStackTrace();
				
				if(camera != null){
					camera.reconnect();
					Log.d(TAG, "Camera reconnected...");
				}
				
				if (recorderInfo != null && recorderInfo.getCallback() != null) {
					recorderInfo.getCallback().onRecorderStopped(RecorderCallback.RECORDING_FAILED);
				}
				return;
			}

			// Each Timer runs its task on its own thread, so start() and stop() run off the
			// caller's thread. For example, delay 2000 and duration 10000 start recording at 2 s
			// and stop it at 12 s, giving a clip of about 10 s.
			startTimer = new Timer();
			startTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling inside the one-shot task ends the timer's thread.
					startTimer.cancel();
					start();
					Log.d(TAG, "Start recording...");
				}
			}, delay);
			stopTimer = new Timer();
			timerTimeElapsed = false;
			stopTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Set before stop() so that stop() can report RECORDING_SUCCEEDED.
					timerTimeElapsed = true;
					stopTimer.cancel();
					Log.d(TAG, "Request stop from timer");
					stop();
				}
			}, delay + duration);
		}
	}

	@Override
	public void start() throws IllegalStateException {
		// Without a callback, start() leaves the recorder prepared and never records.
		if (recorderInfo != null && recorderInfo.getCallback() != null) {
			switch (recorderState) {
			case RECORDER_STATE_PREPARED:
				super.start();
				recorderState = RECORDER_STATE_RECORDING;					
				recorderInfo.getCallback().onRecorderStarted(time, filePath);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * A stop before the timer elapses reports RECORDING_FAILED even if the file exists. Both timers
	 * are cancelled, so a recording still waiting for its delay never starts and no second stop
	 * fires.
	 */
	@Override
	public void stop() throws IllegalStateException {
		Log.d(TAG, "Stop recording...");

		try{
			// The camera is reconnected first, even when nothing is being recorded.
			if(camera != null){
				camera.reconnect();
				Log.d(TAG, "Camera reconnected...");
			}else{
				Log.w(TAG, "Camera obj is null");
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		if (recorderInfo != null && recorderInfo.isRecordCall()) {
			if (startTimer != null) {
				startTimer.cancel();
			}
			if(stopTimer != null){
				try{
					stopTimer.cancel();
					stopTimer.purge();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			switch (recorderState) {
			case RECORDER_STATE_RECORDING:
				super.stop();
				recorderState = RECORDER_STATE_STOPPED;
				if (recorderInfo.getCallback() != null) {
					File f = new File(filePath);
					// Success needs both the written file and the elapsed timer; an early stop
					// gives RECORDING_FAILED.
					if (f != null && f.exists() && timerTimeElapsed) {
						recorderInfo.getCallback().onRecorderStopped(RecorderCallback.RECORDING_SUCCEEDED);
					}else {
						recorderInfo.getCallback().onRecorderStopped(RecorderCallback.RECORDING_FAILED);
					}
				}
				break;

			default:
				break;
			}
		}
	}
}
