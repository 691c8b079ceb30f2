/*
 * Subclasses set type in their constructor and implement both conversions, which MessageBean calls
 * to turn a body into stored bytes and back.
 */
package it.velreria.vimar.messageboard.models.message.types;

import org.apache.http.util.ByteArrayBuffer;

/**
 * A message's type: its code (0 text, 1 draw, 2 audio) and the conversion between the board's
 * object and the bytes stored in the database.
 */
public abstract class MessageType {

	protected int type;

	public int getType() {
		return type;
	}

	public abstract ByteArrayBuffer dataFromObject (Object data);

	public abstract Object objectFromData (ByteArrayBuffer data);
}
