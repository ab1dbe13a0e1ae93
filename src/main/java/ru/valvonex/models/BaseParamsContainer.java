/*
 * Base for string-parameter bags whose allowed keys are fixed by a subclass through getKnownKeys.
 * Values enter the map through the map constructor, set or read, and each path keeps only known
 * keys with non-empty values. write emits that same subset. equals compares the known keys only,
 * and isNull reports whether any stored value is non-empty.
 */
package ru.valvonex.models;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.utils.Assert;

public abstract class BaseParamsContainer implements CustomJsonable, Nullable {
    /**
     * With the shown code, this map never holds an unknown key or an empty value.
     */
    private final Map<String, String> mParams = new HashMap<>();

    protected BaseParamsContainer() {
    }

    protected BaseParamsContainer(Map<String, String> params) {
        // Runs while the subclass is still being constructed, so getKnownKeys must not depend on
        // subclass instance fields. A null key list fails the assertion.
        final Collection<String> keys = getKnownKeys();
        Assert.assertNotNull(keys);
        if (params != null) {
            String value;
            for (String key : keys) {
                value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    mParams.put(key, value);
                }
            }
        }
    }

    protected abstract Collection<String> getKnownKeys();

    public String get(String key) {
        return mParams.get(key);
    }

    /**
     * Returns true only when the value is stored. An empty or null value removes the key and
     * returns false. An unknown or empty key returns false and changes nothing; for example,
     * set("x", "1") returns false when "x" is not a known key.
     */
    public boolean set(String key, String value) {
        final Collection<String> keys = getKnownKeys();
        Assert.assertNotNull(keys);
        boolean result = false;
        if (!TextUtils.isEmpty(key) && keys.contains(key)) {
            if (!TextUtils.isEmpty(value)) {
                mParams.put(key, value);
                result = true;
            } else {
                mParams.remove(key);
            }
        }
        return result;
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        final Collection<String> keys = getKnownKeys();
        Assert.assertNotNull(keys);
        // Clearing first ensures that keys absent from the incoming JSON do not survive from
        // earlier state.
        mParams.clear();
        String value;
        for (String key : keys) {
            value = reader.readString(key);
            if (!TextUtils.isEmpty(value)) {
                mParams.put(key, value);
            }
        }
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        final Collection<String> keys = getKnownKeys();
        Assert.assertNotNull(keys);
        String value;
        for (String key : keys) {
            value = mParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                writer.writeString(key, value);
            }
        }
    }

    /**
     * Compares two strings without failing on null: two nulls are equal, and exactly one null is
     * unequal.
     */
    private static boolean isStringsEqual(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if ((str1 == null && str2 != null) || (str1 != null && str2 == null)) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    @Override
    public boolean equals(Object o) {
        final Collection<String> keys = getKnownKeys();
        Assert.assertNotNull(keys);
        boolean result;
        if (o == this) {
            result = true;
        } else if (o == null) {
            result = false;
        } else if (this.getClass() == o.getClass()) {
            final BaseParamsContainer other = (BaseParamsContainer) o;
            result = true;
            for (String key : keys) {
                if (!isStringsEqual(this.mParams.get(key), other.mParams.get(key))) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the whole map. Since the map only ever holds known keys, containers that are
        // equal under equals also produce equal hashes.
        return mParams.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("{");
        if (!mParams.isEmpty()) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                builder.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append(",");
            }
            // Removes the trailing comma, giving for example "{a=1,b=2}". Entry order follows
            // HashMap iteration.
            builder.setLength(builder.length() - 1);
        }
        builder.append("}");
        return builder.toString();
    }

    @Override
    public boolean isNull() {
        // Because empty values are never stored, this is true exactly when the map is empty.
        boolean isNull = true;
        for (String value : mParams.values()) {
            if (!TextUtils.isEmpty(value)) {
                isNull = false;
                break;
            }
        }
        return isNull;
    }
}
