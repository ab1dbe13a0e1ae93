// Stand-in for Google Play services (cast framework): starts a CastSession when a route with a Cast
// device is selected and ends it when the route is unselected or its application is stopped.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final List<SessionManagerListener<Session>> mListeners = new CopyOnWriteArrayList<>();
    private volatile CastSession mCurrentSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return mCurrentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        mListeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        mListeners.remove(listener);
    }

    void startSession(CastDevice castDevice, String applicationId) {
        endSession(mCurrentSession);
        CastSession session = new CastSession(this, castDevice);
        for (SessionManagerListener<Session> listener : mListeners) {
            listener.onSessionStarting(session);
        }
        String sessionId = session.start(applicationId);
        mCurrentSession = session;
        for (SessionManagerListener<Session> listener : mListeners) {
            listener.onSessionStarted(session, sessionId);
        }
    }

    void endSession(CastSession session) {
        if (session == null || session != mCurrentSession) {
            return;
        }
        for (SessionManagerListener<Session> listener : mListeners) {
            listener.onSessionEnding(session);
        }
        session.end();
        mCurrentSession = null;
        for (SessionManagerListener<Session> listener : mListeners) {
            // The error is always 0 here, and this stub never reports a start failure, resume or
            // suspension, though the Cast framework does report them through those listener
            // methods.
            listener.onSessionEnded(session, 0);
        }
    }
}
