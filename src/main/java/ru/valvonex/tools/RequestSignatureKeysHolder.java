/*
 * Static registry of RequestSignatureKeys by integer version. Both methods lock the same
 * SparseArray because it is not thread-safe. Registering a version again replaces its keys, and an
 * unregistered version returns null.
 */
package ru.valvonex.tools;

import android.util.SparseArray;

public class RequestSignatureKeysHolder {

    private static final SparseArray<RequestSignatureKeys> KEYS_MAP = new SparseArray<>();

    public static void registerKeys(int version, String key, String key1, String key2) {
        synchronized (KEYS_MAP) {
            KEYS_MAP.put(version, new RequestSignatureKeys(key, key1, key2));
        }
    }

    public static RequestSignatureKeys getKeys(int version) {
        synchronized (KEYS_MAP) {
            return KEYS_MAP.get(version);
        }
    }
}
