/*
 * Ties one character to a button and an integer position, and exposes them through read-only
 * accessors over package-visible fields.
 */
package com.cylerex.borak.chat.content;

import android.widget.Button;

public class GuessObject {
	char aChar;
	Button button;
	int position;

	public GuessObject(char aChar, Button button, int position) {
		this.aChar = aChar;
		this.button = button;
		this.position = position;
	}

	public char getChar() {
		return aChar;
	}

	public int getPosition() {
		return position;
	}

	public Button getButton() {
		return button;
	}

}
