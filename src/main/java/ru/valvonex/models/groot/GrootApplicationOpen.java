/*
 * Application-open event that records the open time in whole seconds and, when an A/B test value
 * is set, adds it as a prop.
 */
package ru.valvonex.models.groot;

import android.text.TextUtils;

public final class GrootApplicationOpen extends BaseGrootTrackData {

    public GrootApplicationOpen(String eventName, int appVersion, int subsiteId) {
        super(eventName, appVersion, subsiteId);

        // Integer division drops milliseconds; for example, 12_345 ms becomes 12.
        putPropsParam("open_time", System.currentTimeMillis() / 1000);

        // Checked only here in the constructor, so the prop reflects mAbTest as it stands during
        // construction.
        if (!TextUtils.isEmpty(mAbTest)) {
            putPropsParam("abtest", mAbTest);
        }
    }

}
