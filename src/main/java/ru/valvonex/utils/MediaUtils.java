/*
 * Broadcasts the music service command action with "pause" in its "command" extra to whatever
 * receivers listen for that action, without waiting for or reading any reply.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.content.Intent;

public final class MediaUtils {

    private static final String ACTION_MUSIC_SERVICE_COMMAND = "com.android.music.musicservicecommand";
    private static final String EXTRA_COMMAND = "command";
    private static final String COMMAND_PAUSE = "pause";

    /**
     * Asks music players that listen to the music service command to pause.
     */
    public static void pauseExternalMusic(final Context context) {
        final Intent intent = new Intent(ACTION_MUSIC_SERVICE_COMMAND);
        intent.putExtra(EXTRA_COMMAND, COMMAND_PAUSE);
        context.sendBroadcast(intent);
    }
}
