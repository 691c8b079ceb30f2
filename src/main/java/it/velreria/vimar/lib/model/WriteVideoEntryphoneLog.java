/*
 * Appends one line per event to a text file on external storage, one task per call. writeLog wraps
 * the event and optional time in a new instance and submits it to a single-thread executor. The
 * write therefore runs off the caller's thread, in submission order. Each run removes an oversized
 * file, opens the file for appending, fills in the local time when none was given, then writes and
 * closes. Failures are logged and swallowed, so a caller never learns whether the line reached the
 * file.
 */
package it.velreria.vimar.lib.model;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WriteVideoEntryphoneLog extends Thread {
   
	private static final String TAG = WriteVideoEntryphoneLog.class.getSimpleName();
	private static WriteVideoEntryphoneLog INSTANCE;
	/**
	 * The path is built once, when the class loads, from the external storage location; a later
	 * change of that location is not picked up.
	 */
	private static String FILE_PATH = VimarCommonUtils.getExteranlSDPath() + "/video_entryphone_log.txt";
	/**
	 * With one worker thread, submitted tasks queue up and run one at a time in the order given,
	 * so two log lines never interleave in the file.
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(1);
	
    private volatile Thread myThread = this;
    private String event;
    private String time;
    private BufferedWriter bufferedWriter;
    
    // Constructor
	public WriteVideoEntryphoneLog(String event, String time) {
        // Every new task overwrites this shared static reference, so it only ever holds the most
        // recently created task.
        INSTANCE = this;
        this.event = event;
        this.time = time;
    }


	// Stops the local thread
	public void stopMyThread() {
        // Clearing myThread before interrupting means that a run() which has not started yet sees
        // null and skips the write entirely.
        Thread tmpThread = myThread;
        myThread = null;
        if (tmpThread != null)
            tmpThread.interrupt();
    }

    
	// Run
	@Override
    public void run() {
        if (myThread != null) {                   
            try {
            	// verifico la dimensione del file
            	File file = new File(FILE_PATH);
            	// Once the file is larger than 10444800 bytes it is deleted, and the append below
            	// then starts a new file from empty.
            	if(file.exists() && file.length() > 10444800)
            		file.delete();
            	
            	// write in SD
            	bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            	// When the caller passes no time, local time is used as day month year, on a 24-hour
            	// clock.
            	if(time == null || time.equals("")){
    				Calendar c = Calendar.getInstance();
    				time = DateFormat.format("dd MM yyyy - HH:mm:ss", c).toString();
            	}
            	Log.e(TAG, "WRITE IN SD: EVENT: " + event + " @ " + time + "\n");
            	// write Info in file
    			bufferedWriter.write("COM TYPE EVENT: " + event + " @ " + time + "\n");
    			bufferedWriter.flush();
    			bufferedWriter.close();
            
            // Before continuing, checks to see that the Thread hasn't been interrupted
            if (isInterrupted()) throw new InterruptedException("Stopped by ifInterruptedStop()");
            
            } catch (Exception e) {
            	Log.e(TAG, "EXCEPTION");
            	e.printStackTrace();
            	// The writer is closed again here so the file handle is released when writing
            	// failed midway; any error from that cleanup is ignored.
            	if(bufferedWriter != null){	
            		try{
            			bufferedWriter.flush();
            			bufferedWriter.close();
            		}catch(Exception ex){
            		}
            	}
            }  catch (Throwable t) {
            	Log.e(TAG, "THROWABLE");
            	t.printStackTrace();
            	if(bufferedWriter != null){	
            		try{
            			bufferedWriter.flush();
            			bufferedWriter.close();
            		}catch(Exception ex){
            		}
            	}
            }
        }
    }

	
	/*
	 * Writes the log
	 * 
	 */
	public synchronized static void writeLog(String event, String time){
		INSTANCE = new WriteVideoEntryphoneLog(event, time);
		executorService.submit(INSTANCE);
	}
	/**
	 * Passing a null time makes run() stamp the line with the clock reading taken when the task
	 * executes, which can be later than this call.
	 */
	public synchronized static void writeLog(String event){
		WriteVideoEntryphoneLog.writeLog(event, null);
	}
}
