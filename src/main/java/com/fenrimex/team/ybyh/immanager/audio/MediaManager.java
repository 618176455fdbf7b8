/*
 * One static MediaPlayer plays one sound at a time; it is static, so release can run without the
 * instance. playSound always releases the previous player first, then prepares the new one
 * asynchronously and starts it in onPrepared. filepath keeps the last requested URL, so a row can
 * tell whether it is the one playing. The fetched copy from CommonUtil is the source when it
 * exists; otherwise the URL itself is used.
 */
package com.fenrimex.team.ybyh.immanager.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time. A message is named by its URL (getFilepath); its fetched copy
 * (CommonUtil) is played when there is one. The listener hears a stop (onStop) and the end of a
 * playback (onStopByOver).
 */
public class MediaManager {

    private static MediaManager incetance;
    private static MediaPlayer mediaPlayer;

    private String filepath;
    private AudioListener audioListener;

    public interface AudioListener {
        void onStop();

        void onStopByOver();
    }

    private MediaManager() {

    }

    /**
     * Created on the first call, without locking.
     */
    public static MediaManager getIncetance() {
        if (incetance == null) {
            incetance = new MediaManager();
        }
        return incetance;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public String getFilepath() {
        return filepath;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void playSound(String path, final MediaPlayer.OnCompletionListener onCompletionListener) {
        // Releasing first ends any sound still playing, so two messages never overlap; the
        // listener is not told about the one cut off.
        release();
        filepath = path;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (audioListener != null) {
                    audioListener.onStopByOver();
                }
                // The caller's listener runs after onStopByOver and is called without a null
                // check, so it must not be null.
                onCompletionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also fire the
                // completion listener.
                release();
                if (audioListener != null) {
                    audioListener.onStop();
                }
                return true;
            }
        });
        try {
            // prepareAsync returns at once and playback starts later in onPrepared. A failure in
            // setDataSource is caught, releases the player and reports onStop.
            mediaPlayer.setDataSource(CommonUtil.audioFileIsExists(path) ? CommonUtil.getSavaAudioPath(path) : path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (audioListener != null) {
                audioListener.onStop();
            }
        }
    }

    /**
     * Stops without releasing; the player lives on until the next playSound or release. onStop is
     * reported even when nothing was playing.
     */
    public void stopPlayer() {
        if (isPlaying()) {
            mediaPlayer.stop();
        }
        if (audioListener != null) {
            audioListener.onStop();
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
