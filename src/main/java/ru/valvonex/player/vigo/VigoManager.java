/*
 * Holds process-wide static VIGO state and creates playback sessions. changeNetwork follows the
 * active mobile network and asks VigoRequester for its status in the background, storing whether
 * it is supported and its recommended quality; any other network resets these to defaults.
 * requestRecommendedQuality asks for a status for the given qualities on demand and passes it to a
 * listener without storing it. newSession stops the previous session, takes the next id from a
 * counter kept in preferences, and returns a real or a fake session. The two network methods do
 * nothing when VersionInfo is null or has VIGO disabled, and newSession then returns a fake
 * session.
 */
package ru.valvonex.player.vigo;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.valvonex.logging.L;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.vigo.VigoNetworkStatus;
import ru.valvonex.models.vigo.VigoQuality;
import ru.valvonex.player.adapter.MediaPositionProvider;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.Assert;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VigoManager {

    /**
     * Value used for "supported" when no status is available: no mobile network, no connection, or
     * a failed request.
     */
    private static final boolean IS_SUPPORTED_WITHOUT_NETWORK = true;

    private static final String PREF_VIGO_SESSION_ID = "vigo_session_id";

    /**
     * Log tag shared with the sessions.
     */
    public static final String TAG_VIGO = "VIGO";
    public static final String TAG = VigoManager.class.getSimpleName();

    /**
     * One thread for all status requests, so they run one after another in the order they were
     * queued.
     */
    private static final Executor NETWORK_STATUS_EXECUTOR = Executors.newSingleThreadExecutor(new NamedThreadFactory("vige manager net status executor"));

    /**
     * Held while a finished status request checks that its network is still current and writes its
     * result.
     */
    private static final Object mLock = new Object();

    /**
     * Compared by reference, so a new NetworkInfo object counts as a change even for the same
     * network.
     */
    private static volatile NetworkInfo mLastActiveNetwork = null;
    private static volatile boolean mIsSupported = true;
    private static volatile VigoQuality mRecommendedQuality = VigoQuality.UNKNOWN;

    /**
     * 0 means not yet loaded from preferences; otherwise it is the last id handed out.
     */
    private static volatile int mSessionIdSequence = 0;

    /**
     * Session that is stopped when the next one is created.
     */
    private static volatile VigoPlaybackSession mLastSession = null;

    private static boolean isVigoEnabled(VersionInfo versionInfo) {
        return versionInfo != null && versionInfo.enable_vigo;
    }

    public static void changeNetwork(VersionInfo versionInfo, final NetworkInfo network) {
        if (isVigoEnabled(versionInfo)) {
            // A null network counts as disconnected.
            final boolean isConnected = (network != null) && network.isConnected();

            final String what;
            if (isConnected && network.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (mLastActiveNetwork != network) {
                    mLastActiveNetwork = network;
                    // Defaults are set before the request, so the old network's values are not
                    // reported while it runs.
                    mIsSupported = true;
                    mRecommendedQuality = VigoQuality.UNKNOWN;

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Skips the request if a newer network replaced this one while the
                            // task waited in the queue.
                            if (mLastActiveNetwork == network) {
                                VigoNetworkStatus status = null;
                                try {
                                    status = VigoRequester.requestNetworkStatus();
                                } catch (Exception e) {
                                    L.e(e);
                                }

                                synchronized (mLock) {
                                    // Checked again after the request, which may take long, so a
                                    // result for a network that has been replaced is dropped.
                                    if (mLastActiveNetwork == network) {
                                        if (status != null) {
                                            mIsSupported = status.supported;
                                            mRecommendedQuality = status.quality;
                                        } else {
                                            // A failed request leaves the defaults: supported,
                                            // with UNKNOWN quality.
                                            mIsSupported = IS_SUPPORTED_WITHOUT_NETWORK;
                                            mRecommendedQuality = VigoQuality.UNKNOWN;
                                        }
                                    }
                                }
                            }
                            return null;
                        }
                    }.executeOnExecutor(NETWORK_STATUS_EXECUTOR);

                    final String subtype = network.getSubtypeName();
                    what = String.format("VIGO: changed to new network (type: %s%s, state: %s, extraInfo: %s)",
                            network.getTypeName(), !TextUtils.isEmpty(subtype) ? "/" + subtype : "", network.getState(), network.getExtraInfo());
                } else {
                    final String subtype = network.getSubtypeName();
                    what = String.format("VIGO: old network changed (type: %s%s, state: %s, extraInfo: %s)",
                            network.getTypeName(), !TextUtils.isEmpty(subtype) ? "/" + subtype : "", network.getState(), network.getExtraInfo());
                }
            } else {
                // For a non-mobile network or no connection, nothing is requested and the defaults
                // apply.
                mLastActiveNetwork = null;
                mIsSupported = IS_SUPPORTED_WITHOUT_NETWORK;
                mRecommendedQuality = VigoQuality.UNKNOWN;
                what = (isConnected ? "VIGO: changed to non-mobile network" : "VIGO: changed to no network");
            }
            L.d(what);
        }
    }

    /**
     * Unlike changeNetwork, any connected network is queried, and the result goes only to the
     * listener, never into mRecommendedQuality. When VIGO is disabled, the listener is never
     * called.
     */
    public static void requestRecommendedQuality(VersionInfo versionInfo, final OnRecommendedQualityListener listener, final ContentQuality... availableQualities) {
        if (isVigoEnabled(versionInfo)) {
            boolean fireListener = true;
            // Defaults handed to the listener at once when there is no connected network.
            boolean tmpIsSupported = IS_SUPPORTED_WITHOUT_NETWORK;
            VigoQuality tmpRecommendedQuality = VigoQuality.UNKNOWN;

            final ConnectivityManager connectivityManager = (ConnectivityManager) EventBus.getInst().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // May be null when there is no default network.
            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            final String what;

            if (activeNetwork != null) {
                if (activeNetwork.isConnected()) {

                    new AsyncTask<Void, Void, VigoNetworkStatus>() {
                        @Override
                        protected VigoNetworkStatus doInBackground(Void... params) {
                            VigoNetworkStatus status = null;

                            try {
                                status = VigoRequester.requestNetworkStatus(VigoQuality.fromQualities(availableQualities));
                            } catch (Exception e) {
                                L.e(e);
                            }

                            // A failed request yields the same default status as no network, so
                            // onPostExecute always gets a result.
                            if (status == null) {
                                status = new VigoNetworkStatus(IS_SUPPORTED_WITHOUT_NETWORK, VigoQuality.UNKNOWN);
                            }

                            return status;
                        }

                        @Override
                        protected void onPostExecute(VigoNetworkStatus result) {
                            Assert.assertNotNull(result);

                            if (listener != null) {
                                // Runs on the main thread, where AsyncTask delivers onPostExecute.
                                listener.onRecommendedQuality(result.supported, result.quality);
                            }
                        }
                    }.executeOnExecutor(NETWORK_STATUS_EXECUTOR);

                    // The listener is fired from onPostExecute instead
                    fireListener = false;

                    final String subtype = activeNetwork.getSubtypeName();
                    what = String.format("VIGO: request recommended quality for network (type: %s%s, state: %s, extraInfo: %s)",
                            activeNetwork.getTypeName(), !TextUtils.isEmpty(subtype) ? "/" + subtype : "", activeNetwork.getState(), activeNetwork.getExtraInfo());
                } else {
                    final String subtype = activeNetwork.getSubtypeName();
                    what = String.format("VIGO: there is no active network for request recommended quality (type: %s%s, state: %s, extraInfo: %s)",
                            activeNetwork.getTypeName(), !TextUtils.isEmpty(subtype) ? "/" + subtype : "", activeNetwork.getState(), activeNetwork.getExtraInfo());
                }
            } else {
                what = "VIGO: there is no network for request recommended quality";
            }
            L.d(what);

            if (listener != null && fireListener) {
                listener.onRecommendedQuality(tmpIsSupported, tmpRecommendedQuality);
            }
        }
    }

    /**
     * Value stored by changeNetwork for the current mobile network; it is UNKNOWN until a status
     * arrives, and whenever the device is off mobile.
     */
    public static VigoQuality getRecommendedQuality() {
        return mRecommendedQuality;
    }

    /**
     * Forgets the last session without stopping it, so the next newSession will not stop it.
     */
    public static void clearLastSession() {
        mLastSession = null;
    }

    /**
     * For example, with 41 stored in preferences and nothing loaded yet, the new session gets id
     * 42 and 42 is saved. Fake sessions use up an id too. The real session's constructor asserts
     * that quality is non-null.
     */
    public static VigoPlaybackSession newSession(VersionInfo versionInfo, MediaPositionProvider provider, VigoQuality quality, boolean fake) {
        Assert.assertNotNull(provider);

        final VigoPlaybackSession lastSession = mLastSession;
        if (lastSession != null) {
            // stop only queues the stop on that session's command thread, so it may finish after
            // this method returns.
            lastSession.stop();
        }

        if (mSessionIdSequence == 0) {
            mSessionIdSequence = PreferencesManager.getInst().get(PREF_VIGO_SESSION_ID, 0);
        }

        final int id = mSessionIdSequence + 1;
        final VigoPlaybackSession session = fake || !isVigoEnabled(versionInfo) ? new FakeVigoPlaybackSession() : new RealVigoPlaybackSession(id, provider, quality);

        // Records the id and session only if mSessionIdSequence has not changed since id was
        // computed; the id is saved and the session returned either way.
        if (id == mSessionIdSequence + 1) {
            mSessionIdSequence = id;
            mLastSession = session;
        }

        PreferencesManager.getInst().put(PREF_VIGO_SESSION_ID, id);

        return session;
    }

    /**
     * IOException subclass for a failed VIGO request.
     */
    public static class VigoRequestFailedException extends IOException {
        private static final long serialVersionUID = -4191782816018408665L;

        public VigoRequestFailedException() {
            super();
        }

        public VigoRequestFailedException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Receives whether VIGO is supported and the recommended quality.
     */
    public interface OnRecommendedQualityListener {
        void onRecommendedQuality(boolean supported, VigoQuality quality);
    }
}
