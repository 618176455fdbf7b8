/*
 * Stand-in for the Upyun upload SDK's UploadEngine, which uploads to Upyun's cloud storage. Here
 * formUpload() POSTs the file's bytes to the app's stand-in server, Consts.APP_HOST +
 * "/upload?name=<file name>", which stores the file and answers {"code":200,"url":"/<stored name>",
 * "full_url":...}. Progress (when a progress listener is given) and completion (success when the
 * answer is HTTP 200, with the answer text) are reported on the main thread, as the SDK does.
 * The operator, password and upload parameters are not checked.
 */
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.fenrimex.team.ybyh.utils.Consts;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadEngine {
    private static final UploadEngine INSTANCE = new UploadEngine();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private UploadEngine() {
    }

    public static UploadEngine getInstance() {
        return INSTANCE;
    }

    public void formUpload(final File file, Map<String, Object> params, String operator, String password,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        final String host = Consts.APP_HOST;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(host, file, completeListener, progressListener);
            }
        });
    }

    private void upload(String host, File file, final UpCompleteListener completeListener,
                        final UpProgressListener progressListener) {
        HttpURLConnection connection = null;
        try {
            final long total = file.length();
            URL url = new URL(host + "/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            // The file goes up as the raw request body with no form fields, unlike the SDK's form
            // upload, which sends a multipart form to Upyun.
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            byte[] buffer = new byte[16 * 1024];
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    final long written = sent;
                    if (progressListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onRequestProgress(written, total);
                            }
                        });
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String answer = body == null ? "" : readAll(body);
            complete(completeListener, status == HttpURLConnection.HTTP_OK, answer,
                    status == HttpURLConnection.HTTP_OK ? null : new IOException("HTTP " + status));
        } catch (IOException e) {
            complete(completeListener, false, e.toString(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void complete(final UpCompleteListener listener, final boolean isSuccess, final String result,
                          final Exception error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(isSuccess, result, error);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
