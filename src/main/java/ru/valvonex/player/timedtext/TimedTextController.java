/*
 * Loads subtitles for the current video and reports the text to show as playback moves. start()
 * checks the file's format, URL and parser, then loads and parses in the background; the result is
 * kept only if no newer start() happened meanwhile. Each player tick reads the position from the
 * MediaPositionProvider, looks up the cue text and notifies the listener only when that text
 * changes. Calls are expected in the order constructor, start(), ticks, destroy().
 */
package ru.valvonex.player.timedtext;

import android.os.AsyncTask;
import android.text.TextUtils;

import ru.valvonex.logging.L;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.Subtitles;
import ru.valvonex.player.adapter.MediaPositionProvider;
import ru.valvonex.tools.Ticker;
import ru.valvonex.utils.Assert;

/**
 * Загружает и парсит файл с субтитрами.
 * Находит в нём текст для текущей позиции видео методом {@link #onTick}.
 * Этот метод должен вызываться с каждым тиком плейера.
 *
 */
public class TimedTextController implements Ticker.OnTickListener {

    private final Object mLock = new Object();
    private final MediaPositionProvider mPositionProvider;
    /**
     * Volatile so that destroy() on another thread is seen; fireListener reads it once into a
     * local, so clearing it between the null check and the call cannot cause a
     * NullPointerException.
     */
    private volatile OnTimedTextListener mListener;

    /**
     * Remembers the file passed to the latest start(), so a finished load can tell whether it is
     * still wanted.
     */
    private volatile SubtitlesFile mSubtitlesFile = null;
    private volatile TimedText mTimedText = null;
    /**
     * Last text sent to the listener, so that repeated ticks within the same cue send nothing.
     */
    private volatile CharSequence mPrevText = null;

    public TimedTextController(final MediaPositionProvider positionProvider, OnTimedTextListener listener) {
        Assert.assertNotNull(positionProvider);
        mPositionProvider = positionProvider;
        mListener = listener;
    }

    private void fireListener(final long currPos, final CharSequence text) {
        final OnTimedTextListener listener = mListener;
        if (listener != null) {
            listener.onTimedText(currPos, text);
        }
    }

    public interface OnTimedTextListener {
        void onTimedText(final long currPos, final CharSequence text);
    }

    public void start(final SubtitlesFile subtitlesFile) {
        try {
            mSubtitlesFile = subtitlesFile;
            mTimedText = null;
            if (mPrevText != null) mPrevText = null;
            if (subtitlesFile == null) {
                L.d("Subtitles are absent");
                return;
            }
            final Subtitles subtitlesFormat = Subtitles.fromName(subtitlesFile.content_format);
            if (subtitlesFormat == null) {
                L.e("Unknown subtitles format \"", subtitlesFile.content_format, "\"!");
                return;
            }
            if (TextUtils.isEmpty(subtitlesFile.url)) {
                L.e("Url for subtitles format \"", subtitlesFile.content_format, "\" is empty!");
                return;
            }
            final TimedTextParser parser = TimedTextParserFactory.getParser(subtitlesFormat);
            if (parser == null) {
                L.e("Parser for subtitles format \"", subtitlesFile.content_format, "\" not found!");
                return;
            }
            // Loading and parsing run on the AsyncTask thread pool; onPostExecute then runs on the
            // main thread.
            new AsyncTask<Void, Void, TimedText>() {
                @Override
                protected TimedText doInBackground(final Void... params) {
                    return new TimedTextLoader().load(subtitlesFile.url, parser);
                }

                @Override
                protected void onPostExecute(final TimedText timedText) {
                    // Reference comparison: if start() was called again with another file
                    // meanwhile, this stale result is dropped.
                    if (mSubtitlesFile == subtitlesFile) {
                        mTimedText = timedText;
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } finally {
            // Runs on every path, including the early returns, so the listener always gets (-1,
            // null) and clears any old subtitle.
            fireListener(-1, null);
        }
    }

    @Override
    public void onTick(boolean isBufferingOrPreparing, int contentPositionDelta, boolean isStartBuffering,
                       boolean isStopBuffering, int positionMs) {
        // Ticks do nothing until a load has finished with a non-null result.
        if (mTimedText == null) {
            return;
        }
        long currPos = -1;
        CharSequence text = null;
        boolean needToFireListener = false;
        try {
            if (mTimedText != null) {
                // The tick arguments are unused; the position always comes from the provider.
                currPos = mPositionProvider.getCurrentPosition();
                text = mTimedText.getAt(currPos);
                // TextUtils.equals compares content and treats two nulls as equal, so leaving cue
                // "Hi" for a gap fires the listener once with null.
                if (!TextUtils.equals(mPrevText, text)) {
                    needToFireListener = true;
                    mPrevText = text;
                }
            } else {
                needToFireListener = true;
                mPrevText = null;
            }
        } finally {
            if (needToFireListener) {
                fireListener(currPos, text);
            }
        }

    }

    public void destroy() {
        // Only drops the listener; a load still in flight completes and stores its result.
        mListener = null;
    }
}
