/*
 * Declares a cache contract. Objects are saved under a file name, a preference name plus key, or a
 * memory key. Reads return the value paired with a Boolean, with overloads that take a lifetime
 * and overloads that read arrays.
 */
package ru.valvonex.tools;

import android.util.Pair;

public interface ICache {

    public void saveObject(String fileName, Object object, Class<?> type);

    public void saveObject(String preferenceName, String key, Object object, Class<?> type);

    public void saveObjectToMemCache(final String key, final Object object);

    public <T> Pair<T, Boolean> getMemCachedObject(String key);

    public <T> Pair<T, Boolean> getMemCachedObject(String key, long lifetime);

    public <T> Pair<T, Boolean> getObject(String fileName, Class<T> type);

    public <T> Pair<T[], Boolean> getObjectArray(String fileName, Class<T> type);

    public <T> Pair<T, Boolean> getObject(String fileName, long lifetime, Class<T> type);

    public <T> Pair<T[], Boolean> getObjectArray(String fileName, long lifetime, Class<T> type);
}
