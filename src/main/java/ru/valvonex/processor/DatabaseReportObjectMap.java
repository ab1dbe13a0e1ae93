/*
 * Maps DatabaseReport objects between JSON and a Parcel, registering a single handler for the "id"
 * key. create and createArray supply new objects and arrays, and the handler moves the integer id
 * between JSON, the object and a parcel.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.report.DatabaseReport;

public final class DatabaseReportObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    public DatabaseReportObjectMap() {
    }

    /**
     * Ignores clazz and always returns a new DatabaseReport; the unchecked cast fails only where
     * the caller uses the result as another type.
     */
    public <T> T create(final Class<T> clazz) {
        return (T) new DatabaseReport();
    }

    public <T> T[] createArray(final int size) {
        return (T[]) new DatabaseReport[size];
    }

    public void fill(final Map map) {
        map.put("id", new JacksonJsoner.FieldInfoInt<DatabaseReport>() {

                                        @Override
                                        public void read(DatabaseReport databaseReport, JsonParser jp, JsonNode root) throws IOException {
                                            // id is a primitive int, so the value goes through
                                            // tryParseInteger; on the parcel side readInt mirrors
                                            // the writeInt below.
                                            databaseReport.id = JacksonJsoner.tryParseInteger(jp);
                                        }

                                        @Override
                                        public void read(DatabaseReport databaseReport, Parcel parcel) {
                                            databaseReport.id = parcel.readInt();
                                        }

                                        @Override
                                        public void write(DatabaseReport databaseReport, Parcel parcel) {
                                            parcel.writeInt(databaseReport.id);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.report.DatabaseReport.id";
                                        }
                                    }
        );
    }

    /**
     * A fixed literal, independent of the handlers registered in fill.
     */
    public int getCurrentVersion() {
        return 104431;
    }
}
