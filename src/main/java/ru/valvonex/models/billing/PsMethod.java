/*
 * Lists payment methods as TokenizedEnum constants with their string tokens. ProductOptions keys
 * its min/max cache by these constants' ordinals, and getDefault returns UNKNOWN.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum PsMethod implements TokenizedEnum<PsMethod> {
    IVI("ivi"),
    CERTIFICATE("certificate"),//оплата через онлайн-сертификат
    CARD("card"),
    QIWI("qiwi"),
    IOS("ios"),
    ANDROID("android"),
    YANDEX("yandex"),
    SMS("sms"),
    UNKNOWN("");

    public final String Token;

    PsMethod(final String method) {
        this.Token = method;
    }


    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public PsMethod getDefault() {
        return UNKNOWN;
    }
}
