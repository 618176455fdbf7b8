/*
 * Shows the device's images in a three-column grid and returns the ones the user chooses, or a
 * photo just taken with the camera. onCreate either loads the MediaStore list through
 * MediaGridHelper once storage permission is held, or, in direct-take mode, goes straight to the
 * camera. Taps flow from GridAdapter to onImageClick, which edits selectedImages; the grid reads
 * that same list to number its check marks. Both the grid path and the camera path end in
 * finishWithResult, and the camera file's path survives activity recreation through the saved
 * state.
 */
package com.fenrimex.team.ybyh.utils.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.imagepicker.ImagePicker;
import com.fenrimex.team.ybyh.utils.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images (MediaStore), newest first, with a camera cell first when the picker
 * shows the camera. In multi mode the user picks up to the picker's limit and confirms with 完成;
 * in single mode the first tapped image is returned. The chosen images go back with result code
 * ImagePicker.RESULT_CODE_ITEMS under ImagePicker.EXTRA_RESULT_ITEMS. With the "TAKE" extra the
 * camera opens at once and the photo taken is returned.
 */
public class ImageGridActivity extends Activity implements View.OnClickListener {

    /**
     * A true boolean under this key skips the grid and opens the camera at once; a failed or
     * cancelled capture then finishes the activity.
     */
    public static final String EXTRA_TAKE = "TAKE";
    /**
     * The two permission codes tell the answers apart in onRequestPermissionsResult;
     * REQUEST_CODE_TAKE filters onActivityResult.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;
    private static final int REQUEST_CODE_TAKE = 1001;
    /**
     * Also passed to the adapter, which sizes each square cell as screen width / 3, e.g. 1080 px
     * gives 360 px cells.
     */
    private static final int SPAN_COUNT = 3;
    private static final String STATE_TAKE_FILE = "take_image_file";

    private ImagePicker imagePicker;
    /**
     * The adapter keeps this same list object, so it is filled in place and never reassigned.
     */
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Declared as ArrayList because it is put into the result intent as a Serializable; its order
     * is the order of picking, which gives the numbers on the check marks.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private GridAdapter adapter;
    private TextView tvDone;
    private TextView tvEmpty;
    private boolean directTake;
    /**
     * The file the camera app writes into; it is kept in the saved state because the activity may
     * be recreated while the camera is in front.
     */
    private File takeImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();

        findViewById(R.id.ig_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ig_title)).setText(R.string.ip_title_image);
        tvDone = findViewById(R.id.ig_done);
        tvDone.setOnClickListener(this);
        // Single mode returns on the first tap, so it has no confirm button.
        tvDone.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        tvEmpty = findViewById(R.id.ig_empty);
        tvEmpty.setText(R.string.ip_empty_image);
        RecyclerView recyclerView = findViewById(R.id.ig_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        // Sets the count text and disables the button before anything is picked.
        updateDone();

        directTake = getIntent().getBooleanExtra(EXTRA_TAKE, false);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_TAKE_FILE) != null) {
            takeImageFile = new File(savedInstanceState.getString(STATE_TAKE_FILE));
        }
        if (directTake) {
            // On recreation the camera was already opened or its permission requested by the first
            // instance, so opening it again would start a second capture.
            if (savedInstanceState == null) {
                checkCameraAndTake();
            }
        } else if (MediaGridHelper.hasOrAskPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_PERMISSION_STORAGE)) {
            loadImages();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (takeImageFile != null) {
            outState.putString(STATE_TAKE_FILE, takeImageFile.getAbsolutePath());
        }
    }

    /** Reads the image list off the main thread and shows it when done. */
    private void loadImages() {
        // SIZE > 0 drops zero-byte entries; the helper reads DATA for the path itself, skips rows
        // whose file is gone and sorts newest first.
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        MediaGridHelper.load(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + ">0", null, new MediaGridHelper.Loader<ImageItem>() {
                    @Override
                    public ImageItem read(Cursor cursor, String path) {
                        ImageItem item = new ImageItem();
                        item.path = path;
                        item.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                        item.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                        item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                        item.addTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                        return item;
                    }

                    @Override
                    public void onLoaded(List<ImageItem> list) {
                        // Runs on the main thread and refills the shared list in place so the
                        // adapter sees the new items.
                        images.clear();
                        images.addAll(list);
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ig_back) {
            finish();
        } else if (id == R.id.ig_done) {
            // The button is disabled while nothing is picked; this check also guards an empty
            // result.
            if (!selectedImages.isEmpty()) {
                finishWithResult();
            }
        }
    }

    private void onImageClick(ImageItem item) {
        if (!imagePicker.isMultiMode()) {
            // Any earlier pick is replaced and the single image is returned at once.
            selectedImages.clear();
            selectedImages.add(item);
            finishWithResult();
            return;
        }
        // contains and remove match by path through ImageItem.equals. Removing an item renumbers
        // the rest: picks A, B, C show 1, 2, 3, and removing A makes B 1 and C 2 after the full
        // rebind below.
        if (selectedImages.contains(item)) {
            selectedImages.remove(item);
        } else if (selectedImages.size() >= imagePicker.getSelectLimit()) {
            Toast.makeText(this, getString(R.string.ip_select_limit, imagePicker.getSelectLimit()), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedImages.add(item);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        tvDone.setText(getString(R.string.ip_complete_count, selectedImages.size(), imagePicker.getSelectLimit()));
        tvDone.setEnabled(!selectedImages.isEmpty());
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selectedImages);
        // The result code is RESULT_CODE_ITEMS rather than RESULT_OK, so callers must compare
        // against it.
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
        finish();
    }

    private void checkCameraAndTake() {
        // Without camera permission, takePicture is called later from onRequestPermissionsResult
        // once it is granted.
        if (MediaGridHelper.hasOrAskPermission(this, Manifest.permission.CAMERA, REQUEST_PERMISSION_CAMERA)) {
            takePicture();
        }
    }

    /** Opens the camera app, which writes the photo into a file of this app's own. */
    private void takePicture() {
        takeImageFile = MediaGridHelper.capture(this, new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                Environment.DIRECTORY_PICTURES, "IMG_", ".jpg", REQUEST_CODE_TAKE);
        // capture returns null when no camera app is found; direct mode has nothing else to show,
        // so it closes, while grid mode stays open.
        if (takeImageFile == null && directTake) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_TAKE) {
            return;
        }
        // length() is 0 both for a missing file and for one the camera never wrote, so a cancelled
        // capture falls through.
        if (resultCode == RESULT_OK && takeImageFile != null && takeImageFile.length() > 0) {
            // The photo is made known to the gallery, and returned alone.
            MediaScannerConnection.scanFile(this, new String[]{takeImageFile.getAbsolutePath()}, null, null);
            ImageItem item = new ImageItem();
            item.path = takeImageFile.getAbsolutePath();
            item.name = takeImageFile.getName();
            item.size = takeImageFile.length();
            item.mimeType = "image/jpeg";
            // Stored in seconds to match the DATE_ADDED values read from MediaStore.
            item.addTime = System.currentTimeMillis() / 1000;
            // A taken photo replaces any grid selection and is returned alone, even in multi mode.
            selectedImages.clear();
            selectedImages.add(item);
            finishWithResult();
        } else if (directTake) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (granted) {
                loadImages();
            } else {
                Toast.makeText(this, R.string.ip_storage_denied, Toast.LENGTH_SHORT).show();
                // The empty label keeps the grid from looking blank when no list can be read.
                tvEmpty.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                takePicture();
            } else {
                Toast.makeText(this, R.string.ip_camera_denied, Toast.LENGTH_SHORT).show();
                // In grid mode a denied camera leaves the grid usable; in direct mode there is
                // nothing to show.
                if (directTake) {
                    finish();
                }
            }
        }
    }

    private class GridAdapter extends MediaGridHelper.GridAdapter<ImageItem> {

        GridAdapter() {
            // The adapter shares the activity's image and selection lists, so their changes show
            // after a notify.
            super(ImageGridActivity.this, images, selectedImages, SPAN_COUNT, R.string.ip_take_photo);
        }

        @Override
        protected boolean showCamera() {
            return imagePicker.isShowCamera();
        }

        @Override
        protected boolean isMultiMode() {
            return imagePicker.isMultiMode();
        }

        @Override
        protected void onCameraClick() {
            checkCameraAndTake();
        }

        @Override
        protected void onItemClick(View cell, ImageItem item) {
            onImageClick(item);
        }

        @Override
        protected void showItem(MediaGridHelper.Cell cell, ImageItem item) {
            // The cell's width was set in onCreateViewHolder and the cell is square, so it serves
            // as both requested sizes.
            int size = cell.itemView.getLayoutParams().width;
            // The picker's image loader must be set through ImagePicker.setImageLoader before this
            // screen opens.
            imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, cell.ivImage, size, size);
        }
    }
}
