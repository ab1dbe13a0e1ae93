/*
 * Delays buffering, seek and start-loading statistics instead of sending them at once, so that
 * buffering reports arriving within a second of an earlier event can be folded into it. The three
 * send overrides only queue a PendingEvent in a sorted set. On each tick, after the superclass
 * tick, the whole queue is released once any event in it is old enough; it is then squashed and
 * handed to the superclass senders. sendEnquedEvents releases everything regardless of age, and
 * every squash is also reported to Answers through onSquash.
 */
package ru.valvonex.player.statistics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.rpc.RpcContext;

public class DelayedFilterStatistics extends VideoStatistics implements SquashEventHandler {
    private static final int SQUASH_THRESHOLD_SECONDS = 1;
    /**
     * Events wait one second longer than the squash window. An event queued at second 10 is held
     * through the tick at 11 and released at 12, so a buffering event logged at 11 is still queued
     * and can be merged with it.
     */
    private static final int FILTER_DELAY_SECONDS = SQUASH_THRESHOLD_SECONDS + 1;

    private static final int EVENT_TYPE_START = 1;
    private static final int EVENT_TYPE_BUF = 2;
    private static final int EVENT_TYPE_SEEK = 3;

    /**
     * Orders by Seconds, then FromStart; on a tie in both, buffering sorts after the other types
     * and START sorts before SEEK. The set uses this order for equality, so two events with equal
     * Seconds, FromStart and Type compare as 0, and adding the later one leaves the set unchanged
     * without counting its Duration.
     */
    protected static final Comparator<PendingEvent> EVENT_COMPARATOR = (o1, o2) -> {
        if (o1.FromStart != o2.FromStart || o1.Seconds != o2.Seconds) {
            if (o1.Seconds != o2.Seconds) {
                return o1.Seconds - o2.Seconds;
            } else {
                return o1.FromStart - o2.FromStart;
            }
        }

        if (o1.Type == EVENT_TYPE_BUF || o2.Type == EVENT_TYPE_BUF) {
            if (o1.Type == EVENT_TYPE_BUF && o2.Type != EVENT_TYPE_BUF) {
                return 1;
            }

            if (o2.Type == EVENT_TYPE_BUF && o1.Type != EVENT_TYPE_BUF) {
                return -1;
            }

            return 0;
        }

        return o1.Type - o2.Type;
    };
    private final Set<PendingEvent> mEvents = new TreeSet<>(EVENT_COMPARATOR);

    public DelayedFilterStatistics() {
        super();
    }

    public DelayedFilterStatistics(IAdvDatabase.Factory databaseFactory) {
        super(databaseFactory);

    }

    /**
     * Releases all queued events or none. Once any event is at least FILTER_DELAY_SECONDS older
     * than seconds, or lies after it, the whole collection is copied out and cleared. With events
     * at 10 and 11, a tick at 11 returns an empty list and a tick at 12 returns both. Returns null
     * only for a null collection.
     */
    protected static List<PendingEvent> getEventsCanSend(int seconds, Collection<PendingEvent> events) {
        if (events != null) {
            boolean canSend = false;
            for (PendingEvent event : events) {
                if (((seconds - event.Seconds) >= FILTER_DELAY_SECONDS) || (event.Seconds > seconds)) {
                    canSend = true;
                    break;
                }
            }

            List<PendingEvent> resultList = new ArrayList<>();
            if (canSend) {
                resultList.addAll(events);
                events.clear();
            }
            return resultList;
        }

        return null;
    }

    /**
     * Squashes without reporting each merge to a SquashEventHandler.
     */
    protected static List<PendingEvent> squashBufEvents(List<PendingEvent> events) {
        return squashBufEvents(events, null);
    }

    /**
     * Works in place on the given list, which must be in EVENT_COMPARATOR order, and returns that
     * same list.
     */
    private static List<PendingEvent> squashBufEvents(List<PendingEvent> events, SquashEventHandler logger) {
        if (events != null) {
            Iterator<PendingEvent> iter = events.iterator();
            if (iter.hasNext()) {

                PendingEvent last = iter.next();
                while (iter.hasNext()) {
                    PendingEvent curr = iter.next();
                    // A buffering event joins the last kept event, of any type, when its Seconds
                    // or its FromStart is at most one above it; a lower FromStart also qualifies.
                    // last is not advanced after a merge, so START at 10, BUF at 10 and BUF at 11
                    // all end as one START whose Duration is their sum.
                    if (curr.Type == EVENT_TYPE_BUF && ((curr.Seconds - last.Seconds <= SQUASH_THRESHOLD_SECONDS) || (curr.FromStart - last.FromStart <= SQUASH_THRESHOLD_SECONDS))) {
                        if (logger != null) {
                            logger.onSquash(last, curr);
                        }

                        last.Duration += curr.Duration;
                        iter.remove();
                    } else {
                        last = curr;
                    }
                }
            }
        }
        return events;
    }

    @Override
    public void onSquash(PendingEvent valid, PendingEvent fake) {
        // Analytics failures are swallowed so that they never interrupt sending the statistics.
        try {
            Answers.getInstance().logCustom(new CustomEvent("fake_buf_squash")
                    .putCustomAttribute("content", valid.RpcContext.contentid)
                    .putCustomAttribute("app_version", valid.RpcContext.getAppVersion())
                    .putCustomAttribute("content_format", valid.ContentFormat)
                    .putCustomAttribute("from_start", valid.FromStart)
                    .putCustomAttribute("seconds", valid.Seconds)
                    .putCustomAttribute("valid_type", valid.Type)
                    .putCustomAttribute("valid_duration", valid.Duration)
                    .putCustomAttribute("valid_seconds", valid.Seconds)
                    .putCustomAttribute("fake_type", fake.Type)
                    .putCustomAttribute("fake_duration", fake.Duration)
                    .putCustomAttribute("fake_seconds", fake.Seconds)
                    .putCustomAttribute("sum_duration", (valid.Duration + fake.Duration))
                    .putCustomAttribute("fake_seconds-valid_seconds", (fake.Seconds - valid.Seconds))
            );
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void tick(RpcContext context, VideoFull videoFull, Video video, boolean isVodProblem, int contentPositionFromStart, int contentPositionFromEnd, boolean needVideoWatched, String contentFormat, boolean isOffline, int seconds) {
        super.tick(context, videoFull, video, isVodProblem, contentPositionFromStart, contentPositionFromEnd, needVideoWatched, contentFormat, isOffline, seconds);
        // Runs after the superclass tick, then releases, squashes and sends whichever queued
        // events are old enough.
        final List<PendingEvent> eventsCanSend = getEventsCanSend(seconds, mEvents);
        final List<PendingEvent> squashed = squashBufEvents(eventsCanSend, (SquashEventHandler) this);
        sendBuffEvents(squashed);
    }

    @Override
    public void sendEnquedEvents() {
        L.l5(mEvents.size());
        super.sendEnquedEvents();
        // Copies the queue into a list because squashing removes items through a list iterator,
        // then clears the queue so nothing is sent twice; here events go out whatever their age.
        final ArrayList<PendingEvent> pendingEvents = new ArrayList<>(mEvents);
        mEvents.clear();

        final List<PendingEvent> squashed = squashBufEvents(pendingEvents, (SquashEventHandler) this);

        sendBuffEvents(squashed);
    }

    private void sendBuffEvents(List<PendingEvent> pendingEvents) {
        final int pendingSize = pendingEvents.size();
        // Logs how many events remain queued against how many are being sent, but only when either
        // count is non-zero.
        final int size = mEvents.size();

        if (size > 0 || pendingSize > 0) {
            L.l4(size, pendingSize);
        }

        for (int i = 0; i < pendingSize; i++) {
            final PendingEvent pendingEvent = pendingEvents.get(i);

            switch (pendingEvent.Type) {
                case EVENT_TYPE_BUF:
                    L.l4("buf", pendingEvent.FromStart, pendingEvent.Seconds, pendingEvent.Duration, i);
                    // Calls the superclass senders directly, because the overrides in this class
                    // would only queue the event again.
                    super.sendBufferedEvent(pendingEvent.RpcContext, pendingEvent.ContentFormat, pendingEvent.FromStart, pendingEvent.Duration, pendingEvent.Seconds);
                    break;
                case EVENT_TYPE_SEEK:
                    L.l4("seek", pendingEvent.FromStart, pendingEvent.Seconds, pendingEvent.Duration, i);
                    super.sendSeekBufferingTime(pendingEvent.RpcContext, pendingEvent.ContentFormat, pendingEvent.FromStart, pendingEvent.Duration, pendingEvent.Seconds);
                    break;
                case EVENT_TYPE_START:
                    L.l4("start", pendingEvent.FromStart, pendingEvent.Seconds, pendingEvent.Duration, i);
                    super.sendStartLoadingTime(pendingEvent.RpcContext, pendingEvent.ContentFormat, pendingEvent.FromStart, pendingEvent.Duration, pendingEvent.Seconds);
                    break;
            }
        }
    }

    @Override
    public void sendSeekBufferingTime(RpcContext rpcContext, String contentFormat, int contentPositionFromBegin, int waitInSeconds, int seconds) {
        mEvents.add(new PendingEvent(EVENT_TYPE_SEEK, seconds, waitInSeconds, contentPositionFromBegin, contentFormat, rpcContext));

    }

    @Override
    public void sendBufferedEvent(RpcContext rpcContext, String contentFormat, int contentPositionFromBegin, int waitInSeconds, int seconds) {
        mEvents.add(new PendingEvent(EVENT_TYPE_BUF, seconds, waitInSeconds, contentPositionFromBegin, contentFormat, rpcContext));
    }

    @Override
    public void sendStartLoadingTime(RpcContext rpcContext, String contentFormat, int positionInSeconds, int waitInSeconds, int seconds) {
        mEvents.add(new PendingEvent(EVENT_TYPE_START, seconds, waitInSeconds, positionInSeconds, contentFormat, rpcContext));
    }

    /**
     * A queued statistics event. Duration is its only mutable field because squashing adds merged
     * buffering time to it.
     */
    protected static class PendingEvent {
        public final int Type;
        public final int Seconds;
        public final int FromStart;
        public final String ContentFormat;
        public final RpcContext RpcContext;
        public int Duration;

        public PendingEvent(int type, int seconds, int duration, int fromStart, String contentFormat, RpcContext rpcContext) {
            Type = type;
            Seconds = seconds;
            Duration = duration;
            FromStart = fromStart;
            ContentFormat = contentFormat;
            RpcContext = rpcContext;
        }
    }
}
