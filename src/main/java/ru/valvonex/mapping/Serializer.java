/*
 * Turns values into Parcel bytes and back, using the field maps from setValueMap and the
 * unique-key lookup from setUniqueFieldsMap, both held in static fields shared by every call.
 * toBytes and arrayToBytes put a version hash of the declared class's maps in front, and read and
 * readArray check it before decoding, so blobs made with other maps are refused. write and read
 * handle one value's null byte and class name, then writeBody and readBody pick the plain, array
 * or writeObject/readObject path. Reading must walk the same classes, maps and sections in the
 * same order as writing.
 */
package ru.valvonex.mapping;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.valvonex.mapping.value.IUniqueFieldsMap;
import ru.valvonex.mapping.value.IValueMap;

/**
 * Writes objects to a Parcel and reads them back through the field maps of the value map.
 * <p>
 * A value is a byte (0 for null) and the name of its class when that is not the declared class
 * (else a null string), then its body: a String, number or enum name as such; an array as its
 * length and elements; an object as the fields of every mapped class from its own class up
 * (each map in key order), then, for a CustomSerializable, the count of its key/value pairs and
 * the pairs. An object no class of which has a map is written as Jsoner JSON text. An object
 * that could not be made again (no map, no no-argument constructor) is written as null.
 * A blob (toBytes) starts with the version of the declared class's maps.
 */
public final class Serializer {

    /** The blob was written with other field maps, or cannot be read with these. */
    public static final class VersionChangedException extends Exception {
        /**
         * The cause is null when the stored version merely differs from the current one.
         */
        public VersionChangedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * One of these tags comes before each CustomSerializable value; readObject reads any tag other
     * than the two array tags as a string.
     */
    private static final byte SECTION_STRING = 0;
    private static final byte SECTION_STRING_ARRAY = 1;
    private static final byte SECTION_OBJECT_ARRAY = 2;

    /**
     * Both fields are read afresh on each call, so they must be set before the first write or read
     * and stay the same between writing and reading a blob.
     */
    private static volatile IValueMap sValueMap;
    private static volatile IUniqueFieldsMap sUniqueFieldsMap;

    private Serializer() {
    }

    public static void setValueMap(IValueMap valueMap) {
        sValueMap = valueMap;
    }

    public static void setUniqueFieldsMap(IUniqueFieldsMap uniqueFieldsMap) {
        sUniqueFieldsMap = uniqueFieldsMap;
    }

    // region blobs

    private static int version(Class<?> cls) {
        // Copied once so the whole walk uses one map; with no map installed the version stays 1.
        final IValueMap valueMap = sValueMap;
        int version = 1;
        // Walks from cls up through every superclass, mixing in each mapped class's current
        // version. Example: own map version 2 and no mapped superclass gives 31*1+2 = 33; a mapped
        // superclass of version 1 as well gives 31*33+1 = 1024.
        for (Class<?> c = cls; valueMap != null && c != null; c = c.getSuperclass()) {
            final JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> map = valueMap.getObjectMap(c);
            if (map != null) {
                version = 31 * version + map.getCurrentVersion();
            }
        }
        return version;
    }

    public static byte[] toBytes(Object object, Class<?> cls) {
        // The declared class falls back to the object's class, then to Object. read must be given
        // this same class, because both the version and the omitted class name are tied to it.
        final Class<?> declared = cls != null ? cls : object != null ? object.getClass() : Object.class;
        final Parcel parcel = new Parcel();
        parcel.writeInt(version(declared));
        write(parcel, object, declared);
        return parcel.toByteArray();
    }

    public static byte[] arrayToBytes(Object[] array, Class<?> cls) {
        // For an array the declared class is the element class, so each element is written against
        // it.
        final Class<?> declared = cls != null ? cls : array != null ? array.getClass().getComponentType() : Object.class;
        final Parcel parcel = new Parcel();
        parcel.writeInt(version(declared));
        writeArrayBody(parcel, array, declared);
        return parcel.toByteArray();
    }

    /**
     * Any RuntimeException while decoding, such as the IllegalStateException for a class name that
     * no longer loads, reaches the caller as VersionChangedException.
     */
    public static <T> T read(byte[] data, Class<T> cls) throws VersionChangedException {
        final Parcel parcel = checkVersion(data, cls);
        try {
            return read(parcel, cls);
        } catch (RuntimeException e) {
            throw new VersionChangedException("Cannot read " + cls.getName(), e);
        }
    }

    public static <T> T[] readArray(byte[] data, Class<T> cls) throws VersionChangedException {
        final Parcel parcel = checkVersion(data, cls);
        try {
            return readArray(parcel, cls);
        } catch (RuntimeException e) {
            throw new VersionChangedException("Cannot read " + cls.getName() + "[]", e);
        }
    }

    private static Parcel checkVersion(byte[] data, Class<?> cls) throws VersionChangedException {
        final Parcel parcel = new Parcel(data);
        final int version;
        try {
            // Any RuntimeException from reading the leading int is reported as a missing version.
            version = parcel.readInt();
        } catch (RuntimeException e) {
            throw new VersionChangedException("No version", e);
        }
        // The stored hash must equal the one the current maps give for cls. Changing one map's
        // version anywhere in the chain changes this hash, because each step multiplies by the odd
        // number 31.
        if (version != version(cls)) {
            throw new VersionChangedException("Version of " + cls.getName() + " changed", null);
        }
        return parcel;
    }

    // endregion

    // region objects

    public static void write(Parcel parcel, Object object, Class<?> cls) {
        // An enum constant with a body has an anonymous subclass, so the declaring enum class is
        // used, which keeps isEnum true when the value is read back.
        final Class<?> runtimeClass = object instanceof Enum ? ((Enum<?>) object).getDeclaringClass()
                : object == null ? null : object.getClass();
        // object == null is tested first, so isPlain never gets a null class. A non-plain object
        // that cannot be created is written as null instead of failing on read.
        if (object == null || (!isPlain(runtimeClass) && !JacksonJsoner.canCreate(sValueMap, runtimeClass))) {
            parcel.writeByte((byte) 0);
            return;
        }
        parcel.writeByte((byte) 1);
        // The name is left out when the value's class is the declared one. For example, an AbTest
        // in an Object[] carries its name, and a String in a String[] does not.
        parcel.writeString(runtimeClass == cls ? null : runtimeClass.getName());
        writeBody(parcel, object, runtimeClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> T read(Parcel parcel, Class<T> cls) {
        if (parcel.readByte() == 0) {
            return null;
        }
        final String name = parcel.readString();
        Class<?> runtimeClass = cls;
        if (name != null) {
            try {
                // A name that no longer loads fails here, and the blob entry points turn this into
                // VersionChangedException.
                runtimeClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return (T) readBody(parcel, runtimeClass);
    }

    public static <T> void writeArray(Parcel parcel, T[] array, Class<T> cls) {
        writeArrayBody(parcel, array, cls);
    }

    public static <T> T[] readArray(Parcel parcel, Class<T> cls) {
        // -1 marks a null array, so an empty array (0) stays distinct from it.
        final int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        final T[] array = JacksonJsoner.newArray(cls, length);
        for (int i = 0; i < length; i++) {
            // Each element carries its own null byte and class name, as write put them.
            array[i] = read(parcel, cls);
        }
        return array;
    }

    private static void writeArrayBody(Parcel parcel, Object[] array, Class<?> cls) {
        if (array == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(array.length);
        for (Object element : array) {
            // Elements go through write, so null elements and subclass elements are encoded one by
            // one.
            write(parcel, element, cls);
        }
    }

    private static boolean isPlain(Class<?> cls) {
        // Plain classes have cases of their own in writeBody and readBody, and they skip the
        // creatability check in write.
        return cls == String.class || cls.isEnum() || cls.isArray() || cls == Integer.class || cls == Long.class
                || cls == Boolean.class || cls == Float.class || cls == Double.class;
    }

    private static void writeBody(Parcel parcel, Object object, Class<?> cls) {
        // Chooses by the value's runtime type. readBody only has the class, so it must test the
        // same cases in a matching order.
        if (object instanceof String) {
            parcel.writeString((String) object);
        } else if (object instanceof Enum) {
            parcel.writeString(((Enum<?>) object).name());
        } else if (object instanceof Integer) {
            parcel.writeInt((Integer) object);
        } else if (object instanceof Long) {
            parcel.writeLong((Long) object);
        } else if (object instanceof Boolean) {
            // A Boolean is one byte; readBody reads any byte other than 1 as false.
            parcel.writeByte((byte) ((Boolean) object ? 1 : 0));
        } else if (object instanceof Float) {
            parcel.writeFloat((Float) object);
        } else if (object instanceof Double) {
            parcel.writeDouble((Double) object);
        } else if (object instanceof int[]) {
            writeIntArray(parcel, (int[]) object);
        } else if (object instanceof byte[]) {
            writeByteArray(parcel, (byte[]) object);
        } else if (object instanceof Object[]) {
            // Elements are written against the array's component type, which readBody hands back
            // to readArray.
            writeArrayBody(parcel, (Object[]) object, cls.getComponentType());
        } else if (cls.isArray()) {
            // int[] and byte[] are the only primitive arrays handled. Other primitive arrays pass
            // isPlain in write and are rejected here.
            throw new IllegalArgumentException("Cannot write " + cls.getName());
        } else {
            writeObject(parcel, object, cls);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readBody(Parcel parcel, Class<?> cls) {
        if (cls == String.class) {
            return parcel.readString();
        } else if (cls.isEnum()) {
            // The raw cast lets the wildcard class reach toEnum's bounded type; an unknown name
            // reads as null.
            return toEnum((Class) cls, parcel.readString());
        } else if (cls == Integer.class) {
            return parcel.readInt();
        } else if (cls == Long.class) {
            return parcel.readLong();
        } else if (cls == Boolean.class) {
            return parcel.readByte() == 1;
        } else if (cls == Float.class) {
            return parcel.readFloat();
        } else if (cls == Double.class) {
            return parcel.readDouble();
        } else if (cls == int[].class) {
            return readIntArray(parcel);
        } else if (cls == byte[].class) {
            return readByteArray(parcel);
        } else if (cls.isArray()) {
            return readArray(parcel, cls.getComponentType());
        }
        return readObject(parcel, cls);
    }

    @SuppressWarnings("unchecked")
    private static void writeObject(Parcel parcel, Object object, Class<?> cls) {
        final List<Map<String, JacksonJsoner.IFieldInfo>> maps = JacksonJsoner.chainMaps(sValueMap, cls);
        // When no class in the chain has a map and the object is not a CustomSerializable, the
        // object goes out as one JSON string, which readObject reads back with Jsoner.
        if (maps.isEmpty() && !(object instanceof CustomSerializable)) {
            parcel.writeString(Jsoner.toString(object));
            return;
        }
        for (Map<String, JacksonJsoner.IFieldInfo> map : maps) {
            for (JacksonJsoner.IFieldInfo fieldInfo : map.values()) {
                // Fields are written in each map's iteration order. readObject reads them in that
                // same order, so the maps must match on both sides, and the blob version checks
                // that.
                fieldInfo.write(object, parcel);
            }
        }
        if (object instanceof CustomSerializable) {
            // The writer keeps pairs in insertion order, so they go out in the order the object
            // put them.
            final SerializableWriter writer = new SerializableWriter();
            ((CustomSerializable) object).write(writer);
            parcel.writeInt(writer.mValues.size());
            for (Map.Entry<String, Object> entry : writer.mValues.entrySet()) {
                parcel.writeString(entry.getKey());
                final Object value = entry.getValue();
                // String[] is tested before Object[], because a String[] is also an Object[].
                if (value instanceof String[]) {
                    parcel.writeByte(SECTION_STRING_ARRAY);
                    writeStringArray(parcel, (String[]) value);
                } else if (value instanceof Object[]) {
                    final Class<?> component = value.getClass().getComponentType();
                    parcel.writeByte(SECTION_OBJECT_ARRAY);
                    // The element class name lets readObject load the array type before it reads
                    // the length.
                    parcel.writeString(component.getName());
                    writeArrayBody(parcel, (Object[]) value, component);
                } else {
                    // Anything left is a String or null. A null array also lands here, goes out as
                    // a null string and is read back as null by every SerializableReader method.
                    parcel.writeByte(SECTION_STRING);
                    parcel.writeString((String) value);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object readObject(Parcel parcel, Class<?> cls) {
        // Copied once so chainMaps and create use the same map.
        final IValueMap valueMap = sValueMap;
        final List<Map<String, JacksonJsoner.IFieldInfo>> maps = JacksonJsoner.chainMaps(valueMap, cls);
        final boolean custom = CustomSerializable.class.isAssignableFrom(cls);
        if (maps.isEmpty() && !custom) {
            return Jsoner.read(parcel.readString(), cls);
        }
        final Object object = JacksonJsoner.create(valueMap, cls);
        if (object == null) {
            throw new IllegalStateException("Cannot create " + cls.getName());
        }
        for (Map<String, JacksonJsoner.IFieldInfo> map : maps) {
            for (JacksonJsoner.IFieldInfo fieldInfo : map.values()) {
                fieldInfo.read(object, parcel);
            }
        }
        if (custom) {
            final int count = parcel.readInt();
            // This is a HashMap, so the reader's key order need not follow the written order.
            final Map<String, Object> values = new HashMap<>();
            for (int i = 0; i < count; i++) {
                final String key = parcel.readString();
                final byte type = parcel.readByte();
                if (type == SECTION_STRING_ARRAY) {
                    values.put(key, readStringArray(parcel));
                } else if (type == SECTION_OBJECT_ARRAY) {
                    try {
                        // The class name is read before readArray reads the length, matching the
                        // order in which writeObject wrote them.
                        values.put(key, readArray(parcel, Class.forName(parcel.readString())));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    values.put(key, parcel.readString());
                }
            }
            // read runs after every mapped field is filled, so it can use them.
            try {
                ((CustomSerializable) object).read(new SerializableReader(values));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The returned instance may be one kept earlier for the same unique key rather than object
        // (see UniqueObject), so callers use the return value.
        return JacksonJsoner.unique(sUniqueFieldsMap, object);
    }

    // endregion

    // region enums and plain arrays

    private static <E extends Enum<E>> E toEnum(Class<E> cls, String name) {
        if (name == null) {
            return null;
        }
        try {
            // A name that no constant has reads as null instead of failing.
            return Enum.valueOf(cls, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static <E extends Enum<E>> E readEnum(Parcel parcel, Class<E> cls) {
        return toEnum(cls, parcel.readString());
    }

    public static void writeEnum(Parcel parcel, Enum<?> value) {
        // A null enum is written as a null string, which toEnum reads back as null.
        parcel.writeString(value == null ? null : value.name());
    }

    public static <E extends Enum<E>> E[] readEnumArray(Parcel parcel, Class<E> cls) {
        final int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        final E[] array = JacksonJsoner.newArray(cls, length);
        for (int i = 0; i < length; i++) {
            array[i] = readEnum(parcel, cls);
        }
        return array;
    }

    public static <E extends Enum<E>> void writeEnumArray(Parcel parcel, E[] array, Class<E> cls) {
        if (array == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(array.length);
        for (E value : array) {
            writeEnum(parcel, value);
        }
    }

    public static int[] readIntArray(Parcel parcel) {
        final int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        final int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = parcel.readInt();
        }
        return array;
    }

    public static void writeIntArray(Parcel parcel, int[] array) {
        if (array == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(array.length);
        for (int value : array) {
            parcel.writeInt(value);
        }
    }

    public static String[] readStringArray(Parcel parcel) {
        final int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        final String[] array = new String[length];
        for (int i = 0; i < length; i++) {
            array[i] = parcel.readString();
        }
        return array;
    }

    public static void writeStringArray(Parcel parcel, String[] array) {
        if (array == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(array.length);
        for (String value : array) {
            parcel.writeString(value);
        }
    }

    public static byte[] readByteArray(Parcel parcel) {
        return parcel.readByteArray();
    }

    public static void writeByteArray(Parcel parcel, byte[] array) {
        parcel.writeByteArray(array);
    }

    // endregion
}
