/*
 * Shows a login screen for the app's native side and relays the user's actions back to it. The
 * static show() packs its arguments into Intent extras, which onCreate unpacks to pick a layout,
 * fill the texts and wire the listeners. The static entry points (showError, disableInput,
 * showEula and others) reach the newest instance through mLastLoginActivity. Most of them only set
 * fields. A Handler loop on the main thread calls periodicUpdate every 20 ms, and it changes views
 * only when a field differs from the previous tick. User actions go out through LoginCallback and
 * EulaCallback. A QR code image can be fetched in the background, and some builds load a hidden
 * image and sound from assets.
 */
package com.belnevel.mediaapp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kg.o.tv.R;

/**
 * The activity is its own editor-action, key, focus and text listener for the two input fields, so
 * each handler tells the fields apart by comparing the view with mLogin or mPassword.
 */
public class LoginActivity extends Activity implements
        TextView.OnEditorActionListener, View.OnKeyListener, View.OnFocusChangeListener, EditTextListener {
    private EditText mLogin;
    private EditText mPassword;
    private TextView mErrorText;
    private TextView mMessageText;
    private TextView mFooterText;
    private ImageView mQRCode;
    private Button mLoginButton;
    private Button mCancelButton;
    private Button mResetPasswordButton;
    private Button mEulaLinkButton;
    private String mEulaLink;
    /**
     * Read from the "CppPointer" extra in onCreate; within this class it is only handed back by
     * getCppPointer.
     */
    private long mCppPointer = 0;
    /**
     * Set by the constructor and cleared in onDestroy. Every static entry point forwards to this
     * instance and does nothing while it is null.
     */
    private static LoginActivity mLastLoginActivity = null;
    /**
     * Set by show() before the activity starts. onCreate dereferences it for localization and the
     * Eula uses it, so this activity has to be started through show().
     */
    private static MainActivity mLastMainActivity = null;

    private Eula mEula = null;

    /**
     * True only while Eula.show has reported success. onKeyDown reads it to decide whether Back
     * closes the EULA or goes to the default handling.
     */
    private boolean mIsInEula = false;

    /**
     * Gates the periodic runnable's re-posting. onStop clears it, so the loop ends at the next
     * tick and onStart posts it again.
     */
    private boolean mIsRunning = false;

    /**
     * Each Prev/current pair separates requested from applied state. Callers write only the
     * current value, and periodicUpdate applies a change once and then copies it into Prev.
     */
    private boolean mIsInputEnabledPrev = true;
    private boolean mIsInputEnabled = true;

    private final static int MESSAGE_STATE_NO = 1;
    private final static int MESSAGE_STATE_MESSAGE = 2;
    private final static int MESSAGE_STATE_ERROR = 3;

    /**
     * mMessageSavedText is put into the error or message view only at the tick where mMessageState
     * changes.
     */
    private int mMessageStatePrev = MESSAGE_STATE_NO;
    private int mMessageState = MESSAGE_STATE_NO;
    private String mMessageSavedText = "";
    private ProgressBar mSpinner;

    private Handler mPeriodicUpdateScheduler = null;
    private DtRunnable mPeriodicUpdateRunnable = null;

    private EditTextListenerWrap mLoginEditListener = null;
    private EditTextListenerWrap mPasswordEditListener = null;

    /**
     * Remembers which input field already has focus, so a repeated focus event for the same field
     * neither clears the password nor refills the login.
     */
    private View mFocusedView = null;
    /**
     * Written by text and error handlers and copied to the reset button's visibility on every
     * periodicUpdate tick.
     */
    private boolean mResetPasswordButtonVisible;
    private ScheduledExecutorService mScheduler;
    private boolean mCanSwitchError;

    private Thread mThread = null;

    private LoginCallback mCallback = null;
    private EulaCallback mEulaCallback = null;

    private String mQRCodeURL = null;
    private String mCookie = null;
    private boolean mHasQRCode;
    private boolean mIsPhone;

    private AnimatorSet mMtsEggAnimation;
    private ImageView mMtsEgg;
    /**
     * Static, so the flag outlives this instance, and a later LoginActivity prepares the audio
     * again in onCreate.
     */
    private static boolean mCanShowMtsEgg = false;
    private MediaPlayer mMtsEggAudio;
    private boolean mHasMessage = false;

    /**
     * Downloads the image in doInBackground, with args[0] as the URL and args[1] as the Cookie
     * header, then tints it. onPostExecute runs on the main thread and sets it into mQRCode. Any
     * failure prints a stack trace and returns null, which leaves the view as it was.
     */
    private class LoadQRCode extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("GET");
                // The connect attempt is limited to 5 s and each read to 30 s, so a stalled server
                // ends in an exception caught below rather than a task that never finishes.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(30000);
                urlConnection.addRequestProperty("Cookie", args[1]);
                urlConnection.addRequestProperty("User-Agent", "lifestream:android_stb");
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                try {
                    // decodeStream returns null for data it cannot decode. makeGradient then
                    // throws on the null bitmap, and the outer catch turns that into a null
                    // result.
                    Bitmap qrCodeOrg = BitmapFactory.decodeStream(stream);
                    bitmap = makeGradient(qrCodeOrg);
                } finally {
                    // The stream is closed before disconnect runs in the outer finally, whether or
                    // not decoding or tinting threw.
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            if (image != null && mQRCode != null) {
                mQRCode.setImageBitmap(image);
            }
        }

        private String convertStreamToString(InputStream is) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

        /**
         * Multiplies each pixel's red, green and blue by one factor per row and keeps alpha. The
         * factor rises linearly from 180/255 at the top to 220/255 at the middle row and falls
         * back toward 180/255 at the bottom. Every factor is below 1, so the image only darkens
         * and channel values stay within 0..255. Example with height 100: row 25 gives grad 0.25
         * and a factor of 180/255 + 40/255 × 0.5 = 200/255, so a red of 255 becomes 200. Row 50
         * takes the else branch with a factor of 220/255.
         */
        private Bitmap makeGradient(Bitmap sourceBitmap) {
            // The copy is made mutable because setPixel throws on an immutable bitmap.
            Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

            float grad = 0;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            for (int j = 0; j < height; j++) {
                float gradStart = 180.0f / 255.0f;
                float gradMiddle = 220.0f / 255.0f;
                float gradEnd = gradStart;
                grad = j / (float) height;
                float gradR, gradG, gradB;
                if (grad < 0.5f) {
                    gradB = gradStart + (gradMiddle - gradStart) * (2.0f * grad);
                    gradR = gradStart + (gradMiddle - gradStart) * (2.0f * grad);
                    gradG = gradStart + (gradMiddle - gradStart) * (2.0f * grad);
                } else {
                    gradB = gradMiddle + (gradEnd - gradMiddle) * (2.0f * (grad - 0.5f));
                    gradR = gradMiddle + (gradEnd - gradMiddle) * (2.0f * (grad - 0.5f));
                    gradG = gradMiddle + (gradEnd - gradMiddle) * (2.0f * (grad - 0.5f));
                }
                for (int i = 0; i < width; i++) {
                    int color = bitmap.getPixel(i, j);
                    int a = Color.alpha(color);
                    int r = (int) (Color.red(color) * gradR);
                    int g = (int) (Color.green(color) * gradG);
                    int b = (int) (Color.blue(color) * gradB);
                    bitmap.setPixel(i, j, Color.argb(a, r, g, b));
                }
            }
            return bitmap;
        }
    }

    // Special credentials unlock the hidden easter egg on non-distribution MTS builds.
    private void onLoginAction() {
        if (ApplicationConfig.app == ApplicationConfig.APPLICATION_MTSTV) {
            if ((BuildConfig.build != BuildConfig.BUILD_DISTR) &&
                    mLogin.getText().toString().equals("+375 000000000") &&
                    mPassword.getText().toString().equals("EGG_PASSWORD_PLACEHOLDER")) {
                mCanShowMtsEgg = true;
                prepareMtsEggAudio(false);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the password field submits and returns true to consume the action. Done on the
        // login field, and any other action, returns false so the default editor handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v == mPassword) {
                mCallback.onLogin(mLogin.getText().toString(), mPassword.getText().toString());
                onLoginAction();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter key-up on the password field submits the form. The method still returns false, so
        // the key event continues to other handlers.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v == mPassword) {
                    mCallback.onLogin(mLogin.getText().toString(), mPassword.getText().toString());
                    onLoginAction();

                    // Moving focus to the cancel button takes it off the password field, and
                    // onFocusChange then hides the soft keyboard.
                    mCancelButton.requestFocus();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the EULA is shown, Back closes it instead of finishing the activity, and
            // answers as its cancel button does, so the engine hears the outcome.
            if (mIsInEula) {
                // Passing the cancel button's view to the Eula click handler reports the same
                // result as pressing that button.
                mEula.onClick(findViewById(R.id.Eula_Cancel_Button));
                mEula.hide();
                mIsInEula = false;

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus entering the empty login field from elsewhere fills it with selectLoginInput's
        // result and puts the caret at the end. Focus entering the password field clears it. A
        // focus gain on any other view resets mFocusedView to null, so returning to a field runs
        // these steps again.
        if (hasFocus) {
            if ((v == mLogin) || (v == mPassword)) {
                if (mFocusedView != v) {
                    if (v == mLogin) {
                        if (mLogin.getText().toString().length() == 0) {
                            // setText fires the text watcher, so the inserted text also passes
                            // through editLoginInput in onAfterTextChanged.
                            mLogin.setText(selectLoginInput(mLogin.getText().toString()));
                            mLogin.setSelection(mLogin.getText().length());
                        }
                    }

                    if (v == mPassword) {
                        mPassword.setText("");
                    }
                }

                mFocusedView = v;
            } else {
                mFocusedView = null;
            }
        } else {
            if (mFocusedView == v) {
                mFocusedView = null;
            }
        }

        // The keyboard is hidden when the password field loses focus or when one of the buttons
        // gains it. Moving from the login field to the password field keeps it open.
        boolean needHideSoftKeyboard = false;
        if (v == mPassword) {
            if (!hasFocus) {
                needHideSoftKeyboard = true;
            }
        }

        if ((v != mLogin) && (v != mPassword)) {
            if (hasFocus) {
                needHideSoftKeyboard = true;
            }
        }

        if (needHideSoftKeyboard) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Reached only through EditTextListenerWrap. The login text is replaced in place with
     * editLoginInput's result. That replace would fire afterTextChanged again, but the wrapper's
     * guard stops the nested call. The reset button is shown only while the password is empty, and
     * periodicUpdate applies that on its next tick.
     */
    @Override
    public void onAfterTextChanged(EditText editText, Editable s) {
        if (editText == mLogin) {
            String loginFormatted = editLoginInput(mLogin.getText().toString());
            s.replace(0, s.length(), loginFormatted, 0, loginFormatted.length());
        }

        if (editText == mPassword) {
            if (mPassword.getText().toString().length() > 0) {
                mResetPasswordButtonVisible = false;
            } else {
                mResetPasswordButtonVisible = true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches that no view consumed, so a press on empty space
        // hides the keyboard. Returning false leaves the event unhandled.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLogin.getWindowToken(), 0);
        }
        return false;
    }

    public LoginActivity() {
        super();
        // Registering here, before onCreate, points the static entry points at the instance as
        // soon as the framework constructs it. onCreate later resets the message and input fields,
        // so state set before then is dropped.
        mLastLoginActivity = this;
    }

    /**
     * Everything is passed as Intent extras because the activity is created by the framework.
     * onCreate reads most extras back with getSerializableExtra and casts them, so the callbacks
     * have to be Serializable and the primitives are boxed. The footer parts are split into two
     * parallel lists, where index n holds a part's text and link, and onCreate pairs them again by
     * index.
     */
    public static void show(
            MainActivity mainActivity,
            long cppPointer,
            LoginCallback callback,
            EulaCallback eulaCallback,
            String lastUsedLogin,
            boolean hasQRCode,
            boolean isPhone,
            String QRCodeURL,
            String cookie,
            float topbarHeight,
            boolean inReview,
            String eulaLink,
            List<TextWithLinksPart>footerText,
            int accentColor
    ) {
        mLastMainActivity = mainActivity;

        Intent createActivity = new Intent(mainActivity, LoginActivity.class);

        createActivity.putExtra("CppPointer", new Long(cppPointer));
        createActivity.putExtra("Callback", callback);
        createActivity.putExtra("EulaCallback", eulaCallback);
        createActivity.putExtra("LastUsedLogin", lastUsedLogin);
        createActivity.putExtra("HasQRCode", new Boolean(hasQRCode));
        createActivity.putExtra("IsPhone", new Boolean(isPhone));
        createActivity.putExtra("QRCodeUrl", QRCodeURL);
        createActivity.putExtra("Cookie", cookie);
        createActivity.putExtra("TopBarHeight", new Float(topbarHeight));
        createActivity.putExtra("InReview", new Boolean(inReview));
        createActivity.putExtra("EulaLink", eulaLink);
        ArrayList<String> footerPartsTexts = new ArrayList<String>();
        for (int n = 0; n < footerText.size(); n++) {
            footerPartsTexts.add(footerText.get(n).getText());
        }
        ArrayList<String> footerPartsLinks = new ArrayList<String>();
        for (int n = 0; n < footerText.size(); n++) {
            footerPartsLinks.add(footerText.get(n).getLink());
        }
        createActivity.putStringArrayListExtra("FooterPartsTexts", footerPartsTexts);
        createActivity.putStringArrayListExtra("FooterPartsLinks", footerPartsLinks);
        createActivity.putExtra("AccentColor", new Integer(accentColor));

        mainActivity.startActivity(createActivity);
    }

    public long getCppPointer() {
        return mCppPointer;
    }

    /**
     * Finishes the newest instance, which leads to onStop reporting onCancel to the callback. Does
     * nothing when no instance is registered.
     */
    public static void hide() {
        if (mLastLoginActivity != null) {
            mLastLoginActivity.finish();
        }
    }

    public static void showEula() {
        if (mLastLoginActivity != null) {
            mLastLoginActivity.showEulaMethod();
        }
    }

    /**
     * Shows the EULA over the login screen when the engine agrees to it. The engine calls this
     * from its own thread, so the views are changed on the main thread.
     */
    public void showEulaMethod() {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The EULA is shown only if a callback exists and onEulaShow returns true.
                        // One Eula object is created lazily and reused on later calls.
                        if (mEulaCallback != null && mEulaCallback.onEulaShow()) {
                            if (mEula == null) {
                                mEula = new Eula(LoginActivity.this, mLastMainActivity);
                            }
                            if (mEula.show((ViewGroup) findViewById(android.R.id.content),
                                    mEulaCallback, mIsPhone, false, mEulaLink)) {
                                // The flag is set only when show reports success, so Back keeps
                                // its default behaviour if the overlay did not appear.
                                mIsInEula = true;
                            }
                        }
                    }
                });
    }

    /**
     * Runs on the main thread every tick, and dt is not used here. Views change only when a field
     * differs from its Prev copy, so calls that cancel out between two ticks change nothing. For
     * example, showError followed by hideError within 20 ms shows no error. A second showMessage
     * with new text while the state is already MESSAGE_STATE_MESSAGE does not update the text
     * either.
     */
    public void periodicUpdate(float dt) {
        if (mMessageStatePrev != mMessageState) {
            switch (mMessageState) {
                case MESSAGE_STATE_NO:
                    if (mFooterText != null)
                        mFooterText.setVisibility(View.VISIBLE);
                    if (mErrorText != null)
                        mErrorText.setVisibility(View.INVISIBLE);
                    if (mMessageText != null)
                        mMessageText.setVisibility(View.INVISIBLE);
                    break;
                case MESSAGE_STATE_MESSAGE:
                    if (mMessageText != null) {
                        mMessageText.setVisibility(View.VISIBLE);
                        mMessageText.setText(mMessageSavedText);
                    }
                    if (mFooterText != null)
                        mFooterText.setVisibility(View.INVISIBLE);
                    if (mErrorText != null)
                        mErrorText.setVisibility(View.INVISIBLE);
                    break;
                case MESSAGE_STATE_ERROR:
                    if (mErrorText != null) {
                        mErrorText.setVisibility(View.VISIBLE);
                        mErrorText.setText(mMessageSavedText);
                    }
                    if (mFooterText != null)
                        mFooterText.setVisibility(View.INVISIBLE);
                    if (mMessageText != null)
                        mMessageText.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Prev is copied after the switch, so each transition is applied exactly once.
        mMessageStatePrev = mMessageState;

        if (mIsInputEnabledPrev != mIsInputEnabled) {
            if (mIsInputEnabled) {
                if (mLogin != null) mLogin.setEnabled(true);
                if (mPassword != null) mPassword.setEnabled(true);
                if (mLoginButton != null) mLoginButton.setEnabled(true);
                if (mResetPasswordButton != null) mResetPasswordButton.setEnabled(true);
                if (mEulaLinkButton != null) mEulaLinkButton.setEnabled(true);

                // The footer comes back only when no message or error occupies its place. The
                // spinner is hidden either way.
                if (mMessageState == MESSAGE_STATE_NO) {
                    if (mFooterText != null) mFooterText.setVisibility(View.VISIBLE);
                }
                if (mSpinner != null) mSpinner.setVisibility(View.INVISIBLE);
            } else {
                if (mLogin != null) mLogin.setEnabled(false);
                if (mPassword != null) mPassword.setEnabled(false);
                if (mLoginButton != null) mLoginButton.setEnabled(false);
                if (mResetPasswordButton != null) mResetPasswordButton.setEnabled(false);
                if (mEulaLinkButton != null) mEulaLinkButton.setEnabled(false);

                // The spinner replaces the footer only when no message is shown. With an error or
                // message visible, disabling input just greys out the controls.
                if (mMessageState == MESSAGE_STATE_NO) {
                    if (mFooterText != null) mFooterText.setVisibility(View.INVISIBLE);
                    if (mSpinner != null) mSpinner.setVisibility(View.VISIBLE);
                }
            }
        }
        mIsInputEnabledPrev = mIsInputEnabled;

        if (mResetPasswordButton != null) {
            if (mResetPasswordButtonVisible) {
                mResetPasswordButton.setVisibility(View.VISIBLE);
            } else {
                mResetPasswordButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Measures the seconds since the previous run and passes them to run(float). init sets the
     * first baseline, so a run 20 ms after init receives a dt of about 0.02.
     */
    private static class DtRunnable implements Runnable {
        private long mLastUpdate = 0;

        public void init() {
            mLastUpdate = Calendar.getInstance().getTimeInMillis();
        }

        public void run(float dt) {
        }

        @Override
        public void run() {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            float dt = (currentTime - mLastUpdate) / 1000.0f;
            mLastUpdate = Calendar.getInstance().getTimeInMillis();

            run(dt);
        }
    }

    public static void disableInput() {
        if (mLastLoginActivity != null) {
            mLastLoginActivity.disableInputMethod();
        }
    }

    /**
     * Only records the request. periodicUpdate disables the controls on its next tick on the main
     * thread.
     */
    public void disableInputMethod() {
        mIsInputEnabled = false;
    }

    public static void enableInput() {
        if (mLastLoginActivity != null) {
            mLastLoginActivity.enableInputMethod();
        }
    }

    /**
     * Only records the request. The controls are re-enabled on the next periodicUpdate tick.
     */
    public void enableInputMethod() {
        mIsInputEnabled = true;
    }

    /**
     * Adapts TextWatcher to EditTextListener by also passing the watched EditText.
     * mNotListenTextChanged is set while the listener runs, so edits the listener makes to the
     * same Editable do not call it again.
     */
    private static class EditTextListenerWrap implements TextWatcher {
        private EditTextListener mListener = null;
        private EditText mEditText = null;
        private boolean mNotListenTextChanged = false;

        public EditTextListenerWrap(EditTextListener listener, EditText editText) {
            mListener = listener;
            mEditText = editText;
            mNotListenTextChanged = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!mNotListenTextChanged) {
                mNotListenTextChanged = true;
                mListener.onAfterTextChanged(mEditText, s);
                mNotListenTextChanged = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public static void showError(String message) {
        if (mLastLoginActivity != null) {
            mLastLoginActivity.showErrorMethod(message);
        }
    }

    /**
     * Sets the error state and text and marks the reset button visible. The views change on the
     * next tick. For APPLICATION_MTSTV on builds other than BUILD_DISTR, once the static flag is
     * set, each error also shows the hidden image, starts its animation and plays its sound on the
     * main thread.
     */
    public void showErrorMethod(String message) {
        mMessageState = MESSAGE_STATE_ERROR;
        mMessageSavedText = message;
        mResetPasswordButtonVisible = true;
        if (ApplicationConfig.app == ApplicationConfig.APPLICATION_MTSTV) {
            if ((BuildConfig.build != BuildConfig.BUILD_DISTR) && mCanShowMtsEgg) {
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mMtsEgg != null)
                                    mMtsEgg.setVisibility(View.VISIBLE);
                                if (mMtsEggAnimation != null)
                                    mMtsEggAnimation.start();
                                playMtsEggAudio();
                            }
                        });
            }
        }
    }

    public static void hideError() {
        if (mLastLoginActivity != null) {
            mLastLoginActivity.hideErrorMethod();
        }
    }

    /**
     * Message and error share one state field, so hiding the error also hides a message set by
     * showMessage.
     */
    public void hideErrorMethod() {
        mMessageState = MESSAGE_STATE_NO;
    }

    public static void showMessage(String message) {
        if (mLastLoginActivity != null) {
            mLastLoginActivity.showMessageMethod(message);
        }
    }

    public void showMessageMethod(String message) {
        mMessageState = MESSAGE_STATE_MESSAGE;
        mMessageSavedText = message;
    }

    public static void hideMessage() {
        if (mLastLoginActivity != null) {
            mLastLoginActivity.hideMessageMethod();
        }
    }

    /**
     * This clears an error just as it clears a message, because both use mMessageState.
     */
    public void hideMessageMethod() {
        mMessageState = MESSAGE_STATE_NO;
    }

    public void switchErrorMethod() {
        mMessageState = MESSAGE_STATE_NO;
    }

    /**
     * Public methods taking a View have the signature android:onClick handlers need. Each submits
     * the current field texts in the same way as the keyboard paths.
     */
    public void login(View view) {
        mCallback.onLogin(mLogin.getText().toString(), mPassword.getText().toString());
        onLoginAction();
    }

    /**
     * Finishing triggers onStop, which reports onCancel to the callback.
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * Only the login text is sent along with the reset request.
     */
    public void resetPassword(View view) {
        mCallback.onResetPassword(mLogin.getText().toString());
    }

    public void eulaLink(View view) {
        showEulaMethod();
    }

    public void externalLink(View view) {
        mCallback.onExternalLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the static reference makes later static calls do nothing instead of touching a
        // destroyed activity.
        mLastLoginActivity = null;
        if (ApplicationConfig.app == ApplicationConfig.APPLICATION_MTSTV) {
            if (BuildConfig.build != BuildConfig.BUILD_DISTR) {
                destroyMtsEggAudio();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each cast unboxes an extra that show() always sets. An extra missing from the Intent
        // would throw here.
        mCppPointer = (Long) getIntent().getSerializableExtra("CppPointer");
        mCallback = (LoginCallback) getIntent().getSerializableExtra("Callback");
        mEulaCallback = (EulaCallback) getIntent().getSerializableExtra("EulaCallback");
        String lastUsedLogin = (String) getIntent().getSerializableExtra("LastUsedLogin");
        mHasQRCode = (Boolean) getIntent().getSerializableExtra("HasQRCode");
        mIsPhone = (Boolean) getIntent().getSerializableExtra("IsPhone");
        mQRCodeURL = (String) getIntent().getSerializableExtra("QRCodeUrl");
        mCookie = (String) getIntent().getSerializableExtra("Cookie");

        float topbarHeight = (Float) getIntent().getSerializableExtra("TopBarHeight");
        boolean inReview = (Boolean) getIntent().getSerializableExtra("InReview");
        String eulaLink = (String) getIntent().getSerializableExtra("EulaLink");
        ArrayList<String> footerPartsTexts = getIntent().getStringArrayListExtra("FooterPartsTexts");
        ArrayList<String> footerPartsLinks = getIntent().getStringArrayListExtra("FooterPartsLinks");
        int accentColor = (Integer) getIntent().getSerializableExtra("AccentColor");

        List<TextWithLinksPart>footerText = new ArrayList<TextWithLinksPart>();
        // Pairs texts and links by index, so the link list must be at least as long as the text
        // list.
        for (int n = 0; n < footerPartsTexts.size(); n++) {
            footerText.add(new TextWithLinksPart(footerPartsTexts.get(n), footerPartsLinks.get(n)));
        }

        // Parts with an empty link are appended as plain text, and the others are wrapped in an
        // anchor. For example, parts ("See ", "") and ("terms", "L") give "See <a
        // href="L">terms</a>".
        String footerTextStr = "";
        for (int n = 0; n < footerText.size(); n++) {
            if (footerText.get(n).getLink().isEmpty()) {
                footerTextStr += footerText.get(n).getText();
            }
            else {
                footerTextStr += String.format("<a href=\"%s\">%s</a>",
                        footerText.get(n).getLink(),
                        footerText.get(n).getText()
                );
            }
        }
        // Html.fromHtml does not keep raw line breaks, so each CRLF or LF becomes <br>. For
        // example, "a\nb" splits into ["a","b"] and becomes "a<br>b". Trailing empty pieces are
        // dropped by split, so "a\n" becomes "a", and an empty string splits into [""] and stays
        // empty.
        String[] footerTextStringsSplitted = footerTextStr.split("\\r\\n|\\n");
        if (footerTextStringsSplitted.length > 0) {
            footerTextStr = "";
            for (int n = 0; n < footerTextStringsSplitted.length; n++) {
                footerTextStr += footerTextStringsSplitted[n];
                if (n + 1 < footerTextStringsSplitted.length) {
                    footerTextStr += "<br>";
                }
            }
        }
        mEulaLink = eulaLink;

        // A QR code selects the set-top layout regardless of mIsPhone. Without one, the phone or
        // default layout is chosen. Every view lookup below is null-checked because a layout may
        // lack some views.
        if (mHasQRCode) {
            setContentView(R.layout.com_tangible_games_login_stb);
        }
        else {
            if (mIsPhone) {
                setContentView(R.layout.com_tangible_games_login_phone);
            } else {
                setContentView(R.layout.com_tangible_games_login);
            }
        }

        // Generic localization runs first, and the specific texts set below then overwrite the
        // views they target.
        mLastMainActivity.localizeAllStrings((ViewGroup) getWindow().getDecorView());

        final TextView header = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_LOGIN_HEADER);
        if (header != null) {
            header.setText(mLastMainActivity.getLocalizedString("login_window_header"));
        }

        mLogin = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_LOGIN);
        if (mLogin != null) {
            mLogin.setText(lastUsedLogin);
            mLogin.setHint(mLastMainActivity.getLocalizedString("login_window_login_hint"));
        }

        mPassword = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_PASSWORD);
        if (mPassword != null) {
            mPassword.setHint(mLastMainActivity.getLocalizedString("login_window_password_hint"));
        }

        mQRCode = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_QRCODE);

        mErrorText = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_ERROR_TEXT);
        mMessageText = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_MESSAGE_TEXT);
        mSpinner = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_SPINNER);
        mFooterText = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_FOOTER);
        if (mFooterText != null) {
            // APPLICATION_ACTIVTV always uses localized descriptions and ignores the supplied
            // footer. Other apps show the supplied HTML when it is non-empty, and otherwise a
            // localized text chosen by QR mode and inReview. The accent colour is applied to links
            // in every case.
            if (ApplicationConfig.app == ApplicationConfig.APPLICATION_ACTIVTV) {
                if (mHasQRCode) {
                    if (inReview) {
                        mFooterText.setText(mLastMainActivity.getLocalizedString("login_window_desc_stb_in_review"));
                    }
                    else {
                        mFooterText.setText(mLastMainActivity.getLocalizedString("login_window_desc_stb"));
                    }
                }
                else {
                    if (inReview) {
                        mFooterText.setText(mLastMainActivity.getLocalizedString("login_window_desc_in_review"));
                    } else {
                        mFooterText.setText(mLastMainActivity.getLocalizedString("login_window_desc"));
                    }
                }
            }
            else {
                if (mHasQRCode) {
                    if (footerTextStr.isEmpty()) {
                        if (inReview) {
                            mFooterText.setText(mLastMainActivity.getLocalizedString("login_window_qr_code_footer_in_review"));
                        } else {
                            mFooterText.setText(mLastMainActivity.getLocalizedString("login_window_qr_code_footer"));
                        }
                    }
                    else {
                        mFooterText.setText(Html.fromHtml(footerTextStr));
                        // LinkMovementMethod makes the anchors in the HTML footer respond to
                        // clicks.
                        mFooterText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                else {
                    if (footerTextStr.isEmpty()) {
                        if (inReview) {
                            mFooterText.setText(mLastMainActivity.getLocalizedString("login_window_footer_in_review"));
                        } else {
                            mFooterText.setText(mLastMainActivity.getLocalizedString("login_window_footer"));
                        }
                    }
                    else {
                        mFooterText.setText(Html.fromHtml(footerTextStr));
                        mFooterText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
            mFooterText.setLinkTextColor(accentColor);
        }
        mLoginButton = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_LOGIN_BUTTON);
        if (mLoginButton != null) {
            mLoginButton.setText(mLastMainActivity.getLocalizedString("login_window_login_button"));
            mLoginButton.setOnFocusChangeListener(this);
        }

        mCancelButton = getWindow().getDecorView().
                findViewById(R.id.MEDIAAPP_CANCEL_BUTTON);
        if (mCancelButton != null) {
            mCancelButton.setText(mLastMainActivity.getLocalizedString("login_window_cancel_button"));
            mCancelButton.setOnFocusChangeListener(this);
        }

        if (ApplicationConfig.app == ApplicationConfig.APPLICATION_ACTIVTV) {
        }

        if (ApplicationConfig.app == ApplicationConfig.APPLICATION_ACTIVTV) {
        }

        // The reset button starts visible, matching the empty password field.
        mResetPasswordButtonVisible = true;

        if (mLogin != null) {
            mLogin.setOnEditorActionListener(this);
            mLoginEditListener = new EditTextListenerWrap(this, mLogin);
            mLogin.addTextChangedListener(mLoginEditListener);
            mLogin.setOnFocusChangeListener(this);
        }
        if (mPassword != null) {
            mPassword.setOnEditorActionListener(this);
            // Only the password field needs the key listener, because Enter on it submits the
            // form.
            mPassword.setOnKeyListener(this);
            mPasswordEditListener = new EditTextListenerWrap(this, mPassword);
            mPassword.addTextChangedListener(mPasswordEditListener);
            mPassword.setOnFocusChangeListener(this);
        }

        // Treating the login field as already focused means its first focus event does not run the
        // prefill, so the last used login stays as set above.
        mFocusedView = mLogin;

        if (mErrorText != null) {
            mErrorText.setVisibility(View.INVISIBLE);
        }
        if (mMessageText != null) {
            mMessageText.setVisibility(View.INVISIBLE);
        }
        mHasMessage = false;

        if (mSpinner != null) {
            mSpinner.setVisibility(View.INVISIBLE);
        }
        if (mLoginButton != null) {
            mLoginButton.setEnabled(true);
        }
        if (mCancelButton != null) {
            mCancelButton.setEnabled(true);
        }
        if (mResetPasswordButton != null) {
            mResetPasswordButton.setEnabled(true);
        }
        if (mEulaLinkButton != null) {
            mEulaLinkButton.setEnabled(true);
        }

        if (mHasQRCode) {
            // Runs in the background. The image appears when the download finishes and is left
            // blank on failure.
            new LoadQRCode().execute(mQRCodeURL, mCookie);
        }

        if (ApplicationConfig.app == ApplicationConfig.APPLICATION_MTSTV) {
            if (BuildConfig.build != BuildConfig.BUILD_DISTR) {
                loadMtsEgg();
                if (mMtsEgg != null) {
                    mMtsEgg.setVisibility(View.INVISIBLE);
                }
                // The static flag may have been set by an earlier instance, so the sound is
                // prepared again here.
                if (mCanShowMtsEgg) {
                    prepareMtsEggAudio(false);
                }
            }
        }

        mScheduler = Executors.newSingleThreadScheduledExecutor();

        mIsRunning = true;

        // Prev and current start equal, so the first tick changes no views. The views were already
        // put in their initial state above.
        mIsInputEnabledPrev = true;
        mIsInputEnabled = true;
        mMessageStatePrev = MESSAGE_STATE_NO;
        mMessageState = MESSAGE_STATE_NO;
        mMessageSavedText = "";

        // A Handler created in onCreate is bound to the main thread's looper, so the periodic
        // runnable runs where views may be changed.
        mPeriodicUpdateScheduler = new Handler();
        mPeriodicUpdateRunnable = new DtRunnable() {
            @Override
            public void run(float dt) {
                periodicUpdate(dt);

                if (mIsRunning) {
                    // The runnable re-posts itself every 20 ms while mIsRunning is true, and stops
                    // at the first tick after it turns false.
                    mPeriodicUpdateScheduler.postDelayed(mPeriodicUpdateRunnable, (long) (0.020f * 1000.0f));
                }
            }
        };
        mPeriodicUpdateRunnable.init();
        mPeriodicUpdateScheduler.postDelayed(mPeriodicUpdateRunnable, (long) (0.020f * 1000.0f));
    }

    @Override
    protected void onStart() {
        // The callback is told the screen is shown each time the activity starts. The loop is
        // posted again because onStop ends it.
        super.onStart();
        if (mCallback != null) {
            mCallback.onLoginShow();
        }
        mIsRunning = true;
        mPeriodicUpdateScheduler.postDelayed(mPeriodicUpdateRunnable, (long) (0.020f * 1000.0f));
    }

    @Override
    protected void onStop() {
        // onCancel is reported on every stop, including finish() after a login and the activity
        // being sent to the background.
        super.onStop();
        if (mCallback != null) {
            mCallback.onCancel();
        }
        mIsRunning = false;
    }

    private byte[] loadAssets(String assetName) throws IOException {
        InputStream stream = getAssets().open(assetName);
        int streamSize = stream.available();
        byte[] buffer = new byte[streamSize];
        stream.read(buffer);
        stream.close();
        return buffer;
    }

    /**
     * Reads an asset, passes its bytes through Eggs.decryptEgg, decodes them into a bitmap and
     * sets that on the hidden image view. The animation is built once the view has bounds: it
     * slides in from its own width over 200 ms, holds for 700 ms and slides out over 100 ms. For a
     * width of 300, translationX goes 300→0, stays at 0, then goes 0→300, one second in total. Any
     * exception is swallowed, which leaves the view without an image.
     */
    private void loadMtsEgg() {
        try {
            byte[] encrypted = null;

            encrypted = loadAssets("Eggs/1.png");

            final byte[] decrypted = Eggs.decryptEgg(encrypted);
            Bitmap mtsEggBitmap = BitmapFactory.decodeByteArray(decrypted, 0, decrypted.length);

            mMtsEgg = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_MTS_EGG);
            if ((mMtsEgg != null) && (mtsEggBitmap != null)) {
                mMtsEgg.setImageBitmap(mtsEggBitmap);
                mMtsEggAnimation = new AnimatorSet();
                mMtsEgg.addOnLayoutChangeListener(
                    new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Layout passes that report all-zero bounds are skipped, since the
                            // width is not known yet.
                            if ((left != 0) || (top != 0) || (right != 0) || (bottom != 0)) {
                                int width = right - left;
                                ObjectAnimator slideInAnimation = ObjectAnimator.ofFloat(mMtsEgg, "translationX", new float[]{(float)width, 0.0f});
                                slideInAnimation.setDuration(200);
                                ObjectAnimator holdAnimation = ObjectAnimator.ofFloat(mMtsEgg, "translationX", new float[]{0.0f, 0.0f});
                                holdAnimation.setDuration(700);
                                ObjectAnimator slideOutAnimation = ObjectAnimator.ofFloat(mMtsEgg, "translationX", new float[]{0.0f, (float)width});
                                slideOutAnimation.setDuration(100);
                                // Starting offset by the full width keeps the image out of sight
                                // until the animation plays.
                                mMtsEgg.setTranslationX(width);
                                mMtsEggAnimation.play(holdAnimation).after(slideInAnimation);
                                mMtsEggAnimation.play(slideOutAnimation).after(holdAnimation);
                            }
                        }
                    }
                );
            }
        }
        catch (Exception e) {
        }
   }

    /**
     * Runs only while no player exists. It writes the bytes from Eggs.decryptEgg to a temp file in
     * the cache directory and gives MediaPlayer that file's descriptor. Closing the input stream
     * right after setDataSource is allowed because MediaPlayer does not need the descriptor to
     * stay open once that call returns. prepare() is synchronous. Any exception is swallowed.
     */
    private void prepareMtsEggAudio(boolean play) {
        if (mMtsEggAudio == null) {
            try {
                byte[] encrypted = null;

                encrypted = loadAssets("Eggs/1.mp3");
                final byte[] decrypted = Eggs.decryptEgg(encrypted);

                File outputFile = File.createTempFile("111", "mp3", getCacheDir());
                outputFile.deleteOnExit();
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                outputStream.write(decrypted);
                outputStream.close();

                FileInputStream inputStream = new FileInputStream(outputFile);

                try {
                    mMtsEggAudio = new MediaPlayer();
                    mMtsEggAudio.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
                // Autoplay is attached only when requested. Every call in this file passes false,
                // so playback starts from playMtsEggAudio.
                if (play) {
                    mMtsEggAudio.setOnPreparedListener(
                        new MediaPlayer.OnPreparedListener(){
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        }
                    );
                }
                mMtsEggAudio.prepare();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * The player is stopped if playing, released and dropped, so a later prepareMtsEggAudio builds
     * a new one.
     */
    private void destroyMtsEggAudio() {
        if (mMtsEggAudio != null) {
            if (mMtsEggAudio.isPlaying()){
                mMtsEggAudio.stop();
            }
            mMtsEggAudio.release();
        }
        mMtsEggAudio = null;
    }

    private void playMtsEggAudio() {
        if (mMtsEggAudio != null) {
            // A sound still playing is rewound before start, so each error plays it from the
            // beginning.
            if (mMtsEggAudio.isPlaying()){
                mMtsEggAudio.pause();
                mMtsEggAudio.seekTo(0);
            }
            mMtsEggAudio.start();
        }
    }

    /**
     * Implemented in native code. editLoginInput's result replaces the login text after every
     * edit, and selectLoginInput's result fills an empty login field when it gains focus.
     */
    private native String editLoginInput(String login);
    private native String selectLoginInput(String login);
}
