/*
 * Captures microphone audio on its own thread as 16-bit mono PCM at 8000 Hz, so one second of
 * sound yields 16000 bytes. A caller sets the recording flag to true, runs run() on a thread, and
 * later sets the flag to false. The loop then ends, the recorder is stopped and released, and the
 * bytes become readable through getRecordedData. The flag is shared between threads through the
 * volatile field and the mutex.
 */
package it.velreria.vimar.messageboard.controllers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

import org.apache.http.util.ByteArrayBuffer;

public class Recorder implements Runnable{

    public static final int SOURCE_OUT = MediaRecorder.AudioSource.VOICE_DOWNLINK;
    public static final int SOURCE_IN = MediaRecorder.AudioSource.MIC;
    public static final int FREQUENCY = 8000;
    public static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_MONO;
    public static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    public static final int MODE = AudioTrack.MODE_STREAM;
    
	private final Object mutex = new Object();

    private volatile boolean isRecording;
	private AudioRecord recordInstance;
	private int bufferSize;
	private ByteArrayBuffer recordedData;


    @Override
    public void run() {
    	ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		// The AudioRecord's internal buffer is twenty times the platform minimum, while each read
		// asks for only the minimum. This leaves room for audio to pile up between reads.
		bufferSize = AudioRecord.getMinBufferSize(FREQUENCY,
		        CHANNEL_CONFIGURATION, ENCODING);

		// instantiate AudioRecord
		recordInstance = new AudioRecord(SOURCE_IN, FREQUENCY,
		        CHANNEL_CONFIGURATION, ENCODING, bufferSize * 20);

		// audio packet
		byte[] audioPacket = new byte[bufferSize];

		// check audio recorder's state before start recording
		if (recordInstance.getState() == AudioRecord.STATE_INITIALIZED) {
			recordInstance.startRecording();
		}

		/*
		 * Loop that reads audio packets while the process of recording is running. A recorder
		 * that could not start ends it at once.
		 */
		while (isRecording() && recordInstance.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
		    // A negative result is an error code, and with it the copy loop below copies nothing.
		    int bufferRead = recordInstance.read(audioPacket, 0, bufferSize);
		    for (int idxBuffer = 0; idxBuffer < bufferRead; idxBuffer++){
		    	arrayOutputStream.write(audioPacket[idxBuffer]);
		    }
		}

		// tasks to conclude at the end of recording
		if (recordInstance.getState() == AudioRecord.STATE_INITIALIZED) {
			recordInstance.stop();
		}
        recordInstance.release();

		byte[] audio = arrayOutputStream.toByteArray();
		
		// recordedData stays null until this point, so getRecordedData returns null while
		// recording is still going on.
		recordedData = new ByteArrayBuffer(audio.length);
		recordedData.append(audio, 0, audio.length);
		
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {        
        	this.isRecording = isRecording;
            if (this.isRecording) {
				// This wakes one thread waiting on mutex, if there is one; setting the flag to
				// false wakes nobody.
				mutex.notify();
			}        	
        }
    }

    public boolean isRecording() {
        synchronized (mutex) {
            return isRecording;
        }
    }
    
    public ByteArrayBuffer getRecordedData(){
    	return recordedData;
    }

}
