package it.velreria.vimar.messageboard.controllers;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.commons.DateManagement;
import it.velreria.vimar.messageboard.models.MessageBean;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeFactory;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeRecordedAudio;
import it.velreria.vimar.messageboard.views.AudioBoardControllerView;
import it.velreria.vimar.messageboard.views.AudioBoardView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Records and plays 16-bit mono PCM at 8000 Hz, 2 bytes per sample. Progress counts 100 ms ticks,
 * so 10 ticks equal one second.
 */
public class AudioBoardController 
extends BaseBoardController 
implements AudioBoardControllerView.AudioBoardControllerViewEvents
{   		
	private Recorder recorder;							    // il registratore
	private ByteArrayBuffer audioBuffer;		// array di bytes di appoggio
	private Thread recorderThread;						  // il thread di registrazione
	private Thread playbackThread;						  // il thread che scrive l'audio nell'audioTrack
	private Timer recordingTimeout;						  // Timer per il timeout di 2 min di default per la registrazione audio
	
	private ProgressBar mProgress;						  // la progressbar

	private Context context;							      // il contesto

	// costanti relative alla riproduzione
	final int buffSize = AudioTrack.getMinBufferSize(Recorder.FREQUENCY, AudioFormat.CHANNEL_OUT_MONO, 
														                        AudioFormat.ENCODING_PCM_16BIT); 
	/**
	 * Samples already played before a pause. Each sample is 2 bytes, and the skip on resume relies
	 * on that.
	 */
	int framePosition = 0;
	
	// altro
	Timer progressTimer = new Timer(); // timer della progressbar, in registrazione e in riproduzione

	// costanti relative all'orario
	private static final long RECORDING_TIMEOUT_MILLIS  = 121000; // 2 minuti + 1 sec
	 
	// costanti relative all'accesso ai files
	byte data[];
	private ByteArrayInputStream bais = null;
		
	// oggetti relativi alla riproduzione dell'audio
	private AudioTrack audioTrack;

	/**
	 * Tick counter. Dividing by 10 gives the whole seconds shown as elapsed time.
	 */
	private int	mProgressStatus = 0;		
	// handlers
	
	// utilizzato per la riproduzione
	Handler handler = new Handler()
	{
		// Timer threads post here so the ProgressBar is touched on this Handler's looper, the one
		// of the thread that built the controller.
		@Override
		public void handleMessage(Message msg)
		{
			System.out.println("mProgress: " + mProgress + " - mPtogressStatus: " + mProgressStatus);
			
			// codice per differenziare le zone di riproduzione
			mProgressStatus++;		
			mProgress.setProgress(mProgressStatus);
			
			((AudioBoardControllerView)controllerView).updateElapsedTime(mProgressStatus/10);
			
			// Reaching the bar's maximum ends playback the same way as a manual stop.
			if (mProgressStatus >= mProgress.getMax()) 
			{
				onSelectedStop();
				
				// setta la card alla modalita playback
				((AudioBoardControllerView)controllerView).setPlaybackMode(mProgressStatus / 10);
			}
		}
	};
	
	// utilizzato per la registrazione
	Handler handler_incr = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// registrazione
			mProgressStatus++;		

			((AudioBoardControllerView)controllerView).updateElapsedTime(mProgressStatus / 10);
		}
	};
	
	public AudioBoardController (Context context)
	{	
		super(context);
		this.context = context;
	}
		  
	@Override	  
	protected void newBoardContent() 
	{
		audioTrack	   	= null; // azzero audiotrack
		recorder 		  = null;
		audioBuffer = null; // a new message holds no audio until it is recorded
		data = null;
		
		mProgress = (ProgressBar)((AudioBoardView)boardView).findViewById(R.id.progressBar);
		if (mProgress == null)
			System.out.println("Errore: mProgress \u00e8 null.");
		
		// A cancelled Timer cannot be scheduled again. That is why every start below creates a new
		// one.
		progressTimer.cancel();
		progressTimer.purge();
		
		mProgressStatus = 0;
		mProgress.setProgress(mProgressStatus);
		
		((AudioBoardControllerView)controllerView).resetToDefault();
	}

	@Override
	protected void loadBoardContent(Object content) 
	{
		// Any running recording or playback is stopped before its data is replaced.
		if ((recorder != null && recorder.isRecording()) || audioTrack != null)
			onSelectedStop();
		
		audioTrack	   = null; // azzero audiotrack
		recorder = null;
		
		// Content must be a ByteArrayBuffer or null. Any other type throws ClassCastException.
		audioBuffer = (ByteArrayBuffer)content;
		
		if (audioBuffer == null || audioBuffer.isEmpty())
			System.out.println("*** Nessun file selezionato");
		else
		{
			data = audioBuffer.toByteArray(); // trasformazione in array di byte
			
			// setta la card alla modalita playback
			((AudioBoardControllerView)controllerView).setPlaybackMode(data.length / 2);
			
			mProgress = (ProgressBar)((AudioBoardView)boardView).findViewById(R.id.progressBar);
			if (mProgress == null)
				System.out.println("Errore: mProgress \u00e8 null.");
			
			progressTimer.cancel();
			progressTimer.purge();
			
			mProgressStatus = 0;
			// The maximum set below, for 24000 bytes: 24000 * 10 / 8000 / 2 = 15 ticks, 1.5 s.
			mProgress.setProgress(mProgressStatus);
			
			// durata in decimi di secondo: byte diviso la frequenza di campionamento (8000 Hz),
			// moltiplicato per 10 (10 elementi della progress bar al secondo) e diviso 2 (campioni a 16 bit)
			mProgress.setMax(data.length * 10 / Recorder.FREQUENCY / 2);
			
			((AudioBoardControllerView)controllerView).resetToDefault();
		}
	}

	@Override
	public Object getBoardContent() 
	{
		// se c'e' una registrazione restituiamo i suoi dati
		ByteArrayBuffer data = new ByteArrayBuffer(0);
		// A recorder's data wins over loaded content. With neither, the body is an empty buffer.
		if (recorder != null)
			data = recorder.getRecordedData();
		else if (audioBuffer != null)
			data = audioBuffer;
		
		return data;
	}

	@Override
	public void createNewMessage(String title) 
	{
		boardBarView.setTitle(title);

		newBoardContent();
		// settaggio del messaggio
		message = new MessageBean();

		message.setTitle(title);
		// Status 1 marks the new message as already read.
		message.setType(MessageTypeFactory.createMessageType(MessageTypeRecordedAudio.MESSAGE_TYPE_RECORDED_AUDIO));
		message.setBody(getBoardContent());
		message.setDate(DateManagement.backendFormatFromDate(new Date()));
		
		message.setStatus(1);
		
		((AudioBoardControllerView)controllerView).setRecordingMode();
	}
	
	private void loadTrackFromRecord ()
	{
		if(recorder != null) 		
			audioBuffer = recorder.getRecordedData(); // estrazione dei byte dopo la registrazione
				
		if (audioBuffer == null)
			System.out.println("*** Nessun file selezionato");
		else
			data = audioBuffer.toByteArray(); // trasformazione in array di byte
	}
	
	// metodi dell'interfaccia AudioBoardControllerViewEvents
	
	@Override
	public void onSelectedRecord() 
	{
		 // registrazione
		 if (recorder == null || (recorder != null && !recorder.isRecording()))
		 {
			 mProgressStatus = 0;
			  
			 // The recorder runs on its own thread. The 100 ms timer below only counts ticks for
			 // the elapsed time.
			 recorder = new Recorder();
			 recorderThread = new Thread(recorder);
			 recorderThread.start();
			 recorder.setRecording(true); // l'avvia iniziando a scrivere nell'array di bytes
			 
			 progressTimer = new Timer();
			 progressTimer.schedule(new TimerTask() 
			 {
				 @Override
				 public void run()
				 { 
					 handler_incr.sendMessage(handler_incr.obtainMessage()); 
				 }
			 }, 0, 100); // dichiarazione timer
		 	
			 // avvia timeout di registrazione
			 try
			 {
				 recordingTimeout = new Timer();
				 // Fires on the Timer's thread, so stop is sent to the UI thread. If the context
				 // is not an Activity, the timeout only ends its own Timer.
				 recordingTimeout.schedule(new TimerTask() 
				 {
					 @Override
					 public void run() 
					 {
			 			recordingTimeout.cancel();
			 			
			 			if (context instanceof Activity)
			 			{
			 				((Activity)context).runOnUiThread(new Runnable() 
			 				{
								@Override
								public void run() {
									onSelectedStop(); // eseguito sul thread UI, come lo stop manuale
								}
							});
			 			}
					}
				}, RECORDING_TIMEOUT_MILLIS);
			 }
			 catch (Exception e)
			 {
				 e.printStackTrace();
			 }
		}
	}

	@Override
	public void onSelectedPlay() 
	{
		// se recorder e' in esecuzione si ferma
		if (recorder != null && recorder.isRecording())
			onSelectedStop();
		// play/resume
		else if (audioTrack != null)
		{
			// From stopped or paused, a new thread resumes from framePosition. While playing, the
			// track is restarted from the beginning.
			switch (audioTrack.getPlayState()) 
			{
				case AudioTrack.PLAYSTATE_STOPPED: // fa ripartire il playback
					playbackThread = new Thread(audioTrackRunnable);
					playbackThread.start();  // avvio il playback
					
					progressTimer = new Timer();
					progressTimer.schedule(new TimerTask()
					{
						@Override
						public void run() 
						{
							// utilizzo l'handler per modificare la barra di status
							handler.sendMessage(handler.obtainMessage()); 
						}
						
					}, 0, 100);
					
					break;
					
				case AudioTrack.PLAYSTATE_PAUSED: // si fa ripartire il playback dopo il pause
					// The paused track is released and its thread ended before a new track resumes.
					endPlayback();
					playbackThread = new Thread(audioTrackRunnable);
					playbackThread.start();

					progressTimer = new Timer();
					progressTimer.schedule(new TimerTask()
					{
						@Override
						public void run() 
						{
							// utilizzo l'handler per modificare la barra di status
							handler.sendMessage(handler.obtainMessage()); 
						}
						
					}, 0, 100);
					break;
					
				case AudioTrack.PLAYSTATE_PLAYING: // blocca il playback e ricomincia da capo
					endPlayback();
					
					mProgressStatus = 0;
					mProgress.setProgress(mProgressStatus);
					
					framePosition = 0;
					playbackThread = new Thread(audioTrackRunnable);
					playbackThread.start();
					
					break;
					
				default:
					break;
			}
		}
		// nessun audioTrack creato
		else
		{
			// With no track yet, data comes from the recorder if there is one. Otherwise the
			// loaded data stays.
			loadTrackFromRecord();
			// se data e' null non c'e' niente da riprodurre
			if (data != null)
			{
				framePosition = 0;
				playbackThread = new Thread(audioTrackRunnable);
				playbackThread.start();
				
				mProgressStatus = 0;
				progressTimer = new Timer();
				progressTimer.schedule(new TimerTask()
				{
					@Override
					public void run() 
					{
						// utilizzo l'handler per modificare la barra di status
						handler.sendMessage(handler.obtainMessage()); 
					}
					
				}, 0, 100);
			}
		}
		
	}
	
	/**
	 * Stops and releases the track, then waits for its thread, so an old thread never shares the
	 * stream with a new one.
	 */
	private void endPlayback()
	{
		audioTrack.stop();
		audioTrack.release();
		audioTrack = null;
		try {
			playbackThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	  /**
	   * Each run creates a new AudioTrack in the field and streams data in chunks of up to 512
	   * KiB. It ends when data runs out or the field is set to null.
	   */
	  private Runnable audioTrackRunnable = new Runnable() 
	   {
		 	final int count = 512 * 1024; // 512 kB per essere precisi
			int ret 		= 0;
			int size 		= 0;
			byte[] byteData = new byte[count];
		  	
			public void run() 
			{
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, Recorder.FREQUENCY, AudioFormat.CHANNEL_OUT_MONO, 
											AudioFormat.ENCODING_PCM_16BIT, buffSize, AudioTrack.MODE_STREAM);
			
				try {
					bytesread     = 0; 
					ret 		  = 0;
					size          = data.length;
					byteData      = new byte[count];
					
					// Resuming skips framePosition * 2 bytes: 4000 samples means 8000 bytes, 0.5 s
					// at 8000 Hz.
					bais = new ByteArrayInputStream(data, 0, data.length);
					audioTrack.play();
					
					// si salta la parte gia' riprodotta (2 byte per frame)
					if (framePosition > 0)
						bais.read(new byte[framePosition * 2]);
					
					while (bytesread < size) 
					{
						ret = bais.read(byteData, 0, count);
						// The null check lets onSelectedStop end the loop by clearing the field.
						if (ret == -1 || audioTrack == null) 
							break; // il playback e' arrivato alla fine dei dati o e' stato fermato
						else
						{			
							 try
						     {
							        // In stream mode this blocks until the chunk is queued, which
							        // paces the loop at the playback rate.
							        audioTrack.write(byteData,0,ret); // scrivo il contenuto dell'array temporaneo in audiotrack		
							        bytesread += ret; 
							     }
								 catch (Exception e) 
								 {
								        e.printStackTrace();
							     }
						}

						
					}
				
					if (bais != null)
					{
						bais.close();
						bais = null;
					}
				
				} catch (IOException e) {
					e.printStackTrace();
				}
		 	}
	   };
	
	boolean paused = false;
	int bytesread = 0;
	int pauseIndex = 0;
	
	@Override	  
	public void onSelectedPause ()
	{
		if (audioTrack != null) 
		{
			
		     switch (audioTrack.getPlayState()) 
		     {
		        case AudioTrack.PLAYSTATE_PLAYING:
		          audioTrack.pause(); // invia il segnale di pausa
		          
		          // The head position counts from the start of this track only. Each resume starts
		          // a fresh track, so the value is added: resuming at 4000 and pausing after 4000
		          // more gives 8000.
		          framePosition += audioTrack.getPlaybackHeadPosition();
		          
		          // Stops the ticks so the bar freezes during the pause.
		          progressTimer.cancel();
		          progressTimer.purge();
		          
		          break;
		          
		    }
		}
	}

	
	@Override  
	public void onSelectedStop ()
	{
		 // interrompo il timeout
		if (recordingTimeout != null)
		{
			recordingTimeout.cancel();
			recordingTimeout.purge();
			recordingTimeout = null;
		}
		
		// A stop always drops the pause point. The next play starts from the beginning.
		framePosition = 0;
        if (recorder != null && recorder.isRecording())
        {
        	recorder.setRecording(false);
        	
        	mProgress = (ProgressBar)((AudioBoardView)boardView).findViewById(R.id.progressBar);
        	
        	progressTimer.cancel();
            progressTimer.purge();
            
            // fine del settaggio della progressbar
        	mProgress.setMax(mProgressStatus);
        	// The recorded tick count becomes the bar's maximum before the counter resets, so 45
        	// ticks give a 4.5 s scale for playback.
        	mProgressStatus=0;
        	mProgress.setProgress(mProgressStatus);
        	
        	// setta la card alla modalita playback: each tick is 800 samples at 8000 Hz
        	((AudioBoardControllerView)controllerView).setPlaybackMode(mProgress.getMax() * 800);
        	
        	// join del thread
				try {
					// Waits for the recording thread to end before returning.
					recorderThread.interrupt();
		        	recorderThread.join();
				} catch (Exception e) {
					e.printStackTrace();				
				}
        }
        else if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
        {
            // Paused and playing tracks are released and cleared. A stopped track is kept, and
            // only the bar is reset.
            switch (audioTrack.getPlayState()) 
            {
            	case AudioTrack.PLAYSTATE_STOPPED:
            		// resettiamo la videata
            		mProgress.setProgress(0);
                    mProgressStatus = 0;
            		break;
            	
            	case AudioTrack.PLAYSTATE_PAUSED:
            	// ferma il playback
            	audioTrack.stop();
            	audioTrack.release(); // rilascia lo stream
            	audioTrack = null; // azzero audiotrack
            	
                mProgress.setProgress(0);
                mProgressStatus = 0;
                
                ((AudioBoardControllerView)controllerView).updateElapsedTime(0);
                break;
            	
            	case AudioTrack.PLAYSTATE_PLAYING:
            	// ferma il playback
            	audioTrack.stop();
            	audioTrack.release(); // rilascia lo stream
            	audioTrack = null; // azzero audiotrack
            	
            	progressTimer.cancel();
                progressTimer.purge();
            	
                mProgress.setProgress(0);
                mProgressStatus = 0;
                
                ((AudioBoardControllerView)controllerView).updateElapsedTime(0);
                break;
                
            }
        } // fine else if
	}

	
}
