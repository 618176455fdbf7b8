package com.fenrimex.team.ybyh.immanager.util;

import android.media.MediaPlayer;

/**
 * The IM media player; the chat screen stops it when it leaves the front. Voice messages play
 * through audio.MediaManager.
 */
public class MediaUtil {

    private static MediaUtil instance = new MediaUtil();

    private final MediaPlayer player = new MediaPlayer();

    private MediaUtil() {

    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public void stop() {
        // stop() is only valid in some player states; checking isPlaying keeps it from being
        // called on an idle player.
        if (player.isPlaying()) {
            player.stop();
        }
    }
}
