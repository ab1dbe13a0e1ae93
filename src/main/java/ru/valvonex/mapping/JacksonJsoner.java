package ru.valvonex.mapping;

import android.util.Pair;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.valvonex.mapping.value.EnumTokensMap;
import ru.valvonex.mapping.value.IUniqueFieldsMap;
import ru.valvonex.mapping.value.IValueMap;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.mapping.value.TokenizedEnum;
import ru.valvonex.mapping.value.UniqueObject;

/**
 * Reads server JSON into models through the per-class field maps (ObjectMap) of the value map.
 * An object is made by the map of its exact class; then every key of the JSON object is handed
 * to the field of the first class, from the object's own class up its superclasses, whose map
 * has that key (a JSON null leaves the field as it is); then CustomJsonable.read runs, and
 * CustomAfterRead.afterRead last. A class with no map anywhere in its chain is filled from its
 * {@code @Value} fields by reflection (as Jsoner does). A class without a map of its own is made
 * by its no-argument constructor; Object, interfaces and abstract classes read as null.
 * A UniqueObject read may give the instance already kept under its unique key (see unique).
 */
public final class JacksonJsoner {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String RESULT = "result";
    private static final String ERROR = "error";

    private static volatile IValueMap sValueMap;
    private static volatile EnumTokensMap sEnumTokensMap;
    private static volatile IUniqueFieldsMap sUniqueFieldsMap;

    private JacksonJsoner() {
    }

    /**
     * One field of a class: read from JSON (the parser stands on the value, parent is the
     * object holding it), read from and written to a Parcel.
     */
    public interface IFieldInfo<T> {
        void read(T object, JsonParser parser, JsonNode parent) throws IOException;

        void read(T object, Parcel parcel);

        void write(T object, Parcel parcel);

        String getName();
    }

    public abstract static class FieldInfo<T, V> implements IFieldInfo<T> {
    }

    public abstract static class FieldInfoInt<T> extends FieldInfo<T, Integer> {
    }

    public abstract static class FieldInfoLong<T> extends FieldInfo<T, Long> {
    }

    public abstract static class FieldInfoBoolean<T> extends FieldInfo<T, Boolean> {
    }

    public abstract static class FieldInfoFloat<T> extends FieldInfo<T, Float> {
    }

    /**
     * The fields a class declares itself, by key. fields() fills them once, sorted by key.
     */
    public abstract static class ObjectMap<K, V> {
        private volatile Map<K, V> mFields;

        public abstract <T> T create(Class<T> cls);

        public abstract <T> T[] createArray(int size);

        public abstract void fill(Map<K, V> map);

        public abstract int getCurrentVersion();

        public final Map<K, V> fields() {
            Map<K, V> fields = mFields;
            if (fields == null) {
                synchronized (this) {
                    if (mFields == null) {
                        final Map<K, V> filled = new TreeMap<>();
                        fill(filled);
                        mFields = Collections.unmodifiableMap(filled);
                    }
                    fields = mFields;
                }
            }
            return fields;
        }
    }

    public static void setValueMap(IValueMap valueMap) {
        sValueMap = valueMap;
    }

    public static void setEnumTokenMap(EnumTokensMap enumTokensMap) {
        sEnumTokensMap = enumTokensMap;
    }

    public static void setUniqueFieldsMap(IUniqueFieldsMap uniqueFieldsMap) {
        sUniqueFieldsMap = uniqueFieldsMap;
    }

    static IValueMap valueMap() {
        return sValueMap;
    }

    private static final Map<String, WeakReference<UniqueObject>> UNIQUE_OBJECTS = new HashMap<>();

    /**
     * For a UniqueObject just read: the instance kept under its unique key when that one says
     * skipOnRead; otherwise the object itself, which is kept from now on.
     */
    static Object unique(IUniqueFieldsMap uniqueFieldsMap, Object object) {
        if (!(object instanceof UniqueObject) || uniqueFieldsMap == null) {
            return object;
        }
        final String key = uniqueFieldsMap.getUniqueKey(object);
        if (key == null) {
            return object;
        }
        synchronized (UNIQUE_OBJECTS) {
            final WeakReference<UniqueObject> kept = UNIQUE_OBJECTS.get(key);
            final UniqueObject keptObject = kept == null ? null : kept.get();
            if (keptObject != null && keptObject.getClass() == object.getClass() && keptObject.skipOnRead()) {
                return keptObject;
            }
            UNIQUE_OBJECTS.put(key, new WeakReference<>((UniqueObject) object));
            return object;
        }
    }

    // region maps and instances

    /** The maps of cls and its superclasses, own class first. */
    @SuppressWarnings("unchecked")
    static List<Map<String, IFieldInfo>> chainMaps(IValueMap valueMap, Class<?> cls) {
        final List<Map<String, IFieldInfo>> maps = new ArrayList<>(4);
        if (valueMap != null) {
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                final ObjectMap<String, IFieldInfo> map = valueMap.getObjectMap(c);
                if (map != null) {
                    maps.add(map.fields());
                }
            }
        }
        return maps;
    }

    /**
     * A new instance of cls by its map, or by its no-argument constructor; null for Object, an
     * interface, an abstract class or a value type.
     */
    @SuppressWarnings("unchecked")
    static <T> T create(IValueMap valueMap, Class<T> cls) {
        final ObjectMap<String, IFieldInfo> map = valueMap == null ? null : valueMap.getObjectMap(cls);
        if (map != null) {
            return map.create(cls);
        }
        if (cls == Object.class || cls.isInterface() || cls.isArray() || cls.isPrimitive() || cls.isEnum()
                || Modifier.isAbstract(cls.getModifiers())) {
            return null;
        }
        try {
            final Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }

    /** Whether create can make an instance of cls. */
    static boolean canCreate(IValueMap valueMap, Class<?> cls) {
        if (valueMap != null && valueMap.getObjectMap(cls) != null) {
            return true;
        }
        if (cls == Object.class || cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
            return false;
        }
        try {
            cls.getDeclaredConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T[] newArray(Class<T> cls, int size) {
        return (T[]) Array.newInstance(cls, size);
    }

    private static EnumTokensMap enumTokens() {
        EnumTokensMap map = sEnumTokensMap;
        if (map == null) {
            synchronized (JacksonJsoner.class) {
                if (sEnumTokensMap == null) {
                    sEnumTokensMap = new EnumTokensMap() {
                        @Override
                        public void fill() {
                        }
                    };
                }
                map = sEnumTokensMap;
            }
        }
        return map;
    }

    // endregion

    // region whole documents

    public static <T> T read(String json, Class<T> cls) throws IOException {
        return json == null || json.isEmpty() ? null : readValue(MAPPER.readTree(json), cls);
    }

    public static <T> T read(ResponseData data, Class<T> cls) throws IOException {
        return data == null ? null : readValue(MAPPER.readTree(data.getData()), cls);
    }

    public static <T> T[] readArray(String json, Class<T> cls) throws IOException {
        return json == null || json.isEmpty() ? null : toArray(MAPPER.readTree(json), cls);
    }

    public static <T> T[] readArray(ResponseData data, Class<T> cls) throws IOException {
        return data == null ? null : toArray(MAPPER.readTree(data.getData()), cls);
    }

    /** The elements of a JSON array; an object or array element comes as its JSON text. */
    public static String[] readStringArray(String json) throws IOException {
        return readArray(json, String.class);
    }

    /**
     * Unwraps {"result": ...} or {"error": ...}. Null data (no answer) gives a pair of nulls.
     * With String.class the result is its text.
     */
    public static <T, E> Pair<T, E> readResultObjectOrError(ResponseData data, Class<T> cls, Class<E> errorCls) throws IOException {
        final JsonNode root = data == null ? null : MAPPER.readTree(data.getData());
        if (root == null || !root.isObject()) {
            return new Pair<>(null, null);
        }
        return new Pair<>(readValue(root.get(RESULT), cls), readValue(root.get(ERROR), errorCls));
    }

    public static <T, E> Pair<T[], E> readResultArrayOrError(ResponseData data, Class<T> cls, Class<E> errorCls) throws IOException {
        final JsonNode root = data == null ? null : MAPPER.readTree(data.getData());
        if (root == null || !root.isObject()) {
            return new Pair<>(null, null);
        }
        return new Pair<>(toArray(root.get(RESULT), cls), readValue(root.get(ERROR), errorCls));
    }

    // endregion

    // region nested values, called by the field maps

    /** The value the parser stands on (or, for a fresh parser, its first value) as a tree. */
    private static JsonNode toNode(JsonParser parser) throws IOException {
        if (parser.currentToken() == null && parser.nextToken() == null) {
            return null;
        }
        return MAPPER.readTree(parser);
    }

    /** Reads the value the parser stands on as cls; null for a JSON null or a class without a way to make it. */
    public static <T> T readObject(JsonParser parser, JsonNode parent, Class<T> cls) throws IOException {
        return readValue(toNode(parser), cls);
    }

    /** The elements of the array the parser stands on; empty when it is no array. */
    public static <T> List<T> readArray(JsonParser parser, JsonNode parent, Class<T> cls) throws IOException {
        return readList(toNode(parser), cls);
    }

    public static int[] readIntArray(JsonParser parser) throws IOException {
        final JsonNode node = toNode(parser);
        if (node == null || !node.isArray()) {
            return null;
        }
        final int[] result = new int[node.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toInt(node.get(i), 0);
        }
        return result;
    }

    /** A base64 string or an array of numbers. */
    public static byte[] readByteArray(JsonParser parser) throws IOException {
        final JsonNode node = toNode(parser);
        if (node == null) {
            return null;
        }
        if (node.isTextual()) {
            return node.binaryValue();
        }
        if (!node.isArray()) {
            return null;
        }
        final byte[] result = new byte[node.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) toInt(node.get(i), 0);
        }
        return result;
    }

    /**
     * The constant for the token (TokenizedEnum token or name); an unknown token gives the
     * TokenizedEnum's default (a plain enum: null), a null token null.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> E readEnum(String token, Class<E> cls) {
        final E value = enumTokens().getEnum(cls, token);
        if (value == null && token != null) {
            final E[] constants = cls.getEnumConstants();
            if (constants.length > 0 && constants[0] instanceof TokenizedEnum) {
                return ((TokenizedEnum<E>) constants[0]).getDefault();
            }
        }
        return value;
    }

    /**
     * An array of tokens (a single token is taken as an array of one). Unknown tokens and JSON
     * nulls are dropped, so that an unknown paid type never reads as the free default.
     */
    public static <E extends Enum<E>> E[] readEnumArray(JsonParser parser, Class<E> cls) throws IOException {
        final JsonNode node = toNode(parser);
        if (node == null || node.isNull()) {
            return null;
        }
        final List<E> result = new ArrayList<>();
        if (node.isArray()) {
            for (JsonNode element : node) {
                final E value = enumTokens().getEnum(cls, toText(element));
                if (value != null) {
                    result.add(value);
                }
            }
        } else {
            final E value = enumTokens().getEnum(cls, toText(node));
            if (value != null) {
                result.add(value);
            }
        }
        return result.toArray(newArray(cls, result.size()));
    }

    public static int tryParseInteger(JsonParser parser) throws IOException {
        return toInt(parser.getValueAsString(), 0);
    }

    public static long tryParseLong(JsonParser parser) throws IOException {
        return toLong(parser.getValueAsString(), 0);
    }

    public static boolean tryParseBoolean(JsonParser parser) throws IOException {
        return toBoolean(parser.getValueAsString());
    }

    public static float tryParseFloat(JsonParser parser) throws IOException {
        final String text = parser.getValueAsString();
        if (text != null) {
            try {
                return Float.parseFloat(text.trim());
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return 0;
    }

    /** Milliseconds from a date "yyyy-MM-dd HH:mm:ss" or ISO 8601, or a number as it is; 0 when unreadable. */
    public static long tryParseTimeStamp(String text) {
        return tryParseIso8601Timestamp(text);
    }

    private static final Pattern ISO_8601 = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2})(?:[T ](\\d{2}:\\d{2})(:\\d{2})?(?:[.,]\\d+)?)?\\s*(Z|[+-]\\d{2}:?\\d{2}|[+-]\\d{2})?");

    /** Milliseconds from an ISO 8601 date (local time without a zone), or a number as it is; 0 when unreadable. */
    public static long tryParseIso8601Timestamp(String text) {
        if (text == null || (text = text.trim()).isEmpty()) {
            return 0;
        }
        final Matcher m = ISO_8601.matcher(text);
        if (!m.matches()) {
            return toLong(text, 0);
        }
        String zone = m.group(4);
        final StringBuilder value = new StringBuilder(m.group(1)).append('T')
                .append(m.group(2) == null ? "00:00" : m.group(2))
                .append(m.group(3) == null ? ":00" : m.group(3));
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        if (zone != null) {
            zone = "Z".equals(zone) ? "+0000" : zone.replace(":", "");
            value.append(zone.length() == 3 ? zone + "00" : zone);
            pattern += "Z";
        }
        try {
            final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(value.toString()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // endregion

    // region tree reading, shared with the readers and Jsoner

    @SuppressWarnings("unchecked")
    static <T> T[] toArray(JsonNode node, Class<T> cls) throws IOException {
        if (node == null || !node.isArray()) {
            return null;
        }
        final List<T> list = readList(node, cls);
        return list.toArray(newArray(cls, list.size()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> List<T> readList(JsonNode node, Class<T> cls) throws IOException {
        if (node == null || !node.isArray()) {
            return new ArrayList<>(0);
        }
        final List<T> result = new ArrayList<>(node.size());
        for (JsonNode element : node) {
            if (cls.isEnum()) {
                // as readEnumArray: unknown tokens are dropped
                final T value = (T) enumTokens().getEnum((Class) cls, toText(element));
                if (value != null) {
                    result.add(value);
                }
            } else {
                result.add(readValue(element, cls));
            }
        }
        return result;
    }

    /** A node as cls: text, number, boolean, enum, array or mapped object; null for a JSON null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T readValue(JsonNode node, Class<T> cls) throws IOException {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        final Object value;
        if (cls == String.class) {
            value = toText(node);
        } else if (cls.isEnum()) {
            value = readEnum(toText(node), (Class) cls);
        } else if (cls == Integer.class) {
            value = toInt(node, 0);
        } else if (cls == Long.class) {
            value = toLong(toText(node), 0);
        } else if (cls == Boolean.class) {
            value = toBoolean(node);
        } else if (cls == Float.class || cls == Double.class) {
            final double d = node.isNumber() ? node.doubleValue() : toDouble(toText(node));
            value = cls == Float.class ? (Object) (float) d : (Object) d;
        } else if (cls.isArray() && !cls.getComponentType().isPrimitive()) {
            value = toArray(node, cls.getComponentType());
        } else if (node.isObject()) {
            value = readObjectNode(node, cls);
        } else {
            value = null;
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    private static <T> T readObjectNode(JsonNode node, Class<T> cls) throws IOException {
        final IValueMap valueMap = sValueMap;
        final T object = create(valueMap, cls);
        if (object == null) {
            return null;
        }
        final List<Map<String, IFieldInfo>> maps = chainMaps(valueMap, object.getClass());
        if (maps.isEmpty()) {
            Jsoner.readFields(object, node);
        } else {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                final Map.Entry<String, JsonNode> entry = it.next();
                final JsonNode valueNode = entry.getValue();
                if (valueNode.isNull()) {
                    continue;
                }
                for (Map<String, IFieldInfo> map : maps) {
                    final IFieldInfo<Object> fieldInfo = map.get(entry.getKey());
                    if (fieldInfo != null) {
                        final JsonParser parser = valueNode.traverse(MAPPER);
                        parser.nextToken();
                        fieldInfo.read(object, parser, node);
                        break;
                    }
                }
            }
        }
        afterFields(object, node);
        return (T) unique(sUniqueFieldsMap, object);
    }

    /** CustomJsonable.read, then CustomAfterRead.afterRead. */
    static void afterFields(Object object, JsonNode node) throws IOException {
        if (object instanceof CustomJsonable) {
            ((CustomJsonable) object).read(new JsonableReader(node));
        }
        if (object instanceof CustomAfterRead) {
            ((CustomAfterRead) object).afterRead();
        }
    }

    /** Text of a scalar; an object or array as its JSON text. */
    static String toText(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        return node.isValueNode() ? node.asText() : node.toString();
    }

    static int toInt(JsonNode node, int defaultValue) {
        if (node != null && node.isNumber()) {
            return node.canConvertToInt() ? node.intValue() : (int) node.longValue();
        }
        return toInt(toText(node), defaultValue);
    }

    static int toInt(String text, int defaultValue) {
        final long value = toLong(text, Long.MIN_VALUE);
        return value == Long.MIN_VALUE ? defaultValue : (int) value;
    }

    static long toLong(String text, long defaultValue) {
        if (text != null && !(text = text.trim()).isEmpty()) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                    return "true".equalsIgnoreCase(text) ? 1 : 0;
                }
                final double d = toDouble(text);
                if (!Double.isNaN(d)) {
                    return (long) d;
                }
            }
        }
        return defaultValue;
    }

    private static double toDouble(String text) {
        try {
            return text == null ? Double.NaN : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static boolean toBoolean(JsonNode node) {
        return node != null && (node.isBoolean() ? node.booleanValue() : toBoolean(toText(node)));
    }

    static boolean toBoolean(String text) {
        if (text == null || (text = text.trim()).isEmpty()) {
            return false;
        }
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        final double d = toDouble(text);
        return !Double.isNaN(d) && d != 0;
    }

    // endregion
}
