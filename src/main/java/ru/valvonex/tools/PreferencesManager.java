/*
 * Wraps one private SharedPreferences file in a single process-wide instance. initInstance opens
 * the file through the application context, removes the obsolete keys in one batch and publishes
 * the instance through a volatile field, so getInst on another thread sees it. Calling
 * initInstance again replaces the instance. Each put and remove applies its own edit, which
 * updates the in-memory values at once and writes to disk in the background.
 */
package ru.valvonex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

import ru.valvonex.utils.Assert;

/**
 * The SDK's settings, kept in one private SharedPreferences file. initInstance must be called
 * before getInst.
 */
public final class PreferencesManager {

    private static final String PREFERENCES_NAME = "ru.valvonex.preferences";
    private static final String KEY_UID = "uid";

    /**
     * Null until initInstance runs; getInst asserts on that.
     */
    private static volatile PreferencesManager sInstance;

    private final SharedPreferences mPreferences;

    private PreferencesManager(final SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * @param obsoleteKeys keys of settings no longer used; they are removed from the file.
     */
    public static synchronized void initInstance(final Context context, final Set<String> obsoleteKeys) {
        final SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A null or empty set skips the edit entirely.
        if (obsoleteKeys != null && !obsoleteKeys.isEmpty()) {
            final SharedPreferences.Editor editor = preferences.edit();
            for (final String key : obsoleteKeys) {
                editor.remove(key);
            }
            editor.apply();
        }
        sInstance = new PreferencesManager(preferences);
    }

    public static PreferencesManager getInst() {
        final PreferencesManager instance = sInstance;
        Assert.assertNotNull("PreferencesManager.initInstance was not called", instance);
        return instance;
    }

    /**
     * Id of this installation: made once at random and kept in the settings.
     */
    public static synchronized String getUid() {
        // Synchronized so that two first calls cannot each make a different id. The second call
        // sees the first call's value, because apply updates memory at once.
        final PreferencesManager instance = getInst();
        String uid = instance.get(KEY_UID, (String) null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            instance.put(KEY_UID, uid);
        }
        return uid;
    }

    public String get(final String key, final String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * SharedPreferences.getInt throws ClassCastException when the key holds a value that is not an
     * int, for example one written by the String put.
     */
    public int get(final String key, final int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void put(final String key, final String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void put(final String key, final int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void remove(final String key) {
        mPreferences.edit().remove(key).apply();
    }
}
