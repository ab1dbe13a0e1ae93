/*
 * Implements VideoPlayerBack.SettingsProvider as a fixed snapshot: the constructor stores the app
 * version, version info, localizations, subtitle files, regular and paid quality lists, content
 * info and content context, and each getter returns its stored value unchanged. Nothing is
 * validated, so null arguments come back as null.
 */
package ru.valvonex.player.model;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.player.flow.VideoPlayerBack;

public class HolderSettingsProvider implements VideoPlayerBack.SettingsProvider {

    private final int mAppVersion;
    private final VersionInfo mVersionInfo;
    private final Localization[] mLocalizations;
    private final SubtitlesFile[] mSubtitlesFiles;
    private final ContentQuality[] mQualities;
    private final ContentQuality[] mPaidQualities;
    private final ShortContentInfo mContentInfo;
    private final GrootContentContext mGrootContentContext;

    /**
     * Arrays are kept by reference, so later changes the caller makes to them show through the
     * getters.
     */
    public HolderSettingsProvider(int appVersion,
                                  VersionInfo versionInfo,
                                  Localization[] localizations,
                                  SubtitlesFile[] subtitlesFiles,
                                  ContentQuality[] qualities,
                                  ContentQuality[] paidQualities,
                                  ShortContentInfo contentInfo,
                                  GrootContentContext grootContentContext) {
        mAppVersion = appVersion;
        mVersionInfo = versionInfo;
        mLocalizations = localizations;
        mSubtitlesFiles = subtitlesFiles;
        mQualities = qualities;
        mPaidQualities = paidQualities;
        mContentInfo = contentInfo;
        mGrootContentContext = grootContentContext;
    }

    @Override
    public int getAppVersion() {
        return mAppVersion;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    @Override
    public Localization[] getLocalizations() {
        return mLocalizations;
    }

    @Override
    public SubtitlesFile[] getSubtitlesFiles() {
        return mSubtitlesFiles;
    }

    @Override
    public ContentQuality[] getQualities() {
        return mQualities;
    }

    /**
     * Kept apart from getQualities; nothing here merges or compares the two lists.
     */
    @Override
    public ContentQuality[] getPaidQualities() {
        return mPaidQualities;
    }

    @Override
    public ShortContentInfo getContentInfo() {
        return mContentInfo;
    }

    @Override
    public GrootContentContext getContentContext() {
        return mGrootContentContext;
    }
}
