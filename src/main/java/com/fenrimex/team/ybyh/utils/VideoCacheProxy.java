/*
 * Maps a video url to a local file named by the SHA-1 hex of the url, under the cache directory's
 * "video-cache" folder. A url with no cached file is returned unchanged while a background thread
 * downloads it to a ".download" file and then renames it. The loading set ensures one download per
 * url at a time.
 */
package com.fenrimex.team.ybyh.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Caches played videos on disk: the first play streams the url while the file is fetched in the
 * background, later plays use the cached file.
 */
public class VideoCacheProxy {
    private final File cacheDir;
    /**
     * These are the urls being downloaded. Every access locks on the set, because getProxyUrl and
     * the download threads run on different threads.
     */
    private final Set<String> loading = new HashSet<>();

    public VideoCacheProxy(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * The path of the cached file when the video has been fetched, else the url itself (and the
     * fetch starts).
     */
    public String getProxyUrl(String url) {
        // Anything that is not http or https, such as a local path or null, is passed through
        // untouched.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = new File(cacheDir, name(url));
        // The final name appears only after the rename, so a half-downloaded file is never
        // returned.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        fetch(url, file);
        return url;
    }

    private void fetch(final String url, final File file) {
        synchronized (loading) {
            // add() returns false when the url is already downloading, so a second call starts no
            // second thread.
            if (!loading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(cacheDir, file.getName() + ".download");
                try {
                    cacheDir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies until read reports the end of the stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    tmp.renameTo(file);
                } catch (Exception e) {
                    // A failed download leaves no partial file, and the next getProxyUrl call
                    // tries again.
                    tmp.delete();
                } finally {
                    // The url is cleared whether the download succeeded or failed, so it can be
                    // fetched again later.
                    synchronized (loading) {
                        loading.remove(url);
                    }
                }
            }
        }).start();
    }

    /**
     * The name is 40 hex characters from SHA-1. If hashing fails, it falls back to the decimal
     * hashCode of the url.
     */
    private static String name(String url) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
