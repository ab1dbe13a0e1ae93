/*
 * Immutable description of one timed-text track: language code, language name and description,
 * each of which may be null. NONE is built once from a string resource read through the EventBus
 * application context, so that context must be available when this class loads. toString returns
 * the language name, which may be null.
 */
package ru.valvonex.sdk;

import android.support.annotation.Nullable;

import ru.valvonex.tools.EventBus;

public final class IviPlayerTimedText {

    public static final IviPlayerTimedText NONE;

    static {
        final String noneValue = EventBus.getInst().getApplicationContext().getString(R.string.none_value);
        NONE = new IviPlayerTimedText(null, noneValue, noneValue);
    }

    @Nullable
    public final String LangCode;
    @Nullable
    public final String Lang;
    @Nullable
    public final String Description;

    public IviPlayerTimedText(@Nullable final String langCode, @Nullable final String lang, @Nullable final String description) {
        LangCode = langCode;
        Lang = lang;
        Description = description;
    }

    @Override
    public String toString() {
        return Lang;
    }
}
