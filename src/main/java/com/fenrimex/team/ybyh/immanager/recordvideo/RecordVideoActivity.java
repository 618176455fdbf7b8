/*
 * The camera opens when the preview surface is created and is released when the surface is
 * destroyed. A press on the button posts startRecording with a HOLD_TO_RECORD delay, and the
 * release cancels it. So a short press finds recorder still null and takes a photo, while a longer
 * one stops the recording. Whether recorder is null is the only "recording" state that the touch
 * handler, stopRecord and releaseCamera share. Each successful path writes a file into the
 * external cache dir, sets RESULT_OK with its extras and finishes.
 */
package com.fenrimex.team.ybyh.immanager.recordvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.ybyh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shoots for the chat with the back camera: a tap on the button takes a photo, holding it records a
 * video until it is let go (at most MAX_RECORD ms). The result has "type" 2 with "videoUrl" (the
 * mp4 file), "imagePath" (its first frame) and "videoduration" (ms), or "type" 1 with "imagePath"
 * (the photo).
 */
public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Press length in ms after which a press turns into a recording; a release at 300 ms removes
     * startRecording before it runs and takes a photo instead.
     */
    private static final long HOLD_TO_RECORD = 500;
    /**
     * Recording cap, 10 000 ms; startRecord posts stopRecording with this delay once recording has
     * begun.
     */
    private static final long MAX_RECORD = 10 * 1000;

    /**
     * Built while the activity is constructed, so it uses the main looper and the posted runnables
     * run on the same thread as the touch callbacks.
     */
    private final Handler handler = new Handler();
    private SurfaceHolder surfaceHolder;
    private TextView tvTip;
    /**
     * Null before surfaceCreated succeeds and after releaseCamera; takePhoto and startRecord both
     * return early on null.
     */
    private Camera camera;
    /**
     * Non-null only between a successful start and releaseRecorder.
     */
    private MediaRecorder recorder;
    private File videoFile;
    /**
     * Wall-clock ms at which recording started; stopRecord subtracts it to get the duration.
     */
    private long recordStart;
    /**
     * Blocks a second takePicture while one is pending; it is cleared only in releaseCamera.
     */
    private boolean takingPhoto;

    /**
     * Kept as a field so that removeCallbacks can cancel exactly this posted instance.
     */
    private final Runnable startRecording = new Runnable() {
        @Override
        public void run() {
            startRecord();
        }
    };

    private final Runnable stopRecording = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.record_surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        tvTip = (TextView) findViewById(R.id.record_tip);
        findViewById(R.id.record_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.record_button).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.postDelayed(startRecording, HOLD_TO_RECORD);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(startRecording);
                        // If startRecord failed, releaseRecorder has already set recorder to null,
                        // so this release falls through to a photo.
                        if (recorder != null) {
                            stopRecord();
                        } else {
                            takePhoto();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true on ACTION_DOWN is what makes the view keep sending this gesture's
                // ACTION_UP to this listener.
                return true;
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the first back-facing camera; any failure here, including no such camera, ends
            // in the catch, which closes the screen.
            camera = Camera.open();
            // Rotates the preview for portrait; startRecord gives the recorder the matching 90°
            // orientation hint.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void takePhoto() {
        if (camera == null || takingPhoto) {
            return;
        }
        takingPhoto = true;
        // Only the JPEG callback is given, so data holds the encoded JPEG bytes.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                File photo = new File(getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(RecordVideoActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                    // On a write failure the screen stays open without a result.
                    return;
                }
                Intent result = new Intent();
                result.putExtra("type", 1);
                result.putExtra("imagePath", photo.getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private void startRecord() {
        if (camera == null) {
            return;
        }
        videoFile = new File(getExternalCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        try {
            // MediaRecorder can use the camera only once it is unlocked; releaseRecorder locks it
            // again afterwards.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs the sources set before setProfile, and output and preview set
            // before prepare, which must come before start; reordering these throws.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The low-quality profile supplies the container, encoders, frame size and bit rates.
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            Toast.makeText(this, "无法录像", Toast.LENGTH_SHORT).show();
            return;
        }
        // Taken only after start succeeded, so a failed start leaves no timer or tip behind.
        recordStart = System.currentTimeMillis();
        tvTip.setText(R.string.record_video_recording);
        handler.postDelayed(stopRecording, MAX_RECORD);
    }

    private void stopRecord() {
        // Cancels the cap whether this call came from the button release or from the cap itself.
        handler.removeCallbacks(stopRecording);
        // Start at 1 000 and stop at 4 500 gives 3 500 ms; when the cap fires, this is about
        // MAX_RECORD.
        long duration = System.currentTimeMillis() - recordStart;
        boolean recorded = true;
        try {
            // stop throws a RuntimeException when no valid data was recorded.
            recorder.stop();
        } catch (RuntimeException e) {
            // Let go before any frame was written.
            recorded = false;
        }
        // Releases the recorder and relocks the camera before the finished file is read.
        releaseRecorder();
        tvTip.setText(R.string.record_video_tip);
        if (!recorded) {
            videoFile.delete();
            Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        File frame = new File(getExternalCacheDir(), "frame_" + System.currentTimeMillis() + ".jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            // Takes the frame at time 0 for the thumbnail.
            Bitmap bitmap = retriever.getFrameAtTime(0);
            try (FileOutputStream out = new FileOutputStream(frame)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            // Failures to read or save the frame are only logged; the result is still returned.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent result = new Intent();
        result.putExtra("type", 2);
        result.putExtra("videoUrl", videoFile.getAbsolutePath());
        result.putExtra("imagePath", frame.getAbsolutePath());
        result.putExtra("videoduration", duration);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Leaves a null recorder alone, but relocks an open camera in every case.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    /**
     * Removes both pending runnables so neither fires after the camera is gone, and stops any
     * running recording without setting a result.
     */
    private void releaseCamera() {
        handler.removeCallbacks(startRecording);
        handler.removeCallbacks(stopRecording);
        takingPhoto = false;
        if (recorder != null) {
            try {
                // Can throw when nothing was recorded; this is logged and the recorder is released
                // anyway.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
