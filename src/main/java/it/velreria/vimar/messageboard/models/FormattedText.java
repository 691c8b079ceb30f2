/*
 * Holds a message's text with its font name and size. The values are fixed at construction, as
 * there are no setters, and MessageTypeText stores all three.
 */
package it.velreria.vimar.messageboard.models;

/**
 * The body of a text message: the text, the font name and the size in pixels.
 */
public class FormattedText {

	private String text;
	private String fontName;
	private float textSize;

	public FormattedText(String text, String fontName, float textSize) {
		this.text = text;
		this.fontName = fontName;
		this.textSize = textSize;
	}

	public String getText() {
		return text;
	}

	public String getFontName() {
		return fontName;
	}

	public float getTextSize() {
		return textSize;
	}
}
