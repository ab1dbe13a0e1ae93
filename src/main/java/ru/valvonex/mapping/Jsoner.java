package ru.valvonex.mapping;

import com.fasterxml.jackson.core.Base64Variants;
import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.valvonex.mapping.value.TokenizedEnum;
import ru.valvonex.processor.Value;

/**
 * Reads and writes objects as org.json by reflection over their {@code @Value} fields, then
 * CustomJsonable. A field's key is its jsonKey; a full write (allFields) also writes the fields
 * without one under their names, and marks an object whose class is not the declared one with
 * its class name (under "$class"), as toString does for the top object, so that read(String)
 * can make it again. Null values are left out, and a missing key leaves the field as it is.
 */
public final class Jsoner {

    static final String CLASS_TAG = "$class";

    private static final Map<Class<?>, List<JsonableFieldInfo>> FIELDS = new ConcurrentHashMap<>();

    private Jsoner() {
    }

    /** A {@code @Value} field and its annotation. */
    public static final class JsonableFieldInfo {
        public final Field Field;
        private final Value mValue;

        JsonableFieldInfo(Field field) {
            Field = field;
            mValue = field.getAnnotation(Value.class);
            field.setAccessible(true);
        }

        /** jsonKey; for a server field without one its name; otherwise "". */
        public String getJsonKey() {
            return !mValue.jsonKey().isEmpty() ? mValue.jsonKey() : mValue.serverField() ? Field.getName() : "";
        }

        public boolean isServerField() {
            return mValue.serverField();
        }

        public boolean containsValues() {
            return mValue.containsValues();
        }

        public Class[] getFieldClassAlternatives() {
            return mValue.alternatives();
        }

        /** The key to read and write under, or null when the field is left out. */
        String getKey(boolean allFields) {
            if (mValue.skipReadWrite()) {
                return null;
            }
            return !mValue.jsonKey().isEmpty() ? mValue.jsonKey() : allFields ? Field.getName() : null;
        }
    }

    /** The {@code @Value} fields of cls and its superclasses, superclass fields first. */
    public static Collection<JsonableFieldInfo> getAllFields(Class<?> cls) {
        List<JsonableFieldInfo> fields = FIELDS.get(cls);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                final List<JsonableFieldInfo> own = new ArrayList<>();
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Value.class) && !Modifier.isStatic(field.getModifiers())) {
                        own.add(new JsonableFieldInfo(field));
                    }
                }
                fields.addAll(0, own);
            }
            fields = Collections.unmodifiableList(fields);
            FIELDS.put(cls, fields);
        }
        return fields;
    }

    // region reading

    private static JSONException toJsonException(Exception e) {
        final JSONException result = new JSONException(String.valueOf(e.getMessage()));
        result.initCause(e);
        return result;
    }

    /** The object in the JSON text; null for null or text that is no JSON. */
    public static <T> T read(String json, Class<T> cls) {
        final JsonNode node;
        try {
            node = json == null ? null : JacksonJsoner.MAPPER.readTree(json);
        } catch (IOException e) {
            return null;
        }
        try {
            return cls.cast(readValue(node, cls));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T read(JSONObject json, Class<T> cls) throws JSONException {
        try {
            return json == null ? null : read(json.toString(), cls);
        } catch (RuntimeException e) {
            throw toJsonException(e);
        }
    }

    /** An object written by toString, made as the class it names. */
    public static Object read(String json) throws JSONException {
        try {
            return read(json, Object.class);
        } catch (RuntimeException e) {
            throw toJsonException(e);
        }
    }

    /** The values of a map written by writeMap. */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> readMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        try {
            final JsonNode node = JacksonJsoner.MAPPER.readTree(json.toString());
            final Map<String, T> result = new LinkedHashMap<>();
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                final Map.Entry<String, JsonNode> entry = it.next();
                result.put(entry.getKey(), (T) readValue(entry.getValue(), Object.class));
            }
            return result;
        } catch (IOException | RuntimeException e) {
            throw toJsonException(e);
        }
    }

    /** Sets the fields of object from the keys of node. */
    static void readFields(Object object, JsonNode node) throws IOException {
        for (JsonableFieldInfo field : getAllFields(object.getClass())) {
            final String key = field.getKey(true);
            final JsonNode valueNode = key == null ? null : node.get(key);
            if (valueNode == null || valueNode.isNull()) {
                continue;
            }
            final Object value = readValue(valueNode, field.Field.getType());
            if (value != null) {
                try {
                    field.Field.set(object, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IOException("Cannot set " + field.Field, e);
                }
            }
        }
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return type == int.class ? Integer.class : type == long.class ? Long.class : type == boolean.class ? Boolean.class
                : type == float.class ? Float.class : type == double.class ? Double.class : type;
    }

    private static Object readValue(JsonNode node, Class<?> type) throws IOException {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        if (node.isObject() && node.has(CLASS_TAG)) {
            try {
                final Class<?> tagged = Class.forName(node.get(CLASS_TAG).asText());
                if (type.isAssignableFrom(tagged)) {
                    type = tagged;
                }
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        type = boxed(type);
        if (type.isArray()) {
            final Class<?> component = type.getComponentType();
            if (component == byte.class && node.isTextual()) {
                return node.binaryValue();
            }
            if (!node.isArray()) {
                return null;
            }
            final Object array = Array.newInstance(component, node.size());
            for (int i = 0; i < node.size(); i++) {
                final Object element = readValue(node.get(i), component);
                if (element != null) {
                    Array.set(array, i, element);
                }
            }
            return array;
        }
        if (type == Object.class) {
            if (node.isTextual()) {
                return node.textValue();
            } else if (node.isBoolean()) {
                return node.booleanValue();
            } else if (node.isIntegralNumber()) {
                return node.canConvertToInt() ? (Object) node.intValue() : (Object) node.longValue();
            } else if (node.isNumber()) {
                return node.doubleValue();
            } else if (node.isArray()) {
                return readValue(node, Object[].class);
            } else if (node.isObject()) {
                final Map<String, Object> map = new LinkedHashMap<>();
                for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                    final Map.Entry<String, JsonNode> entry = it.next();
                    map.put(entry.getKey(), readValue(entry.getValue(), Object.class));
                }
                return map;
            }
            return null;
        }
        if (!node.isObject() || type == String.class || type.isEnum() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return JacksonJsoner.readValue(node, type);
        }
        final Object object = JacksonJsoner.create(JacksonJsoner.valueMap(), type);
        if (object != null) {
            readFields(object, node);
            JacksonJsoner.afterFields(object, node);
        }
        return object;
    }

    // endregion

    // region writing

    /** All fields of the object with its class name, as JSON text; "null" for null. */
    public static String toString(Object object) {
        try {
            final Object json = toJsonValue(object, null, true);
            return json == null ? "null" : json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The fields of the object (with allFields false only those with a jsonKey), then CustomJsonable.write. */
    public static JSONObject write(Object object, boolean allFields) throws JSONException {
        if (object == null) {
            return null;
        }
        final JSONObject json = new JSONObject();
        for (JsonableFieldInfo field : getAllFields(object.getClass())) {
            final String key = field.getKey(allFields);
            if (key != null) {
                final Object value;
                try {
                    value = field.Field.get(object);
                } catch (IllegalAccessException e) {
                    throw toJsonException(e);
                }
                final Object jsonValue = toJsonValue(value, field.Field.getType(), allFields);
                if (jsonValue != null) {
                    json.put(key, jsonValue);
                }
            }
        }
        if (object instanceof CustomJsonable) {
            ((CustomJsonable) object).write(new JsonableWriter(json, allFields));
        }
        return json;
    }

    /** The map's values by String.valueOf(key); objects carry their class name. */
    public static JSONObject writeMap(Map<?, ?> map, boolean allFields) throws JSONException {
        if (map == null) {
            return null;
        }
        final JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            json.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue(), null, allFields));
        }
        return json;
    }

    /** Puts the map under key; a null map is left out. */
    public static void putMap(JSONObject json, String key, Map<?, ?> map) throws JSONException {
        if (map != null) {
            json.put(key, writeMap(map, false));
        }
    }

    /** Copies every key of from into to. */
    public static void appendObject(JSONObject to, JSONObject from) throws JSONException {
        if (from != null) {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                final String key = it.next();
                to.put(key, from.get(key));
            }
        }
    }

    public static void appendObject(JSONObject to, String from) throws JSONException {
        if (from != null) {
            appendObject(to, new JSONObject(from));
        }
    }

    /** Puts the time (milliseconds) as an ISO 8601 date with the local zone, e.g. 2016-05-01T12:00:00+03:00. */
    public static void putIso8601Date(JSONObject json, String key, long time) throws JSONException {
        final String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(time));
        json.put(key, date.substring(0, date.length() - 2) + ":" + date.substring(date.length() - 2));
    }

    public static JSONArray toArray(int[] values) {
        if (values == null) {
            return null;
        }
        final JSONArray array = new JSONArray();
        for (int value : values) {
            array.put(value);
        }
        return array;
    }

    /**
     * A value as org.json holds it: enums by token (or name), byte[] as base64, arrays and
     * collections as JSONArray, maps and objects as JSONObject. Null, NaN and infinities give null.
     * A full write names the class of an object that is not of the declared class (null: always).
     */
    static Object toJsonValue(Object value, Class<?> declared, boolean allFields) throws JSONException {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Integer
                || value instanceof Long || value instanceof Short || value instanceof Byte
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            final double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? null : value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return value instanceof TokenizedEnum ? ((TokenizedEnum<?>) value).getToken() : ((Enum<?>) value).name();
        }
        if (value instanceof byte[]) {
            return Base64Variants.getDefaultVariant().encode((byte[]) value);
        }
        if (value.getClass().isArray() || value instanceof Collection) {
            final Object[] elements = value instanceof Collection ? ((Collection<?>) value).toArray() : null;
            final int length = elements != null ? elements.length : Array.getLength(value);
            final Class<?> component = elements != null ? null : value.getClass().getComponentType();
            final JSONArray array = new JSONArray();
            for (int i = 0; i < length; i++) {
                final Object element = toJsonValue(elements != null ? elements[i] : Array.get(value, i), component, allFields);
                array.put(element == null ? JSONObject.NULL : element);
            }
            return array;
        }
        if (value instanceof Map) {
            return writeMap((Map<?, ?>) value, allFields);
        }
        final JSONObject json = write(value, allFields);
        if (declared == null || (allFields && value.getClass() != declared)) {
            json.put(CLASS_TAG, value.getClass().getName());
        }
        return json;
    }

    // endregion
}
