/*
 * Audio message type, code 2, that passes byte buffers through unchanged in both directions, with
 * no encoding.
 */
package it.velreria.vimar.messageboard.models.message.types;

import org.apache.http.util.ByteArrayBuffer;

public class MessageTypeRecordedAudio extends MessageType {

	/** Tipo di messaggio registrazione audio. */
	public final static int MESSAGE_TYPE_RECORDED_AUDIO = 2;

	public MessageTypeRecordedAudio () {
		this.type = MESSAGE_TYPE_RECORDED_AUDIO;
	}

	@Override
	public ByteArrayBuffer dataFromObject (Object data) {
		// Input that is not a buffer, including null, yields null.
		if (data instanceof ByteArrayBuffer) {
			return (ByteArrayBuffer) data;
		}
		else {
			return null;
		}
	}

	@Override
	public Object objectFromData (ByteArrayBuffer data) {
		return data;
	}
}
