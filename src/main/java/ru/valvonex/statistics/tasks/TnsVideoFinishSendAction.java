/*
 * Queues a video-finish count request as a persisted task. send passes the prefix constant, mData
 * and the suffix constant, in that order, to StatisticsLayer.loadTns.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.StatisticsLayer;

public class TnsVideoFinishSendAction extends BaseStatSendAction {
    private static final String TNS_FINISH_VIDEO_PREF = "http://www.tns-counter.ru/V13a****APP_ID/ru/CP1251/tmsec=";
    private static final String TNS_FINISH_VIDEO_SUFF = "_playend/";
    @Value
    public String mData;

    public TnsVideoFinishSendAction() {
    }

    public TnsVideoFinishSendAction(String data) {
        mData = data;
    }

    @Override
    public void send() throws Exception {
        // Failures from loadTns propagate to BaseStatSendAction.execute, which logs them and
        // returns the network state as the result.
        StatisticsLayer.loadTns(TNS_FINISH_VIDEO_PREF, mData, TNS_FINISH_VIDEO_SUFF);
        L.dTag("<statistics>", "sending video finish");
    }
}
