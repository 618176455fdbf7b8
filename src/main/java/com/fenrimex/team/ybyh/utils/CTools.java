package com.fenrimex.team.ybyh.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Assorted helpers: app version, image size, the bound-phone check and the scan result.
 */
public class CTools {
    /** The video list handed from a list screen to the scrolling video screen. */
    public static List<HomeStudentBean> mVideoDatas;

    /**
     * One or more ASCII digits only. An empty string, a sign or a decimal point do not match.
     */
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    private static PackageInfo packageInfo() {
        Context context = ApplicationUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        // "1" when the package info cannot be read.
        return info == null ? "1" : String.valueOf(info.versionCode);
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * Pixel size of the image file as "width,height".
     */
    public static String imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, with no bitmap allocated. When the file cannot be decoded,
        // outWidth and outHeight are -1, giving "-1,-1".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "," + options.outHeight;
    }

    /**
     * Asks for the camera and storage permissions that scanning needs; the answer comes to the
     * activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Context context, int requestCode) {
        // With a non-activity context nothing is asked, and no result ever arrives.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * A logged-in user without a bound phone is sent to the phone binding screen.
     */
    public static void isBindPhone(Context context) {
        // Any value but "1" opens the binding screen, including "" when nothing is stored.
        if (!"1".equals(HUtils.getIsBindPhone())) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.fenrimex.team.ybyh.ui.activity.mine.PhoneBindActivity");
            intent.putExtra("is_bind", false);
            context.startActivity(intent);
        }
    }

    /**
     * The app's QR codes hold web links (store, invitation and pay-for-me links): a link is
     * opened, anything else is reported as unknown.
     */
    public static void scanQRCode(Activity activity, String result) {
        if (!TextUtils.isEmpty(result) && (result.startsWith("http://") || result.startsWith("https://"))) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
                return;
            } catch (ActivityNotFoundException e) {
                // No app can open the link, so it falls through to the unknown-code toast.
                e.printStackTrace();
            }
        }
        ToastUtil.showShortToast("无法识别的二维码");
    }
}
