/*
 * Exercises the image picker, the video gallery and the image compressor against a Robolectric
 * content provider registered under MediaStore's "media" authority. addImage and addVideo write a
 * small file to the cache dir and insert a row into the provider's images or videos table. That
 * row's date_added decides the listing order. tap idles the main looper and lays the grid out at a
 * fixed size before clicking, because RecyclerView creates its view holders only during layout.
 */
package com.fenrimex.team.ybyh.media;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport.MediaProvider;
import com.fenrimex.team.ybyh.utils.imagepicker.ImagePicker;
import com.fenrimex.team.ybyh.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.ybyh.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.ybyh.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.ybyh.widge.compresshelper.CompressHelper;
import com.fenrimex.team.ybyh.widge.compresshelper.FileUtil;
import com.fenrimex.team.ybyh.widge.picselect.PictureSelector;
import com.fenrimex.team.ybyh.widge.picselect.PictureSelectorActivity;
import com.fenrimex.team.ybyh.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.ybyh.widge.picselect.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.fenrimex.team.ybyh.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers' limit and result, and the compression of picked images before upload. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting storage read up front lets both pickers query media without a runtime
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the test MediaProvider under "media", so MediaStore queries read the rows
        // these tests insert into MediaProvider.db.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @Test
    public void imagePickerStopsAtTheLimitAndReturnsThePickedImages() throws IOException {
        // Dates 3, 2 and 1 make a.jpg the newest, so after the camera cell the grid lists a, b,
        // then c.
        String a = addImage("a.jpg", 3);
        String b = addImage("b.jpg", 2);
        addImage("c.jpg", 1);
        // ImagePicker is a shared instance, so it must be configured before the grid activity is
        // built and reads it.
        ImagePicker picker = ImagePicker.getInstance();
        picker.setImageLoader(new GlideImageLoader());
        picker.setShowCamera(true);
        picker.setMultiMode(true);
        // With a limit of 2, the third tap below is refused.
        picker.setSelectLimit(2);

        Activity activity = Robolectric.buildActivity(ImageGridActivity.class, new Intent(app, ImageGridActivity.class)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.ig_recycler);
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);   // the camera cell, then the newest first
        // Position 0 is the camera cell, so taps 1 to 3 are a, b and c.
        tap(grid, 1);
        tap(grid, 2);
        tap(grid, 3);
        // The refused third tap only shows the limit toast and leaves the selection at two.
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        TextView done = activity.findViewById(R.id.ig_done);
        // The done button shows the selected count over the limit.
        assertEquals("完成(2/2)", done.getText().toString());
        done.performClick();

        assertEquals(ImagePicker.RESULT_CODE_ITEMS, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("extra_result_items");
        assertEquals(2, items.size());
        // Results come back in selection order, a first and then b.
        assertEquals(a, items.get(0).path);
        assertEquals(b, items.get(1).path);
    }

    @Test
    public void videoGalleryListsVideosWithinTheLengthAndReturnsTheTappedOne() throws IOException {
        // Durations of 2 s, 30 s and 70 s against the 3 s minimum and 65 s maximum leave only
        // fit.mp4 in the list.
        addVideo("short.mp4", 2000, 3);
        String fit = addVideo("fit.mp4", 30000, 2);
        addVideo("long.mp4", 70000, 1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelector.create(caller).openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1).selectionMode(1).isCamera(true).videoMaxSecond(65).videoMinSecond(3)
                .forResult(188);
        // openGallery only starts the activity from the caller; building it from that intent gives
        // it the configured limits.
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), opened.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, opened).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.ig_recycler);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);   // the record cell and fit.mp4
        // With one selectable item, a single tap finishes with the result and no done step is
        // needed.
        tap(grid, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(shadowOf(gallery).getResultIntent());
        assertEquals(1, result.size());
        assertEquals(fit, result.get(0).getPath());
        // A null result intent yields an empty list rather than an exception.
        assertEquals(0, PictureSelector.obtainMultipleResult(null).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressHelperScalesDownToASmallerJpeg() throws IOException {
        File source = new File(app.getCacheDir(), "big.png");
        // At 2000 × 1600, the source has a 5:4 aspect ratio.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // Random colours on every fourth pixel, from the fixed seed 1, keep the PNG from shrinking
        // much and make each run produce the same bytes.
        for (int y = 0; y < 1600; y += 4) {
            for (int x = 0; x < 2000; x += 4) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Checks that the source meets a minimum size before it is compressed.
        assertTrue(FileUtil.getFileSize(source.getPath()) >= 500);

        // The default helper scales the image down; 2000 / 720 and 1600 / 576 both give about
        // 2.78, so the 5:4 ratio is kept.
        File compressed = CompressHelper.getDefault(app).compressToFile(source);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds reads the width, height and MIME type without loading any
        // pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(compressed)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals(720, options.outWidth);
        assertEquals(576, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(compressed.length() < source.length());
        // Compression writes a new file and leaves the source in place.
        assertTrue(source.exists());
    }

    private static void tap(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1080 × 1920 layout then creates
        // holders for the visible positions.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out,
        // so a tap beyond the visible area would throw.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling again runs whatever the click posted to the main looper, such as toasts or the
        // result, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the file path so tests can compare it with the path of each picked item.
     */
    private String addImage(String name, long addedAt) throws IOException {
        File file = writeFile(name);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("mime_type", "image/jpeg");
        values.put("date_added", addedAt);
        MediaProvider.db.insert("images", null, values);
        return file.getPath();
    }

    private String addVideo(String name, long duration, long addedAt) throws IOException {
        File file = writeFile(name);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", file.length());
        values.put("mime_type", "video/mp4");
        // The duration is in milliseconds, which is the unit that videoMaxSecond and
        // videoMinSecond are checked against.
        values.put("duration", duration);
        values.put("date_added", addedAt);
        MediaProvider.db.insert("videos", null, values);
        return file.getPath();
    }

    private File writeFile(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a few placeholder bytes are written; the listings here are driven by the
            // provider rows, not by the file contents.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
