package ru.valvonex.models.adv;

import ru.valvonex.mapping.value.TokenizedEnum;

/**
 * Kinds of ad blocks in a playback. POSTROLL_PAUSE is a postroll shown on pause at the end of the
 * content; both postroll kinds request "postroll" ads (see Adv.getAdvType).
 */
public enum AdvBlockType implements TokenizedEnum<AdvBlockType> {
    PREROLL("preroll"),
    MIDROLL("midroll"),
    PAUSEROLL("pauseroll"),
    POSTROLL("postroll"),
    POSTROLL_PAUSE("postroll_pause");

    public final String Token;

    AdvBlockType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public AdvBlockType getDefault() {
        // There is no default, so unknown tokens resolve to null.
        return null;
    }
}
