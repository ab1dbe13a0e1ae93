/*
 * Tracks the viewer's chosen audio localization, subtitles language and playback quality, keeping
 * them in memory and optionally in preferences, and picks which media and subtitle files to play.
 * The language setters and setCurrentQuality update the fields and notify registered listeners,
 * but only once a quality is known. The qualities a piece of content offers come from media
 * filters obtained from the adapter provider and cached per player settings. select combines all
 * of this: it filters the chosen localization's files or the general list, then resolves a quality
 * through findAppropriateQuality. That method prefers AUTO, then a recommended quality, then the
 * stored user quality, and falls back to the nearest available neighbour chosen by connection
 * type.
 */
package ru.valvonex.player.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.valvonex.logging.L;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.player.R;
import ru.valvonex.player.adapter.MediaAdapterProvider;
import ru.valvonex.player.adapter.factory.MediaAdapterFactory;
import ru.valvonex.player.adapter.factory.MediaFilter;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;

public class ContentSettingsController {
    /**
     * Preference keys: the localization and subtitles language codes are stored as strings, and
     * the quality as its enum ordinal.
     */
    private static final String PREF_CURRENT_LOCALIZATION = "pref_current_localization";
    private static final String PREF_CURRENT_SUBTITLES = "pref_current_subtitles";
    private static final String PREF_CURRENT_QUALITY = "pref_current_quality";

    /**
     * Fallback used when the user has no stored quality: getDefaultQuality picks the wideband
     * value on a wideband connection and the mobile value otherwise.
     */
    private static final ContentQuality DEFAULT_WIDEBAND_QUALITY = ContentQuality.SUPER_HIGH;
    private static final ContentQuality DEFAULT_MOBILE_QUALITY = ContentQuality.LOW;

    /**
     * These are static, so every controller shares them; when the flag is set and both strings are
     * non-empty, select ignores all given files and plays this URL with this type, without
     * subtitles.
     */
    public static String sCustomContentType;
    public static String sCustomContentUrl;
    public static boolean sIsUseCustomContentUrl = false;

    /**
     * Maps a quality's ordinal to its display string resource; getQualityNameResId returns -1 for
     * any quality not put here.
     */
    public static final SparseIntArray QUALITY_NAME_RES_IDS = new SparseIntArray() {
        {
            put(ContentQuality.AUTO.ordinal(), R.string.quality_auto);
            put(ContentQuality.ULTRA_HD_4K_DD.ordinal(), R.string.quality_ultra_hd_4k_dd);
            put(ContentQuality.ULTRA_HD_4K.ordinal(), R.string.quality_ultra_hd_4k);
            put(ContentQuality.HD_1080.ordinal(), R.string.quality_hd_1080);
            put(ContentQuality.HD_720.ordinal(), R.string.quality_hd_720);
            put(ContentQuality.SUPER_HIGH.ordinal(), R.string.quality_super_high);
            put(ContentQuality.HIGH.ordinal(), R.string.quality_high);
            put(ContentQuality.LOW.ordinal(), R.string.quality_low);
        }
    };

    /**
     * Called with the controller's current languages and a non-null quality, because
     * fireOnSettingsChange skips notifying when it has no quality.
     */
    public interface OnSettingsChangeListener {
        void onSettingsChange(ContentSettingsController contentSettings, String localization, String subtitles, ContentQuality quality);
    }

    /**
     * Result of select: the chosen media file, which the constructor requires to be non-null, and
     * the matching subtitles file, which may be null.
     */
    public static final class ContentSource {
        public final MediaFile MediaFile;
        public final SubtitlesFile SubtitlesFile;

        private ContentSource(MediaFile mediaFile,
                              SubtitlesFile subtitlesFile) {
            Assert.assertNotNull("mediaFile == null : 4028818A54528A4B0154528CBF3D0007", mediaFile);

            MediaFile = mediaFile;
            SubtitlesFile = subtitlesFile;
        }
    }

    private final MediaAdapterProvider mMediaAdapterProvider;
    /**
     * Filters are cached per player settings, filled lazily, and read and written only while
     * holding the lock on mMediaAdapterProvider; lookups depend on how PlayerSettings defines
     * equality and hashing.
     */
    private final Map<PlayerSettings, MediaFilter<MediaFormat>> mMediaFormatFilters = new HashMap<>();
    private final Map<PlayerSettings, MediaFilter<MediaFile>> mMediaFileFilters = new HashMap<>();
    /**
     * A synchronized set, so listeners can be added and removed from any thread; a listener added
     * twice is kept once.
     */
    private final Set<OnSettingsChangeListener> mOnSettingsChangeListeners = Collections.synchronizedSet(new HashSet<>());

    /**
     * Null means no choice has been made; the language getters then try preferences each time they
     * are called.
     */
    private String mCurrentLocalizationLang = null;
    private String mCurrentSubtitlesLang = null;
    private ContentQuality mCurrentQuality = null;

    /**
     * getActualQuality uses the recommended quality only while mIsQualityRecommended is true and
     * the quality is non-null; with these defaults the stored user quality applies until
     * setRecommendedQuality is called.
     */
    private ContentQuality mRecommendedQuality = null;
    private boolean mIsQualityRecommended = true;

    /**
     * Loads the stored localization and subtitles languages into the fields. getCurrentQuality
     * only returns the field, so mCurrentQuality stays null here, and language changes notify no
     * one until a quality has been set.
     */
    public ContentSettingsController(MediaAdapterProvider mediaAdapterProvider) {
        Assert.assertNotNull("mediaAdapterProvider == null : 4028818A54528A4B0154528CDF0C0008", mediaAdapterProvider);

        mMediaAdapterProvider = mediaAdapterProvider;
        mCurrentLocalizationLang = getCurrentLocalizationLang();
        mCurrentSubtitlesLang = getCurrentSubtitlesLang();
        mCurrentQuality = getCurrentQuality();
    }

    /**
     * A null listener is ignored rather than stored.
     */
    public void addOnSettingsChangeListener(OnSettingsChangeListener onSettingsChangeLister) {
        if (onSettingsChangeLister != null) {
            mOnSettingsChangeListeners.add(onSettingsChangeLister);
        }
    }

    public void removeOnSettingsChangeListener(OnSettingsChangeListener onSettingsChangeLister) {
        mOnSettingsChangeListeners.remove(onSettingsChangeLister);
    }

    /**
     * Iterates over a copy of the set, so a listener may add or remove listeners during its
     * callback without disturbing the loop; a null quality means nothing is sent.
     */
    private void fireOnSettingsChange(ContentQuality actualQuality) {
        if (actualQuality != null) {
            for (OnSettingsChangeListener onSettingsChangeListener : new ArrayList<>(mOnSettingsChangeListeners)) {
                onSettingsChangeListener.onSettingsChange(this, mCurrentLocalizationLang, mCurrentSubtitlesLang, actualQuality);
            }
        }
    }

    /**
     * Returns the in-memory language, reading the saved one from preferences only when none is
     * set; a null result means the default localization.
     */
    public String getCurrentLocalizationLang() {
        L.d("Current localization: ", mCurrentLocalizationLang != null ? mCurrentLocalizationLang : "(default)");
        if (mCurrentLocalizationLang == null) {
            mCurrentLocalizationLang = PreferencesManager.getInst().get(PREF_CURRENT_LOCALIZATION, (String) null);
            L.d("Current localization: ", mCurrentLocalizationLang != null ? mCurrentLocalizationLang : "(default)");
        }
        return mCurrentLocalizationLang;
    }

    /**
     * Does nothing when the language is unchanged; TextUtils.equals treats two nulls as equal.
     * With save, a null language deletes the stored key instead of writing null, so a later read
     * falls back to the default. Listeners hear of the change only when a current quality exists.
     */
    public void setCurrentLocalizationLang(String localizationLang, boolean save) {
        if (!TextUtils.equals(mCurrentLocalizationLang, localizationLang)) {

            mCurrentLocalizationLang = localizationLang;
            L.d("Current localization: ", mCurrentLocalizationLang != null ? mCurrentLocalizationLang : "(default)");

            if (save) {
                if (mCurrentLocalizationLang != null) {
                    PreferencesManager.getInst().put(PREF_CURRENT_LOCALIZATION, mCurrentLocalizationLang);
                } else {
                    PreferencesManager.getInst().remove(PREF_CURRENT_LOCALIZATION);
                }
            }

            fireOnSettingsChange(getCurrentQuality());
        }
    }

    /**
     * Passes the localization's short language name; a null localization passes null, which clears
     * the choice.
     */
    public void setCurrentLocalization(Localization localization, boolean save) {
        setCurrentLocalizationLang(localization != null ? localization.lang_short_name : null, save);
    }

    /**
     * Same lazy preference lookup as for the localization; a null result means no subtitles.
     */
    public String getCurrentSubtitlesLang() {
        L.d("Current subtitles: ", mCurrentSubtitlesLang != null ? mCurrentSubtitlesLang : "(none)");
        if (mCurrentSubtitlesLang == null) {
            mCurrentSubtitlesLang = PreferencesManager.getInst().get(PREF_CURRENT_SUBTITLES, (String) null);
            L.d("Current subtitles: ", mCurrentSubtitlesLang != null ? mCurrentSubtitlesLang : "(none)");
        }
        return mCurrentSubtitlesLang;
    }

    /**
     * Follows the same rules as setCurrentLocalizationLang: no-op when unchanged, the key is
     * removed when saving null, and listeners are notified only when a quality is set.
     */
    public void setCurrentSubtitlesLang(String subtitlesLang, boolean save) {
        if (!TextUtils.equals(mCurrentSubtitlesLang, subtitlesLang)) {

            mCurrentSubtitlesLang = subtitlesLang;
            L.d("Current subtitles: ", mCurrentSubtitlesLang != null ? mCurrentSubtitlesLang : "(none)");

            if (save) {
                if (mCurrentSubtitlesLang != null) {
                    PreferencesManager.getInst().put(PREF_CURRENT_SUBTITLES, mCurrentSubtitlesLang);
                } else {
                    PreferencesManager.getInst().remove(PREF_CURRENT_SUBTITLES);
                }
            }

            fireOnSettingsChange(getCurrentQuality());
        }
    }

    /**
     * A null subtitles file clears the subtitles choice.
     */
    public void setCurrentSubtitlesFile(SubtitlesFile subtitlesFile, boolean save) {
        setCurrentSubtitlesLang(subtitlesFile != null ? subtitlesFile.lang_short_name : null, save);
    }

    /**
     * Static and independent of any instance; it checks the connection through the application
     * context that EventBus holds.
     */
    public static ContentQuality getDefaultQuality() {
        final boolean isWidebandConnected = NetworkUtils.isWidebandConnected(EventBus.getInst().getApplicationContext());
        return isWidebandConnected ? DEFAULT_WIDEBAND_QUALITY : DEFAULT_MOBILE_QUALITY;
    }

    public ContentQuality getCurrentQuality() {
        return mCurrentQuality;
    }

    /**
     * Unlike the language setters, this notifies listeners even when the quality did not change.
     * Saving goes through saveCurrentQuality, so an automatic quality is kept in memory but never
     * written.
     */
    public void setCurrentQuality(ContentQuality quality, boolean save) {
        Assert.assertNotNull("quality == null : 4028818A54528A4B0154528D1CE5000A", quality);
        if (mCurrentQuality != quality) {
            mCurrentQuality = quality;
            L.d("Current quality: ", mCurrentQuality);
            if (save) {
                saveCurrentQuality(mCurrentQuality);
            }
        }
        fireOnSettingsChange(mCurrentQuality);
    }

    /**
     * Stores the ordinal, so stored values depend on the enum's declaration order; an automatic
     * quality is skipped, which leaves any earlier stored quality in place.
     */
    public static void saveCurrentQuality(ContentQuality quality) {
        if (!quality.isAuto()) {
            PreferencesManager.getInst().put(PREF_CURRENT_QUALITY, quality.ordinal());
        }
    }

    /**
     * A missing key yields -1 and therefore null, and so does any stored ordinal outside 0 to
     * values().length - 1.
     */
    @Nullable
    public static ContentQuality readUserQuality() {
        final int value = PreferencesManager.getInst().get(PREF_CURRENT_QUALITY, -1);
        return value >= 0 && value < ContentQuality.values().length ? ContentQuality.values()[value] : null;
    }

    /**
     * Falls back to the connection-based default and persists it, so later reads return that same
     * quality even after the connection changes.
     */
    @NonNull
    public static ContentQuality readOrInitUserQuality() {
        ContentQuality result = readUserQuality();
        if (result == null) {
            result = getDefaultQuality();
            saveCurrentQuality(result);
        }
        return result;
    }

    /**
     * A null quality maps to -1, as does an ordinal with no entry in QUALITY_NAME_RES_IDS.
     */
    public static int getQualityNameResId(ContentQuality quality) {
        return quality != null ? getQualityNameResId(quality.ordinal()) : -1;
    }

    /**
     * indexOfKey returns a negative index when the ordinal is absent, and that case becomes -1.
     */
    public static int getQualityNameResId(int ordinal) {
        final int index = QUALITY_NAME_RES_IDS.indexOfKey(ordinal);
        return index >= 0 ? QUALITY_NAME_RES_IDS.valueAt(index) : -1;
    }

    /**
     * Requires a non-empty array sorted in natural enum order, because it uses binarySearch;
     * findAppropriateQuality sorts the array before calling. Priority is AUTO when offered, then
     * the recommended quality when enabled and set, then the stored user quality, which is
     * initialised on first use. mCurrentQuality is not consulted.
     */
    @NonNull
    public ContentQuality getActualQuality(ContentQuality[] availableContentQualities) {
        Assert.assertFalse(ArrayUtils.isEmpty(availableContentQualities));
        final boolean hasAuto = Arrays.binarySearch(availableContentQualities, ContentQuality.AUTO) >= 0;
        return hasAuto ?
                ContentQuality.AUTO
                : (mIsQualityRecommended && mRecommendedQuality != null) ?
                mRecommendedQuality : readOrInitUserQuality();
    }

    /**
     * Sorts the caller's array in place, then returns the target from getActualQuality if it is
     * offered; otherwise it returns the nearest neighbour around the position where the target
     * would sit.
     */
    public ContentQuality findAppropriateQuality(ContentQuality[] availableContentQualities) {

        Assert.assertFalse(ArrayUtils.isEmpty(availableContentQualities));

        ContentQuality appropriateQuality = null;
        if (!ArrayUtils.isEmpty(availableContentQualities)) {

            Arrays.sort(availableContentQualities);

            ContentQuality targetQuality = getActualQuality(availableContentQualities);
            int index = Arrays.binarySearch(availableContentQualities, targetQuality);
            if (index >= 0) {
                appropriateQuality = targetQuality;
            } else {
                // For a missing target, binarySearch returns -(insertion point) - 1, so this line
                // recovers the insertion point, and prevIndex is the element ordered just before
                // it. Example: ordinals {1, 3, 6} with target ordinal 5 give -3, so index is 2 and
                // prevIndex is 1.
                index = -index - 1;
                final int prevIndex = index - 1;

                final boolean isWidebandConnected = NetworkUtils.isWidebandConnected(EventBus.getInst().getApplicationContext());
                // Wideband prefers the earlier neighbour (ordinal 3 in the example) and mobile
                // prefers the later one (ordinal 6). Each falls back to the other side when its
                // own side runs off the array; a target past the end, for example, leaves only the
                // earlier neighbour. Because the array is non-empty, at least one side always
                // exists.
                if (isWidebandConnected) {
                    appropriateQuality = findQuality(availableContentQualities, prevIndex, index, true);
                    if (appropriateQuality == null) {
                        appropriateQuality = findQuality(availableContentQualities, prevIndex, index, false);
                    }
                } else {//mobile connection :
                    appropriateQuality = findQuality(availableContentQualities, prevIndex, index, false);
                    if (appropriateQuality == null) {
                        appropriateQuality = findQuality(availableContentQualities, prevIndex, index, true);
                    }
                }
                Assert.assertNotNull("quality == null : 4028818A54528A4B0154528D6465000C", appropriateQuality);
            }
        }


        return appropriateQuality;
    }

    /**
     * Both values are stored as given; passing false keeps the quality but makes getActualQuality
     * ignore it.
     */
    public void setRecommendedQuality(final boolean isQualityRecommended, final ContentQuality recommendedQuality) {
        mIsQualityRecommended = isQualityRecommended;
        mRecommendedQuality = recommendedQuality;
    }

    public boolean isQualityRecommended() {
        return mIsQualityRecommended;
    }

    /**
     * Returns the element at prevIndex for isHighQuality and at nextIndex otherwise, or null when
     * that index lies outside the array.
     */
    @Nullable
    private static ContentQuality findQuality(ContentQuality[] availableQualities,
                                              int prevIndex, int nextIndex, boolean isHighQuality) {
        Assert.assertFalse(ArrayUtils.isEmpty(availableQualities));

        ContentQuality result = null;

        if (isHighQuality) {
            if (prevIndex >= 0) {
                result = availableQualities[prevIndex];
            }
        } else {
            if (nextIndex < availableQualities.length) {
                result = availableQualities[nextIndex];
            }
        }
        return result;
    }

    /**
     * On first request, creates the format filter from the factory for these settings, then reuses
     * it; the lock stops two threads from building separate filters for the same settings.
     */
    private MediaFilter<MediaFormat> getMediaFormatFilter(@NonNull PlayerSettings playerSettings) {
        synchronized (mMediaAdapterProvider) {
            MediaFilter<MediaFormat> result = mMediaFormatFilters.get(playerSettings);
            if (result == null) {
                MediaAdapterFactory mediaAdapterFactory = mMediaAdapterProvider.getFactory(playerSettings);
                result = mMediaAdapterProvider.getMediaFilter(mediaAdapterFactory, MediaFormat.class);
                mMediaFormatFilters.put(playerSettings, result);
            }
            return result;
        }
    }

    /**
     * Uses the same lazy per-settings caching as getMediaFormatFilter, for filters over media
     * files.
     */
    private MediaFilter<MediaFile> getMediaFileFilter(@NonNull PlayerSettings playerSettings) {
        Assert.assertNotNull("versionInfo == null : 4028818A542F5FA301543358FC4D0007", playerSettings);

        synchronized (mMediaAdapterProvider) {
            MediaFilter<MediaFile> result = mMediaFileFilters.get(playerSettings);
            if (result == null) {
                MediaAdapterFactory mediaAdapterFactory = mMediaAdapterProvider.getFactory(playerSettings);
                result = mMediaAdapterProvider.getMediaFilter(mediaAdapterFactory, MediaFile.class);
                mMediaFileFilters.put(playerSettings, result);
            }
            return result;
        }
    }

    /**
     * Keeps, in their original order, only the localizations that still have at least one file
     * after filtering for these settings and exclusions; returns null when no localizations are
     * given. A localization with no files is dropped, since filterFormats then returns null.
     */
    @SafeVarargs
    public final Localization[] getLocalizations(@NonNull PlayerSettings playerSettings, Localization[] localizations,
                                                 Class<? extends MediaFormat>... excludedMediaTypes) {
        Localization[] result = null;

        if (!ArrayUtils.isEmpty(localizations)) {
            List<Localization> correctLocalizations = new ArrayList<>(localizations.length);
            for (Localization localization : localizations) {
                MediaFilter<MediaFile> mediaFilter = getMediaFileFilter(playerSettings);
                Map<ContentQuality, List<MediaFile>> filesToQualities = filterFormats(playerSettings, mediaFilter, localization.files, excludedMediaTypes);
                if (filesToQualities != null && !filesToQualities.isEmpty()) {
                    correctLocalizations.add(localization);
                }
            }

            result = ArrayUtils.toArray(correctLocalizations, Localization.class);
        }

        return result;
    }

    /**
     * Returns the sorted qualities for which the filter keeps at least one format, or null when
     * nothing is given or nothing survives the filter.
     */
    @SafeVarargs
    public final ContentQuality[] getQualities(@NonNull PlayerSettings playerSettings, MediaFormat[] mediaFormats,
                                               Class<? extends MediaFormat>... excludedMediaTypes) {
        ContentQuality[] result = null;

        MediaFilter<MediaFormat> mediaFilter = getMediaFormatFilter(playerSettings);
        Map<ContentQuality, List<MediaFormat>> filesToQualities = filterFormats(playerSettings, mediaFilter, mediaFormats, excludedMediaTypes);
        if (filesToQualities != null && !filesToQualities.isEmpty()) {
            result = ArrayUtils.toArrayAndSort(filesToQualities.keySet(), ContentQuality.class);
        }

        return result;
    }

    /**
     * Uses the files of the localization whose short name matches the current language, ignoring
     * case; the general media files are filtered only when no localization matches or the match
     * has no files. If a match has files but all of them are filtered out, the map is empty, so
     * this returns null without that fallback.
     */
    @SafeVarargs
    public final ContentQuality[] getQualities(@NonNull PlayerSettings playerSettings,
                                               MediaFile[] mediaFiles, Localization[] localizations,
                                               Class<? extends MediaFormat>... excludedMediaTypes) {
        ContentQuality[] result = null;

        Map<ContentQuality, List<MediaFile>> filteredFiles = null;

        String localizationLang = getCurrentLocalizationLang();
        if (localizationLang != null && !ArrayUtils.isEmpty(localizations)) {
            for (Localization localization : localizations) {
                if (localizationLang.equalsIgnoreCase(localization.lang_short_name)) {
                    filteredFiles = filterFormats(playerSettings, getMediaFileFilter(playerSettings), localization.files, excludedMediaTypes);
                    break;
                }
            }
        }

        if (filteredFiles == null) {
            filteredFiles = filterFormats(playerSettings, getMediaFileFilter(playerSettings), mediaFiles, excludedMediaTypes);
        }

        if (filteredFiles != null && !filteredFiles.isEmpty()) {

            result = ArrayUtils.toArrayAndSort(filteredFiles.keySet(), ContentQuality.class);

        }

        return result;
    }

    /**
     * Returns null without calling the filter when files is null or empty; otherwise it returns
     * the filter's grouping of the kept files by quality.
     */
    @SafeVarargs
    @Nullable
    private final <T extends ContentFormatBased> Map<ContentQuality, List<T>> filterFormats(PlayerSettings playerSettings, MediaFilter<T> mediaFilter,
                                                                                            T[] files, Class<? extends MediaFormat>... excludedMediaTypes) {
        Map<ContentQuality, List<T>> result = null;

        if (!ArrayUtils.isEmpty(files)) {
            result = mediaFilter.filter(playerSettings, files, excludedMediaTypes);
        }

        return result;
    }

    /**
     * Uses the current languages and passes no preset quality, so select chooses the quality
     * itself.
     */
    @SafeVarargs
    public final ContentSource select(@NonNull PlayerSettings playerSettings,
                                      MediaFile[] mediaFiles, Localization[] localizations, SubtitlesFile[] subtitlesFiles,
                                      boolean saveSelectedQualityToSettings,
                                      Class<? extends MediaFormat>... excludedMediaTypes) {
        return select(
                playerSettings,
                mediaFiles, localizations, subtitlesFiles, getCurrentLocalizationLang(), getCurrentSubtitlesLang(), null,
                saveSelectedQualityToSettings, excludedMediaTypes);
    }

    /**
     * Builds the source to play. The custom URL override comes first; otherwise null languages
     * fall back to the current fields, the localization's files are preferred over the general
     * ones, and a quality is picked among those present. Returns null when no files remain after
     * filtering.
     */
    @SafeVarargs
    public final ContentSource select(@NonNull PlayerSettings playerSettings,
                                      MediaFile[] mediaFiles, Localization[] localizations, SubtitlesFile[] subtitlesFiles,
                                      String localizationLang, String subtitlesLang, ContentQuality quality,
                                      boolean saveSelectedQualityToSettings,
                                      Class<? extends MediaFormat>... excludedMediaTypes) {
        ContentSource result = null;

        if (sIsUseCustomContentUrl && !TextUtils.isEmpty(sCustomContentUrl) && !TextUtils.isEmpty(sCustomContentType)) {

            final MediaFile newMediaFile = new MediaFile(sCustomContentUrl, sCustomContentType);

            result = new ContentSource(newMediaFile, null);

        } else {

            L.d("Current localization: ", mCurrentLocalizationLang != null ? mCurrentLocalizationLang : "(default)",
                    ", localization from parameters: ", localizationLang != null ? localizationLang : "(default)");
            L.d("Current subtitles: ", mCurrentSubtitlesLang != null ? mCurrentSubtitlesLang : "(none)",
                    ", subtitles from parameters: ", subtitlesLang != null ? subtitlesLang : "(none)");
            L.d("Current quality: ", mCurrentQuality, ", quality from parameters: ", quality);

            // The fields are read directly, not through the getters, so no preference lookup
            // happens here.
            if (localizationLang == null) {
                localizationLang = mCurrentLocalizationLang;
            }

            if (subtitlesLang == null) {
                subtitlesLang = mCurrentSubtitlesLang;
            }

            final int forcedSubsId;

            final Map<ContentQuality, List<MediaFile>> filesToQualities;
            {
                Map<ContentQuality, List<MediaFile>> localizedFiles = null;
                int localizationForcedSubsId = 0;

                // Offline settings skip localizations entirely, so only the general media files
                // are used. The first case-insensitive match wins, and its forced subtitles id is
                // kept for the subtitles step, where 0 means none.
                if (!playerSettings.isOffline() && localizationLang != null && !ArrayUtils.isEmpty(localizations)) {
                    for (Localization localization : localizations) {
                        if (localizationLang.equalsIgnoreCase(localization.lang_short_name)) {
                            localizedFiles = filterFormats(playerSettings, getMediaFileFilter(playerSettings), localization.files, excludedMediaTypes);
                            localizationForcedSubsId = localization.forced_subs_id;
                            break;
                        }
                    }
                }

                forcedSubsId = localizationForcedSubsId;
                filesToQualities = localizedFiles;
            }

            final SubtitlesFile subtitlesFile;
            {
                SubtitlesFile pickedSubtitles = null;

                // A non-zero forced id takes precedence: the subtitles file with that id is used,
                // and if none matches, no subtitles are picked even when subtitlesLang would
                // match. Offline settings never get subtitles here.
                if (!playerSettings.isOffline() && !ArrayUtils.isEmpty(subtitlesFiles)) {
                    if (forcedSubsId != 0) {
                        for (SubtitlesFile subFile : subtitlesFiles) {
                            if (forcedSubsId == subFile.id) {
                                pickedSubtitles = subFile;
                                break;
                            }
                        }
                    } else if (!TextUtils.isEmpty(subtitlesLang)) {
                        for (SubtitlesFile subFile : subtitlesFiles) {
                            if (subtitlesLang.equalsIgnoreCase(subFile.lang_short_name)) {
                                pickedSubtitles = subFile;
                                break;
                            }
                        }
                    }
                }

                subtitlesFile = pickedSubtitles;
            }

            // The general files are used only when no localization matched or the matched one had
            // no files; a localization whose files are all filtered out leaves an empty map, and
            // select then returns null.
            Map<ContentQuality, List<MediaFile>> availableFiles = filesToQualities;
            if (availableFiles == null) {
                availableFiles = filterFormats(playerSettings, getMediaFileFilter(playerSettings), mediaFiles, excludedMediaTypes);
            }

            if (availableFiles != null && !availableFiles.isEmpty()) {
                L.dTag("Content format", "Files of current content type:");
                for (Map.Entry<ContentQuality, List<MediaFile>> filesToQuality : availableFiles.entrySet()) {
                    final List<MediaFile> files = filesToQuality.getValue();
                    Assert.assertTrue(files != null && !files.isEmpty());
                    for (MediaFile mediaFile : files) {
                        L.dTag("Content format", mediaFile.content_format, " - ", mediaFile.url);
                    }
                }

                // A requested quality is used only if files exist for it; otherwise one is picked
                // from the qualities present, and findAppropriateQuality sorts the key array built
                // here.
                if (quality == null || !availableFiles.containsKey(quality)) {
                    ContentQuality[] availableQualities = availableFiles.keySet().toArray(new ContentQuality[availableFiles.size()]);
                    quality = findAppropriateQuality(availableQualities);
                }

                final List<MediaFile> qualityFiles = availableFiles.get(quality);
                Assert.assertTrue(qualityFiles != null && !qualityFiles.isEmpty());
                // Takes the first file of that quality, in whatever order the filter returned
                // them.
                final MediaFile mediaFile = qualityFiles.get(0);
                Assert.assertNotNull("file == null : 4028818A54528A4B0154528D9C77000D", mediaFile);

                // Updates the in-memory quality and notifies listeners, but does not write
                // preferences the way setCurrentQuality does with save.
                if (saveSelectedQualityToSettings) {
                    mCurrentQuality = quality;
                    fireOnSettingsChange(quality);
                }

                result = new ContentSource(mediaFile, subtitlesFile);
            }
        }

        return result;
    }
}
