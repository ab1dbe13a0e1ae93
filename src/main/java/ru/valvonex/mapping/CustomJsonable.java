package ru.valvonex.mapping;

import org.json.JSONException;

import java.io.IOException;

/**
 * Reads and writes what field maps cannot; called after the fields.
 */
public interface CustomJsonable {
    void read(JsonableReader reader) throws IOException;

    void write(JsonableWriter writer) throws JSONException;
}
