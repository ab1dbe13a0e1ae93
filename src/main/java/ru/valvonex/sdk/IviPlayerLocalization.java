/*
 * Describes one localization choice for the player: its language fields, the qualities available
 * for it and an optional forced timed-text track, all fixed at construction.
 */
package ru.valvonex.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public final class IviPlayerLocalization {
    @Nullable
    public final String LangCode;
    @Nullable
    public final String Lang;
    @Nullable
    public final String Name;
    @NonNull
    public final IviPlayerQuality[] Qualities;
    @Nullable
    public final IviPlayerTimedText ForcedTimedText;

    public IviPlayerLocalization(@Nullable final String langCode, @Nullable final String lang, @Nullable final String name, @NonNull final IviPlayerQuality[] qualities, @Nullable final IviPlayerTimedText forcedTimedText) {
        // A localization must list at least one quality. The assertion checks this before any
        // field is assigned.
        Assert.assertFalse("ArrayUtils.isEmpty(qualities) : 4028818A545C3CC801545D3E6C6F0001", ArrayUtils.isEmpty(qualities));

        LangCode = langCode;
        Lang = lang;
        Name = name;
        Qualities = qualities;
        ForcedTimedText = forcedTimedText;
    }

    @Override
    public String toString() {
        // Returns Lang as is, so the text is null when no language was given.
        return Lang;
    }
}
