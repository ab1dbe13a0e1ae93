package ru.valvonex.mapping;

import java.io.IOException;

/**
 * Keeps in a Parcel what field maps cannot, as key/value pairs written after the fields.
 */
public interface CustomSerializable {
    void read(SerializableReader reader) throws IOException;

    void write(SerializableWriter writer);
}
