/*
 * Wraps a SharedPreferences file so callers use plain keys and values while the file holds their
 * encrypted forms. Each read and write turns the key into its stored form with storedKey and
 * passes the value through crypt; the editor does the same on every put. Numbers and booleans are
 * written as text through putString and parsed back by the typed getters. Key, IV and both flags
 * are fixed at construction and shared with the editor.
 */
package ru.valvonex.tools.secure.core;

import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences over a plain file in which keys and values, as chosen, are stored encrypted
 * (AES-CBC, key and IV from the SHA-256 of the secret; the same text always gives the same cipher
 * text, so an encrypted key can be looked up). Every value is stored as text and read back in the
 * type asked for. Change listeners get the stored (encrypted) keys.
 */
final class ObscuredSharedPreferences implements SharedPreferences {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";

    private final SharedPreferences mDelegate;
    /**
     * The first 16 bytes of the SHA-256 hash, which makes this an AES-128 key.
     */
    private final SecretKeySpec mKey;
    /**
     * The last 16 bytes of the same hash; every entry uses this one IV, and that keeps the
     * encryption of a given text repeatable.
     */
    private final IvParameterSpec mIv;
    private final boolean mObfuscateKey;
    private final boolean mObfuscateValue;

    ObscuredSharedPreferences(final SharedPreferences delegate, final String secret,
                              final boolean obfuscateKey, final boolean obfuscateValue) throws GeneralSecurityException {
        mDelegate = delegate;
        final byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(CHARSET));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
        mKey = new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES");
        mIv = new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32));
        mObfuscateKey = obfuscateKey;
        mObfuscateValue = obfuscateValue;
        // Fails here, not on first use, when AES is not available.
        Cipher.getInstance(TRANSFORMATION).init(Cipher.ENCRYPT_MODE, mKey, mIv);
    }

    /**
     * Null in gives null out, so a missing entry reads as null and the getter falls back to its
     * default. A fresh Cipher is made on every call, so calls never share one. Any exception, for
     * example from text that is not Base64, becomes an IllegalStateException rather than a default
     * value.
     */
    private String crypt(final int mode, final String text) {
        if (text == null) {
            return null;
        }
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, mKey, mIv);
            if (mode == Cipher.ENCRYPT_MODE) {
                // To encrypt, the text is taken as UTF-8 bytes, run through AES and then Base64
                // without line breaks, which gives one line of text; decryption runs these steps
                // in reverse.
                return Base64.encodeToString(cipher.doFinal(text.getBytes(CHARSET)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), CHARSET);
        } catch (Exception e) {
            throw new IllegalStateException("cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " a preference", e);
        }
    }

    /**
     * The same key always maps to the same stored key, and that is what lets contains, remove and
     * the getters find an entry.
     */
    private String storedKey(final String key) {
        return mObfuscateKey ? crypt(Cipher.ENCRYPT_MODE, key) : key;
    }

    private String storedValue(final String value) {
        return mObfuscateValue ? crypt(Cipher.ENCRYPT_MODE, value) : value;
    }

    private String readValue(final String key) {
        final String stored = mDelegate.getString(storedKey(key), null);
        return mObfuscateValue ? crypt(Cipher.DECRYPT_MODE, stored) : stored;
    }

    @Override
    public Map<String, ?> getAll() {
        final Map<String, Object> result = new HashMap<>();
        for (final Map.Entry<String, ?> entry : mDelegate.getAll().entrySet()) {
            final String key = mObfuscateKey ? crypt(Cipher.DECRYPT_MODE, entry.getKey()) : entry.getKey();
            final Object value = entry.getValue();
            // A set is read again through getStringSet with the plain key, which encrypts the key
            // again and decrypts each element.
            if (value instanceof Set) {
                result.put(key, getStringSet(key, null));
            } else {
                // Other values are cast to String; this holds for entries written by
                // ObscuredEditor, because every put stores text through putString.
                result.put(key, mObfuscateValue ? crypt(Cipher.DECRYPT_MODE, (String) value) : value);
            }
        }
        return result;
    }

    @Override
    public String getString(final String key, final String defValue) {
        final String value = readValue(key);
        return value != null ? value : defValue;
    }

    @Override
    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        final Set<String> stored = mDelegate.getStringSet(storedKey(key), null);
        if (stored == null) {
            return defValues;
        }
        final Set<String> result = new HashSet<>();
        for (final String value : stored) {
            result.add(mObfuscateValue ? crypt(Cipher.DECRYPT_MODE, value) : value);
        }
        return result;
    }

    @Override
    public int getInt(final String key, final int defValue) {
        final String value = readValue(key);
        // The value was stored as text by putInt; text that is not an int, such as "abc", makes
        // parseInt throw NumberFormatException.
        return value != null ? Integer.parseInt(value) : defValue;
    }

    @Override
    public long getLong(final String key, final long defValue) {
        final String value = readValue(key);
        return value != null ? Long.parseLong(value) : defValue;
    }

    @Override
    public float getFloat(final String key, final float defValue) {
        final String value = readValue(key);
        return value != null ? Float.parseFloat(value) : defValue;
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        final String value = readValue(key);
        // parseBoolean gives true only for "true" in any case; any other stored text reads as
        // false, not as defValue.
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    @Override
    public boolean contains(final String key) {
        return mDelegate.contains(storedKey(key));
    }

    @Override
    public Editor edit() {
        return new ObscuredEditor(mDelegate.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        mDelegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        mDelegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Turns each put and remove into its stored key and value before handing it to the wrapped
     * editor, so one commit or apply writes them all together.
     */
    private final class ObscuredEditor implements Editor {
        private final Editor mEditor;

        ObscuredEditor(final Editor editor) {
            mEditor = editor;
        }

        @Override
        public Editor putString(final String key, final String value) {
            mEditor.putString(storedKey(key), storedValue(value));
            return this;
        }

        @Override
        public Editor putStringSet(final String key, final Set<String> values) {
            // A null set stays null instead of becoming an empty set. Each element is encrypted on
            // its own with the same key and IV, so distinct values stay distinct and the set keeps
            // its size.
            Set<String> stored = null;
            if (values != null) {
                stored = new HashSet<>();
                for (final String value : values) {
                    stored.add(storedValue(value));
                }
            }
            mEditor.putStringSet(storedKey(key), stored);
            return this;
        }

        @Override
        public Editor putInt(final String key, final int value) {
            // Stored as decimal text, so 42 becomes "42" and getInt reads it back; putLong,
            // putFloat and putBoolean take the same path.
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putLong(final String key, final long value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putFloat(final String key, final float value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putBoolean(final String key, final boolean value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor remove(final String key) {
            mEditor.remove(storedKey(key));
            return this;
        }

        @Override
        public Editor clear() {
            // Clears the whole file, including entries this wrapper did not write.
            mEditor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return mEditor.commit();
        }

        @Override
        public void apply() {
            mEditor.apply();
        }
    }
}
