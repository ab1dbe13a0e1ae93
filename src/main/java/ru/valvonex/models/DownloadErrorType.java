package ru.valvonex.models;

import ru.valvonex.mapping.value.TokenizedEnum;

/**
 * Kind of the last error of an offline file download. NONE means no error, and is the default.
 */
public enum DownloadErrorType implements TokenizedEnum<DownloadErrorType> {
    NONE("none");

    public final String Token;

    DownloadErrorType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public DownloadErrorType getDefault() {
        return NONE;
    }
}
