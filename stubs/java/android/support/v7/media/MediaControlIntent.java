// Stand-in for the Android mediarouter-v7 library (not served): the control category the app asks for.
package android.support.v7.media;

public final class MediaControlIntent {
    public static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

    private MediaControlIntent() {
    }
}
