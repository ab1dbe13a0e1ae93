/*
 * Collects the settings for ObscuredSharedPreferences and creates them in createSharedPrefs. Each
 * call makes a new wrapper over the same private preferences file, so instances built with
 * different secrets share one file.
 */
package ru.valvonex.tools.secure.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds the obscured SharedPreferences: keys and values are stored encrypted with a key made
 * from the secret.
 */
public final class ObscuredPreferencesBuilder {

    private static final String PREFERENCES_NAME = "ru.valvonex.obscured";

    private Context mContext;
    /**
     * Both flags start false; left so, keys and values are written as plain text into the obscured
     * file.
     */
    private boolean mObfuscateValue;
    private boolean mObfuscateKey;
    private String mSecret;

    public ObscuredPreferencesBuilder setContext(final Context context) {
        mContext = context;
        return this;
    }

    public ObscuredPreferencesBuilder obfuscateValue(final boolean obfuscateValue) {
        mObfuscateValue = obfuscateValue;
        return this;
    }

    public ObscuredPreferencesBuilder obfuscateKey(final boolean obfuscateKey) {
        mObfuscateKey = obfuscateKey;
        return this;
    }

    public ObscuredPreferencesBuilder setSecret(final String secret) {
        mSecret = secret;
        return this;
    }

    /**
     * @throws IllegalStateException when the context or the secret is missing.
     */
    public SharedPreferences createSharedPrefs() throws Exception {
        // Checked only here, so the setters may be called in any order; the constructor may also
        // throw GeneralSecurityException when AES is not available.
        if (mContext == null || mSecret == null) {
            throw new IllegalStateException("context and secret are required");
        }
        return new ObscuredSharedPreferences(mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE),
                mSecret, mObfuscateKey, mObfuscateValue);
    }
}
