/*
 * Lists payment-system keys, each paired with the lowercase token that getToken returns for
 * TokenizedEnum mapping. UNKNOWN carries an empty token and is the value getDefault returns.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum PsKey implements TokenizedEnum<PsKey> {
    IVI("ivi"),
    CARDS("cards"),
    MEGAFON("megafon"),
    MTS("mts"),
    BEELINE("beeline"),
    TELE2("tele2"),
    YOTA("yota"),
    ROSTELECOM("rostelecom"),
    SMARTS("smarts"),
    MOTIV("motiv"),
    YANDEX("yandex"),
    QIWI("qiwi"),
    IOS("ios"),
    ANDROID("android"),
    UNKNOWN("");

    public final String Token;

    PsKey(final String key) {
        this.Token = key;
    }


    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public PsKey getDefault() {
        return UNKNOWN;
    }
}
