package ru.valvonex.models;

import ru.valvonex.processor.Value;

/**
 * Once-only flags and second counters of one content playback, kept by VideoStatistics.
 */
public final class VideoStatisticData extends BaseValue {

    @Value
    public boolean IsCpaViewActionSent;
    @Value
    public boolean IsVideoFinishSent;
    @Value
    public boolean IsVideoStartSent;
    @Value
    public boolean IsVideoWatchedSent;
    @Value
    public int LastSec;
    @Value
    public int SecCount;
}
