/*
 * Cast event whose receiver prop is sent only when the receiver string is non-empty.
 */
package ru.valvonex.models.groot;

import android.text.TextUtils;

public final class GrootCastData extends BaseGrootTrackData {

    public GrootCastData(String eventName, int appVersion, int subsiteId, String receiver) {
        super(eventName, appVersion, subsiteId);

        if (!TextUtils.isEmpty(receiver)) {
            putPropsParam("receiver", receiver);
        }
    }

}
