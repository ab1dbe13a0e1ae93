/*
 * Describes a video for playback. Most fields map to JSON keys through @Value, while the list of
 * formats that need a subscription is converted by hand. The JSON and serializable read and write
 * overrides all go through one private reader and one private writer built on the shared
 * ValueReader and ValueWriter interfaces. Both channels therefore store that field as an array of
 * format names. Reading turns the names back into MediaFormat values, and writing emits each
 * format's Name. The OfflineFile constructor fills only the title, duration, localizations,
 * subtitles and files.
 */
package ru.valvonex.models.content;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.mapping.ValueReader;
import ru.valvonex.mapping.ValueWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class VideoFull extends BaseValue implements CustomJsonable, CustomSerializable{
    private static final String COMPILATION_ID = "compilation_id";
    private static final String CATEGORY_IDS = "category_ids";
    private static final String CONTENT_FORMATS_REQUIRE_SUBSCRIPTION = "content_formats_require_subscription";
    private static final String GENRY_IDS = "genry_ids";
    private static final String COPYRIGHT_OVERLAY = "copyright_overlay";
    private static final String SHARING_DISABLE = "sharing_disabled";
    private static final String MAX_PAUSEROLLS = "max_pauserolls";
    private static final String TITLE = "title";
    private static final String COMPILATION = "compilation";
    private static final String MIDROLL = "midroll";
    private static final String WATCHID = "watchid";
    private static final String TNS_ID = "tns_id";
    private static final String DURATION = "duration";
    private static final String FILES = "files";
    private static final String LOCALIZATIONS = "localizations";
    private static final String SUBTITLES = "subtitles";
    private static final String PERCENT_TO_MARK = "percent_to_mark";
    private static final String CREDITS_BEGIN_TIME = "credits_begin_time";
    private static final String WATERMARK = "watermark";
    private static final String PIXELAUDIT = "pixelaudit";
    private static final String ALLOW_DOWNLOAD = "allow_download";

    @Value(jsonKey = WATCHID)
    public String watchid = null;

    @Value(jsonKey = TITLE)
    public String title = null;

    @Value(jsonKey = COMPILATION)
    public String compilation = null;

    @Value(jsonKey = SHARING_DISABLE)
    public boolean sharing_disabled = false;

    @Value(jsonKey = GENRY_IDS)
    public int[] genry_ids = null;

    @Value(jsonKey = CATEGORY_IDS)
    public int[] category_ids = null;

    @Value(jsonKey = MIDROLL)
    public int[] midroll = null;

    @Value(jsonKey = TNS_ID)
    public String tns_id = null;

    @Value(jsonKey = COPYRIGHT_OVERLAY)
    public String copyright_overlay = null;

    @Value(jsonKey = PERCENT_TO_MARK)
    public float percent_to_mark = 0;

    /**
     * 0 also means "not set", so credits that really start at 0 are reported as undefined by
     * isCreditsBeginTimeUndefined.
     */
    public static final int UNDEFINED_CREDITS_BEGIN_TIME = 0;

    @Value(jsonKey = CREDITS_BEGIN_TIME)
    public int credits_begin_time = UNDEFINED_CREDITS_BEGIN_TIME;

    @Value(jsonKey = MAX_PAUSEROLLS)
    public int max_pauserolls = -1;

    @Value(jsonKey = DURATION)
    public int duration = 0;

    @Value(jsonKey = FILES)
    public MediaFile[] files = null;

    @Value(jsonKey = WATERMARK)
    public Watermark[] watermark = null;

    @Value(jsonKey = PIXELAUDIT)
    public PixelAudit[] pixelAudits = null;

    // Без @Value: читается и пишется вручную как массив имён форматов
    public MediaFormat[] content_formats_require_subscription = null;

    @Value(jsonKey = LOCALIZATIONS)
    public Localization[] localizations;

    @Value(jsonKey = SUBTITLES)
    public SubtitlesFile[] subtitles;

    @Value(jsonKey = COMPILATION_ID)
    public int compilation_id;

    @Value(jsonKey = ALLOW_DOWNLOAD)
    public boolean allow_download;

    public VideoFull(){}

    /**
     * The OfflineFile's arrays are assigned by reference, so files, localizations and subtitles
     * are the same instances held by the file. Every other field keeps its default.
     */
    public VideoFull(OfflineFile video){
        title = video.title;
        duration = video.duration;
        localizations = video.localizations;
        subtitles = video.subtitles;
        files = video.files;
    }

    /**
     * Only the subscription-formats field is read here; this method does not touch the annotated
     * fields.
     */
    @Override
    public void read(JsonableReader in) throws IOException {
        /*Поле приходит массивом имён форматов, оставляем из них только MediaFormat*/
        readContentFormatsRequireSubscription(in);
    }

    /**
     * A JSONException from the writer reaches the caller, while any other exception is printed and
     * swallowed instead of propagated.
     */
    @Override
    public void write(JsonableWriter out) throws JSONException {
        try {
            writeContentFormatsRequireSubscription(out);
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void read(SerializableReader in) throws IOException {
        readContentFormatsRequireSubscription(in);
    }

    /**
     * The serializable write declares no checked exceptions, so every failure here is only
     * printed.
     */
    @Override
    public void write(SerializableWriter out) {
        try {
            writeContentFormatsRequireSubscription(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared first, so missing or empty input leaves null rather than an earlier
     * value. Blank names, and names whose format is not a MediaFormat, are dropped. The HashSet
     * removes duplicates and does not keep the input order.
     */
    private void readContentFormatsRequireSubscription(ValueReader in) throws IOException {
        content_formats_require_subscription = null;
        String[] contentFormatsRequireSubscriptionNames = in.readStringArray(CONTENT_FORMATS_REQUIRE_SUBSCRIPTION);
        if (!ArrayUtils.isEmpty(contentFormatsRequireSubscriptionNames)) {
            Collection<MediaFormat> contentFormatsRequireSubscription = new HashSet<>();
            for (String name : contentFormatsRequireSubscriptionNames) {
                if (!TextUtils.isEmpty(name)) {
                    final ContentFormat contentFormat = ContentFormat.fromName(name);
                    if (contentFormat instanceof MediaFormat) {
                        contentFormatsRequireSubscription.add((MediaFormat) contentFormat);
                    }
                }
            }
            // If every name was filtered out, the field stays null rather than becoming an empty
            // array. This matches the writer, which skips null and empty arrays alike.
            if (!contentFormatsRequireSubscription.isEmpty()) {
                content_formats_require_subscription = contentFormatsRequireSubscription.toArray(new MediaFormat[contentFormatsRequireSubscription.size()]);
            }
        }
    }

    /**
     * Writes nothing for a null or empty array, so the key is absent and a later read yields null.
     * Otherwise each format's Name is written in array order.
     */
    private void writeContentFormatsRequireSubscription(ValueWriter out) throws Exception{
        if (!ArrayUtils.isEmpty(content_formats_require_subscription)) {
            String[] contentFormatsRequireSubscriptionNames = new String[content_formats_require_subscription.length];
            for (int i = 0; i < content_formats_require_subscription.length; i++) {
                contentFormatsRequireSubscriptionNames[i] = content_formats_require_subscription[i].Name;
            }
            out.writeStringArray(CONTENT_FORMATS_REQUIRE_SUBSCRIPTION, contentFormatsRequireSubscriptionNames);
        }
    }

    public boolean isCreditsBeginTimeUndefined() {
        return credits_begin_time == UNDEFINED_CREDITS_BEGIN_TIME;
    }
}
