/*
 * Adapts android.media.MediaPlayer to the surfaced adapter base class. initInner turns the
 * VideoUrl into either a parsed Uri or, for local files, an open stream whose descriptor and byte
 * length are kept; initPlayer then creates a MediaPlayer with this object as all of its listeners,
 * and prepare gives it the stored source and starts asynchronous preparation. Player callbacks are
 * passed to the process* methods under mLock, but only when they come from the current player.
 * doneInner releases the player; the file stream is closed on destroy or before the next init.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import ru.valvonex.logging.L;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.error.ExceptionPlayerError;
import ru.valvonex.player.error.MediaPlayerError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.utils.Assert;

public class MediaPlayerAdapter extends BaseSurfacedMediaAdapter
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {
    // helpers
    private final String TAG = MediaPlayerAdapter.class.getSimpleName();
    // media
    private volatile MediaPlayer mPlayer = null;
    /**
     * After a successful initInner exactly one source is set: mUri for remote URLs, or
     * mFileDescriptor with mFileLength for local files; mFileInputStream holds the stream that
     * owns the descriptor.
     */
    private Uri mUri;
    private FileDescriptor mFileDescriptor;
    private long mFileLength;
    private FileInputStream mFileInputStream;

    /**
     * DRM helper.
     */
    private final DrmInitializer mDrmInitializer;

    /**
     * drmInitializer may be null; getDrmInitializer returns it as given.
     */
    public MediaPlayerAdapter(@NonNull final Context context, @Nullable final DrmInitializer drmInitializer) {
        super(context);
        L.l6();
        mDrmInitializer = drmInitializer;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected boolean initInner(final Context context) {
        boolean result = false;
        super.initInner(context);

        final VideoUrl url = getVideoUrl();
        L.l6(url);
        Assert.assertNotNull(url);

        // Closes any stream from an earlier init first, so re-initialising does not leave the
        // previous file open.
        closeFileStream();
        if (!url.isLocal()) {
            mFileDescriptor = null;
            mFileLength = -1;

            mUri = Uri.parse(url.url);
        } else {
            final File path = new File(url.url);
            try {
                final FileInputStream fis = new FileInputStream(path);
                // If getFD fails the stream is not yet stored in mFileInputStream, so it is closed
                // here before the exception reaches the outer catch.
                try {
                    mFileDescriptor = fis.getFD();
                } catch (IOException e) {
                    fis.close();
                    throw e;
                }
                // The stream is kept open because closing it would invalidate the descriptor that
                // prepare later passes to setDataSource.
                mFileInputStream = fis;
                // Bytes from the offset to the end of the file, e.g. a 10,000,000-byte file with
                // offset 1,000 gives 9,999,000, read later starting at byte 1,000.
                mFileLength = path.length() - url.offset;
            } catch (Exception e) {
                L.ee(e);
                // Any open or descriptor failure is reported through eventError and false is
                // returned, leaving no source so initPlayer will not create a player.
                eventError(ExceptionPlayerError.get(e), null, "Error when set video path to MediaPlayer; File path: " + url);

                mFileDescriptor = null;
                mFileLength = -1;

                return result;
            }
        }

        result = super.initInner(context);
        return result;
    }

    @Override
    protected void doneInner() {
        final MediaPlayer player = mPlayer;
        L.l6(mPlayer);
        // Cleared before release so isReleased reports true at once and callbacks from this player
        // fail the player == mPlayer check.
        mPlayer = null;
        if (player != null) {
            // reset and release sit in separate try blocks so a failing reset still lets release
            // run.
            try {
                player.reset();
            } catch (Exception e) {
                // nop
            }
            try {
                player.release();
            } catch (Exception e) {
                // nop
            }
        }
    }

    @Override
    protected void destroyInner() {
        super.destroyInner();
        doneInner();
        // The stream is closed only after the player is released, so the descriptor stays open for
        // as long as the player holds it.
        closeFileStream();
    }

    private void closeFileStream() {
        if (mFileInputStream != null) {
            try {
                mFileInputStream.close();
            } catch (IOException e) {
                // nop
            }
            mFileInputStream = null;
        }
    }

    @Override
    protected DrmInitializer getDrmInitializer(final Context context) {
        return mDrmInitializer;
    }

    @Override
    protected boolean initPlayer(final Context context) {
        boolean result = false;
        L.l6();
        if (super.initPlayer(context)) {
            // Without a Uri or descriptor from initInner no player is created and false is
            // returned.
            if ((mUri == null) && (mFileDescriptor == null)) {
                L.dTag("Back", "We have not video source!");
            } else {
                // Uses the music audio stream and keeps the screen on during playback.
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setScreenOnWhilePlaying(true);
                mPlayer.setOnBufferingUpdateListener(this);
                mPlayer.setOnPreparedListener(this);
                mPlayer.setOnSeekCompleteListener(this);
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnInfoListener(this);
                mPlayer.setOnErrorListener(this);
                mPlayer.setOnVideoSizeChangedListener(this);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isReleased() {
        return (mPlayer == null);
    }

    @Override
    protected PlayerError prepare(final Context context, final int startPosition) throws IOException, IllegalStateException {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);

        final VideoUrl url = getVideoUrl();
        // The same isLocal test as in initInner picks which stored source to use, so the two must
        // stay in step.
        if (!url.isLocal()) {
            Assert.assertNotNull(mUri);
            mPlayer.setDataSource(context, mUri);
        } else {
            Assert.assertNotNull(mFileDescriptor);
            mPlayer.setDataSource(mFileDescriptor, url.offset, mFileLength);
        }
        // prepareAsync returns at once and readiness arrives later through onPrepared; the null
        // return means this step found no error.
        mPlayer.prepareAsync();
        return null;
    }

    @Override
    protected void afterPrepare() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        // Size and duration are copied into the inherited fields before super.afterPrepare runs.
        mVideoWidth = mPlayer.getVideoWidth();
        mVideoHeight = mPlayer.getVideoHeight();
        mDuration = mPlayer.getDuration();
        super.afterPrepare();
    }

    @Override
    protected boolean isPlayingInner() {
        Assert.assertNotNull(mPlayer);
        return mPlayer.isPlaying();
    }

    @Override
    protected int getCurrentPositionInner() {
        Assert.assertNotNull(mPlayer);
        return mPlayer.getCurrentPosition();
    }

    @Override
    protected void startInner() {
        L.l6(mPlayer);
        // Passes -1 to the base overload that takes a start position.
        startInner(-1);
    }

    @Override
    protected void startInnerInner() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        try {
            mPlayer.start();
        } catch (Exception e) {
            // A start failure is reported as an ExceptionPlayerError through notifyError instead
            // of being thrown to the caller.
            notifyError(new ExceptionPlayerError(e), createErrorEventCustomParams());
        }
    }

    @Override
    protected void pauseInnerInner() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        mPlayer.pause();
    }

    @Override
    protected void seekToInnerInner(final int msec) {
        L.l6(mPlayer, msec);
        Assert.assertNotNull(mPlayer);
        mPlayer.seekTo(msec);
    }

    @Override
    protected void stopInner() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        // Exceptions from stop, such as MediaPlayer rejecting the call in its current state, are
        // ignored.
        try {
            mPlayer.stop();
        } catch (Exception e) {
            // nop.
        }
    }

    @Override
    protected void updateSurface(final SurfaceView surfaceView) {
        L.l6(surfaceView, mPlayer);
        if (mPlayer != null) {
            // A null view detaches the display; a failing setDisplay is only printed, not
            // reported.
            final SurfaceHolder surface = (surfaceView == null ? null : surfaceView.getHolder());
            try {
                mPlayer.setDisplay(surface);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }

            // A holder whose surface is not yet valid is logged as a surface problem but still
            // set.
            if (surface != null && !surface.getSurface().isValid()) {
                logSurfaceProblem("MediaPlayerAdapter. updateSurface " + surface);
            }

        }
    }

    @Override
    protected void setPlayerAwaitSurface() {
        L.l6(mPlayer);
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    /*
	 * INTERFACE MediaPlayer.OnPreparedListener
	 */
    @Override
    public void onPrepared(final MediaPlayer player) {
        L.l6(mPlayer);
        synchronized (mLock) {
            // Events from a player already replaced or released by doneInner are ignored, because
            // mPlayer no longer refers to it.
            if (player == mPlayer) {
                processPrepared();
                // The prepared player's size is reported right after processPrepared.
                updateVideoSize(player.getVideoWidth(), player.getVideoHeight());
            }
        }
    }

    /*
     * INTERFACE MediaPlayer.OnBufferingUpdateListener
     */
    @Override
    public void onBufferingUpdate(final MediaPlayer player, final int percent) {
        // The logging calls the player's methods before the identity check, so it also runs for a
        // player that is no longer current.
        L.l6(mPlayer, percent, player.isPlaying(), player.getCurrentPosition());
        synchronized (mLock) {
            if (player == mPlayer) {
                processBufferingUpdate(percent);
            }
        }
    }

    /*
     * INTERFACE MediaPlayer.OnVideoSizeChangedListener
     */
    @Override
    public void onVideoSizeChanged(final MediaPlayer player, final int width, final int height) {
        L.l6(mPlayer, width, height);
        synchronized (mLock) {
            if (player == mPlayer) {
                updateVideoSize(width, height);
            }
        }
    }

    /*
     * INTERFACE MediaPlayer.OnSeekCompleteListener
     */
    @Override
    public void onSeekComplete(final MediaPlayer player) {
        L.l6(mPlayer);
        synchronized (mLock) {
            if (player == mPlayer) {
                processSeekComplete();
            }
        }
    }

    /*
     * INTERFACE MediaPlayer.OnCompletionListener
     */
    @Override
    public void onCompletion(final MediaPlayer player) {
        L.l6(mPlayer);
        synchronized (mLock) {
            if (player == mPlayer) {
                processCompletion();
            }
        }
    }

    /*
     * INTERFACE MediaPlayer.OnInfoListener
     */
    @Override
    public boolean onInfo(final MediaPlayer player, final int what, int extra) {
        // No identity check here; only buffering start and end are handled and return true, and
        // every other info code returns false.
        synchronized (mLock) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: // Вызывается при буферизации начале
                    L.l6("buf start");
                    processBufferingStart();
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: // Вызывается при буферизации окончании
                    L.l6("buf end");
                    processBufferingEnd();
                    return true;
            }
        }
        return false;
    }

    /*
     * INTERFACE MediaPlayer.OnErrorListener
     */
    @Override
    public boolean onError(final MediaPlayer player, final int what, final int extra) {
        L.l6(what, extra);
        synchronized (mLock) {
            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // onCompletion; errors from a player that is no longer current return false.
            if (player == mPlayer) {
                notifyError(MediaPlayerError.get(what, extra), createErrorEventCustomParams());
                return true;
            }
        }
        return false;
    }
}
