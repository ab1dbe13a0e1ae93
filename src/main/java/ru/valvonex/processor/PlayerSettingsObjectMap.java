/*
 * Maps PlayerSettings, five boolean flags, between JSON and a Parcel. fill registers one handler
 * per flag, and each JSON key is spelled exactly like its field, leading capital included. Every
 * handler parses the JSON value through tryParseBoolean. It writes the flag to the Parcel as one
 * byte, 1 for true and 0 for false, and reads it back as true only when that byte is 1. The five
 * handlers are alike, so a new flag needs all four methods copied with its own field and key.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.player.settings.PlayerSettings;

public final class PlayerSettingsObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always returns a new PlayerSettings; the unchecked cast fails only where
     * the result is used as another type.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new PlayerSettings();
    }

    /**
     * The array holds count null slots; a negative count throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new PlayerSettings[count];
    }

    @Override
    public void fill(Map map) {
        map.put("DisableFakeBufsFilter", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {

            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode root) throws IOException {
                // Conversion of the JSON token to a boolean is left entirely to tryParseBoolean,
                // as in every flag here.
                object.DisableFakeBufsFilter = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // Comparing with 1 means any byte other than 1 gives false rather than an error.
                object.DisableFakeBufsFilter = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                // The written byte must be exactly what the read above tests for, so write and
                // read change together.
                parcel.writeByte(object.DisableFakeBufsFilter ? (byte) 1 : (byte) 0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.DisableFakeBufsFilter";
            }
        });
        map.put("IsDefaultMediaplayer", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {

            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode root) throws IOException {
                // IsDefaultMediaplayer uses the same parse, byte read and byte write as the other
                // flags.
                object.IsDefaultMediaplayer = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                object.IsDefaultMediaplayer = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                parcel.writeByte(object.IsDefaultMediaplayer ? (byte) 1 : (byte) 0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.IsDefaultMediaplayer";
            }
        });
        map.put("IsExoplayerEnabled", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {

            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode root) throws IOException {
                object.IsExoplayerEnabled = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // IsExoplayerEnabled reads one byte; the Parcel write below must emit exactly one
                // byte, or later reads shift.
                object.IsExoplayerEnabled = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                parcel.writeByte(object.IsExoplayerEnabled ? (byte) 1 : (byte) 0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.IsExoplayerEnabled";
            }
        });
        map.put("IsUhdEnabled", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {

            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode root) throws IOException {
                // IsUhdEnabled follows the same tryParseBoolean path on JSON input.
                object.IsUhdEnabled = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                object.IsUhdEnabled = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                parcel.writeByte(object.IsUhdEnabled ? (byte) 1 : (byte) 0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.IsUhdEnabled";
            }
        });
        map.put("IsWidevineSupported", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {

            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode root) throws IOException {
                // IsWidevineSupported is parsed and stored the same way; its getName string
                // carries the full class path plus field name.
                object.IsWidevineSupported = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                object.IsWidevineSupported = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                parcel.writeByte(object.IsWidevineSupported ? (byte) 1 : (byte) 0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.IsWidevineSupported";
            }
        });
    }

    /**
     * Returns a fixed constant, not derived from the fields.
     */
    @Override
    public int getCurrentVersion() {
        return -1705581016;
    }
}
