/*
 * Stand-in for the camera QR scanning screen (lib_zxing's CaptureActivity, whose answer keys
 * result_type and result_string MainActivity reads). There is no camera here: it reads the picture
 * file named by the setting (system property) ybyh.scan.picture, decodes its QR code with
 * zxing-lite's CodeUtils, answers result_type 1 with result_string, or 2 when no code is found,
 * and finishes.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.king.zxing.util.CodeUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read through a stream: BitmapFactory.decodeFile fails on Java 17 hosts as it closes the file.
        Bitmap picture;
        // Without the property the path is empty, so the answer is result_type 2.
        try (InputStream in = new FileInputStream(System.getProperty("ybyh.scan.picture", ""))) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            picture = null;
        }
        String text = picture == null ? null : CodeUtils.parseQRCode(picture);
        Intent data = new Intent();
        data.putExtra("result_type", text == null ? 2 : 1);
        data.putExtra("result_string", text == null ? "" : text);
        setResult(RESULT_OK, data);
        finish();
    }
}
