package ru.valvonex.tools.secure.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Keeps a random secret per alias. The secret is stored in plain preferences, encrypted with an
 * RSA key pair that never leaves the Android key store.
 */
public final class KeyStoreKeyGenerator {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String PREFERENCES_NAME = "ru.valvonex.keystore";
    private static final int SECRET_SIZE = 32;

    private final Context mContext;
    private final String mAlias;

    private KeyStoreKeyGenerator(final Context context, final String alias) {
        mContext = context;
        mAlias = alias;
    }

    public static KeyStoreKeyGenerator get(final Context context, final String alias) {
        return new KeyStoreKeyGenerator(context.getApplicationContext(), alias);
    }

    /**
     * The stored secret of the alias as Base64 text; made and stored on the first call.
     *
     * @throws GeneralSecurityException when the key store is missing or fails (before Android 6
     *                                  it is not used at all).
     */
    public String loadOrGenerateKeys() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new GeneralSecurityException("key store keys need Android 6");
        }
        final KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        final String stored = preferences.getString(mAlias, null);
        if (stored != null && keyStore.containsAlias(mAlias)) {
            final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(mAlias, null));
            return Base64.encodeToString(cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP)), Base64.NO_WRAP);
        }
        // A new key pair, so a secret stored under an earlier one is replaced.
        final KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
        generator.initialize(new KeyGenParameterSpec.Builder(mAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build());
        final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, generator.generateKeyPair().getPublic());
        final byte[] secret = new byte[SECRET_SIZE];
        new SecureRandom().nextBytes(secret);
        preferences.edit().putString(mAlias, Base64.encodeToString(cipher.doFinal(secret), Base64.NO_WRAP)).apply();
        return Base64.encodeToString(secret, Base64.NO_WRAP);
    }
}
