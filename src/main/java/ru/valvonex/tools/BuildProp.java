/*
 * Reads the partner id, and a deprecated subsite number, once from Android system properties,
 * reaching android.os.SystemProperties through reflection in SystemPropertiesProxy. The single
 * instance is built lazily by the holder class, and all reads happen in the private constructor,
 * so the getters only return cached values. A failed lookup leaves the defaults: -1 for subsite
 * and null for partner id.
 */
package ru.valvonex.tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BuildProp {
    private static final String SUBSITE = "ro.config.ivi.subsite";
    private static final String PARTNER_ID = "ro.config.ivi.partner_id";

    @Deprecated
    private static final int UNKNOWN_SUBSITE = -1;
    @Deprecated
    private int mSubsite = UNKNOWN_SUBSITE;
    private String mPartnerId = null;

    public static BuildProp getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes that single construction thread-safe.
     */
    private static class InstanceHolder {
        public static final BuildProp INSTANCE = new BuildProp();
    }

    private BuildProp() {
        SystemPropertiesProxy systemProperties;

        try {
            systemProperties = new SystemPropertiesProxy();
        } catch (Exception e) {
            systemProperties = null;
        }

        if (systemProperties != null) {
            try {
                mSubsite = systemProperties.getInt(SUBSITE, UNKNOWN_SUBSITE);
            } catch (Exception e) {
            }

            // The partner id is kept only if it parses as an int: an empty string from get, or a
            // null, makes parseInt throw and resets the field to null, so "123" is kept while
            // "abc" yields null.
            try {
                mPartnerId = systemProperties.get(PARTNER_ID);
                Integer.parseInt(mPartnerId);
            } catch (Exception e) {
                // something happened, just ignore it
                mPartnerId = null;
            }
        }
    }

    @Deprecated
    public int getSubsite() {
        return mSubsite;
    }

    public String getPartnerId() {
        return mPartnerId;
    }

    private static class SystemPropertiesProxy {
        private final Class<?> mSystemPropertiesObj;
        private final Method mGetMethod;
        private final Method mGetIntMethod;

        @SuppressWarnings("unchecked")
        public SystemPropertiesProxy() throws ClassNotFoundException, NoSuchMethodException {
            mSystemPropertiesObj = Class.forName("android.os.SystemProperties");
            mGetMethod = mSystemPropertiesObj.getMethod("get", new Class[]{String.class});
            mGetIntMethod = mSystemPropertiesObj.getMethod("getInt", new Class[]{String.class, int.class});
        }

        public int getInt(String key, int def) {
            int value = def;
            try {
                // getInt is a static method, so invoke ignores the Class object passed as
                // receiver; on a reflection failure the caller's default is returned.
                value = (Integer) mGetIntMethod.invoke(mSystemPropertiesObj, key, def);
            } catch (IllegalAccessException | InvocationTargetException e) {
            }
            return value;
        }

        public String get(String key) {
            String value = "";
            try {
                value = (String) mGetMethod.invoke(mSystemPropertiesObj, key);
            } catch (IllegalAccessException | InvocationTargetException e) {
            }

            return value;
        }
    }
}
