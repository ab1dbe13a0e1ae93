/*
 * Makes Vigo query values by AES-encrypting each block's UTF-8 bytes, Base64-encoding the result
 * without line breaks and passing that text to the parent's encodeParams. The key is parsed again
 * from KEY_HEX on every call to getKey. isAvailable reports whether both that parse and the cipher
 * lookup succeed, and encodeParams hands getKey's result straight to SecretKeySpec.
 */
package ru.valvonex.player.vigo;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts each block with AES under the service key, then Base64 and URL encoding. Without a
 * real key (hex, 16, 24 or 32 bytes) the encoder is not available and plain URL encoding is used.
 */
public class AesAndBase64VigoParamsEncoder extends UrlEncodeVigoParamsEncoder {

    private static final String KEY_HEX = "YOUR_VIGO_AES_KEY";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Reads two hex digits per byte, high digit first, so "1F" gives (1 << 4) | 15 = 31. The
     * result is null for an odd length, for a byte count other than 16, 24 or 32, or for any
     * non-hex character.
     */
    private static byte[] getKey() {
        final int length = KEY_HEX.length() / 2;
        if (KEY_HEX.length() % 2 != 0 || (length != 16 && length != 24 && length != 32)) {
            return null;
        }
        final byte[] key = new byte[length];
        for (int i = 0; i < length; i++) {
            final int hi = Character.digit(KEY_HEX.charAt(2 * i), 16);
            final int lo = Character.digit(KEY_HEX.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            key[i] = (byte) ((hi << 4) | lo);
        }
        return key;
    }

    /**
     * Any exception from the cipher lookup counts as unavailable instead of propagating.
     */
    public static boolean isAvailable() {
        try {
            return getKey() != null && Cipher.getInstance(TRANSFORMATION) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected String encodeParams(String params) throws UnsupportedEncodingException {
        final byte[] encrypted;
        // A new Cipher is made on each call, so calls share no cipher state. Security exceptions
        // are rethrown unchecked, and only UnsupportedEncodingException stays declared.
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(), "AES"));
            encrypted = cipher.doFinal(params.getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return super.encodeParams(Base64.encodeToString(encrypted, Base64.NO_WRAP));
    }
}
