/*
 * Builds AES ciphers and key material, and encrypts or decrypts whole in-memory byte arrays.
 * getEncryptCipherInstance and getDecryptCipherInstance wrap the raw IV bytes and go through
 * getCipher, which returns either an AES/CTR/NoPadding cipher or null. generateSecretKey derives a
 * 16-byte key from a password with PBKDF2 and a random salt, and generateIvKey gives 16 random
 * bytes. encryptFile and decryptFile stream the content through AesFlushingCipher in fixed-size
 * chunks, while the nested constants and enums only build transformation strings.
 */
package ru.valvonex.tools;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import ru.valvonex.utils.FasterByteArrayInputStream;
import ru.valvonex.utils.FasterByteArrayOutputStream;

public final class CipherUtils {

    /**
     * Read chunk size in cryptFile, 8192 bytes; 20000 bytes of content are processed as chunks of
     * 8192, 8192 and 3616.
     */
    public static final int BUFFER_SIZE = 8*1024;

    /**
     * Concatenating an enum constant uses its name(), because toString is not overridden, so
     * AES_CTR_NoPadding becomes "AES/CTR/NoPadding". The OAEP entries call getAlgorithmName
     * instead, because their constant names hold underscores where hyphens are needed, giving for
     * example "RSA/ECB/OAEPWithSHA-256AndMGF1Padding".
     */
    public static class CipherTransformationType {

        private final static String SLASH = "/";

        public final static String AES_CTR_NoPadding = CipherAlgorithmType.AES + SLASH + CipherModeType.CTR + SLASH
                + CipherPaddingType.NoPadding;
        public final static String AES_CTR_PKCS5Padding = CipherAlgorithmType.AES + SLASH + CipherModeType.CTR + SLASH
                + CipherPaddingType.PKCS5Padding;

        public final static String AES_CBC_NoPadding = CipherAlgorithmType.AES + SLASH + CipherModeType.CBC + SLASH
                + CipherPaddingType.NoPadding;
        public final static String AES_CBC_PKCS5Padding = CipherAlgorithmType.AES + SLASH + CipherModeType.CBC + SLASH
                + CipherPaddingType.PKCS5Padding;

        public final static String AES_ECB_NoPadding = CipherAlgorithmType.AES + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.NoPadding;
        public final static String AES_ECB_PKCS5Padding = CipherAlgorithmType.AES + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.PKCS5Padding;

        public final static String DES_CBC_NoPadding = CipherAlgorithmType.DES + SLASH + CipherModeType.CBC + SLASH
                + CipherPaddingType.NoPadding;
        public final static String DES_CBC_PKCS5Padding = CipherAlgorithmType.DES + SLASH + CipherModeType.CBC + SLASH
                + CipherPaddingType.PKCS5Padding;

        public final static String DES_ECB_NoPadding = CipherAlgorithmType.DES + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.NoPadding;
        public final static String DES_ECB_PKCS5Padding = CipherAlgorithmType.DES + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.PKCS5Padding;

        public final static String DESede_CBC_NoPadding = CipherAlgorithmType.DESede + SLASH + CipherModeType.CBC + SLASH
                + CipherPaddingType.NoPadding;
        public final static String DESede_CBC_PKCS5Padding = CipherAlgorithmType.DESede + SLASH + CipherModeType.CBC + SLASH
                + CipherPaddingType.PKCS5Padding;

        public final static String DESede_ECB_NoPadding = CipherAlgorithmType.DESede + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.NoPadding;
        public final static String DESede_ECB_PKCS5Padding = CipherAlgorithmType.DESede + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.PKCS5Padding;

        public final static String RSA_ECB_PKCS1Padding = CipherAlgorithmType.RSA + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.PKCS1Padding;
        public final static String RSA_ECB_OAEPWithSHA_1AndMGF1Padding = CipherAlgorithmType.RSA + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.OAEPWithSHA_1AndMGF1Padding.getAlgorithmName();
        public final static String RSA_ECB_OAEPWithSHA_256AndMGF1Padding = CipherAlgorithmType.RSA + SLASH + CipherModeType.ECB + SLASH
                + CipherPaddingType.OAEPWithSHA_256AndMGF1Padding.getAlgorithmName();
    }

    public enum CipherAlgorithmType {
        AES("AES"), DES("DES"), DESede("DESede"), RSA("RSA");

        private String mName;

        CipherAlgorithmType(String name) {
            this.mName = name;
        }

        public String getAlgorithmName() {
            return mName;
        }
    }

    public enum CipherModeType {
        CTR("CTR"), CBC("CBC"), ECB("ECB");

        private final String mName;

        CipherModeType(String name) {
            this.mName = name;
        }

        public String getAlgorithmName() {
            return mName;
        }
    }

    /**
     * Only the two OAEP constants have a getAlgorithmName value that differs from their name().
     */
    public enum CipherPaddingType {
        NoPadding("NoPadding"), PKCS5Padding("PKCS5Padding"), PKCS1Padding("PKCS1Padding"),
        OAEPWithSHA_1AndMGF1Padding("OAEPWithSHA-1AndMGF1Padding"), OAEPWithSHA_256AndMGF1Padding("OAEPWithSHA-256AndMGF1Padding");

        private String mName;

        CipherPaddingType(String name) {
            this.mName = name;
        }

        public String getAlgorithmName() {
            return mName;
        }
    }


    public static Cipher getEncryptCipherInstance(byte[] secretKey, byte[] ivKey) {
        return getCipherInstance(Cipher.ENCRYPT_MODE, secretKey, ivKey);
    }

    public static Cipher getDecryptCipherInstance(byte[] secretKey, byte[] ivKey) {
        return getCipherInstance(Cipher.DECRYPT_MODE, secretKey, ivKey);
    }

    /**
     * The IV bytes are wrapped as they are; AES cipher init rejects an IV that is not 16 bytes
     * long, and getCipher then returns null.
     */
    public static Cipher getCipherInstance(int encryptionMode, byte[] secretKey, byte[] ivKey) {

        final AlgorithmParameterSpec iv = new IvParameterSpec(ivKey);

        return getCipher(encryptionMode, secretKey, iv);
    }

    @Nullable
    public static Cipher getCipher(int encryptionMode, byte[] secretKey, AlgorithmParameterSpec iv) {
        Cipher cipher = null;
        try {
            String transformation = CipherTransformationType.AES_CTR_NoPadding;

            Key key = new SecretKeySpec(secretKey, CipherAlgorithmType.AES.getAlgorithmName());
            cipher = Cipher.getInstance(transformation);
            cipher.init(encryptionMode, key, iv);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException e) {
            cipher = null;
        }
        return cipher;
    }

    /**
     * Derives a 128-bit (16-byte) key with PBKDF2, HMAC-SHA1, 1000 iterations and a fresh 16-byte
     * random salt that is not returned. The same password therefore gives a different key on each
     * call, and the key itself must be stored to decrypt later. Returns null if the key spec or
     * factory is rejected.
     */
    public static byte[] generateSecretKey(@NonNull String pass){
        byte[] secretKey = null;
        SecretKeyFactory factory = null;
        try {
            SecureRandom random = new SecureRandom();
            final byte[] salt = new byte[16];
            random.nextBytes(salt);

            final KeySpec keySpec = new PBEKeySpec(pass.toCharArray(), salt, 1000, 128);
            // The factory name depends on the Android API level: KitKat and later use the
            // "And8bit" variant, and older releases use the plain PBKDF2WithHmacSHA1 name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                factory= SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
            }else{
                factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            }
            secretKey = factory.generateSecret(keySpec).getEncoded();
        } catch (InvalidKeySpecException e) {
            Log.e("SimpleStorageConfig", "NoSuchAlgorithmException", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("SimpleStorageConfig", "NoSuchAlgorithmException", e);
        }
        return secretKey;
    }

    /**
     * 16 random bytes, the IV length that getCipher's AES cipher accepts.
     */
    public static byte[] generateIvKey(){
        final SecureRandom rnd = new SecureRandom();
        final byte[] resultIv = new byte[16];
        rnd.nextBytes(resultIv);
        return resultIv;
    }

    public static byte[] encryptFile(byte[] fileContent, byte[] secretKey, byte[] ivKey) {
        return cryptFile(Cipher.ENCRYPT_MODE, fileContent, secretKey, ivKey);
    }

    public static byte[] decryptFile(byte[] fileContent, byte[] secretKey, byte[] ivKey) {
        return cryptFile(Cipher.DECRYPT_MODE, fileContent, secretKey, ivKey);

    }

    /**
     * Encryption and decryption share this path, and only the mode passed to AesFlushingCipher
     * differs. Returns null if anything throws, including construction of AesFlushingCipher.
     */
    private static byte[] cryptFile(final int cryptoMode, byte[] fileContent, byte[] secretKey, byte[] ivKey) {
        byte[] result = null;
        try {
            final AesFlushingCipher aesFlushingCipher = new AesFlushingCipher(cryptoMode, secretKey, new IvParameterSpec(ivKey));

            InputStream originalVideoStream = new FasterByteArrayInputStream(fileContent);

            FasterByteArrayOutputStream encodedStream = new FasterByteArrayOutputStream();

            //read from the stream the same bytes you put into it to decrypt (important for CTR mode)
            // and go on....
            byte[] bufferToHoldReadData = new byte[BUFFER_SIZE];
            // Each chunk is transformed in place in the read buffer and then copied out; only the
            // first sizeOfDataRead bytes are used, so a final short chunk of 3616 bytes leaves the
            // stale bytes after it neither transformed nor written.
            int sizeOfDataRead = originalVideoStream.read(bufferToHoldReadData);
            while (sizeOfDataRead != -1) {
                aesFlushingCipher.updateInPlace(bufferToHoldReadData, 0, sizeOfDataRead);
                encodedStream.write(bufferToHoldReadData, 0, sizeOfDataRead);
                //read another block
                sizeOfDataRead = originalVideoStream.read(bufferToHoldReadData);
            }
            encodedStream.flush();
            encodedStream.close();
            result = encodedStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
