// Stand-in for Google Play services (Cast): how a receiver application is launched.
package com.google.android.gms.cast;

/**
 * Holds only the relaunch flag, unlike the library's options, which also carry a launch language.
 */
public final class LaunchOptions {
    private final boolean mRelaunchIfRunning;

    private LaunchOptions(boolean relaunchIfRunning) {
        mRelaunchIfRunning = relaunchIfRunning;
    }

    public boolean getRelaunchIfRunning() {
        return mRelaunchIfRunning;
    }

    public static final class Builder {
        private boolean mRelaunchIfRunning;

        public Builder setRelaunchIfRunning(boolean relaunchIfRunning) {
            mRelaunchIfRunning = relaunchIfRunning;
            return this;
        }

        public LaunchOptions build() {
            return new LaunchOptions(mRelaunchIfRunning);
        }
    }
}
