package ru.valvonex.mapping;

import java.io.IOException;

/**
 * What the JSON and the Parcel readers have in common.
 */
public interface ValueReader {
    String[] readStringArray(String key) throws IOException;
}
