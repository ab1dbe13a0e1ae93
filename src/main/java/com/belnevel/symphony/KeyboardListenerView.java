package com.belnevel.symphony;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * A view that takes the soft keyboard's input, so that Utils.showKeyboard can open the keyboard
 * over the engine's surface. Key events reach the activity as usual.
 */
public class KeyboardListenerView extends View {

	public KeyboardListenerView(Activity activity) {
		super(activity);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN;
		return new BaseInputConnection(this, false);
	}
}
