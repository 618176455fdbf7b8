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
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.widge.picselect.config.PictureSelectionConfig;
import com.fenrimex.team.ybyh.widge.picselect.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The gallery PictureSelector opens: the device's videos (MediaStore) within the configured
 * length, newest first, with a record cell first when the camera is on. The picked videos go back
 * with RESULT_OK, read through PictureSelector.obtainMultipleResult.
 */
public class PictureSelectorActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;
    private static final int REQUEST_CODE_RECORD = 909;

    private PictureSelectionConfig config;
    private final List<LocalMedia> medias = new ArrayList<>();
    private final ArrayList<LocalMedia> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView tvDone;
    private TextView tvEmpty;
    private File recordFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = (PictureSelectionConfig) getIntent().getSerializableExtra(PictureSelectionConfig.EXTRA_CONFIG);
        if (config == null) {
            config = new PictureSelectionConfig();
        }
        if (config.themeStyleId != 0) {
            setTheme(config.themeStyleId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        findViewById(R.id.ig_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ig_title)).setText(R.string.ip_title_video);
        tvDone = findViewById(R.id.ig_done);
        tvDone.setOnClickListener(this);
        tvDone.setVisibility(isSingle() ? View.GONE : View.VISIBLE);
        tvEmpty = findViewById(R.id.ig_empty);
        tvEmpty.setText(R.string.ip_empty_video);
        RecyclerView recyclerView = findViewById(R.id.ig_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(1, config.imageSpanCount)));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        updateDone();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE);
        }
    }

    private boolean isSingle() {
        return config.selectionMode == PictureSelectionConfig.SINGLE;
    }

    private void loadVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMedia> list = queryVideos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        medias.clear();
                        medias.addAll(list);
                        // Media picked before are shown as picked again.
                        selected.clear();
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
        }).start();
    }

    private List<LocalMedia> queryVideos() {
        List<LocalMedia> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED};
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
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                selection.toString(), args.toArray(new String[0]), MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                list.add(new LocalMedia(path, duration, mimeType));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ig_back) {
            finish();
        } else if (id == R.id.ig_done) {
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
        if (isSingle()) {
            selected.clear();
            selected.add(media);
            finishWithResult();
            return;
        }
        if (selected.contains(media)) {
            selected.remove(media);
        } else if (selected.size() >= config.maxSelectNum) {
            Toast.makeText(this, getString(R.string.ps_select_limit, config.maxSelectNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(media);
            if (config.zoomAnim) {
                cell.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        cell.animate().scaleX(1f).scaleY(1f).setDuration(150);
                    }
                });
            }
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        tvDone.setText(getString(R.string.ip_complete_count, selected.size(), config.maxSelectNum));
        tvDone.setEnabled(!selected.isEmpty());
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(PictureSelector.EXTRA_RESULT_SELECTION, selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void checkCameraAndRecord() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    /** Opens the camera app to record a video, limited to videoMaxSecond, into a file of this app's own. */
    private void record() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.ip_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        recordFile = new File(dir, "VID_" + time + ".mp4");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".imagepicker.provider", recordFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (config.videoMaxSecond > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.videoMaxSecond);
        }
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, config.videoQuality);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_RECORD || resultCode != RESULT_OK || recordFile == null || recordFile.length() == 0) {
            return;
        }
        String path = recordFile.getAbsolutePath();
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // A recorded video is returned alone.
        selected.clear();
        selected.add(new LocalMedia(path, duration, "video/mp4"));
        finishWithResult();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (granted) {
                loadVideos();
            } else {
                Toast.makeText(this, R.string.ip_storage_denied, Toast.LENGTH_SHORT).show();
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

    private static String formatDuration(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {

        private int offset() {
            return config.isCamera ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return medias.size() + offset();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PictureSelectorActivity.this).inflate(R.layout.item_image_grid, parent, false);
            int size = getResources().getDisplayMetrics().widthPixels / Math.max(1, config.imageSpanCount);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (position < offset()) {
                holder.ivImage.setImageDrawable(null);
                holder.tvCamera.setText(R.string.ip_take_video);
                holder.tvCamera.setVisibility(View.VISIBLE);
                holder.tvCheck.setVisibility(View.GONE);
                holder.tvDuration.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCameraAndRecord();
                    }
                });
                return;
            }
            final LocalMedia media = medias.get(position - offset());
            holder.tvCamera.setVisibility(View.GONE);
            int size = holder.itemView.getLayoutParams().width;
            Glide.with(PictureSelectorActivity.this)
                    .load(Uri.fromFile(new File(media.getPath())))
                    .override(config.overrideWidth > 0 ? config.overrideWidth : size,
                            config.overrideHeight > 0 ? config.overrideHeight : size)
                    .centerCrop()
                    .into(holder.ivImage);
            holder.tvDuration.setVisibility(View.VISIBLE);
            holder.tvDuration.setText(formatDuration(media.getDuration()));
            int index = selected.indexOf(media);
            holder.tvCheck.setVisibility(isSingle() ? View.GONE : View.VISIBLE);
            holder.tvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.tvCheck.setSelected(index >= 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMediaClick(v, media);
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView ivImage;
            final TextView tvCamera;
            final TextView tvCheck;
            final TextView tvDuration;

            Holder(View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.ig_item_image);
                tvCamera = itemView.findViewById(R.id.ig_item_camera);
                tvCheck = itemView.findViewById(R.id.ig_item_check);
                tvDuration = itemView.findViewById(R.id.ig_item_duration);
            }
        }
    }
}
