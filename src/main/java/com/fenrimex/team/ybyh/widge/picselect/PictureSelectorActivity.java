/*
 * Video picker screen. It reads the config from the launching intent, queries MediaStore for
 * videos within the configured length once storage read permission is held, and shows them in a
 * grid that shares the medias and selected lists with its adapter. In single mode the first tap
 * ends the screen with that video. In multiple mode taps toggle picks up to maxSelectNum, and the
 * done button returns them once the minimum is met. A record cell, when enabled, asks for camera
 * permission, hands a file to the camera app and returns the recording.
 */
package com.fenrimex.team.ybyh.widge.picselect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.imagepicker.ui.MediaGridHelper;
import com.fenrimex.team.ybyh.widge.picselect.config.PictureSelectionConfig;
import com.fenrimex.team.ybyh.widge.picselect.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The gallery PictureSelector opens: the device's videos (MediaStore) within the configured
 * length, newest first, with a record cell first when the camera is on. The picked videos go back
 * with RESULT_OK, read through PictureSelector.obtainMultipleResult.
 */
public class PictureSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * The two permission codes are told apart in onRequestPermissionsResult, and the record code
     * in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;
    private static final int REQUEST_CODE_RECORD = 909;
    /**
     * Bundle key for the recording's target path, kept across recreation while the camera app is
     * in front.
     */
    private static final String STATE_RECORD_FILE = "record_file";

    private PictureSelectionConfig config;
    private final List<LocalMedia> medias = new ArrayList<>();
    private final ArrayList<LocalMedia> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView tvDone;
    private TextView tvEmpty;
    private File recordFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The config is read before super.onCreate because setTheme has to be applied before the
        // window and layout are made; a missing extra falls back to defaults.
        config = (PictureSelectionConfig) getIntent().getSerializableExtra(PictureSelectionConfig.EXTRA_CONFIG);
        if (config == null) {
            config = new PictureSelectionConfig();
        }
        if (config.themeStyleId != 0) {
            setTheme(config.themeStyleId);
        }
        super.onCreate(savedInstanceState);
        // Restores the target file of a recording in progress, so onActivityResult can still find
        // it after this activity was recreated.
        if (savedInstanceState != null) {
            String recordPath = savedInstanceState.getString(STATE_RECORD_FILE);
            if (recordPath != null) {
                recordFile = new File(recordPath);
            }
        }
        setContentView(R.layout.activity_image_grid);
        findViewById(R.id.ig_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ig_title)).setText(R.string.ip_title_video);
        tvDone = findViewById(R.id.ig_done);
        tvDone.setOnClickListener(this);
        // Single mode returns on the first tap, so it has no done button.
        tvDone.setVisibility(isSingle() ? View.GONE : View.VISIBLE);
        tvEmpty = findViewById(R.id.ig_empty);
        tvEmpty.setText(R.string.ip_empty_video);
        RecyclerView recyclerView = findViewById(R.id.ig_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(1, config.imageSpanCount)));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        // Shows "0/max" and a disabled button before any data arrives.
        updateDone();

        // When permission has to be asked, loading waits for onRequestPermissionsResult.
        if (MediaGridHelper.hasOrAskPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_PERMISSION_STORAGE)) {
            loadVideos();
        }
    }

    private boolean isSingle() {
        return config.selectionMode == PictureSelectionConfig.SINGLE;
    }

    private void loadVideos() {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED};
        // Skips zero-size entries, and adds duration bounds only when set. MediaStore durations
        // are in milliseconds, so seconds are multiplied as long: videoMinSecond 3 and
        // videoMaxSecond 15 give duration>=3000 and duration<=15000.
        StringBuilder selection = new StringBuilder(MediaStore.Video.Media.SIZE + ">0");
        List<String> args = new ArrayList<>();
        if (config.videoMinSecond > 0) {
            selection.append(" AND ").append(MediaStore.Video.Media.DURATION).append(">=?");
            args.add(String.valueOf(config.videoMinSecond * 1000L));
        }
        if (config.videoMaxSecond > 0) {
            selection.append(" AND ").append(MediaStore.Video.Media.DURATION).append("<=?");
            args.add(String.valueOf(config.videoMaxSecond * 1000L));
        }
        MediaGridHelper.load(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                selection.toString(), args.toArray(new String[0]), new MediaGridHelper.Loader<LocalMedia>() {
                    @Override
                    public LocalMedia read(Cursor cursor, String path) {
                        // Columns are found by name, and a projection without them would throw.
                        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        return new LocalMedia(path, duration, mimeType);
                    }

                    @Override
                    public void onLoaded(List<LocalMedia> list) {
                        // The lists are changed in place, not replaced, because the adapter holds
                        // these same list objects.
                        medias.clear();
                        medias.addAll(list);
                        // Media picked before are shown as picked again.
                        selected.clear();
                        // Earlier picks are matched by path against the loaded videos, and the
                        // loaded objects are the ones put in selected. Adding stops at
                        // maxSelectNum, in the order of selectionMedias, and earlier picks no
                        // longer found are dropped.
                        for (LocalMedia before : config.selectionMedias) {
                            for (LocalMedia media : list) {
                                if (media.getPath().equals(before.getPath()) && selected.size() < config.maxSelectNum) {
                                    selected.add(media);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        updateDone();
                        tvEmpty.setVisibility(medias.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ig_back) {
            finish();
        } else if (id == R.id.ig_done) {
            // The minimum is at least 1: minSelectNum 0 still needs one pick, and minSelectNum 3
            // with 2 picked only shows the toast.
            if (selected.size() < Math.max(1, config.minSelectNum)) {
                Toast.makeText(this, getString(R.string.ps_select_min, Math.max(1, config.minSelectNum)), Toast.LENGTH_SHORT).show();
                return;
            }
            finishWithResult();
        }
    }

    private void onMediaClick(View cell, LocalMedia media) {
        if (config.openClickSound) {
            cell.playSoundEffect(SoundEffectConstants.CLICK);
        }
        // Single mode skips the limit and the zoom and returns the tapped video at once.
        if (isSingle()) {
            selected.clear();
            selected.add(media);
            finishWithResult();
            return;
        }
        // Toggle: a picked video is unpicked even at the limit, while a new one is refused once
        // the count reaches maxSelectNum. contains and remove go by LocalMedia's equals.
        if (selected.contains(media)) {
            selected.remove(media);
        } else if (selected.size() >= config.maxSelectNum) {
            Toast.makeText(this, getString(R.string.ps_select_limit, config.maxSelectNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(media);
            if (config.zoomAnim) {
                // Grows the cell to 110% over 150ms, then back to normal over another 150ms.
                cell.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        cell.animate().scaleX(1f).scaleY(1f).setDuration(150);
                    }
                });
            }
        }
        // Redraws the whole grid so every cell's pick state matches selected.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        // A label such as "2/9"; the button is enabled only with at least one pick.
        tvDone.setText(getString(R.string.ip_complete_count, selected.size(), config.maxSelectNum));
        tvDone.setEnabled(!selected.isEmpty());
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // selected is an ArrayList, which is Serializable, so it goes in under the key that
        // PictureSelector.obtainMultipleResult reads.
        intent.putExtra(PictureSelector.EXTRA_RESULT_SELECTION, selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void checkCameraAndRecord() {
        // When permission has to be asked, record() runs from onRequestPermissionsResult instead.
        if (MediaGridHelper.hasOrAskPermission(this, Manifest.permission.CAMERA, REQUEST_PERMISSION_CAMERA)) {
            record();
        }
    }

    /** Opens the camera app to record a video, limited to videoMaxSecond, into a file of this app's own. */
    private void record() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_DURATION_LIMIT is in seconds, the same unit as videoMaxSecond.
        if (config.videoMaxSecond > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.videoMaxSecond);
        }
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, config.videoQuality);
        // The returned file is kept for onActivityResult to read, and saved across recreation.
        recordFile = MediaGridHelper.capture(this, intent, Environment.DIRECTORY_MOVIES, "VID_", ".mp4", REQUEST_CODE_RECORD);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recordFile != null) {
            outState.putString(STATE_RECORD_FILE, recordFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished recording with a non-empty file goes on; a cancel or an empty file
        // leaves the gallery open as it was.
        if (requestCode != REQUEST_CODE_RECORD || resultCode != RESULT_OK || recordFile == null || recordFile.length() == 0) {
            return;
        }
        String path = recordFile.getAbsolutePath();
        // Lets MediaStore index the new file; the result is returned without waiting for the scan.
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        long duration = 0;
        // The duration in ms comes from the file's metadata; a failure to read or parse it leaves
        // 0, shown as 00:00.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed even when reading failed; errors
                // from release itself are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // A recorded video is returned alone.
        selected.clear();
        // The type matches the .mp4 name given to the recording file.
        selected.add(new LocalMedia(path, duration, "video/mp4"));
        finishWithResult();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (granted) {
                loadVideos();
            } else {
                Toast.makeText(this, R.string.ip_storage_denied, Toast.LENGTH_SHORT).show();
                // Without storage access nothing can load, so the empty message is shown.
                tvEmpty.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                record();
            } else {
                Toast.makeText(this, R.string.ip_camera_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Whole seconds as mm:ss, e.g. 125000 ms is 125 s, giving "02:05"; 100 minutes or more print
     * three minute digits.
     */
    private static String formatDuration(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private class GridAdapter extends MediaGridHelper.GridAdapter<LocalMedia> {

        GridAdapter() {
            // The adapter gets the activity's own medias and selected lists, so the changes made
            // here are what it shows after notifyDataSetChanged.
            super(PictureSelectorActivity.this, medias, selected, Math.max(1, config.imageSpanCount), R.string.ip_take_video);
        }

        @Override
        protected boolean showCamera() {
            return config.isCamera;
        }

        @Override
        protected boolean isMultiMode() {
            return !isSingle();
        }

        @Override
        protected void onCameraClick() {
            checkCameraAndRecord();
        }

        @Override
        protected void onItemClick(View cell, LocalMedia media) {
            onMediaClick(cell, media);
        }

        @Override
        protected void showItem(MediaGridHelper.Cell cell, LocalMedia media) {
            // Decodes the thumbnail at the configured size when set; otherwise it uses the cell's
            // layout width on both sides, for a square.
            int size = cell.itemView.getLayoutParams().width;
            Glide.with(PictureSelectorActivity.this)
                    .load(Uri.fromFile(new File(media.getPath())))
                    .override(config.overrideWidth > 0 ? config.overrideWidth : size,
                            config.overrideHeight > 0 ? config.overrideHeight : size)
                    .centerCrop()
                    .into(cell.ivImage);
            cell.tvDuration.setVisibility(View.VISIBLE);
            // Each video cell shows its length, formatted from the duration in milliseconds.
            cell.tvDuration.setText(formatDuration(media.getDuration()));
        }
    }
}
