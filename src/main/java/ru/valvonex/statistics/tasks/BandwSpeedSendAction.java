/*
 * Queues one bandwidth-speed measurement for a played item as a persistable task. The full
 * constructor copies the values into @Value fields. send, run through the base class execute,
 * hands them to ExtStatisticMethods.loggerBandwidthSpeed.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.ExtStatisticMethods;

public class BandwSpeedSendAction extends BaseStatSendAction {
    @Value
    public int mSpeed;
    @Value
    public String mSite;
    @Value
    public int mApp_version;
    @Value
    public String mUid;
    @Value
    public String mIviUid;
    @Value
    public String mWatchId;
    @Value
    public int mContentId;

    public BandwSpeedSendAction() {
    }

    public BandwSpeedSendAction(String iviUid, String watchId, int contentId, String site, int appVersion, String uid, int speed) {
        mIviUid = iviUid;
        mWatchId = watchId;
        mContentId = contentId;
        mSite = site;
        mApp_version = appVersion;
        mUid = uid;
        mSpeed = speed;
    }

    @Override
    public void send() throws Exception {
        L.d("iviuid, SEND_LOGGER_BANDWIDTH_SPEED:", mIviUid);
        // The logger takes the fields in a different order from the constructor, with mIviUid
        // moved to the last position, so match arguments by name when editing.
        ExtStatisticMethods.loggerBandwidthSpeed(mWatchId, mContentId, mSite, mApp_version, mUid, mSpeed, mIviUid);
        L.dTag("<statistics>", "sending bandwidth speed");
    }
}
