/*
 * Measures elapsed wall-clock time across start and pause cycles. The sum of finished spans is
 * kept in elapsed and the current span's start in startTime. Readings are derived from a
 * caller-supplied current time, and transitions check through Assert that the reading is not
 * negative. A five-entry text history of recent states, each with its ru stack frames, feeds
 * toString for debugging.
 */
package ru.valvonex.tools;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;

import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public class StopWatch {

    public enum State {
        IDLE, RUNNING, PAUSED, STOPPED
    }

    /**
     * The fatal limit below works out to 3000 * 5 / 3 = 5000 ms in integer arithmetic.
     */
    public static final int CORRECTION_THRESHOLD_MILLIS = 3000;
    private static final int FATAL_CORRECTION_THRESHOLD_MILLIS = CORRECTION_THRESHOLD_MILLIS * 5 / 3;

    /**
     * История последних состояний для отладки
     */
    private final String[] log = new String[5];
    private String mToStringCache = null;

    private State state = State.IDLE;
    private long startTime = -1;
    private long elapsed = 0;

    public StopWatch() {
        // Seeds every slot with the construction time as plain digits. These sort after logged
        // entries, which begin with a brace, so they are the first to be overwritten.
        Arrays.fill(log, String.valueOf(System.currentTimeMillis()));
    }

    public void start() {
        final long currentTimeMillis = System.currentTimeMillis();
        // Starting while running is asserted against. Starting after a pause keeps elapsed, so
        // counting resumes from the stored total.
        Assert.assertFalse(toString(currentTimeMillis), state == State.RUNNING);

        checkElapsedTime(currentTimeMillis);
        startTime = currentTimeMillis;
        checkElapsedTime(currentTimeMillis);
        setState(State.RUNNING);
        log();
    }

    private void checkElapsedTime(final long currentTimeMillis) {
        Assert.assertTrue(toString(currentTimeMillis), getElapsedTime(currentTimeMillis) >= 0);
    }

    /**
     * Сдвигаем накопленное время на величину корректировки, не допуская отрицательного elapsed.
     *
     * @param correctionMillis корректировка
     * @param currentTimeMillis текущее время
     */
    public void addCorrection(final long correctionMillis, final long currentTimeMillis) {
        // A correction beyond 5000 ms either way is only reported through Assert, and elapsed is
        // left unchanged.
        if (Math.abs(correctionMillis) > FATAL_CORRECTION_THRESHOLD_MILLIS) {
            Assert.assertFalse("fatal correction: " + correctionMillis, true);
        } else {
            elapsed += correctionMillis;

            //если после коррекции стало отрицательным - "опомнились"
            final long elapsedTime = getElapsedTime(currentTimeMillis);
            // Clamps the reading at zero. Paused with elapsed 1000 and a correction of -2500 gives
            // -1500, and then elapsed -= -1500 restores 0. Running for 2000 ms from 0 with a
            // correction of -3000 gives a reading of -1000, so elapsed ends at -2000 and the
            // reading at 0.
            if (elapsedTime < 0) {
                elapsed -= elapsedTime;
            }

            checkElapsedTime(currentTimeMillis);
            log();
        }
    }

    public long pause() {
        final long currentTimeMillis = System.currentTimeMillis();

        checkElapsedTime(currentTimeMillis);
        final long result;
        // An idle watch returns 0 without reading elapsed, and a paused or stopped one returns the
        // stored total unchanged.
        if (state == State.IDLE) {
            result = 0;
            log();
        } else if (state == State.STOPPED || state == State.PAUSED) {
            //если были уже остановлены, то новых процессов не происходит
            result = elapsed;
            log();
        } else {
            final long lastResult = getElapsedTime(currentTimeMillis);
            // Folds the running span into elapsed before leaving RUNNING, so the readings before
            // and after the switch must be equal, as the assertion checks.
            elapsed += currentTimeMillis - startTime;
            setState(State.PAUSED);
            final long newResult = getElapsedTime(currentTimeMillis);
            Assert.assertEquals(lastResult, newResult);

            checkElapsedTime(currentTimeMillis);
            result = elapsed;
            log();
        }
        return result;
    }

    private void setState(final State state) {
        this.state = state;
        checkElapsedTime(System.currentTimeMillis());
    }

    public long getElapsedTime(final long currentTimeMillis) {
        // Adds the live span only while RUNNING; otherwise, every passed-in time gives the same
        // value.
        return (state == State.RUNNING) ? (elapsed + (currentTimeMillis - startTime)) : elapsed;
    }

    public int getElapsedTimeSecs(final long currentTimeMillis) {
        // Integer division truncates, so 2999 ms gives 2.
        return (int) (getElapsedTime(currentTimeMillis) / 1000);
    }


    @Override
    @NonNull
    public String toString() {
        return toString(System.currentTimeMillis());
    }

    @NonNull
    private String toString(final long currentTimeMillis) {
        // Built once and reused until log() clears it, so a later call with a different time
        // returns the earlier snapshot.
        if (mToStringCache == null) {
            Arrays.sort(log, Collections.reverseOrder());
            mToStringCache = selfToString(currentTimeMillis) + ", {\"history\":" + Arrays.toString(log) + "}";
        }

        return mToStringCache;
    }

    private String selfToString(final long currentTimeMillis) {
        final long result = (state == State.RUNNING) ? (elapsed + (currentTimeMillis - startTime)) : elapsed;
        return String.format("{\"curr\": \"%s\", \"state\":\"%s\", \"result\":\"%s\", \"elapsed\": \"%s\", " +
                        "\"start\": \"%s\"}",
                currentTimeMillis, state, result, elapsed, startTime);
    }

    public boolean isRunning() {
        return state == State.RUNNING;
    }

    private void log() {
        mToStringCache = null;
        // Descending order puts brace-led entries first, newest ahead when timestamps have equal
        // digit counts. Overwriting the last slot therefore replaces the oldest entry, and the
        // history keeps the five latest.
        Arrays.sort(log, Collections.reverseOrder());
        log[log.length - 1] = selfToString(System.currentTimeMillis()) + ", { \"trace\":" +
                Arrays.toString(ArrayUtils.filter(Thread.currentThread().getStackTrace(), el -> isRuStackTraceElement(el),
                        from -> "\"" + from.toString() + "\""))
                + "}";
     }

    static boolean isRuStackTraceElement(final StackTraceElement el) {
        // Keeps stack frames whose string form starts with ru; ArrayUtils.filter applies this
        // predicate and wraps each kept frame in quotes.
        return el.toString().startsWith("ru");
    }
}
