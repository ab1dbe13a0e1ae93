package ru.valvonex.player.statistics;

/**
 * Told when a buffering event is folded into the event before it.
 */
public interface SquashEventHandler {

    void onSquash(DelayedFilterStatistics.PendingEvent valid, DelayedFilterStatistics.PendingEvent fake);
}
