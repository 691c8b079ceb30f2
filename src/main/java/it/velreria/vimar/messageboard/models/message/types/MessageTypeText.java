/*
 * Converts a FormattedText to stored bytes and back, in a layout of a float, a length-prefixed
 * font name and the raw text.
 */
package it.velreria.vimar.messageboard.models.message.types;

import it.velreria.vimar.messageboard.models.FormattedText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

public class MessageTypeText extends MessageType {

	/** Tipo di messaggio testo. */
	public final static int MESSAGE_TYPE_TEXT = 0;

	public MessageTypeText () {
		this.type = MESSAGE_TYPE_TEXT;
	}

	/**
	 * Stored as the size, the font name and then the text, each as UTF-8. Anything that is not a
	 * FormattedText yields null.
	 */
	@Override
	public ByteArrayBuffer dataFromObject (Object data) {
		if (!(data instanceof FormattedText)) {
			return null;
		}
		FormattedText text = (FormattedText) data;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bos);
			out.writeFloat(text.getTextSize());
			// writeUTF writes a two-byte length followed by modified UTF-8. A null font name is
			// written as empty, so it reads back as "".
			out.writeUTF(text.getFontName() == null ? "" : text.getFontName());
			// The text has no length prefix and runs to the end of the buffer, so it must be
			// written last.
			out.write(text.getText().getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] bytes = bos.toByteArray();
		ByteArrayBuffer convertedData = new ByteArrayBuffer(bytes.length);
		convertedData.append(bytes, 0, bytes.length);
		return convertedData;
	}

	@Override
	public Object objectFromData (ByteArrayBuffer data) {
		try {
			byte[] bytes = data.toByteArray();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			float size = in.readFloat();
			String fontName = in.readUTF();
			// available() gives the count of unread bytes, so offset is where the text starts. For
			// example, with the font "Arial", 4 float bytes plus 2 + 5 name bytes give an offset
			// of 11.
			int offset = bytes.length - in.available();
			return new FormattedText(new String(bytes, offset, bytes.length - offset, "UTF-8"), fontName, size);
		} catch (IOException e) {
			// Input shorter than the float and name need ends in EOFException, and null is
			// returned.
			e.printStackTrace();
			return null;
		}
	}
}
