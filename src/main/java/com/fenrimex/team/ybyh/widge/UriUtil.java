/*
 * Resolves a Uri to a local file path according to its scheme, querying the media store for
 * content Uris. Also offers a helper that reads the media data column of the first row a query
 * returns.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriUtil {
    /**
     * 将Uri转换为本地路径，注意，content开头的Uri要进行解析，
     * file开头的直接有路径，http开头的直接返回Uri字符串
     */
    public static String convertUriToPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path;
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a file Uri, so its bare path is returned.
        if (TextUtils.isEmpty(scheme)) {// 当Uri中不存在Scheme属性时，我们默认为file协议
            scheme = "file";
        }
        if ("file".equals(scheme)) {// file协议直接获取path路径就可以了
            path = uri.getPath();
        } else if ("http".equals(scheme)) {
            // http开头的Uri直接返回其字符串
            return uri.toString();
        } else if ("content".equals(scheme)) {// content协议
            // Asks the provider for the media DATA column. A null cursor, no row or any exception
            // leaves path as "", which triggers the lookup further down.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, filePathColumn, null,
                        null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    } else {
                        path = "";
                    }
                } else {
                    path = "";
                }
            } catch (Exception e) {
                // ignore
                path = "";
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            // Fallback: look the item up by id in the external images table. For example, a last
            // segment of "image:42" gives id "42"; a segment without a colon is used as is.
            if (TextUtils.isEmpty(path)) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    String s = uri.getLastPathSegment();
                    String iName;
                    // 形如 "xxx:id" 的末段取冒号后的id
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(s) && s.contains(":")) {
                        iName = s.split(":")[1];
                    } else {
                        iName = s;
                    }
                    // Reuses the cursor variable, whose earlier cursor the finally above has
                    // already closed. If this lookup throws or finds no row, path stays "".
                    cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, "_id= ?",
                            new String[]{iName}, null);
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    // ignore
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        } else {
            // Any scheme other than file, http or content, including "https", returns null.
            path = null;
        }
        return path;
    }
    /**
     * Queries all columns with the caller's selection and returns the DATA column of the first
     * row. Returns null when the cursor is null or has no rows.
     */
    public static String getImagePath(Context context,Uri uri, String selection) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
