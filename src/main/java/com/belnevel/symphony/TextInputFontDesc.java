/*
 * Holds the font name, pixel size, and text and placeholder colors that TextInput applies to its
 * EditText. Constructors that omit values leave them at Java defaults: a null name and zero size
 * and colors, where zero is a fully transparent ARGB color.
 */
package com.belnevel.symphony;

class TextInputFontDesc {

	private String mFontName;

	public TextInputFontDesc() {

	}

	public TextInputFontDesc(String fontName, int fontSize) {
		mFontName = fontName;
		mFontSize = fontSize;
	}

	public TextInputFontDesc(String fontName, int fontSize, int textColor,
			int placeholderColor) {
		mFontName = fontName;
		mFontSize = fontSize;
		mTextColor = textColor;
		mPlaceholderColor = placeholderColor;
	}

	private int mFontSize;

	private int mTextColor;

	private int mPlaceholderColor;

	public String fontName() {
		return mFontName;
	}

	public int fontSize() {
		return mFontSize;
	}

	public int textColor() {
		return mTextColor;
	}

	public int placeholderColor() {
		return mPlaceholderColor;
	}

}
