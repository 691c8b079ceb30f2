/*
 * Carries one board message. Its body is either stored bytes or the board's own object, and the
 * accessors use the bean's MessageType to convert between the two on demand. The type must
 * therefore be set before a body of the other form is read.
 */
package it.velreria.vimar.messageboard.models;

import it.velreria.vimar.messageboard.models.message.types.MessageType;

import org.apache.http.util.ByteArrayBuffer;

/**
 * A message of the board. The body is either the board's object (FormattedText, Bitmap,
 * ByteArrayBuffer) or the bytes read from the database; the message's type converts between the
 * two.
 */
public class MessageBean {

	/** -1 until the message is stored. */
	private int id = -1;
	private String title;
	/** 0 unread, 1 read. */
	private int status;
	private MessageType type;
	private String date;
	private Object body;

	public MessageBean() {
	}

	public MessageBean(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * A byte[] is taken as stored data, anything else as the board's object.
	 */
	public void setBody(Object body) {
		this.body = body;
	}

	/**
	 * The board's object, converted from the stored bytes by the message's type when needed.
	 */
	public Object getBody() {
		// The bytes are kept as they are and converted again on each call, not replaced by the
		// result.
		if (body instanceof byte[]) {
			byte[] bytes = (byte[]) body;
			ByteArrayBuffer data = new ByteArrayBuffer(bytes.length);
			data.append(bytes, 0, bytes.length);
			return type.objectFromData(data);
		}
		return body;
	}

	/**
	 * The bytes to store, converted from the board's object by the message's type when needed.
	 */
	public byte[] getBodyAsByteArray() {
		// A null body gives null, and stored bytes come back as the same array. A type that cannot
		// convert the object yields null, as MessageTypeText does for anything but a
		// FormattedText.
		if (body == null || body instanceof byte[]) {
			return (byte[]) body;
		}
		ByteArrayBuffer data = type.dataFromObject(body);
		return data == null ? null : data.toByteArray();
	}
}
