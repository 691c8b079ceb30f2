/*
 * Runs one request, on its own thread, against a web service at the server address stored in the
 * settings: upload a video, delete a video by base name, or sync every stored missed-call record.
 * Nothing is sent unless the IP setting exists and the master value is exactly "1". Upload and
 * delete post a multipart form over HTTPS and parse a JSON reply with result and message fields;
 * the result code decides whether a missed-call record is updated or removed through
 * ContentDataWrapper. stopMyThread clears myThread and interrupts; run checks that field first and
 * the interrupt flag last.
 */
package it.velreria.vimar.lib.model;

import android.content.Context;
import android.util.Log;

import it.velreria.vimar.lib.beans.MissedCallDTO;
import it.velreria.vimar.lib.beans.SettingItemDTO;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WSCallThread extends Thread {

	private static final String TAG = WSCallThread.class.getSimpleName();

	private static final String PARAMETER_OPERATION = "op";
	private static final String PARAMETER_FILENAME = "filename";
	private static final String PARAMETER_VIDEO = "video";

	private static final String METHOD_UPLOAD = "upload";
	private static final String METHOD_DELETE = "delete";

	private static final String JSON_TAG_RESULT = "result";
	private static final String JSON_TAG_MESSAGE = "message";

	public static final int METHOD_TYPE_UPLOAD = 1;
	public static final int METHOD_TYPE_DELETE = 2;
	public static final int METHOD_TYPE_SYNC = 3;

	private int operation;
	private String file_path;
	private Context context;

	private String wsIPAddress;
	private SettingItemDTO wsvMasterSetting;
	private SettingItemDTO wsIPSetting;
	
	/**
	 * Set to this by the constructor and cleared by stopMyThread; volatile so a clear made on
	 * another thread is seen when run starts.
	 */
	private volatile Thread myThread;
	/**
	 * Created in the constructor and reused by run for missed-call reads and writes; uploadVideo
	 * and deleteVideo open their own ContentDataWrapper instead.
	 */
	private ContentDataWrapper wrapper;
	
	public WSCallThread(Context context, int operation, String file_path) {
		this.context = context;
		this.operation = operation;
		this.file_path = file_path;
		
		this.myThread = this;
		
		wrapper = new ContentDataWrapper(context);

		// The IP and master settings are read here at construction, not again by run; a missing IP
		// setting leaves wsIPAddress null, which makes run skip all work.
		wsIPSetting = wrapper.getSettingByName(DBConstants.NET_SETTINGS_WSV_IP);
		if (wsIPSetting != null)
			wsIPAddress = wsIPSetting.getValue();
		
		wsvMasterSetting = wrapper.getSettingByName(DBConstants.NET_SETTINGS_WSV_MS);
	}

	public void stopMyThread() {
		// Reading into a local before clearing means a second call sees null and does not
		// interrupt again; the interrupt only sets the flag run checks after its request.
		Thread tmpThread = myThread;
		myThread = null;
		if (tmpThread != null) {
			tmpThread.interrupt();
		}
	}
	
	/**
	 * Returns null when the file does not exist, when no IP setting is stored, or when the request
	 * throws IOException; the IP is read again from settings here rather than taken from
	 * wsIPAddress.
	 */
	private JSONObject uploadVideo(String file_path) {
		JSONObject resp = null;
		File video = new File(file_path);
		if (!video.exists())
		{
			return resp;
		}

		ContentDataWrapper wrapper = new ContentDataWrapper(context);
		SettingItemDTO wsvIPSetting = wrapper.getSettingByName(DBConstants.NET_SETTINGS_WSV_IP);

		if (wsvIPSetting != null) {
			String ip_address = wsvIPSetting.getValue();

			Log.w(TAG, "WS ip_address: " + ip_address);

			HttpClient httpClient = getNewHttpClient();
			String url = VimarConstants.HTTPS + ip_address + "/vimarbyweb/modules/vimar-byme/intercom_action.php"; 
			Log.w(TAG, "WS url: " + url);
			Log.w(TAG, "Local video_file path: " + file_path);

			HttpPost httpPost = new HttpPost(url);

			try {

				MultipartEntityBuilder meb = MultipartEntityBuilder.create();

				// The form carries op=upload plus the file under the part name video.
				meb.addTextBody(PARAMETER_OPERATION, METHOD_UPLOAD);
				meb.addPart(PARAMETER_VIDEO, new FileBody(video));

				httpPost.setEntity(meb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).build());

				HttpResponse response = httpClient.execute(httpPost);

				HttpEntity resEntity = response.getEntity();

				if (response != null) {
					String responseBody = EntityUtils.toString(resEntity);
					try {
						Log.w(TAG, "RESPONSE: " + responseBody);
						JSONObject jObject = new JSONObject(responseBody);
						// The parsed object is stored before its fields are read, so a reply
						// lacking result or message is still returned; only unparsable JSON leaves
						// resp null.
						resp = jObject;
						int result = jObject.getInt(JSON_TAG_RESULT);
						String message = jObject.getString(JSON_TAG_MESSAGE);

						Log.w(TAG, "result: " + result + ", message: " + message);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				resp = null;
			}
		}
		return resp;
	}

	private JSONObject deleteVideo(String file_path) {
		JSONObject resp = null;

		if (file_path == null) return resp;

		// Keeps the text after the last separator: "/sdcard/lost_calls/a.mp4" gives "a.mp4"; with
		// no separator lastIndexOf gives -1, plus 1 is 0, so the whole string is kept.
		String base_name = file_path.substring(file_path.lastIndexOf(File.separator) + 1);

		ContentDataWrapper wrapper = new ContentDataWrapper(context);
		SettingItemDTO wsvIPSetting = wrapper.getSettingByName(DBConstants.NET_SETTINGS_WSV_IP);

		if (wsvIPSetting != null) {
			String ip_address = wsvIPSetting.getValue();

			Log.w(TAG, "ip_address: " + ip_address);
			String url = VimarConstants.HTTPS + ip_address + "/vimarbyweb/modules/vimar-byme/intercom_action.php"; 
			Log.w(TAG, "WS url: " + url);
			Log.w(TAG, "Local video_file path: " + file_path);
			Log.w(TAG, "Video basename: " + base_name);

			HttpClient httpClient = getNewHttpClient();
			HttpPost httpPost = new HttpPost(url);

			try {
				MultipartEntityBuilder meb = MultipartEntityBuilder.create();

				// Only op=delete and the base name are sent, so the server is told the file by
				// name alone, without its local directory.
				meb.addTextBody(PARAMETER_OPERATION, METHOD_DELETE);
				meb.addTextBody(PARAMETER_FILENAME, base_name);

				httpPost.setEntity(meb.build());

				HttpResponse response = httpClient.execute(httpPost);

				HttpEntity resEntity = response.getEntity();

				if (response != null) {
					String responseBody = EntityUtils.toString(resEntity);
					try {
						Log.w(TAG, "RESPONSE: " + responseBody);
						JSONObject jObject = new JSONObject(responseBody);
						resp = jObject;
						int result = jObject.getInt(JSON_TAG_RESULT);
						String message = jObject.getString(JSON_TAG_MESSAGE);

						Log.w(TAG, "result: " + result + ", message: " + message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				resp = null;
			}
		}
		return resp;
	}

	/**
	 * Builds a client with HTTP/1.1, a UTF-8 content charset and a thread-safe connection manager
	 * that registers http on port 80 and https on 443, using a keystore loaded empty from a null
	 * stream. If any step throws, a DefaultHttpClient with its built-in defaults is returned
	 * instead.
	 */
	public static HttpClient getNewHttpClient() {
		DefaultHttpClient client;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new TrustAllSSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			e.printStackTrace();
			client = new DefaultHttpClient();
		}
		return client;
	}

	@Override
	public void run() {
		// A thread stopped before it started returns at once without touching the network.
		if (myThread == null) return;
		
		try {
			// "1".equals also treats a null setting value as not master.
			if (wsIPAddress == null || wsvMasterSetting == null ||
					!"1".equals(wsvMasterSetting.getValue())) {
				Log.w(TAG, "WS not configured as master!!!!");
				// Clearing and interrupting itself lets the try block end with nothing sent.
				this.stopMyThread();
			} else {
				JSONObject result = null;
				switch (operation) {
				case METHOD_TYPE_UPLOAD:

					Log.w(TAG, "Trying to upload file: " + file_path);
					if (file_path != null) {
						result = uploadVideo(file_path);
						// Only result 0 clears the upload flag, and only on a record still flagged
						// 1; any other code leaves the flag set, so the sync case sends the upload
						// again later.
						if (result.getInt(JSON_TAG_RESULT) == 0) {
							MissedCallDTO missedCall;

							missedCall = wrapper.getMissedCall(file_path);
							if (missedCall != null && missedCall.getUploadFlag() == 1) {
								missedCall.setUploadFlag(0);
								wrapper.updateMissedCall(missedCall);
							}
						}
					}
					break;
				case METHOD_TYPE_DELETE:
					Log.w(TAG, "Trying to delete file: " + file_path);
					if (file_path != null) {
						result = deleteVideo(file_path);

						MissedCallDTO missedCall;

						missedCall = wrapper.getMissedCall(file_path);
						// Codes 0 and 7 both remove a record flagged for deletion; any other code
						// keeps it, so the sync case sends the delete again later.
						switch (result.getInt(JSON_TAG_RESULT)) {
						case 0: // SUCCESS
						case 7: // FILE_NON EXIST
							if (missedCall != null && missedCall.getDeleteFlag() == 1) {
								wrapper.removeMissedCall(missedCall);
							}
							break;

						default:
							break;
						}
					}
					break;
				case METHOD_TYPE_SYNC:
					Log.w(TAG, "Trying to sync");
					// The delete flag is checked before the upload flag, so a record flagged for
					// both is only deleted, and each record has its own try block, so a failure on
					// one moves on to the next.
					ArrayList<MissedCallDTO> missedCalls = wrapper.getMissedCalls();
					if (missedCalls != null) {
						for (MissedCallDTO missedCall : missedCalls) {
							Log.w(TAG, "trying to delete: " + missedCall.getFileName());
							if (missedCall.getDeleteFlag() == 1) {
								result = deleteVideo(missedCall.getFileName());
								try {
									int res = result.getInt(JSON_TAG_RESULT);
									String msg = result.getString(JSON_TAG_MESSAGE);
									switch (res) {
									case 0: // SUCCESS
									case 7: // FILE_NON EXIST
										wrapper.removeMissedCall(missedCall);
										Log.w(TAG, "[" + res + "] " + msg);

										break;
									default:
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
							} else if (missedCall.getUploadFlag() == 1) {
								result = uploadVideo(missedCall.getFileName());
								try {
									int res = result.getInt(JSON_TAG_RESULT);
									String msg = result.getString(JSON_TAG_MESSAGE);
									if (res == 0) {
										missedCall.setUploadFlag(0);
										wrapper.updateMissedCall(missedCall);
										Log.w(TAG, "[" + res + "] " + msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Sync returns here, skipping the final log and the interrupt check below.
					return;
				}
				if (result != null) {
					int res = result.getInt(JSON_TAG_RESULT);
					String msg = result.getString(JSON_TAG_MESSAGE);
					Log.w(TAG, "[" + res + "] " + msg);
				}
				
				// Turning a pending interrupt into InterruptedException routes it to the empty
				// catch below, so a stopped thread ends without logging an error.
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException("Stopped by ifInterruptedStop()");
				}
			}
		} catch (final InterruptedException e) {
		} catch (final Exception e) {
			Log.e(TAG, "thread exception");
			e.printStackTrace();
		} catch (final Throwable t) {
			Log.e(TAG, "Throwable");
			t.printStackTrace();
		}
	}
}
