/*
 * Produces a smaller, upright JPEG copy of an image file in a "compress" folder under the app
 * cache. compressToFile first reads only the image bounds and works out a target size that fits
 * the limits without enlarging. It then decodes at a power-of-two sample near that size, and one
 * matrix scales to the exact target and turns the image by its EXIF angle before encoding.
 * getDefault keeps one shared instance, and the caller gets the source file back whenever the size
 * or pixels cannot be read.
 */
package com.fenrimex.team.ybyh.widge.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes a smaller copy of an image file for upload: scaled down to fit 720 x 960 (keeping its
 * ratio and turned upright by its EXIF orientation), re-encoded as JPEG at quality 80 into the
 * app's cache. The source file is left as it is.
 */
public class CompressHelper {

    private static final float MAX_WIDTH = 720f;
    private static final float MAX_HEIGHT = 960f;
    private static final int QUALITY = 80;

    /**
     * volatile lets the double-checked lock in getDefault hand other threads a fully built
     * instance.
     */
    private static volatile CompressHelper INSTANCE;

    private final File destinationDirectory;

    private CompressHelper(Context context) {
        destinationDirectory = new File(context.getCacheDir(), "compress");
    }

    public static CompressHelper getDefault(Context context) {
        if (INSTANCE == null) {
            synchronized (CompressHelper.class) {
                if (INSTANCE == null) {
                    // The application context is kept because the instance is static; later calls
                    // ignore the context they pass.
                    INSTANCE = new CompressHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /** The compressed copy, or the file itself when it cannot be read as an image. */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are loaded;
        // the check below returns the source when no size came back.
        decode(file, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return file;
        }
        // Example: for 4000 x 3000, 720/4000 = 0.18 and 960/3000 = 0.32, so the ratio is 0.18 and
        // the target is 720 x 540; a 500 x 400 image gets ratio 1 and keeps its size. Math.max(1,
        // ...) keeps a very thin image from rounding a side to 0.
        float ratio = Math.min(1f, Math.min(MAX_WIDTH / width, MAX_HEIGHT / height));
        int targetWidth = Math.max(1, Math.round(width * ratio));
        int targetHeight = Math.max(1, Math.round(height * ratio));

        // Decodes at the largest power-of-two reduction that is still at least the target size.
        int sampleSize = 1;
        // Continuing the example, halves of 2000 x 1500 and 1000 x 750 still cover 720 x 540 but
        // 500 x 375 does not, so sampleSize ends at 4 and the decode is about 1000 x 750.
        while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        // A fresh Options object has inJustDecodeBounds off, so this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            return file;
        }
        Matrix matrix = new Matrix();
        // Scaling uses the decoded bitmap's real size, which sampling may round, so the output
        // lands exactly on the target; the rotation is applied after scaling, so width and height
        // swap for 90 or 270.
        matrix.postScale((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        matrix.postRotate(exifRotation(file));
        // createBitmap can return the same bitmap when the matrix changes nothing, which is why
        // the finally block recycles scaled only when it differs.
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        destinationDirectory.mkdirs();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        // The nanoTime suffix keeps repeated compressions of one file from overwriting each other.
        File out = new File(destinationDirectory, base + "_" + System.nanoTime() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block still runs after this return, so both bitmaps are recycled on
            // failure too.
            return file;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only the three plain rotations give an angle; mirrored orientations, a missing tag and read
     * errors all give 0.
     */
    private static int exifRotation(File file) {
        try (InputStream in = new FileInputStream(file)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
