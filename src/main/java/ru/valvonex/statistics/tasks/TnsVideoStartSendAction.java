/*
 * Reports a video start as statistics: send makes two StatisticsLayer.loadTns calls that share one
 * prefix and the caller's mData but differ in suffix, one for the player and one for the play
 * start, then writes a debug log line.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.StatisticsLayer;

public class TnsVideoStartSendAction extends BaseStatSendAction {
    private static final String TNS_START1_VIDEO_PREV = "http://www.tns-counter.ru/V13a****ivi_ru/ru/CP1251/tmsec=";
    private static final String TNS_START1_VIDEO_SUFF = "_player/";

    private static final String TNS_START2_VIDEO_PREV = "http://www.tns-counter.ru/V13a****ivi_ru/ru/CP1251/tmsec=";
    private static final String TNS_START2_VIDEO_SUFF = "_playstart/";

    @Value
    public String mData;
    /**
     * Leaves mData null, and that null is passed into both loadTns calls unless the field is set
     * before send.
     */
    public TnsVideoStartSendAction(){}
    public TnsVideoStartSendAction(String data) {
        this.mData = data;
    }

    @Override
    public void send() throws Exception {
        StatisticsLayer.loadTns(TNS_START1_VIDEO_PREV, mData, TNS_START1_VIDEO_SUFF);
        StatisticsLayer.loadTns(TNS_START2_VIDEO_PREV, mData, TNS_START2_VIDEO_SUFF);
        L.dTag("<statistics>", "sending video start");
    }
}
