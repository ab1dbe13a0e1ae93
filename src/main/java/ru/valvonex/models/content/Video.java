/*
 * Holds a video record whose fields map to JSON keys through @Value, plus hand-written read and
 * write for the compilation, season, episode and image keys. It can also be built from a
 * ShortContentInfo list entry or from an OfflineFile. Each constructor copies the shared metadata
 * field by field and wraps the single original poster path and thumb path into one-element Image
 * arrays. The image getters look only at the first array element and return null when it is
 * missing. Some of them append a size suffix that the caller passes in.
 */
package ru.valvonex.models.content;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public final class Video extends BaseContent {
    private static final String COMPILATION_TITLE = "compilation_title";
    private static final String TITLE_STRING = "title_string";
    private static final String THUMB_ORIGINALS = "thumb_originals";
    private static final String POSTER_ORIGINALS = "poster_originals";
    private static final String COMPILATION = "compilation";
    private static final String COMPILATION_ID = "compilation_id";
    private static final String EPISODE = "episode";
    private static final String SEASON = "season";

    /**
     * -1 means no compilation; read derives isVideo from this value, so any value at or below zero
     * marks a standalone video.
     */
    @Value(jsonKey = COMPILATION)
    public int compilation = -1;
    @Value(jsonKey = COMPILATION_TITLE)
    public String compilation_title = null;
    @Value(jsonKey = SEASON)
    public int season = -1;
    @Value(jsonKey = EPISODE)
    public int episode = -1;
    @Value(jsonKey = TITLE_STRING)
    public String title_string = null;

    /**
     * Bound to the "thumb_originals" key; the getters only ever read element 0.
     */
    @Value(jsonKey = THUMB_ORIGINALS)
    public Image[] thumb = null;
    @Value(jsonKey = POSTER_ORIGINALS)
    public Image[] poster = null;
    @Value
    public int seasonId = -1;

    /**
     * Links the record to its downloaded copy; the ShortContentInfo constructor sets it only when
     * that entry carries a nested video.
     */
    public OfflineFile mOfflineFile;

    @Override
    public int getCompilationId() {
        return compilation;
    }

    @Override
    public int getSeasonId() {
        return seasonId;
    }

    public Video() {
    }

    /**
     * The entry's title fills both title and compilation_title. Genres and categories get fresh
     * array copies, so later changes to those arrays do not reach the source, while productOptions
     * and content_paid_types are assigned directly.
     */
    public Video(ShortContentInfo video) {
        id = video.id;
        title = video.title;
        compilation_title = video.title;
        title_string = video.titleString;
        description = video.description;

        isVideo = video.isVideo;
        ivi_rating_10 = video.ivi_rating_10;
        kp_rating = video.kp_rating;
        imdb_rating = video.imdb_rating;
        year = video.year;
        kind = video.kind;
        country = video.country;

        genres = video.genres != null ? Arrays.copyOf(video.genres, video.genres.length) : null;
        categories = video.categories != null ? Arrays.copyOf(video.categories, video.categories.length) : null;

        poster = new Image[]{new Image(video.getPosterOriginal())};
        thumb = new Image[]{new Image(video.getThumbOriginal())};

        compilation = video.videoCompilationId;
        season = video.season;
        episode = video.episode;
        duration_minutes = video.duration_minutes;
        content_paid_types = video.content_paid_types;

        productOptions = video.productOptions;
        unavailable_on_current_subsite = video.unavailable_on_current_subsite;

        fake = video.fake;
        preorderable = video.preorderable;
        watch_time = video.watch_time;

        airplay_availability = video.airplay_availability;

        if (video.video != null) {
            mOfflineFile = video.video.mOfflineFile;
        }

        allow_download = video.allow_download;
        er_allow_download = video.er_allow_download;
        vr_allow_download = video.vr_allow_download;
    }

    /**
     * copyIndex is one more than the file's, so a file at 2 yields a Video at 3. The asserts
     * require both original image paths before they are wrapped.
     */
    public Video(OfflineFile video) {
        copyIndex = video.copyIndex + 1;
        id = video.id;
        title = video.title;
        compilation_title = video.compilationTitle;
        title_string = video.titleString;
        description = video.description;

        isVideo = video.isVideo;
        ivi_rating_10 = video.ivi_rating_10;
        kp_rating = video.kp_rating;
        imdb_rating = video.imdb_rating;
        year = video.year;
        kind = video.kind;
        country = video.country;

        genres = video.genres != null ? Arrays.copyOf(video.genres, video.genres.length) : null;
        categories = video.categories != null ? Arrays.copyOf(video.categories, video.categories.length) : null;

        Assert.assertNotNull(video.posterOriginal);
        poster = new Image[]{new Image(video.posterOriginal)};
        Assert.assertNotNull(video.thumbOriginal);
        thumb = new Image[]{new Image(video.thumbOriginal)};

        compilation = video.compilation;
        season = video.season;
        episode = video.episode;
        duration_minutes = video.duration_minutes;
        content_paid_types = video.content_paid_types;

        productOptions = video.productOptions;

        mOfflineFile = video;
    }

    @Override
    public String toString() {
        return id + kind + compilation + title + (mOfflineFile != null) + copyIndex;
    }

    @Override
    public void read(JsonableReader in) throws IOException {
        super.read(in);

        /*Поле может называться 'compilation' или 'compilation_id'.
        * Сначала читаем 'compilation', при ошибке чтения - 'compilation_id'*/
        try {
            compilation = in.readInt(COMPILATION, -1);
        } catch (Exception e) {
            compilation = in.readInt(COMPILATION_ID, -1);
        }
        season = in.readInt(SEASON, -1);
        episode = in.readInt(EPISODE, -1);
        // Recomputed after the compilation key is read, so compilation 512 gives false and the -1
        // default gives true.
        isVideo = compilation <= 0;
    }

    @Override
    public void write(JsonableWriter out) throws JSONException {
        super.write(out);

        // These keys are written by hand only when the writer's AllFields flag is off. Null image
        // arrays are left out rather than written.
        if (!out.AllFields) {
            out.writeInt(COMPILATION, compilation);
            out.writeInt(SEASON, season);
            out.writeInt(EPISODE, episode);

            if (poster != null) {
                out.writeObjectArray(POSTER_ORIGINALS, poster);
            }
            if (thumb != null) {
                out.writeObjectArray(THUMB_ORIGINALS, thumb);
            }
        }
    }

    /**
     * Goes through getPosterOriginal, so an empty path yields null instead of a bare suffix; path
     * "img/a" with size "_300" gives "img/a_300".
     */
    public String getPoster(String size) {
        final String path = getPosterOriginal();
        return path != null ? path + size : null;
    }

    public String getPosterPath() {
        return poster != null && !ArrayUtils.isEmpty(poster) ? poster[0].path : null;
    }

    public String getPosterPath(String size) {
        final String posterPath = getPosterPath();
        return posterPath != null ? posterPath + size : null;
    }

    public String getThumbPath() {
        return thumb == null || ArrayUtils.isEmpty(thumb) ? null : thumb[0].path;
    }

    /**
     * A null size returns the path unchanged instead of appending anything.
     */
    public String getThumbPath(String size) {
        final String thumbPath = getThumbPath();
        return thumbPath != null ? size == null ? thumbPath : thumbPath + size : null;
    }

    /**
     * Stricter than getThumbPath: a null first element or an empty path also yields null.
     */
    public String getThumbOriginal() {
        return thumb == null || ArrayUtils.isEmpty(thumb) || thumb[0] == null || TextUtils.isEmpty(thumb[0].path) ? null : thumb[0].path;
    }

    /**
     * Example: watch_time 5400 and duration_minutes 91 give 90 >= 90, so the item counts as
     * watched one unit before the end.
     */
    public boolean isWatched() {
        return watch_time / 60 >= duration_minutes - 1;
    }

    public String getPosterOriginal() {
        return poster == null || ArrayUtils.isEmpty(poster) || poster[0] == null || TextUtils.isEmpty(poster[0].path) ? null : poster[0].path;
    }

    /**
     * Scales by ten and truncates, with no rounding, then joins the parts with a comma: 7.56
     * becomes 75 and then "7,5".
     */
    public static String normalizeFloat(float rate) {
        final int i = (int) (rate * 10);
        return ((i / 10) + "," + (i % 10));
    }
}
