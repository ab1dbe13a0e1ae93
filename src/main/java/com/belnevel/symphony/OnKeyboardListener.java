/*
 * MyEditText calls this when the Back key is released while its keyboard is up.
 */
package com.belnevel.symphony;

import android.widget.EditText;

public interface OnKeyboardListener {

	void onKeyboardBack(EditText editText);
}
