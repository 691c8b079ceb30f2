/*
 * Maps an integer type code to a new instance of the matching MessageType subclass, so each call
 * yields its own converter.
 */
package it.velreria.vimar.messageboard.models.message.types;

public class MessageTypeFactory {

	/**
	 * Returns null for any type other than MESSAGE_TYPE_TEXT (0), MESSAGE_TYPE_DRAW (1) and
	 * MESSAGE_TYPE_RECORDED_AUDIO (2).
	 */
	public static MessageType createMessageType (int type) {
		MessageType messageType = null;
		// The cases use each subclass's own constant, so every code is defined in one place.
		switch (type) {
			case MessageTypeText.MESSAGE_TYPE_TEXT:
				messageType = new MessageTypeText();
				break;
			case MessageTypeDraw.MESSAGE_TYPE_DRAW:
				messageType = new MessageTypeDraw();
				break;
			case MessageTypeRecordedAudio.MESSAGE_TYPE_RECORDED_AUDIO:
				messageType = new MessageTypeRecordedAudio();
				break;	
		}
		return messageType;
	}
}
