/*
 * Carries the keyboard type and return-key kind that TextInput maps to an Android input type and
 * IME action. Both are fixed at construction and read through package-private getters, defaulting
 * to the default keyboard and the default return key.
 */
package com.belnevel.symphony;

class TextInputKeyboardDesc {
	
	public static final int KEYBOARD_TYPE_DEFAULT = 0;
	public static final int KEYBOARD_TYPE_NUMERIC = 1;
	public static final int KEYBOARD_TYPE_PHONE = 2;
	public static final int KEYBOARD_TYPE_EMAIL = 3;
	
	private int mType = KEYBOARD_TYPE_DEFAULT;
	int type() {
		return mType;
	}
	
	public static final int RETURN_KEY_DEFAULT = 0;
	public static final int RETURN_KEY_DONE = 1;
	public static final int RETURN_KEY_GO = 2;
	
	private int mReturnKey = RETURN_KEY_DEFAULT;
	int returnKey() {
		return mReturnKey;
	}
	
	TextInputKeyboardDesc(int type, int returnKey) {
		mType = type;
		mReturnKey = returnKey;
	}
}
