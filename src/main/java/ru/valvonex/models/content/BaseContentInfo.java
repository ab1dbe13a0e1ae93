/*
 * Extends base content with a nested Video read from the same JSON and a separate videoForPlayer,
 * and widens the purchase check to include the player video.
 */
package ru.valvonex.models.content;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.processor.Value;

/**
 * Модель базового контента.
 *
 */
public class BaseContentInfo extends BaseContent {

    protected static final String SEASON = "season";
    protected static final String COMPILATION = "compilation";
    protected static final String EPISODE = "episode";
    protected static final String COMPILATION_ID = "compilation_id";

    /**
     * Флаг того что нужно перезагрузить ссылку
     */
    @Value
    public volatile boolean needReload = false;

    /**
     * Флаг того что нужно перечитать паид тайпы
     */
    @Value
    public boolean needReloadPaidType = false;

    @Value(containsValues = true)
    public Video video = null;

    @Value(uniqueField = true)
    public Video videoForPlayer = null;


    public void setVideoForPlayer(Video videoForPlayer) {
        this.videoForPlayer = videoForPlayer;
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        super.read(reader);

        // The video is read from the same reader after the base step. Its content_paid_types is
        // then pointed at this item's array, so both share one array reference.
        video = reader.readObject(Video.class);
        video.content_paid_types = content_paid_types;
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        super.write(writer);

        // The video's JSON is appended to this item's output only when writer.AllFields is false.
        if (!writer.AllFields) {
            Jsoner.appendObject(writer.getData(), Jsoner.write(video, writer.AllFields));
        }
    }

    @Override
    public boolean isPurchased() {
        // The item counts as bought if the base purchase check passes or videoForPlayer reports a
        // purchase.
        return super.isPurchased() || (videoForPlayer != null && videoForPlayer.isPurchased());
    }
}
