/*
 * Wraps one CastSession and its RemoteMediaClient so a player can load media, play, pause, seek
 * and set volume on a cast receiver. Every client call is posted to a main-looper handler.
 * Commands go through executeCommand, which re-reads the volatile client field inside the posted
 * task and drops the work once release() has nulled it. prepare() comes first: it stores the
 * play-state, progress and error listeners and loads the media. releaseMedia() clears those
 * listeners, release() detaches the status listener, and destroy() reports an error to the current
 * error listener and then does both.
 */
package ru.valvonex.player.cast;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;

import ru.valvonex.utils.Assert;

public class RemoteDevice {
    /**
     * Passed to addProgressListener in prepare(), so the progress listener is called about twice a
     * second while media plays.
     */
    private static final long PROGRESS_LISTENER_INTERVAL_MS = 500; // 500 ms

    private final CastSession mCastSession;

    private final String mFriendlyName;

    private final CastDevice mCastDevice;

    /**
     * Only onStatusUpdated acts; the other callbacks are ignored. It copies the client and the
     * play-state listener into locals once, so a concurrent release() or releaseMedia() nulling
     * the fields cannot slip in between the null check and the call. The latest MediaStatus is
     * forwarded to whatever listener prepare() stored.
     */
    private final RemoteMediaClient.Listener mRemoteMediaClientListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            RemoteMediaClient jRemoteMediaClient = mRemoteMediaClient;
            if (jRemoteMediaClient != null) {
                MediaStatus mediaStatus = jRemoteMediaClient.getMediaStatus();

                PlayStateListener playStateListener = mPlayStateListener;
                if (playStateListener != null) {
                    playStateListener.onPlayStateChange(mediaStatus);
                }
            }
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    };

    /**
     * Volatile because release() writes it on the caller's thread while posted runnables read it
     * on the main thread. Null means released, and every posted step checks it before touching the
     * client.
     */
    private volatile RemoteMediaClient mRemoteMediaClient;

    /**
     * Set by prepare() and cleared by releaseMedia(); these fields are volatile for the same
     * cross-thread reason as the client field.
     */
    private volatile PlayStateListener mPlayStateListener;
    private volatile RemoteMediaClient.ProgressListener mProgressListener;
    private volatile RemoteDeviceErrorListener mErrorListener;

    /**
     * All client calls and result callbacks go through this handler, so they run on the main
     * thread in the order they were posted.
     */
    private final Handler mCallbackHandler = new Handler(Looper.getMainLooper());

    public interface PlayStateListener {
        void onPlayStateChange(MediaStatus mediaStatus);
    }

    public interface OnVolumeChangedListener {
        void onRemoteDeviceVolumeChanged(float newVolume);
    }

    public interface RemoteDeviceErrorListener {
        void onError(RemoteMediaClient remoteMediaClient);
    }

    /**
     * Registers the status listener right away on the calling thread. The friendly name is read
     * once here and cached for getFriendlyName().
     */
    public RemoteDevice(final CastSession castSession) {
        mCastSession = castSession;

        mRemoteMediaClient = mCastSession.getRemoteMediaClient();
        mRemoteMediaClient.addListener(mRemoteMediaClientListener);

        mCastDevice = castSession.getCastDevice();
        mFriendlyName = mCastDevice.getFriendlyName();
    }

    /**
     * Returns false, and setVolumeChangedListener below stores nothing.
     */
    public static boolean hasVolumeControl() {
        return false;
    }

    public CastSession getCastSession() {
        return mCastSession;
    }

    /**
     * Unlike getFriendlyName(), this adds model details through makeDeviceName.
     */
    public String getDeviceName() {
        return makeDeviceName(getConnectedDevice());
    }

    /**
     * execute returns null, so no result callback is set. Only an exception thrown by setVolume
     * reaches onFailure, and from there the error listener.
     */
    public void setVolume(final float volume) {
        executeCommand(new ErrorHandlerCommand() {
            @Override
            public PendingResult<RemoteMediaClient.MediaChannelResult> execute(final RemoteMediaClient remoteMediaClient) throws Exception {
                mCastSession.setVolume(volume);
                return null;
            }
        });
    }

    public void setVolumeChangedListener(final OnVolumeChangedListener operationListener) {
    }

    /**
     * Equality uses only the device id, so two wrappers from different sessions on the same
     * receiver are equal; hashCode uses the same id to stay consistent.
     */
    @Override
    public boolean equals(final Object o) {
        boolean equal;
        if (this == o) {
            equal = true;
        } else if (o == null || getClass() != o.getClass()) {
            equal = false;
        } else {
            final RemoteDevice other = (RemoteDevice) o;
            equal = getConnectedDevice().getDeviceId().equals(other.getConnectedDevice().getDeviceId());
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return getConnectedDevice().getDeviceId().hashCode();
    }

    @NonNull
    private CastDevice getConnectedDevice() {
        return mCastDevice;
    }

    /**
     * The listeners are stored at once on the caller's thread, but the progress listener and load
     * are applied later on the main thread. load is called with autoplay true and start position
     * 0.
     */
    public void prepare(final MediaInfo selectedMedia,
                        final PlayStateListener playStateListener,
                        final RemoteMediaClient.ProgressListener progressListener,
                        final RemoteDeviceErrorListener errorListener) {
        mPlayStateListener = playStateListener;
        mProgressListener = progressListener;
        mErrorListener = errorListener;

        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-reads the client on the main thread unless the device was released first.
                // A null result leaves the device released, so later commands are skipped and
                // nothing is loaded.
                if (mRemoteMediaClient == null) {
                    return;
                }
                // The client is fetched again from the session and replaces the field, so later
                // commands use it.
                final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                mRemoteMediaClient = remoteMediaClient;
                if (remoteMediaClient != null) {
                    remoteMediaClient.addProgressListener(mProgressListener, PROGRESS_LISTENER_INTERVAL_MS);
                    remoteMediaClient.load(selectedMedia, true, 0);
                }
            }
        });
    }

    /**
     * The posted removal uses the captured client and listener, so the fields cleared below do not
     * affect it. It is skipped if either is already null.
     */
    public void releaseMedia() {
        final RemoteMediaClient remoteMediaClient = mRemoteMediaClient;
        final RemoteMediaClient.ProgressListener progressListener = mProgressListener;
        if (remoteMediaClient != null && progressListener != null) {
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    remoteMediaClient.removeProgressListener(progressListener);
                }
            });
        }

        mPlayStateListener = null;
        mProgressListener = null;
        mErrorListener = null;
    }

    /**
     * Both values are captured before releaseMedia() clears mErrorListener. The posted runnable
     * keeps its own reference, so onError is still delivered after the wrapper is released.
     * Calling releaseMedia() first would lose the listener.
     */
    public void destroy() {
        final RemoteDeviceErrorListener errorListener = mErrorListener;
        final RemoteMediaClient remoteMediaClient = mRemoteMediaClient;
        if (errorListener != null && remoteMediaClient != null) {
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    errorListener.onError(remoteMediaClient);
                }
            });
        }

        releaseMedia();
        release();
    }

    /**
     * The field is nulled at once, so commands that were posted but have not yet run see null and
     * do nothing. Listener removal happens later on the main thread.
     */
    public void release() {
        final RemoteMediaClient remoteMediaClient = mRemoteMediaClient;
        mRemoteMediaClient = null;
        if (remoteMediaClient != null) {
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    remoteMediaClient.removeListener(mRemoteMediaClientListener);
                }
            });
        }
    }

    // Runs the command on the main thread and reports its result there while the client is still attached
    private void executeCommand(final Command command) {
        // This early check avoids posting work for a released device. It is checked again inside
        // run() because release() may happen before the task runs.
        if (mRemoteMediaClient != null) {
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    final RemoteMediaClient remoteMediaClient = mRemoteMediaClient;
                    if (remoteMediaClient != null) {
                        try {
                            final PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = command.execute(remoteMediaClient);
                            if (pendingResult != null) {
                                // Both result callbacks post back to the handler and recheck the
                                // client, so results that arrive after release() are dropped.
                                pendingResult
                                        .setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
                                            @Override
                                            public void onSuccess(@NonNull final RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                                mCallbackHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        RemoteMediaClient remoteMediaClient = mRemoteMediaClient;
                                                        if (remoteMediaClient != null) {
                                                            command.onSuccess(remoteMediaClient);
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(@NonNull final Status status) {
                                                mCallbackHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mRemoteMediaClient != null) {
                                                            // A failed result passes its Status with a null
                                                            // exception.
                                                            command.onFailure(status, null);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                            }
                        } catch (Exception ex) {
                            // An exception thrown by execute is reported at once on the main
                            // thread, with a null status.
                            if (mRemoteMediaClient != null) {
                                command.onFailure(null, ex);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The default onSuccess does nothing. onFailure ignores the status and exception and only
     * calls the error listener, provided both the listener and the client are still set.
     */
    private abstract class ErrorHandlerCommand implements Command {
        @Override
        public void onSuccess(final RemoteMediaClient jRemoteMediaClient) {

        }

        @Override
        public void onFailure(@Nullable final Status status, @Nullable final Exception exception) {
            final RemoteDeviceErrorListener errorListener = mErrorListener;
            final RemoteMediaClient remoteMediaClient = mRemoteMediaClient;
            if (errorListener != null && remoteMediaClient != null) {
                errorListener.onError(remoteMediaClient);
            }
        }
    }

    /**
     * For play(1500), play() is sent first, and only after it succeeds is seekTo(1500) posted as a
     * separate command. If play fails, no seek happens. A value of 0 or less sends play alone.
     */
    public void play(final int msec) {
        if (msec > 0) {
            executeCommand(new ErrorHandlerCommand() {
                @Override
                public PendingResult<RemoteMediaClient.MediaChannelResult> execute(final RemoteMediaClient jRemoteMediaClient) {
                    return jRemoteMediaClient.play();
                }

                @Override
                public void onSuccess(final RemoteMediaClient jRemoteMediaClient) {
                    seekTo(msec);
                }
            });
        } else {
            executeCommand(new ErrorHandlerCommand() {
                @Override
                public PendingResult<RemoteMediaClient.MediaChannelResult> execute(final RemoteMediaClient jRemoteMediaClient) {
                    return jRemoteMediaClient.play();
                }
            });
        }
    }

    public void pause() {
        executeCommand(new ErrorHandlerCommand() {
            @Override
            public PendingResult<RemoteMediaClient.MediaChannelResult> execute(final RemoteMediaClient jRemoteMediaClient) {
                return jRemoteMediaClient.pause();
            }
        });
    }

    /**
     * The position is in milliseconds and is passed unchanged to seek.
     */
    public void seekTo(final int msec) {
        executeCommand(new ErrorHandlerCommand() {
            @Override
            public PendingResult<RemoteMediaClient.MediaChannelResult> execute(final RemoteMediaClient jRemoteMediaClient) {
                return jRemoteMediaClient.seek(msec);
            }
        });
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    interface Command {
        PendingResult<RemoteMediaClient.MediaChannelResult> execute(RemoteMediaClient remoteMediaClient) throws Exception;

        void onSuccess(RemoteMediaClient remoteMediaClient);

        void onFailure(@Nullable Status status, @Nullable Exception exception);
    }

    /**
     * Gives friendly name, then model name and version in parentheses. For " Room ", "M1" and "2"
     * the result is "Room (M1 2)". With no friendly name and only version "2" it is "(2)". With
     * neither model field set, it is only the trimmed friendly name, or "" when that is null.
     */
    private static String makeDeviceName(final CastDevice castDevice) {
        final String friendlyName = castDevice.getFriendlyName();
        final String modelName = castDevice.getModelName();
        final String modelNumber = castDevice.getDeviceVersion();

        final StringBuilder sb;
        if (friendlyName != null) {
            sb = new StringBuilder(friendlyName.trim());
        } else {
            sb = new StringBuilder();
        }

        if (!TextUtils.isEmpty(modelName) || !TextUtils.isEmpty(modelNumber)) {
            final int length = sb.length();
            if (length > 0) {
                sb.append(" ");
            }
            sb.append("(");
            if (!TextUtils.isEmpty(modelName)) {
                sb.append(modelName.trim());
                if (!TextUtils.isEmpty(modelNumber)) {
                    sb.append(" ").append(modelNumber.trim());
                }
            } else {
                // Reached only when the model name is empty, so the outer condition guarantees
                // that the version is not empty.
                Assert.assertFalse(TextUtils.isEmpty(modelNumber));
                sb.append(modelNumber.trim());
            }
            sb.append(")");
        }

        return sb.toString();
    }
}
