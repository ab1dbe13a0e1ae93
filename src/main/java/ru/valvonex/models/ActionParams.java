/*
 * Holds the parameters attached to an action: ids, playback and purchase flags, quality, season, a
 * URL and a certificate key. Each public field is tied to its JSON key through @Value. The custom
 * read fills only the six boolean flags from the reader and leaves the other fields untouched.
 */
package ru.valvonex.models;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.processor.Value;

public final class ActionParams extends BaseValue implements CustomJsonable {
    private static final String ID = "id";
    private static final String PLAY = "play";
    private static final String TRAILER = "trailer";
    private static final String PURCHASE_OPTIONS = "purchase_options";
    private static final String OWNERSHIP_TYPE = "ownership_type";
    private static final String AUTO = "auto";
    private static final String BUY = "buy";
    private static final String QUALITY = "quality";
    private static final String RATE = "rate";
    private static final String SEASON = "season";
    private static final String URL = "url";
    private static final String CERTIFICATE_KEY = "certificate_key";
    private static final String TRAILER_ID = "trailer_id";

    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey=PLAY)
    public boolean play;
    @Value(jsonKey=TRAILER)
    public boolean trailer;
    @Value(jsonKey=PURCHASE_OPTIONS)
    public boolean purchase_options;
    @Value(jsonKey = OWNERSHIP_TYPE)
    public String ownership_type;
    @Value(jsonKey=BUY)
    public boolean buy;
    @Value(jsonKey=AUTO)
    public boolean auto;
    @Value(jsonKey = RATE)
    public boolean rate;
    @Value(jsonKey=QUALITY)
    public String quality;
    @Value(jsonKey=SEASON)
    public int season;
    @Value(jsonKey=TRAILER_ID)
    public int trailer_id;
    @Value(jsonKey=URL)
    public String url;
    @Value(jsonKey=CERTIFICATE_KEY)
    public String certificate_key;

    @Override
    public void read(JsonableReader reader) throws IOException {
        // Reads only the six boolean flags. id, ownership_type, quality, season, trailer_id, url
        // and certificate_key keep whatever values they already had. Each call is keyed by name,
        // so the order of the calls does not matter.
        play = reader.readBoolean(PLAY);
        trailer = reader.readBoolean(TRAILER);
        purchase_options = reader.readBoolean(PURCHASE_OPTIONS);
        buy = reader.readBoolean(BUY);
        auto = reader.readBoolean(AUTO);
        rate = reader.readBoolean(RATE);
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
    }

}
