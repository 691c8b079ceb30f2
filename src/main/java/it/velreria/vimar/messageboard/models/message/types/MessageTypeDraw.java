/*
 * Converts drawings between Android Bitmap objects and byte buffers for the draw message type,
 * code 1. dataFromObject compresses a Bitmap with the format and ratio set in the constructor, and
 * objectFromData decodes a buffer back into a Bitmap.
 */
package it.velreria.vimar.messageboard.models.message.types;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import org.apache.http.util.ByteArrayBuffer;

public class MessageTypeDraw extends MessageType {

	/** Tipo di messaggio disegno. */
	public final static int MESSAGE_TYPE_DRAW = 1;

	private Bitmap.CompressFormat compressFormat;

	private int compressRatio;

	public MessageTypeDraw () {
		this.type = MESSAGE_TYPE_DRAW;
		this.compressFormat = Bitmap.CompressFormat.PNG;
		this.compressRatio = 100;
	}

	@Override
	public ByteArrayBuffer dataFromObject (Object data) {
		// Any argument that is not a Bitmap, including null, falls through and returns null.
		ByteArrayBuffer convertedData = null;
		if (data instanceof Bitmap) {
			// Se il dato e' un Bitmap lo comprimo e lo aggiungo ad un ByteBuffer
			byte[] byteArrayData;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			((Bitmap) data).compress(compressFormat, compressRatio, bos);
			byteArrayData = bos.toByteArray();
			// The capacity equals the compressed size, so the buffer holds exactly the encoded
			// bytes.
			convertedData = new ByteArrayBuffer(byteArrayData.length);
			convertedData.append(byteArrayData, 0, byteArrayData.length);
		}
		return convertedData;
	}

	@Override
	public Object objectFromData (ByteArrayBuffer data) {
		Bitmap convertedImage = null;
		try {
			convertedImage = BitmapFactory.decodeByteArray(data.buffer(), 0, data.buffer().length);
		} catch (OutOfMemoryError e) {
			// On out-of-memory the image stays null and a collection is requested, so callers get
			// null rather than an error.
			System.gc();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertedImage;
	}
}
