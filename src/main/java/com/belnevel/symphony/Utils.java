/*
 * Static helpers for an Android activity: toggling the keep-screen-on window flag, vibrating,
 * showing or hiding the soft keyboard, creating folders, resolving cache and files directories,
 * and starting an APK download under a rotating cache name. Window and view changes are posted
 * through runOnUiThread, so callers may be on any thread. Each method that catches exceptions
 * swallows them and prints the stack trace only when canPrintExceptions is true. Failures
 * therefore show up as false, an unchanged state or mEmptyString rather than as thrown errors.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class Utils {

    // Rotating index for the apk cache file names
    final static int        mMaxCacheFileIndex = 6;
    /**
     * Next cache slot, kept in 0 to mMaxCacheFileIndex - 1; loadAndInstallApk uses it and then
     * advances it.
     */
    static int              mCurCacheFileIndex = 0;
    static final String     mEmptyString = "";

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window. The change runs later on the UI
     * thread, and nothing happens if the window is null at that time.
     */
    public static void setKeepScreenOn(final Activity activity, final boolean isOn) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                if (window != null) {
                    if (isOn) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        };
        activity.runOnUiThread(r);
    }

    /**
     * Vibrates for the given number of milliseconds through the system vibrator service. Any
     * exception, including one from a null service, is swallowed.
     */
    public static void vibrate(final Context context, long milliseconds, boolean canPrintExceptions) {

        try {
            Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(milliseconds);
        }
        catch (Exception e) {
            if (canPrintExceptions) {
                e.printStackTrace();
            }
        }
    }

    public static void showKeyboard(final Activity activity, boolean canPrintExceptions) {

        try {
            // Before showing the keyboard, logs every input device with its raw source bitmask and
            // each listed source class that the mask fully contains.
            Log.w("SymphonyJava", "All input devices:");
            int[] arr = InputDevice.getDeviceIds();
            for (int i : arr) {
                InputDevice inputDevice = InputDevice.getDevice(i);
                int sources = inputDevice.getSources();

                Log.w("SymphonyJava", "Input device:");
                String src = String.format("sources: %d", sources);
                Log.w("SymphonyJava", src);

                // A class is logged only if all of its bits are set, so a mask that merely
                // overlaps SOURCE_DPAD in some bits logs nothing for dpad.
                if (((sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD)) {
                    Log.w("SymphonyJava", " dpad");
                }

                if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)) {
                    Log.w("SymphonyJava", " gamepad");
                }

                if (((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
                    Log.w("SymphonyJava", " joystick");
                }

                if (((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)) {
                    Log.w("SymphonyJava", " keyboard");
                }

                if (((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)) {
                    Log.w("SymphonyJava", " mouse");
                }

                if (((sources & InputDevice.SOURCE_STYLUS) == InputDevice.SOURCE_STYLUS)) {
                    Log.w("SymphonyJava", " stylus");
                }

                if (((sources & InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD)) {
                    Log.w("SymphonyJava", " touchpad");
                }

                if (((sources & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN)) {
                    Log.w("SymphonyJava", " touchscreen");
                }

                if (((sources & InputDevice.SOURCE_TRACKBALL) == InputDevice.SOURCE_TRACKBALL)) {
                    Log.w("SymphonyJava", " trackball");
                }
            }

            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            final Window mainWindow = activity.getWindow();
            final View view = activity.getWindow().getDecorView();
            // On the UI thread, replaces the window content with a 500 by 500 KeyboardListenerView
            // and then asks the input method manager to show the soft keyboard for the decor view.
            // The result of showSoftInput only goes to the log.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    KeyboardListenerView listener = new KeyboardListenerView(activity);
                    mainWindow.takeSurface(null);
                    mainWindow.setContentView(listener, new ViewGroup.LayoutParams(500, 500));

                    if (imm.showSoftInput(view, 0)) {
                        Log.w("SymphonyJava", "Show keyboard OK");
                    } else {
                        Log.w("SymphonyJava", "Show keyboard ERROR");
                    }
                }
            };

            activity.runOnUiThread(r);
        }
        catch(Exception e) {
            if (canPrintExceptions) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the soft keyboard for the window that owns the activity's decor view. Failures, such
     * as a null window, are swallowed.
     */
    public static void hideKeyboard(final Activity activity, boolean canPrintExceptions) {
        try {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            final View view = activity.getWindow().getDecorView();

            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
        catch(Exception e) {
            if (canPrintExceptions) {
                e.printStackTrace();
            }
        }
    }

    public static boolean createFolder(final String folder, boolean canPrintExceptions) {
        try {
            File folderPath = new File(folder);
            // mkdirs returns false when the folder already exists, so the isDirectory check makes
            // an existing folder count as success. False means the folder could not be created or
            // the path is not a directory.
            if (folderPath.mkdirs() || folderPath.isDirectory()) {
                return true;
            }
        }
        catch (Exception e) {
            if (canPrintExceptions) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Returns the absolute app cache path, or mEmptyString when the context reports no cache
     * directory.
     */
    public static String getCacheDir(final Context context) {
        String strResult = mEmptyString;
        File f = context.getCacheDir();
        if (f != null) {
            strResult = f.getAbsolutePath();
        }

        return strResult;
    }

    /**
     * Prefers the app-specific external files directory and falls back to internal files storage
     * when the external one is null. Returns mEmptyString only if both are null.
     */
    public static String getFilesDir(final Context context) {
        String strResult = mEmptyString;
        File f = context.getExternalFilesDir(null);
        if (f != null) {
            strResult = f.getAbsolutePath();
        }
        else {
            f = context.getFilesDir();
            if (f != null) {
                strResult = f.getAbsolutePath();
            }
        }

        return strResult;
    }

    public static String getPackageResourcePath(final Context context) {
        return context.getPackageResourcePath();
    }

    /**
     * Takes a cache file name from the rotating slot and hands it, with the URL, to a new
     * LoadAndInstallApk. With six slots, calls one to six use load_and_install_apk_cache_0 to _5,
     * and the seventh wraps to _0 because (5 + 1) % 6 = 0, so at most six names are ever used.
     */
    public static void loadAndInstallApk(final Context context, final String urlToApkFile) {
        String apkFilePathName = String.format("load_and_install_apk_cache_%d", mCurCacheFileIndex);
        mCurCacheFileIndex = (mCurCacheFileIndex + 1) % mMaxCacheFileIndex;

        new LoadAndInstallApk(context, apkFilePathName).execute(urlToApkFile);
    }
}
