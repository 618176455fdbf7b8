package com.fenrimex.team.ybyh.utils.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the image grid (ImageGridActivity) and the video gallery (PictureSelectorActivity) share:
 * asking for permissions, listing MediaStore, opening the camera app and the grid's cells.
 */
public class MediaGridHelper {

    /** Reads the MediaStore rows into items and takes the list when read. */
    public interface Loader<T> {

        /** The item of one row whose file exists at path. */
        T read(Cursor cursor, String path);

        /** Called on the main thread with the items, newest first. */
        void onLoaded(List<T> list);
    }

    /** Returns true when the permission is held; otherwise asks for it and returns false. */
    public static boolean hasOrAskPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer comes to the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /** Reads the rows off the main thread and hands them to the loader on the main thread. */
    public static <T> void load(final Activity activity, final Uri uri, final String[] projection, final String selection,
                                final String[] args, final Loader<T> loader) {
        // The query also checks each file on disk, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<T> list = query(activity, uri, projection, selection, args, loader);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so onLoaded may touch views.
                        loader.onLoaded(list);
                    }
                });
            }
        }).start();
    }

    private static <T> List<T> query(Context context, Uri uri, String[] projection, String selection, String[] args,
                                     Loader<T> loader) {
        List<T> list = new ArrayList<>();
        // Sorted newest first by DATE_ADDED.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, shown the same as no media.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // Entries whose file is gone are skipped, so every returned path can be read.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                list.add(loader.read(cursor, path));
            }
        } finally {
            // Closed even when a read throws.
            cursor.close();
        }
        return list;
    }

    /**
     * Opens the camera app for the intent's action, which writes into a new file of this app's own
     * (in dirType, named prefix + time + suffix). Returns that file, or null after a toast when
     * there is no camera app.
     */
    public static File capture(Activity activity, Intent intent, String dirType, String prefix, String suffix,
                               int requestCode) {
        // Checked before any file is made, so nothing is created when no app can handle the
        // intent.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.ip_no_camera, Toast.LENGTH_SHORT).show();
            return null;
        }
        // The app's external directory is null when external storage is unavailable; the internal
        // files directory is used then.
        File dir = activity.getExternalFilesDir(dirType);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), dirType);
        }
        // The result is not checked: mkdirs is also false when the directory already exists.
        dir.mkdirs();
        // Names are made to the second, as prefix + yyyyMMdd_HHmmss + suffix.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File file = new File(dir, prefix + time + suffix);
        // The authority must match a FileProvider declared as the package name plus
        // ".imagepicker.provider", or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepicker.provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to and read from the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    /** One square cell of the grid (layout item_image_grid). */
    public static class Cell extends RecyclerView.ViewHolder {
        public final ImageView ivImage;
        public final TextView tvCamera;
        public final TextView tvCheck;
        public final TextView tvDuration;

        Cell(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ig_item_image);
            tvCamera = itemView.findViewById(R.id.ig_item_camera);
            tvCheck = itemView.findViewById(R.id.ig_item_check);
            tvDuration = itemView.findViewById(R.id.ig_item_duration);
        }
    }

    /**
     * The grid: a camera cell first when shown, then one cell per item, with the item's place
     * among the picked ones on its check mark in multi mode.
     */
    public abstract static class GridAdapter<T> extends RecyclerView.Adapter<Cell> {

        private final Context context;
        private final List<T> items;
        private final List<T> selected;
        private final int spanCount;
        private final int cameraText;

        protected GridAdapter(Context context, List<T> items, List<T> selected, int spanCount, int cameraText) {
            this.context = context;
            this.items = items;
            this.selected = selected;
            this.spanCount = spanCount;
            this.cameraText = cameraText;
        }

        protected abstract boolean showCamera();

        protected abstract boolean isMultiMode();

        protected abstract void onCameraClick();

        protected abstract void onItemClick(View cell, T item);

        /** Shows the item's picture (and what else it shows) in its cell. */
        protected abstract void showItem(Cell cell, T item);

        /**
         * With the camera cell, position 0 is the camera and item i sits at position i + 1.
         */
        private int offset() {
            return showCamera() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items.size() + offset();
        }

        @Override
        public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
            // Square cells with a side of the screen width over spanCount, e.g. 1080 / 3 = 360 px.
            int size = context.getResources().getDisplayMetrics().widthPixels / spanCount;
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new Cell(view);
        }

        @Override
        public void onBindViewHolder(Cell cell, int position) {
            if (position < offset()) {
                // Cleared so a reused cell does not keep an earlier picture.
                cell.ivImage.setImageDrawable(null);
                cell.tvCamera.setText(cameraText);
                cell.tvCamera.setVisibility(View.VISIBLE);
                cell.tvCheck.setVisibility(View.GONE);
                cell.tvDuration.setVisibility(View.GONE);
                // The listener is set on every bind, because a cell can be reused between the
                // camera row and item rows.
                cell.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCameraClick();
                    }
                });
                return;
            }
            final T item = items.get(position - offset());
            cell.tvCamera.setVisibility(View.GONE);
            showItem(cell, item);
            int index = selected.indexOf(item);
            cell.tvCheck.setVisibility(isMultiMode() ? View.VISIBLE : View.GONE);
            // Numbered from 1 in pick order, so the third image picked shows 3. A cell that is not
            // picked shows an empty mark.
            cell.tvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
            cell.tvCheck.setSelected(index >= 0);
            cell.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, item);
                }
            });
        }
    }
}
