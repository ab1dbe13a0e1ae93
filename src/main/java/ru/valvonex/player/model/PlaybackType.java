/*
 * Lists the playback modes; tokens are the constant names, VIDEO is the default, and isSerial is
 * true only for SERIAL and OFFLINE_SERIAL.
 */
package ru.valvonex.player.model;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum PlaybackType implements TokenizedEnum<PlaybackType> {
    TRAILER,
    SERIAL,
    COLLECTION,
    VIDEO,
    OFFLINE,
    OFFLINE_SERIAL;

    @Override
    public String getToken() {
        return name();
    }

    @Override
    public PlaybackType getDefault() {
        return VIDEO;
    }

    public boolean isSerial() {
        return this == SERIAL || this == OFFLINE_SERIAL;
    }
}
