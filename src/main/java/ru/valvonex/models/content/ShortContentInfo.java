/*
 * Models one content item, either a standalone video or a compilation with seasons and episodes,
 * which is built from a Video or filled by read from JSON. read finds where the compilation id and
 * compilation details sit in the payload and then fills the derived fields: trimmed money strings,
 * the parsed watch date, the chosen branding and the starting season. write appends the
 * compilation and season-extra JSON to the writer's data. The isVideo flag, as it stands after
 * construction or super.read, picks the branch: videos keep a parsed Video, and compilations keep
 * compilationInfo and use videoCompilationId as their content id. The other helpers derive
 * trailers, poster and thumbnail paths, purchase options and season or episode positions from
 * these fields, and return null or -1 when data is missing.
 */
package ru.valvonex.models.content;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.json.JSONException;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.SeasonsExtraInfoMap;
import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;

public final class ShortContentInfo extends BaseContentInfo implements Comparable<ShortContentInfo> {

    private static final String LOCALIZATIONS = "localizations";
    private static final String HD_AVAILABLE = "hd_available";
    private static final String SUBTITLES = "subtitles";
    private static final String HRU = "hru";
    private static final String SYNOPSIS = "synopsis";
    private static final String YEARS = "years";
    private static final String SEASONS = "seasons";
    private static final String SEASONS_COUNT = "seasons_count";
    private static final String SUBSITES_AVAILABILITY = "subsites_availability";
    private static final String AVAILABLE_IN_COUNTRIES = "available_in_countries";
    private static final String TOTAL_CONTENTS = "total_contents";
    private static final String BUDGET_MILLION = "budget_million";
    private static final String GROSS_WORLD_MILLION = "gross_world_million";
    private static final String POSTER_ORIGINALS = "poster_originals";
    private static final String POSTER = "poster";
    private static final String WATCH_DATE = "watch_date";
    private static final String SEASONS_CONTENT_TOTAL = "seasons_content_total";
    private static final String SEASONS_EXTRA_TOTAL = "seasons_extra_info";
    private static final String ADDITIONAL_DATA = "additional_data";
    private static final String BRANDING = "branding";
    private static final String BACKGROUND = "background";
    private static final String HAS_AWARDS = "has_awards";
    private static final String HAS_REVIEWS = "has_reviews";
    private static final String HAS_CREATORS = "has_creators";

    @Value(jsonKey = BACKGROUND)
    public Background background;

    @Value(jsonKey = LOCALIZATIONS)
    public String[] localizations;
    @Value(jsonKey = HD_AVAILABLE)
    public boolean hd_available;
    @Value(jsonKey = SUBTITLES)
    public String[] subtitles;
    @Value(jsonKey = HRU, uniqueField = true)
    public String hru;
    @Value(jsonKey = SYNOPSIS)
    public String synopsis;
    @Value(jsonKey = YEARS)
    public int[] years;
    @Value(jsonKey = SEASONS)
    public int[] seasons;
    @Value
    public String actorsNames;
    @Value(jsonKey = SEASONS_COUNT)
    public int seasons_count;
    @Value
    public String directorsNames;
    @Value(jsonKey = BRANDING)
    public Branding[] branding;
    @Value(jsonKey = SUBSITES_AVAILABILITY)
    public String[] subsites_availability;
    @Value(jsonKey = AVAILABLE_IN_COUNTRIES)
    public String[] available_in_countries;
    @Value(jsonKey = TOTAL_CONTENTS)
    public int total_contents;
    @Value(skipReadWrite = true)
    public int compilation = -1;
    @Value
    public MovieRecommendationInfo recommendationInfo;
    @Value(jsonKey = SEASONS_EXTRA_TOTAL)
    public SeasonsExtraInfoMap seasonsExtraInfoMap;
    @Value(containsValues = true)
    public CompilationInfo compilationInfo;
    /**
     * -1 means the item is not in a compilation, and isCompilation and getContentId test for it.
     * read sets it from the payload, or to id for non-video items.
     */
    @Value(uniqueField = true)
    public int videoCompilationId = -1;
    @Value(jsonKey = BUDGET_MILLION)
    public String budget_million;
    @Value(jsonKey = GROSS_WORLD_MILLION)
    public String gross_world_million;
    @Value(jsonKey = ADDITIONAL_DATA)
    public AdditionalDataInfo[] additional_data;
    @Value(jsonKey = POSTER_ORIGINALS) //список
    public Image[] poster_originals;
    @Value(jsonKey = POSTER) // объект
    public Image poster;
    @Value(jsonKey = SEASONS_CONTENT_TOTAL)
    public SeasonsContentTotal seasonsContentTotal;
    @Value(jsonKey = WATCH_DATE)
    public String watch_date;
    /**
     * season and episode are -1 when unknown. read sets them from the payload, passing -1 as the
     * fallback, and equals compares them together with id.
     */
    @Value(uniqueField = true, jsonKey = "season")
    public int season = -1;
    @Value(uniqueField = true, jsonKey = "episode")
    public int episode = -1;
    @Value
    public String titleString = "";
    @Value(jsonKey = HAS_CREATORS)
    public boolean has_creators;

    @Value(jsonKey = HAS_AWARDS)
    public boolean has_awards;

    @Value(jsonKey = HAS_REVIEWS)
    public boolean has_reviews;

    @Value
    public int countSerialsLoad = 40;
    @Value
    public int currentStartSerial = -1;

    /**
     * Taken from the first entry of seasons by read and copy, and left unchanged when seasons is
     * empty.
     */
    @Value
    public int currentLoadSeason = 0;
    @Value
    public boolean inQueue;

    /**
     * Derived in read from watch_date as the epoch milliseconds of the parsed ISO 8601 date. It is
     * 0 when watch_date is missing or does not parse, and watchDateFormatted is null in the same
     * cases.
     */
    @Value
    public long watchDateTimestamp;
    @Value
    public String watchDateFormatted;
    /**
     * First element of branding, picked in read; it keeps its old value when branding is null or
     * empty.
     */
    @Value
    public Branding brandingForUse;

    public ShortContentInfo() {
    }

    /**
     * Builds an item from a Video by copying a subset of summary fields and then setting
     * needReload. poster_originals and productOptions point to the same objects as the source's.
     */
    public ShortContentInfo(Video inVideo) {
        video = Copier.copy(inVideo);
        // The copy is given the source's mOfflineFile reference directly after Copier.copy.
        video.mOfflineFile = inVideo.mOfflineFile;
        copyIndex = video.copyIndex + 1;
        // Only a video with no episode counts as standalone; an episode, whose episode is not -1,
        // is treated as part of its compilation.
        isVideo = inVideo.isVideo && inVideo.episode == -1;
        // Example: a Video with isVideo true, episode 3, id 100 and compilation 42 gives isVideo
        // false, id 42 and videoCompilationId 42. With episode -1 it keeps id 100 and still
        // records videoCompilationId 42.
        id = (isVideo || inVideo.compilation == -1) ? inVideo.id : inVideo.compilation;
        videoCompilationId = inVideo.compilation;
        // A non-empty compilation title wins, so an episode takes its compilation's title rather
        // than its own.
        title = !TextUtils.isEmpty(inVideo.compilation_title) ? inVideo.compilation_title : inVideo.title;
        orig_title = inVideo.orig_title;
        description = inVideo.description;
        ivi_rating_10 = inVideo.ivi_rating_10;
        kp_rating = inVideo.kp_rating;
        imdb_rating = inVideo.imdb_rating;
        titleString = inVideo.title_string;
        episode = inVideo.episode;
        season = inVideo.season;
        genres = (inVideo.genres == null) ? null : Arrays.copyOf(inVideo.genres, inVideo.genres.length);
        categories = inVideo.categories != null ? Arrays.copyOf(inVideo.categories, inVideo.categories.length) : null;
        duration_minutes = inVideo.duration_minutes;
        content_paid_types = inVideo.content_paid_types;
        unavailable_on_current_subsite = inVideo.unavailable_on_current_subsite;
        fake = inVideo.fake;
        preorderable = inVideo.preorderable;
        kind = inVideo.kind;
        airplay_availability = inVideo.airplay_availability;
        restrict = inVideo.restrict;
        // For non-video items other than kind 2, the copied video becomes the player video, so
        // getCurrentSeason and getCurrentVideoEpisode report its season and episode.
        if (!isVideo && kind != 2 && video != null) {
            setVideoForPlayer(video);
        }
        allow_download = inVideo.allow_download;
        er_allow_download = inVideo.er_allow_download;
        vr_allow_download = inVideo.vr_allow_download;
        productOptions = inVideo.productOptions;
        poster_originals = inVideo.poster;

        needReload = true;
    }

    @Override
    public int getCompilationId() {
        return videoCompilationId;
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        super.read(reader);

        String compilationIdFieldName = "";
        String compilationInfoField = "";
        // Three layouts are handled. "compilation" as an object puts the id in an optional
        // "compilation_id" and the details under "compilation". "compilation" as a scalar is
        // itself the id. Otherwise only "compilation_id" is read, and with none of these
        // videoCompilationId keeps its current value.
        if (reader.contains("compilation")) {
            if (reader.getData().get("compilation").getNodeType() == JsonNodeType.OBJECT) {
                if (reader.contains("compilation_id")) {
                    compilationIdFieldName = "compilation_id";
                }
                compilationInfoField = "compilation";
            } else {
                compilationIdFieldName = "compilation";
            }
        } else if (reader.contains("compilation_id")) {
            compilationIdFieldName = "compilation_id";
        }

        if (!compilationIdFieldName.isEmpty()) {
            videoCompilationId = reader.readInt(compilationIdFieldName, -1);
        }
        // For non-video items the item's own id is the compilation id, and it overrides whatever
        // the payload field gave.
        if (!isVideo) {
            videoCompilationId = id;
        }
        season = reader.readInt("season", -1);
        episode = reader.readInt("episode", -1);

        if (isVideo) {
            // The whole payload is parsed again as a Video. content_paid_types and
            // poster_originals, already read into this object, are copied onto it, and its episode
            // and non-null compilation title replace this item's.
            video = JacksonJsoner.read(reader.getData().toString(), Video.class);
            video.content_paid_types = content_paid_types;
            video.poster = poster_originals;
            episode = video.episode;
            if (video.compilation_title != null) {
                title = video.compilation_title;
            }
        } else {
            // With no nested "compilation" object, the compilation details are read from the root
            // of the payload.
            if (compilationInfoField.isEmpty()) {
                compilationInfo = reader.readObject(CompilationInfo.class);
            } else {
                compilationInfo = reader.readObject(compilationInfoField, CompilationInfo.class);
            }
        }

        // Drops the last two characters of each money string, so a value of length 6 keeps its
        // first 4 characters. Strings of length 2 or less stay as they are.
        if (budget_million != null && budget_million.length() > 2) {
            budget_million = budget_million.substring(0, budget_million.length() - 2);
        }
        if (gross_world_million != null && gross_world_million.length() > 2) {
            gross_world_million = gross_world_million.substring(0, gross_world_million.length() - 2);
        }

        // Reset before parsing so that a missing or unparseable watch_date gives 0 and null, not
        // the values left by an earlier read.
        watchDateTimestamp = 0;
        watchDateFormatted = null;
        if (watch_date != null) {
            final Date parsedDate = DateUtils.parseIso8601Date(watch_date);
            if (parsedDate != null) {
                watchDateTimestamp = parsedDate.getTime();
                watchDateFormatted = DateUtils.formatLongDate(parsedDate);
            }
        }

        if (!ArrayUtils.isEmpty(branding)) {
            brandingForUse = branding[0];
        }

        if (!ArrayUtils.isEmpty(seasons)) {
            currentLoadSeason = seasons[0];
        }
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        super.write(writer);

        if (!writer.AllFields) {
            if (compilationInfo != null) {
                final String compilationInfoData = Jsoner.write(compilationInfo, false).toString();
                Jsoner.appendObject(writer.getData(), compilationInfoData);
            }
            if (seasonsExtraInfoMap != null) {
                final String seasonsExtraInfoData = Jsoner.write(seasonsExtraInfoMap, false).toString();
                Jsoner.appendObject(writer.getData(), seasonsExtraInfoData);
            }
        }
    }

    @Override
    public void copy(BaseValue obj) {
        // currentLoadSeason is recomputed after super.copy because it is derived from seasons; an
        // empty seasons array keeps the previous value.
        super.copy(obj);

        if (!ArrayUtils.isEmpty(seasons)) {
            currentLoadSeason = seasons[0];
        }
    }

    /**
     * Returns the first additional_data entry whose data_type is "trailer", or null. Entries are
     * dereferenced without a null check, so additional_data must hold no null elements.
     */
    public AdditionalDataInfo getTrailer() {
        AdditionalDataInfo trailer = null;
        if (additional_data != null) {
            for (AdditionalDataInfo data : additional_data) {
                if ("trailer".equals(data.data_type)) {
                    trailer = data;
                    break;
                }
            }
        }
        return trailer;
    }

    public boolean hasTrailer() {
        return getTrailer() != null;
    }

    /**
     * Same scan, but the trailer's additional_data_id must also equal id; returns null when none
     * matches.
     */
    public AdditionalDataInfo getTrailer(int id) {
        AdditionalDataInfo trailer = null;
        if (additional_data != null) {
            for (AdditionalDataInfo data : additional_data) {
                if ("trailer".equals(data.data_type) && data.additional_data_id == id) {
                    trailer = data;
                    break;
                }
            }
        }
        return trailer;
    }

    /**
     * Collects every trailer in array order. It returns an empty array, never null, when
     * additional_data is null or holds no trailers.
     */
    public AdditionalDataInfo[] getTrailers() {
        Collection<AdditionalDataInfo> list = new ArrayList<>();
        if (additional_data != null) {
            for (AdditionalDataInfo data : additional_data) {
                if ("trailer".equals(data.data_type)) {
                    list.add(data);
                }
            }
        }
        return list.toArray(new AdditionalDataInfo[list.size()]);
    }

    /**
     * Path of the first poster_originals image, or null when the array, its first element or that
     * path is missing or empty.
     */
    public String getPosterOriginal() {
        return (poster_originals != null
                && !ArrayUtils.isEmpty(poster_originals)
                && poster_originals[0] != null
                && !TextUtils.isEmpty(poster_originals[0].path)) ? poster_originals[0].path
                : null;
    }

    public String getOtherPoster() {
        return (poster != null && !TextUtils.isEmpty(poster.path)) ? poster.path
                : null;
    }

    /**
     * size is appended only to the original poster path; without one, the fallback poster path is
     * returned with no size. Example: original path "p" and size "s" give "ps".
     */
    public String getPoster(String size) {
        String path = getPosterOriginal();
        if (path != null) {
            path = getPoster(path, size);
        } else {
            path = getOtherPoster();
        }
        return path;
    }

    @Nullable
    public static String getPoster(String path, String size) {
        return path != null ? path + size : null;
    }

    /**
     * Path of the first thumbnail in compilationInfo, or null when there is no compilation info,
     * no thumbnails, or the first one is null or has an empty path.
     */
    public String getThumbOriginal() {
        String path = null;
        if (compilationInfo != null
                && !ArrayUtils.isEmpty(compilationInfo.thumbnails)) {
            Image thumb = compilationInfo.thumbnails[0];
            if (thumb != null) {
                if (!TextUtils.isEmpty(thumb.path)) {
                    path = thumb.path;
                }
            }
        }
        return path;
    }

    /**
     * Unlike getPoster, a null size leaves the thumbnail path as it is; the else branch only keeps
     * null.
     */
    public String getThumb(String size) {
        String path = getThumbOriginal();
        if (path != null) {
            if (size != null) {
                path += size;
            }
        } else {
            path = null;
        }
        return path;
    }

    /**
     * All three rating getters hand the formatting to Video.normalizeFloat.
     */
    public String getNormalizedRatingIvi10() {
        return Video.normalizeFloat(ivi_rating_10);
    }

    public String getNormalizedRatingKp() {
        return Video.normalizeFloat(kp_rating);
    }

    public String getNormalizedRatingImdb() {
        return Video.normalizeFloat(imdb_rating);
    }

    /**
     * Both money getters wrap the already trimmed value in a dollar sign and a fixed suffix, and
     * return null when the value is absent.
     */
    public String getGrossWorld() {
        return gross_world_million != null ? "$" + gross_world_million + " млн" : null;
    }

    public String getBudget() {
        return budget_million != null ? "$" + budget_million + " млн" : null;
    }

    /**
     * Named sets of ContentPaidType values that overlap; for example, SVOD belongs to
     * SUBSCRIPTION, PAID, ALL and COMIGO.
     */
    public enum PaidClass {
        NONPAID(ContentPaidType.AVOD),
        SUBSCRIPTION(ContentPaidType.SVOD),
        BLOCKBUSTERS(ContentPaidType.TVOD, ContentPaidType.EST),
        PAID(ContentPaidType.SVOD, ContentPaidType.TVOD, ContentPaidType.EST),
        ALL(ContentPaidType.AVOD, ContentPaidType.SVOD, ContentPaidType.TVOD, ContentPaidType.EST),
        COMIGO(ContentPaidType.SVOD, ContentPaidType.AVOD);

        public final ContentPaidType[] ContentPaidTypes;

        /**
         * After the non-null assertion, the varargs array is kept as given.
         */
        private PaidClass(ContentPaidType... contentPaidType) {
            Assert.assertNotNull(contentPaidType);
            ContentPaidTypes = contentPaidType;
        }

        /**
         * Linear identity scan. null never matches, since every constant is built from non-null
         * enum values.
         */
        public boolean hasPaidType(ContentPaidType paidType) {
            boolean result = false;
            for (ContentPaidType type : ContentPaidTypes) {
                if (paidType == type) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * First purchase option of any paid type, or null when productOptions or its option array is
     * missing or empty.
     */
    public IPurchaseItem getProduct() {
        IPurchaseItem item = null;
        if (productOptions != null) {
            PurchaseOption[] purchaseOptions = productOptions.purchase_options;
            if (!ArrayUtils.isEmpty(purchaseOptions)) {
                item = purchaseOptions[0];
            }
        }
        return item;
    }

    @SuppressWarnings("UnusedDeclaration")
    public IPurchaseItem getProduct(ContentPaidType paidType) {
        IPurchaseItem item = null;
        if (productOptions != null) {
            PurchaseOption[] purchaseOptions = productOptions.purchase_options;
            if (!ArrayUtils.isEmpty(purchaseOptions)) {
                for (PurchaseOption option : purchaseOptions) {
                    if (paidType == option.getPaidType()) {
                        item = option;
                        break;
                    }
                }
            }
        }
        return item;
    }

    public boolean isCompilation() {
        return videoCompilationId != -1;
    }

    /**
     * Example: an episode built from a Video with compilation 42 returns 42, while a standalone
     * film with videoCompilationId -1 returns its own id.
     */
    public int getContentId() {
        return isCompilation() ? videoCompilationId : id;
    }

    /**
     * Last element of seasons, which is not necessarily the largest, or -1 when the array is null
     * or empty.
     */
    public int getLastSeason() {
        return ArrayUtils.isEmpty(seasons) ? -1 : seasons[seasons.length - 1];
    }

    /**
     * False for standalone videos and when the current season is unknown (-1), so an unknown
     * season never matches the -1 of an empty seasons list.
     */
    public boolean isLastSeason() {
        final int currentSeason = getCurrentSeason();
        return !isVideo && currentSeason != -1 &&
                currentSeason == getLastSeason();
    }

    /**
     * Last entry of compilationInfo.episodes, or -1 when there is no compilation info or no
     * episodes.
     */
    public int getLastEpisode() {
        return compilationInfo != null && !ArrayUtils.isEmpty(compilationInfo.episodes) ?
                compilationInfo.episodes[compilationInfo.episodes.length - 1] : -1;
    }

    /**
     * Same rule as isLastSeason, applied to episodes.
     */
    public boolean isLastEpisode() {
        int currentVideoEpisode = getCurrentVideoEpisode();
        return !isVideo && currentVideoEpisode != -1 &&
                currentVideoEpisode == getLastEpisode();
    }

    /**
     * videoForPlayer takes priority over video, and the result is -1 when neither is set;
     * getCurrentVideoEpisode uses the same order.
     */
    public int getCurrentSeason() {
        return videoForPlayer != null ? videoForPlayer.season : (video != null ? video.season : -1);
    }

    public int getCurrentVideoEpisode() {
        return videoForPlayer != null ? videoForPlayer.episode : (video != null ? video.episode : -1);
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal only when id, season and episode all match, so episodes that share a
        // compilation id stay distinct.
        return obj != null && obj instanceof ShortContentInfo && ((ShortContentInfo) obj).id == this.id && ((ShortContentInfo) obj).season == this.season && ((ShortContentInfo) obj).episode == this.episode;
    }

    @Override
    public int compareTo(@NonNull ShortContentInfo another) {
        return another.id > id ? -1 : (another.id == id ? 0 : 1);
    }

    /**
     * Needs both a positive seasons_count and a non-empty seasons array.
     */
    public boolean hasSeasons() {
        return seasons_count > 0 && !ArrayUtils.isEmpty(seasons);
    }
}
