/*
 * Names the player event kinds; each carries a short non-empty token that toString returns, so the
 * constant can be used wherever the token text is expected.
 */
package ru.valvonex.models.vigo;

import android.text.TextUtils;

import ru.valvonex.utils.Assert;

public enum VigoEventType {
    PLAY("play"),
    STOP("stop"),
    PAUSE("pause"),
    RESUME("resume"),
    SEEK_TO("seek"),
    BITRATE_CHANGE("bitrate_change"),
    HEARTBEAT("heartbeat"),
    START_BUFFERING("buf_start"),
    END_BUFFERING("buf_stop");

    private final String mToken;

    VigoEventType(String token) {
        // Checked once for each constant as the enum is built.
        Assert.assertFalse(TextUtils.isEmpty(token));
        this.mToken = token;
    }

    @Override
    public String toString() {
        return mToken;
    }
}
