/*
 * Describes downloaded content kept for offline playback. The fields marked @Value hold metadata,
 * download state, media files and subtitles. The main constructor snapshots a Video and VideoFull
 * at download time. Static getKey overloads build one string key from content, compilation, season
 * and episode, so a Video and its OfflineFile produce the same key. Helpers derive the category
 * checks, purchase object type, DRM key id and a cached restriction text.
 */
package ru.valvonex.models;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.BaseContent;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class OfflineFile extends BaseValue {

    /**
     * The three values getObjectType can return.
     */
    public static final String OBJECT_TYPE_CONTENT_TEMPORAL = "object_type_content_temporal";
    public static final String OBJECT_TYPE_CONTENT_ETERNAL = "object_type_content_eternal";
    public static final String OBJECT_TYPE_SUBSCRIPTION = "object_type_subscription";

    @Value
    public int id;
    @Value
    public String title;
    @Value
    public String titleString;
    @Value
    public String description;
    @Value
    public boolean isVideo;
    @Value
    public float ivi_rating_10;
    @Value
    public float kp_rating;
    @Value
    public float imdb_rating;
    @Value
    public int year;
    @Value
    public int kind;
    @Value
    public int country;
    @Value
    public int[] genres;
    @Value
    public int[] categories;
    @Value
    public int restrict;
    @Value
    public String posterOriginal;
    @Value
    public String thumbOriginal;
    @Value
    public int compilation;
    @Value
    public String compilationTitle;
    @Value
    public int season;
    @Value
    public int episode;
    @Value
    public int duration_minutes;
    @Value(fieldIsEnum = true)
    public ContentPaidType[] content_paid_types;
    @Value
    public ProductOptions productOptions;
    @Value
    public int duration;
    @Value
    public int last_episode;
    @Value
    public long firstPlayTime;
    @Value
    public int lastPlayedSec;

    @Value
    public ContentQuality quality;
    @Value
    public boolean isOnSdCard;
    @Value
    public int userId;
    @Value
    public boolean isVerimatrixUser;
    @Value
    public String url;
    @Value
    public long bytes = 0;
    @Value
    public int downloadProgress = 0;

    @Value
    public long downloadStartTime;
    @Value
    public long downloadResumeTime;
    @Value
    public long downloadDurationTime;
    @Value
    public long finishTime;
    @Value
    public boolean isExpired;

    @Value (fieldIsEnum = true)
    public DownloadErrorType lastExceptionType = DownloadErrorType.NONE;
    @Value
    public boolean isPaused;
    @Value
    public boolean isError;
    @Value
    public boolean isDownloaded;
    @Value
    public Property[] properties;
    @Value
    public MediaFile[] files;
    public ArrayList<OfflineFile> Episodes = new ArrayList<>();
    @Value
    public SubtitlesFile[] subtitles;
    @Value
    public Localization[] localizations;
    @Value
    public RpcContext localRpcContext;
    /**
     * Filled lazily by getRestrictText.
     */
    private String mRestrictText;

    public OfflineFile() {
    }

    /**
     * copyIndex is one above the source video's. localizations, subtitles and files share the
     * VideoFull's arrays, while genres and categories are copied.
     */
    public OfflineFile(VideoFull videoFull, Video video, RpcContext rpcContext, ContentQuality quality) {
        this.copyIndex = video.copyIndex + 1;
        this.title = videoFull.title;
        this.compilationTitle = video.compilation_title;
        this.duration = videoFull.duration;

        this.localizations = videoFull.localizations;
        this.subtitles = videoFull.subtitles;
        this.files = videoFull.files;
        // The files array is shared, so this marks the VideoFull's MediaFile entries local too;
        // videoFull.files must not be null.
        for (int i = 0; i < this.files.length; ++i) {
            this.files[i].isLocal = true;
        }

        this.localRpcContext = rpcContext;
        this.id = video.id;
        this.titleString = video.title_string;
        this.description = video.description;
        this.isVideo = video.isVideo;
        this.ivi_rating_10 = video.ivi_rating_10;
        this.kp_rating = video.kp_rating;
        this.imdb_rating = video.imdb_rating;
        this.year = video.year;
        this.kind = video.kind;
        this.country = video.country;
        this.genres = copy(video.genres);
        this.categories = copy(video.categories);
        this.restrict = video.restrict;
        this.posterOriginal = video.getPosterOriginal();
        this.thumbOriginal = video.getThumbOriginal();
        this.compilation = video.compilation;
        this.season = video.season;
        this.episode = video.episode;
        this.duration_minutes = video.duration_minutes;
        this.content_paid_types = video.content_paid_types;
        this.productOptions = video.productOptions;
        this.quality = quality;
    }

    /**
     * Returns a separate array so later changes to the source do not reach this object; null stays
     * null.
     */
    public static int[] copy(int[] value) {
        return value != null ? Arrays.copyOf(value, value.length) : null;
    }

    @NonNull
    public static String getKey(@NonNull final Video video) {
        final int contentId = video.getId();
        final int compilationId = video.compilation;
        final int season = video.season;
        final int episodeId = video.episode;
        return getKey(contentId, compilationId, season, episodeId);
    }

    /**
     * Prefers videoForPlayer's id, then video's id, then the content's own id.
     */
    @Deprecated
    public static int getContentId(@NonNull final ShortContentInfo content) {
        return content.videoForPlayer != null ?
                content.videoForPlayer.id :
                content.video != null ? content.video.id : content.id;
    }

    @NonNull
    public static String getKey(@NonNull final OfflineFile file) {
        final int contentId = file.id;
        final int compilationId = file.compilation;
        final int season = file.season;
        final int episodeId = file.episode;
        return getKey(contentId, compilationId, season, episodeId);
    }

    /**
     * Example: content 123, compilation 45, season 2, episode 7 gives "key_123_45_2_7".
     */
    @NonNull
    public static String getKey(final int contentId, final int compilationId, final int season, final int episode) {
        return "key_" + contentId + "_" + compilationId + "_" + season + "_" + episode;
    }

    public String getKey() {
        return getKey(this);
    }

    /**
     * Each of these three checks tests for one fixed category id through hasCategory.
     */
    public boolean isCartoon() {
        return hasCategory(17);
    }

    public boolean isSerial() {
        return hasCategory(15);
    }

    public boolean isMovie() {
        return hasCategory(14);
    }

    /**
     * Returns false when categories is empty; otherwise stops at the first matching entry.
     */
    private boolean hasCategory(int target) {
        boolean result = false;
        if (!ArrayUtils.isEmpty(categories)) {
            for (int category : categories) {
                if (category == target) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only the first purchase counts. No options or no purchases yields subscription; svod also
     * yields subscription, est yields eternal, and any other purchase yields temporal.
     */
    public String getObjectType() {
        String objectType = OBJECT_TYPE_SUBSCRIPTION;
        if (productOptions != null && !ArrayUtils.isEmpty(productOptions.purchases)) {
            final IviPurchase purchase = productOptions.purchases[0];
            if (purchase.isSvod()) {
                objectType = OBJECT_TYPE_SUBSCRIPTION;
            } else if (purchase.isEst()) {
                objectType = OBJECT_TYPE_CONTENT_ETERNAL;
            } else {
                objectType = OBJECT_TYPE_CONTENT_TEMPORAL;
            }
        }
        return objectType;
    }

    /**
     * The content id in decimal, e.g. 123 gives "123".
     */
    public String getDrmKeyId() {
        return String.valueOf(id);
    }

    /**
     * Computed once; a later change to restrict is not reflected in the cached text.
     */
    public String getRestrictText() {
        if (mRestrictText == null) {
            mRestrictText = BaseContent.createRestrictText(restrict);
        }
        return mRestrictText;
    }
}
