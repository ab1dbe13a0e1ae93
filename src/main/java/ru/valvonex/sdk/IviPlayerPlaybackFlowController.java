/*
 * Turns a loaded VideoFull into the SDK's localization, quality and timed-text objects, and maps
 * SDK selections back onto the base controller. processVideoFull rebuilds four fields together:
 * maps from language code to Localization and to SubtitlesFile, and the arrays handed to SDK
 * callers. A null VideoFull clears all four. Getters read the current choice from
 * mContentSettingsController and find it in those arrays, while setters look SDK objects up in the
 * maps before calling the base setters. Ads are disabled, updateUser does nothing, and every RPC
 * context carries the stored session.
 */
package ru.valvonex.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ru.valvonex.db.Database;
import ru.valvonex.mapi.light.RpcContextFactory;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.adv.RpcAdvContextFactory;
import ru.valvonex.player.flow.BasePlaybackFlowController;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.ArrayUtils;

/**
 * A flow controller for the iVi Player.
 */
class IviPlayerPlaybackFlowController extends BasePlaybackFlowController<VideoOutputData> {
    /* iVi data */
    private Map<String, Localization> mLangCodeToLocalizationMap = null;
    /**
     * Null when nothing playable was found. When the main files yield qualities, the first element
     * is the default entry, whose LangCode is null.
     */
    private IviPlayerLocalization[] mSdkLocalizations = null;
    /**
     * Keyed by lang_short_name. If two subtitles share a code, the later one overwrites the
     * earlier.
     */
    private Map<String, SubtitlesFile> mLangCodeToSubtitleFileMap = null;
    private IviPlayerTimedText[] mSdkTimedTexts = null;

    /**
     * Session id placed into every RPC context this controller creates.
     */
    private final String mUserSession;

    /**
     * Constructs the controller.
     *
     * @param userSession user session id
     * @param context     application context
     */
    IviPlayerPlaybackFlowController(final String userSession, final Context context) {
        super(context);

        mUserSession = userSession;
    }

    @Override
    protected IAdvDatabase.Factory getDatabaseFactory() {
        return new IviPlayerDatabaseFactory();
    }

    @Override
    protected RpcAdvContextFactory getRpcAdvContextFactory() {
        return new IviPlayerRpcAdvContextFactory();
    }

    /**
     * The offline flag is ignored, so online and offline use the same context.
     */
    @Override
    protected RpcContext createRpcContext(final boolean offline) {
        return createRpcContext();
    }

    @Override
    protected void updateUser(final RpcContext rpcContext) {
    }

    /**
     * The content id is the videoForPlayer id when both the content info and its video exist, and
     * the trailer id otherwise.
     */
    protected RpcContext createRpcContext() {
        return RpcContextFactory.create(
                mBaseAppVersion,
                mCastAppVersion,
                mCastSubsiteId,
                0,
                mUserSession,
                (mContentInfo != null) ? ((mContentInfo.videoForPlayer != null) ? mContentInfo.videoForPlayer.id : mTrailerId) : mTrailerId);
    }

    @Override
    protected void processVideoFull(final VideoFull videoFull) {
        super.processVideoFull(videoFull);

        // Rebuilds the SDK lists after the base processing, using the stored version info and no
        // excluded media types.
        processVideoFull(mVersionInfo, videoFull, null);
    }

    @Override
    protected boolean isNeedToShowAdvs() {
        return false;
    }

    /**
     * Each localization is added, and put in the map, only if its files yield at least one
     * quality. Its forced_subs_id links it to the timed text built from the subtitle with that id.
     * Example: subtitles [en, id 5] and localization ru with forced_subs_id 5 give one timed text
     * "en", attached to ru.
     */
    protected void processVideoFull(final VersionInfo versionInfo, final VideoFull videoFull, final Class<? extends MediaFormat>[] excludedMediaTypes) {
        if (videoFull == null) {
            mLangCodeToLocalizationMap = null;
            mSdkLocalizations = null;
            mLangCodeToSubtitleFileMap = null;
            mSdkTimedTexts = null;

            return;
        }

        SparseArray<IviPlayerTimedText> timedTextMap;
        if (!ArrayUtils.isEmpty(videoFull.subtitles)) {
            // Capacity is one more than the subtitle count.
            mLangCodeToSubtitleFileMap = new HashMap<>(videoFull.subtitles.length + 1);
            mSdkTimedTexts = new IviPlayerTimedText[videoFull.subtitles.length];
            timedTextMap = new SparseArray<>(mSdkTimedTexts.length);

            for (int i = 0; i < mSdkTimedTexts.length; ++i) {
                mLangCodeToSubtitleFileMap.put(videoFull.subtitles[i].lang_short_name, videoFull.subtitles[i]);
                mSdkTimedTexts[i] = new IviPlayerTimedText(videoFull.subtitles[i].lang_short_name, videoFull.subtitles[i].lang, videoFull.subtitles[i].description);
                timedTextMap.put(videoFull.subtitles[i].id, mSdkTimedTexts[i]);
            }
        } else {
            mLangCodeToSubtitleFileMap = null;
            mSdkTimedTexts = null;
            timedTextMap = null;
        }

        // Capacity covers every localization plus the default entry.
        final Collection<IviPlayerLocalization> sdkLocalizations = new ArrayList<>((videoFull.localizations != null ? videoFull.localizations.length : 0) + 1);
        IviPlayerQuality[] qualities = IviPlayerQualityConverter.fromContent(mContentSettingsController.getQualities(mPlayerSettings, videoFull.files, null, excludedMediaTypes));
        if (!ArrayUtils.isEmpty(qualities)) {
            final String DEFAULT_VALUE = EventBus.getInst().getApplicationContext().getString(R.string.default_value);
            sdkLocalizations.add(new IviPlayerLocalization(null, DEFAULT_VALUE, DEFAULT_VALUE, qualities, null));
        }

        // Reset before the loop, so the map stays null when no localization has qualities.
        mLangCodeToLocalizationMap = null;
        if (!ArrayUtils.isEmpty(videoFull.localizations)) {
            for (Localization localization : videoFull.localizations) {
                qualities = IviPlayerQualityConverter.fromContent(mContentSettingsController.getQualities(mPlayerSettings, localization.files, null, excludedMediaTypes));
                if (!ArrayUtils.isEmpty(qualities)) {
                    if (mLangCodeToLocalizationMap == null) {
                        mLangCodeToLocalizationMap = new HashMap<>();
                    }
                    mLangCodeToLocalizationMap.put(localization.lang_short_name, localization);

                    sdkLocalizations.add(new IviPlayerLocalization(localization.lang_short_name, localization.lang, localization.localization_title,
                            qualities,
                            (timedTextMap != null) ? timedTextMap.get(localization.forced_subs_id) : null));
                }
            }
        }

        mSdkLocalizations = !sdkLocalizations.isEmpty() ? sdkLocalizations.toArray(new IviPlayerLocalization[sdkLocalizations.size()]) : null;
    }

    IviPlayerLocalization[] getSdkLocalizations() {
        return mSdkLocalizations;
    }

    IviPlayerTimedText[] getSdkTimedTexts() {
        return mSdkTimedTexts;
    }

    /**
     * Matches the controller's current language code, where a null code matches the default entry.
     * If nothing matches, the first element is returned, and null only when there are no
     * localizations.
     */
    public IviPlayerLocalization getCurrentSdkLocalization() {
        if (!ArrayUtils.isEmpty(mSdkLocalizations)) {
            final String langCode = mContentSettingsController.getCurrentLocalizationLang();
            for (final IviPlayerLocalization current : mSdkLocalizations) {
                if ((langCode == null) ? (current.LangCode == null) : langCode.equals(current.LangCode)) {
                    return current;
                }
            }

            return mSdkLocalizations[0];
        }

        return null;
    }

    IviPlayerQuality getCurrentSdkQuality() {
        return IviPlayerQualityConverter.fromContent(mContentSettingsController.getCurrentQuality());
    }

    /**
     * Returns null when there are no subtitles or the current subtitle language is empty.
     */
    IviPlayerTimedText getCurrentSdkTimedText() {
        if (!ArrayUtils.isEmpty(mSdkTimedTexts)) {
            final String langCode = mContentSettingsController.getCurrentSubtitlesLang();
            if (!TextUtils.isEmpty(langCode)) {
                for (final IviPlayerTimedText current : mSdkTimedTexts) {
                    if (langCode.equals(current.LangCode)) {
                        return current;
                    }
                }
            }
        }

        return null;
    }

    /**
     * A null localization or an empty code selects the default (setLocalization(null)) and returns
     * true. Any other code returns true only if it is in the map.
     */
    boolean setCurrentSdkLocalization(final IviPlayerLocalization localization) {
        if (localization != null && !TextUtils.isEmpty(localization.LangCode)) {
            if (mLangCodeToLocalizationMap != null) {
                final Localization l = mLangCodeToLocalizationMap.get(localization.LangCode);
                if (l != null) {
                    setLocalization(l);
                    return true;
                }
            }
        } else {
            setLocalization(null);
            return true;
        }

        return false;
    }

    /**
     * Returns false without changing anything when the converter gives no ContentQuality.
     */
    boolean setCurrentSdkQuality(final IviPlayerQuality sdkQuality) {
        final ContentQuality quality = IviPlayerQualityConverter.fromSdk(sdkQuality);
        if(quality != null) {
            setQuality(quality);
            return true;
        }

        return false;
    }

    /**
     * A null timed text clears subtitles yet returns false. A non-null one with a null LangCode
     * clears subtitles and returns true, but only while subtitle files exist. A known code selects
     * its file.
     */
    boolean setCurrentSdkTimedText(final IviPlayerTimedText timedText) {
        if (timedText == null) {
            setSubtitlesFile(null);
        } else {
            if (mLangCodeToSubtitleFileMap != null) {
                if (timedText.LangCode == null) {
                    setSubtitlesFile(null);
                    return true;
                }

                final SubtitlesFile sf = mLangCodeToSubtitleFileMap.get(timedText.LangCode);

                if (sf != null) {
                    setSubtitlesFile(sf);
                    return true;
                }
            }
        }

        return false;
    }

    /* Classes */

    private static class IviPlayerRpcAdvContextFactory implements RpcAdvContextFactory {
        /**
         * Builds the ad context from the given context, the appVersion and the Database instance.
         */
        @Override
        public RpcAdvContext create(final RpcContext rpcContext, final int appVersion) {
            return RpcContextFactory.create(rpcContext, appVersion, Database.getInstance(), "");
        }
    }

    /**
     * Every create call returns Database.getInstance().
     */
    private static class IviPlayerDatabaseFactory implements IAdvDatabase.Factory {
        @Override
        public IAdvDatabase create() {
            return Database.getInstance();
        }
    }
}
