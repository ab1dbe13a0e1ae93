/*
 * Describes to the JSON and parcel mapping layer how to build WatchHistory objects and move their
 * five numeric fields. fill registers one handler per JSON key. Each handler reads its field from
 * a Jackson parser, reads it from a Parcel, writes it back to a Parcel, and reports which field it
 * owns. create and createArray give the mapper blank instances and typed arrays to fill. For every
 * field, the parcel read and write use the same primitive width, so a value written to a parcel
 * comes back unchanged when read by the same handler.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.WatchHistory;

public final class WatchHistoryObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override
    public <T> T create(final Class<T> clazz) {
        return (T) new WatchHistory();
    }

    @Override
    public <T> T[] createArray(final int size) {
        return (T[]) new WatchHistory[size];
    }

    @Override
    public void fill(final Map map) {

        map.put("duration", new JacksonJsoner.FieldInfoInt<WatchHistory>() {
            @Override
            public void read(final WatchHistory instance, final JsonParser jp, final JsonNode object) throws IOException {
                instance.duration = JacksonJsoner.tryParseInteger(jp);
            }
            @Override
            public void read(final WatchHistory instance, final Parcel parcel) {
                instance.duration = parcel.readInt();
            }
            @Override
            public void write(final WatchHistory instance, final Parcel parcel) {
                parcel.writeInt(instance.duration);
            }
            @Override
            public String getName() {
                // The field this handler fills, given as a qualified name written out as text
                // rather than looked up.
                return "ru.valvonex.models.WatchHistory.duration";
            }
        });
        map.put("id", new JacksonJsoner.FieldInfoInt<WatchHistory>() {
            @Override
            public void read(final WatchHistory instance, final JsonParser jp, final JsonNode object) throws IOException {
                instance.id = JacksonJsoner.tryParseInteger(jp);
            }
            @Override
            public void read(final WatchHistory instance, final Parcel parcel) {
                instance.id = parcel.readInt();
            }
            @Override
            public void write(final WatchHistory instance, final Parcel parcel) {
                parcel.writeInt(instance.id);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WatchHistory.id";
            }
        });
        // watch_date is the only long field in this map, so it uses FieldInfoLong with readLong
        // and writeLong. Keep both sides long so the value written is the value read back.
        map.put("watch_date", new JacksonJsoner.FieldInfoLong<WatchHistory>() {
            @Override
            public void read(final WatchHistory instance, final JsonParser jp, final JsonNode object) throws IOException {
                instance.watch_date = JacksonJsoner.tryParseLong(jp);
            }
            @Override
            public void read(final WatchHistory instance, final Parcel parcel) {
                instance.watch_date = parcel.readLong();
            }
            @Override
            public void write(final WatchHistory instance, final Parcel parcel) {
                parcel.writeLong(instance.watch_date);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WatchHistory.watch_date";
            }
        });
        map.put("watch_duration", new JacksonJsoner.FieldInfoInt<WatchHistory>() {
            @Override
            public void read(final WatchHistory instance, final JsonParser jp, final JsonNode object) throws IOException {
                instance.watch_duration = JacksonJsoner.tryParseInteger(jp);
            }
            @Override
            public void read(final WatchHistory instance, final Parcel parcel) {
                instance.watch_duration = parcel.readInt();
            }
            @Override
            public void write(final WatchHistory instance, final Parcel parcel) {
                parcel.writeInt(instance.watch_duration);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WatchHistory.watch_duration";
            }
        });
        map.put("watch_time", new JacksonJsoner.FieldInfoInt<WatchHistory>() {
            @Override
            public void read(final WatchHistory instance, final JsonParser jp, final JsonNode object) throws IOException {
                instance.watch_time = JacksonJsoner.tryParseInteger(jp);
            }
            @Override
            public void read(final WatchHistory instance, final Parcel parcel) {
                instance.watch_time = parcel.readInt();
            }
            @Override
            public void write(final WatchHistory instance, final Parcel parcel) {
                parcel.writeInt(instance.watch_time);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WatchHistory.watch_time";
            }
        });
    }
    
    @Override
    public int getCurrentVersion() {
        return 281738428;
    }
    
}
