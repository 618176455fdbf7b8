/*
 * Holds at most one MediaRecorder, and a null mediaRecorder means nothing is recording.
 * startRecord builds the recorder and makes the first level poll, which then re-posts itself
 * through a main-looper Handler. stopRecord and cancelRecord both end through releaseRecorder,
 * which drops the pending poll and frees the recorder. filePath stays set after stopRecord so the
 * listener can use the file; only cancelRecord clears it.
 */
package com.fenrimex.team.ybyh.immanager.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.fenrimex.team.ybyh.ApplicationUtil;

import java.io.File;

/**
 * Records voice from the microphone into an AMR file in the app's cache. While recording, the
 * listener hears the loudness (dB) and the time so far (ms) every 100 ms; stopRecord hands it the
 * length (ms) and the file; cancelRecord deletes the file.
 */
public class AudioRecoderUtils {

    private static final int UPDATE_INTERVAL = 100;

    /**
     * Bound to the main looper, so every poll after the first runs on the UI thread, whatever
     * thread called startRecord.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    private final Runnable updateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db, long time);

        void onStop(long recordTime, String filePath);

        void onError();
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        audioStatusUpdateListener = listener;
    }

    public void startRecord() {
        File dir = new File(ApplicationUtil.getContext().getCacheDir(), "record");
        dir.mkdirs();
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder and file, prepare,
            // start. Any other order throws, and the catch turns that into onError.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Taken only once recording has begun, so the times given to onUpdate and onStop count
            // from the first recorded moment.
            startTime = System.currentTimeMillis();
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the recorder is freed and the partial file deleted before
            // onError. mediaRecorder ends null, so a later stopRecord returns at once.
            releaseRecorder();
            new File(filePath).delete();
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onError();
            }
        }
    }

    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        // Measured before stop, so the time stop itself takes is not counted.
        long recordTime = System.currentTimeMillis() - startTime;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was written: the file holds nothing to send.
            e.printStackTrace();
            recordTime = 0;
        }
        // Released whichever way stop went. onStop still gets the path, with a length of 0 after a
        // failed stop.
        releaseRecorder();
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(recordTime, filePath);
        }
    }

    public void cancelRecord() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
        }
        if (filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }
    }

    private void releaseRecorder() {
        // Dropping the queued poll first ends the polling loop before the recorder goes away.
        handler.removeCallbacks(updateMicStatusTimer);
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void updateMicStatus() {
        if (mediaRecorder == null) {
            return;
        }
        double ratio = mediaRecorder.getMaxAmplitude();
        // getMaxAmplitude gives the peak since its last call, turned into 20·log10. A peak of 1000
        // gives 60 dB, and 32767 gives about 90.3 dB; 0 or 1 give 0, which keeps log10 away from
        // zero.
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
        }
        handler.postDelayed(updateMicStatusTimer, UPDATE_INTERVAL);
    }
}
