package com.belnevel.symphony;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the keyboard's Back key, which closes the soft keyboard before the
 * activity sees it.
 */
public class MyEditText extends EditText {

	private OnKeyboardListener mOnKeyboardListener = null;

	public MyEditText(Context context) {
		super(context);
	}

	public void setOnKeyboardListener(OnKeyboardListener listener) {
		mOnKeyboardListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnKeyboardListener != null) {
			mOnKeyboardListener.onKeyboardBack(this);
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
