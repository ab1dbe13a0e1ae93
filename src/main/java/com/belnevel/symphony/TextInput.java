/*
 * Presents a native-side text field, identified by the pointer passed in, as a single-line Android
 * EditText placed over the activity's main layout. Each public view operation is wrapped in a
 * SimpleCallable and run through runOnUiThreadAndWait, so the calling thread blocks until the UI
 * thread has finished it; the one exception is getText, which reads directly when already on the
 * main thread. View callbacks flow the other way: focus changes, the configured IME action, text
 * edits and the keyboard back key are forwarded to the native methods, and the native formatter
 * may rewrite the text after each edit. The expected order is construct, then show, then focus,
 * unfocus, setText or position as needed, and finally hide or destroy. Destroy nulls the edit
 * text, so it comes last.
 */
package com.belnevel.symphony;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextInput implements
								TextView.OnEditorActionListener, 
								View.OnFocusChangeListener, 
								OnEditTextListener,
								OnKeyboardListener {

	public static final int AUTO_CORRECTION_MODE_NO = 0;
	public static final int AUTO_CORRECTION_MODE_YES = 1;
	
	public static final int AUTO_CAPITALIZATION_MODE_NO = 0;
	public static final int AUTO_CAPITALIZATION_MODE_WORDS = 1;
	public static final int AUTO_CAPITALIZATION_MODE_SENTENCES = 2;
	
	public static int INPUT_TYPE_NORMAL = 0;
	public static int INPUT_TYPE_PASSWORD = 1;
	
	public long getNativePtr() {
		return mNativePtr;
	}
	
	/**
	 * Builds the EditText and its layout params on the UI thread while the caller waits, then
	 * applies the position. The saved locals give the anonymous callable effectively final copies
	 * to read.
	 */
	public TextInput(
			long nativePtr,
			SymphonyActivity activity,
			int inputType,
			int autoCorrectionMode,
			int autoCapitalizationMode,
			TextInputFontDesc textFont,
			TextInputKeyboardDesc textKeyboard,
			String placeholderText,
			int x, 
			int y, 
			int width, 
			int height) {
		
		mNativePtr = nativePtr;
		mActivity = activity;
		// Derived before the UI work because both the IME options and onEditorAction compare
		// against it.
		mActionType = getActionByReturnKey(textKeyboard.returnKey());
		
		SymphonyActivity savedActivity = mActivity;
		int savedInputType = inputType;
		int savedAutoCorrectionMode = autoCorrectionMode;
		int savedAutoCapitalizationMode = autoCapitalizationMode;
		TextInputFontDesc savedFontDesc = textFont;
		TextInputKeyboardDesc savedKeyboardDesc = textKeyboard;
		String savedPlaceholderText = placeholderText;
		int savedWidth = width;
		int savedHeight = height;
		int savedActionType = mActionType;
		
		TextInput input = this;
		runOnUiThreadAndWait(
			new SimpleCallable() {
				
				public void call() {
					ViewGroup mainLayout = savedActivity.getMainLayout();
					
					// Detects the layout type by attempting casts. Only RelativeLayout and
					// FrameLayout get params; both are MarginLayoutParams subclasses, so position
					// can set their margins.
					boolean isRelativeLayout = false;
					try {
						RelativeLayout tempLayout = (RelativeLayout)mainLayout;
						isRelativeLayout = true;
					} catch (ClassCastException e) {						
					}
					boolean isFrameLayout = false;
					// only check if ours is not relative
					if (!isRelativeLayout) {						
						try {
							FrameLayout tempLayout = (FrameLayout)mainLayout;
							isFrameLayout = true;
						} catch (ClassCastException e) {						
						}					
					}
					
					if (isRelativeLayout) {					
						mLayoutParams = new RelativeLayout.LayoutParams(
								savedWidth,
								savedHeight);				
					}
					else if (isFrameLayout) {					
						mLayoutParams = new FrameLayout.LayoutParams(
								savedWidth,
								savedHeight);				
					}
					
					mEditText = new MyEditText(savedActivity);				
					
					// A transparent background, no drawable and zero padding leave only the text
					// itself drawn over the layout.
					mEditText.setBackgroundColor(0x00000000);
					mEditText.setBackgroundDrawable(null);
					
					mEditText.setPadding(0, 0, 0, 0);
	                mEditText.setCompoundDrawablePadding(0);
	                			
	                mEditText.setLines(1);
	                mEditText.setMinLines(1);
	                mEditText.setMaxLines(1);
	                
	                mEditText.setHorizontallyScrolling(true);
	                mEditText.setSingleLine(true);
	                // Combines the return-key action with IME_FLAG_NO_FULLSCREEN, so the keyboard
	                // does not switch to a full-screen editor and the field stays visible in
	                // place.
	                mEditText.setImeOptions(savedActionType | EditorInfo.IME_FLAG_NO_FULLSCREEN);
	                
	                // The font size is applied in raw pixels, not in scaled units.
	                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, savedFontDesc.fontSize());
	                mEditText.setHint(savedPlaceholderText);
	                
	                mEditText.setTextColor(savedFontDesc.textColor());
					mEditText.setHintTextColor(savedFontDesc.placeholderColor());
					
					// Builds the input type from a class, a variation and an auto-correct flag.
					// For example, the default keyboard with auto-correct on and sentence
					// capitalization gives TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_SENTENCES |
					// TYPE_TEXT_FLAG_AUTO_CORRECT. Unknown keyboard types leave all three at 0.
					boolean canBePassword = true;
					int inputTextClass = 0;
					int inputTextVariation = 0;
					int inputAutoCorrection = 0;
					switch (savedKeyboardDesc.type()) {
					case TextInputKeyboardDesc.KEYBOARD_TYPE_DEFAULT:
						inputTextClass |= InputType.TYPE_CLASS_TEXT;
						if (savedAutoCorrectionMode == AUTO_CORRECTION_MODE_YES) {
							inputAutoCorrection = InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
						}						
						switch (savedAutoCapitalizationMode) {
						case AUTO_CAPITALIZATION_MODE_WORDS:
							inputTextClass |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
							break;
						case AUTO_CAPITALIZATION_MODE_SENTENCES:
							inputTextClass |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
							break;
						default:
							break;
						}
						break;
					case TextInputKeyboardDesc.KEYBOARD_TYPE_NUMERIC:
						inputTextClass |= InputType.TYPE_CLASS_NUMBER;
						break;
					case TextInputKeyboardDesc.KEYBOARD_TYPE_PHONE:
						inputTextClass |= InputType.TYPE_CLASS_PHONE;
						canBePassword = false;
						break;
					case TextInputKeyboardDesc.KEYBOARD_TYPE_EMAIL:
						inputTextClass |= InputType.TYPE_CLASS_TEXT;
						if (savedAutoCorrectionMode == AUTO_CORRECTION_MODE_YES) {
							inputAutoCorrection = InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
						}
						switch (savedAutoCapitalizationMode) {
						case AUTO_CAPITALIZATION_MODE_WORDS:
							inputTextClass |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
							break;
						case AUTO_CAPITALIZATION_MODE_SENTENCES:
							inputTextClass |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
							break;
						default:
							break;
						}
						inputTextVariation |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
						
						canBePassword = false;
						break;
					default:
						break;
					}
					
					// A password request replaces the variation rather than adding to it. A
					// numeric keyboard becomes TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD,
					// other keyboards use the text password variation, and phone or email
					// keyboards ignore the request.
					if (savedInputType == INPUT_TYPE_PASSWORD && canBePassword) {
						if (savedKeyboardDesc.type() == TextInputKeyboardDesc.KEYBOARD_TYPE_NUMERIC) {
							inputTextVariation = InputType.TYPE_NUMBER_VARIATION_PASSWORD;
						}
						else {
							inputTextVariation = InputType.TYPE_TEXT_VARIATION_PASSWORD;
						}
					}
					
	                mEditText.setInputType(inputTextClass | inputTextVariation | inputAutoCorrection);
	
	                mEditText.setOnEditorActionListener(input);
	                mEditText.setOnFocusChangeListener(input);
	                
	                // The wrapper, not this object, is the TextWatcher, so show and setText can
	                // mute it and re-entrant edits are blocked.
	                mEditTextListener = new TextWatcherWrapper(mEditText, input);
	                mEditText.addTextChangedListener(mEditTextListener);
	                
	                mEditText.setOnKeyboardListener(input);	
	                
	                // With an empty font name no typeface is set, and the EditText keeps its
	                // default.
	                if (!savedFontDesc.fontName().isEmpty()) {
	                	mEditTextFont = Typeface.create(savedFontDesc.fontName(), Typeface.NORMAL);
	                }
	                
	                if (mEditTextFont != null) {
	                	mEditText.setTypeface(mEditTextFont);
	                }
				}
			});
		 
		// Runs after the constructor's UI work has finished, because it needs mLayoutParams to
		// exist.
		position(x, y, width, height);
	}
	
	/**
	 * Mutes the text listener on the calling thread before posting and unmutes it after the UI
	 * work returns, so the setText below does not reach the native side.
	 */
	public void show(String text) {
		// Turn off the text change listener
		mEditTextListener.setIsInSetText(true);
		
		SymphonyActivity savedActivity = mActivity;
		String savedText = text;		
		
		runOnUiThreadAndWait(
			new SimpleCallable() {
				
				public void call() {					
	                mEditText.setText(savedText);
	                
					// A fade-in that is still running is left alone. A new 250 ms fade from
					// transparent to opaque starts only if none exists or the last one has ended,
					// and hide resets it to null.
					boolean startNewAnimation = false;
					if (mAppearAnimation == null) {
						startNewAnimation = true;
					} else if (mAppearAnimation.hasEnded()) {
						startNewAnimation = true;
					}
					
					if (startNewAnimation) {
						mAppearAnimation = new AlphaAnimation(0.0f, 1.0f);
						mAppearAnimation.setDuration(250);
						mAppearAnimation.setFillEnabled(true);
						mAppearAnimation.setFillBefore(true);
						mAppearAnimation.setFillAfter(true);
						mEditText.startAnimation(mAppearAnimation);
					}
	                
		            ViewGroup mainLayout = savedActivity.getMainLayout();
	                // Adds the view using the params prepared by the constructor and by position.
	                mainLayout.addView(mEditText, mLayoutParams);
	                
				}
			});	
		
		// Turn on the text change listener
		mEditTextListener.setIsInSetText(false);
	}
	
	public void hide() {		
		SymphonyActivity savedActivity = mActivity;
		EditText savedEditText = mEditText;
		
		runOnUiThreadAndWait(
				new SimpleCallable() {
					
					public void call() {
		                ViewGroup mainLayout = savedActivity.getMainLayout();
		                mainLayout.removeView(savedEditText);
		                // Clearing the animation makes the next show fade in again.
		                mAppearAnimation = null;
		                savedActivity.onEditTextRemoved();
					}
				});	
	}
	
	/**
	 * Sets the guard before posting, so the onFocusChange that requestFocus triggers does not
	 * overwrite the keyboard flag. When dontShowSoftwareKeyboard is true, the flag keeps its
	 * previous value.
	 */
	public void focus(boolean dontShowSoftwareKeyboard) {		
		// Keep onFocusChange from updating the keyboard state
		mIsFocusChangingProgrammatically = true;
		
        if (!dontShowSoftwareKeyboard) {
        	mIsSoftwareKeyboardShownForThisInput = true;
        }
		
		SymphonyActivity savedActivity = mActivity;
		EditText savedEditText = mEditText;
		boolean tryNotToShowSoftwareKeyboardSaved = dontShowSoftwareKeyboard;
		
		runOnUiThreadAndWait(
				new SimpleCallable() {
					
					public void call() {
						savedEditText.requestFocus();                
						// Places the cursor after the last character.
						savedEditText.setSelection(savedEditText.getText().length());
						// Also cleared here in case requestFocus raises no focus change, for
						// example when the view already has focus.
						mIsFocusChangingProgrammatically = false;
						if (!tryNotToShowSoftwareKeyboardSaved) {
							InputMethodManager imm =
									(InputMethodManager)savedActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        			imm.showSoftInput(savedEditText, 0);						
						}							
					}
				});
	}
	
	/**
	 * Marks the keyboard as not shown for this input right away, then clears focus and hides the
	 * keyboard on the UI thread under the same guard that focus uses.
	 */
	public void unfocus() {
		// Keep onFocusChange from updating the keyboard state
		mIsFocusChangingProgrammatically = true;
		
		mIsSoftwareKeyboardShownForThisInput = false;
		
		SymphonyActivity savedActivity = mActivity;
		EditText savedEditText = mEditText;
		
		runOnUiThreadAndWait(
				new SimpleCallable() {
					
					public void call() {
						savedEditText.clearFocus();
						mIsFocusChangingProgrammatically = false;
						InputMethodManager imm =
								(InputMethodManager)savedActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(savedEditText.getWindowToken(), 0);
	                }
				});
	}
	
	public boolean isSoftwareKeyboardShownForThisInput() {
		return mIsSoftwareKeyboardShownForThisInput;
	}
	
	public void setText(String text) {		
		// Turn off the text change listener
		mEditTextListener.setIsInSetText(true);
		
		String savedText = text;
		
		runOnUiThreadAndWait(
				new SimpleCallable() {
					
					public void call() {
						// Empties the field and appends the new text while holding the EditText's
						// monitor. The listener stays muted throughout, so neither change reaches
						// the native side.
						synchronized (mEditText) {
							mEditText.setText("");        
							mEditText.append(savedText);
						}
					}
				});
		
		// Turn on the text change listener
		mEditTextListener.setIsInSetText(false);
	}
	
	public void setPlaceholderText(String placeholderText) {
		String savedPlaceholderText = placeholderText;
		runOnUiThreadAndWait(
				new SimpleCallable() {
					
					public void call() {
						 mEditText.setHint(savedPlaceholderText);
					}
				});
	}
	
	public String getText() {
		// On the main thread the text is read directly; any other thread blocks until the UI
		// thread fills the one-element array.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return mEditText.getText().toString();
		}
		String[] result = new String[1];
		runOnUiThreadAndWait(
				new SimpleCallable() {
					
					public void call() {
						result[0] = mEditText.getText().toString();
					}
				});
		return result[0];
	}
	
	// Important note: x, y are given as the top/left corner of the textinput, NOT the center
	public void position(int x, int y, int width, int height) {
		// Updates the shared params on the caller's thread, then re-applies them on the UI thread
		// so the layout picks up the change. For example, x 10 and y 20 put the top-left corner 10
		// px from the left and 20 px from the top of the main layout.
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		mLayoutParams.width = width;
		mLayoutParams.height = height;
		
		runOnUiThreadAndWait(
				new SimpleCallable() {
					
					public void call() {
						mEditText.setLayoutParams(mLayoutParams);                						
					}
				});
	}
	
	public void destroy() {
		// We need to remove the edit text from the main layout.
		// We need to clear focus on the edit text - if we don't android's keyboard might remain open.
		// We need to hide the software keyboard - just in case it was shown.
		
		SymphonyActivity savedActivity = mActivity;
		EditText savedEditText = mEditText;
		
		runOnUiThreadAndWait(
				new SimpleCallable() {
					
					public void call() {
						savedEditText.clearFocus();
						ViewGroup mainLayout = savedActivity.getMainLayout();
		                mainLayout.removeView(savedEditText);
		                InputMethodManager imm =
								(InputMethodManager)savedActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(savedEditText.getWindowToken(), 0);
	                    savedActivity.onEditTextRemoved();
					}
				});
						
		// Nulled only after the UI work has finished. From then on, the identity checks in
		// onAfterTextChanged and onKeyboardBack ignore events from the removed view.
		mEditText = null;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// A programmatic change consumes the guard once and leaves the keyboard flag alone, while
		// a user-driven change sets the flag to hasFocus. The native side is told either way.
		if (mIsFocusChangingProgrammatically) {
			mIsFocusChangingProgrammatically = false;
		}
		else {
			if (hasFocus) {
				mIsSoftwareKeyboardShownForThisInput = true;
			}
			else {
				mIsSoftwareKeyboardShownForThisInput = false;
			}			
		}
		
        onFocusChangeNative(hasFocus);
    }
    
    // We need this for the keyboard 'Enter' functionality
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the action configured at construction fires the native enter callback. Returning
		// false lets the system's default handling of the action run too.
		if (actionId == mActionType) {
			onEnterKeyNative();
		}
        return false;
	}

	@Override
	public void onAfterTextChanged(EditText editText, Editable s) {
		// Ignore events from an edit text that is no longer ours
		if (mEditText == editText) {
			// The native formatter returns replacement text, or null to keep the text as it is.
			// Replacing the Editable fires afterTextChanged again, which TextWatcherWrapper's
			// re-entry guard drops, so the native side sees one change per edit.
			String newText = onFormatTextNative(mEditText.getText().toString());
			if (newText != null) {
				s.replace(0, s.length(), newText, 0, newText.length());
			}
			onAfterTextChangedNative();
		}
	}
	
	@Override
	public void onKeyboardBack(EditText editText) {
		// Ignore events from an edit text that is no longer ours
		if (mEditText == editText) {
			// The back key dismissed the keyboard, so the flag is cleared before the native side
			// is told.
			mIsSoftwareKeyboardShownForThisInput = false;
			onKeyboardBackNative();
		}
	}
	
	// Privates	
	
    private native void onFocusChangeNative(boolean hasFocus);
    private native void onEnterKeyNative();
    private native void onAfterTextChangedNative();
    private native void onKeyboardBackNative();
    private native String onFormatTextNative(String text);
	
	private long mNativePtr = 0;
	
	private SymphonyActivity mActivity = null;
	
	/**
	 * Set in the constructor only for RelativeLayout or FrameLayout hosts, and reused by position
	 * and show.
	 */
	private ViewGroup.MarginLayoutParams mLayoutParams = null;
	AlphaAnimation mAppearAnimation = null;	
	private MyEditText mEditText = null;
	private TextWatcherWrapper mEditTextListener = null;
	private Typeface mEditTextFont = null;
	
	/**
	 * Written both from the calling thread and from the UI thread, and read through
	 * isSoftwareKeyboardShownForThisInput.
	 */
	private volatile boolean mIsSoftwareKeyboardShownForThisInput = false;
	/**
	 * Guard set by focus and unfocus, so the focus callback they trigger leaves the keyboard flag
	 * as they set it.
	 */
	private boolean mIsFocusChangingProgrammatically = false;	
	
	@SuppressWarnings("unused")
	private String mCurrentText = null;
	
	private int mActionType = EditorInfo.IME_ACTION_DONE;
	
	/**
	 * Default and Done both map to IME_ACTION_DONE, and Go maps to IME_ACTION_GO; any other value
	 * gives 0, the unspecified action.
	 */
	private  int getActionByReturnKey(int returnKey) {
		int actionType = 0;
		switch(returnKey) {
		case TextInputKeyboardDesc.RETURN_KEY_DEFAULT:
			actionType = EditorInfo.IME_ACTION_DONE;	
			break;
		case TextInputKeyboardDesc.RETURN_KEY_DONE:
			actionType = EditorInfo.IME_ACTION_DONE;	
			break;
		case TextInputKeyboardDesc.RETURN_KEY_GO:
			actionType = EditorInfo.IME_ACTION_GO;
			break;
		}
		return actionType;
	}
	
	private interface SimpleCallable {
		
		void call();
	}
	
	/**
	 * The caller takes the runnable's lock before posting it, and wait releases that lock. The UI
	 * thread needs the same lock to run the callable and notify, so it cannot finish before the
	 * caller is waiting. An interrupt ends the wait and is swallowed, so the caller can then
	 * return before the callable has run.
	 */
	private void runOnUiThreadAndWait(SimpleCallable c) {
		SimpleCallable savedCallable = c;
		
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				synchronized (this) {
					savedCallable.call();	
					notify();					
				}
			}
		};
		
		synchronized (r) {
			mActivity.runOnUiThread(r);
			try {
				r.wait();            		
			} catch (InterruptedException e) {				
			}
		}
	}	
	
	@SuppressWarnings("unused")
	private void runOnUiThread(SimpleCallable c) {
		SimpleCallable savedCallable = c;
		
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				synchronized (this) {
					savedCallable.call();					
				}
			}
		};
		
		mActivity.runOnUiThread(r);
	}
	
	/**
	 * Forwards afterTextChanged to the listener unless text is being set through TextInput or a
	 * forwarded call is already in progress.
	 */
	private static class TextWatcherWrapper implements TextWatcher {
		
		private EditText mEditText = null;
		private OnEditTextListener mListener = null;
		private boolean mIsInListener = false; // to prevent recursing
		private boolean mIsInSetText = false; // to prevent calling the listener when setting the text through the setter
		
		public TextWatcherWrapper(EditText editText, OnEditTextListener listener) {
			mEditText = editText;
			mListener = listener;
			mIsInListener = false;
		}
		
		void setIsInSetText(boolean isInSetText) {
			mIsInSetText = isInSetText;
		}
		
		boolean getIsInSetText() {
			return mIsInSetText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// mIsInListener blocks the nested call raised when the listener rewrites the text, and
			// mIsInSetText blocks changes made by TextInput's own setters.
			if (!mIsInListener && !mIsInSetText) {
				mIsInListener = true;
				if (mListener != null) {
					mListener.onAfterTextChanged(mEditText, s);	
				}
				mIsInListener = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
