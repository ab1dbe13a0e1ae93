/*
 * Reports changed text along with its EditText, so one listener can serve several fields.
 */
package com.belnevel.symphony;

import android.text.Editable;
import android.widget.EditText;

public interface OnEditTextListener {

	void onAfterTextChanged(EditText editText, Editable s);
}
