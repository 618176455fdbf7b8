/*
 * Stand-in for the Bugly upgrade SDK's Beta, whose upgrades come from Bugly's server. Here an
 * upgrade is announced by the settings (system properties) ybyh.upgrade.version, ybyh.upgrade.text
 * and ybyh.upgrade.apk (an apk file, which the stand-in server serves under /files/ by its name),
 * or by a test's own setUpgradeInfo() call (stand-in only); otherwise getUpgradeInfo() and
 * getStrategyTask() give null. startDownload() then downloads its apkUrl
 * into the app's cache, reporting to the registered listener on the main thread; installApk()
 * hands the file to the system installer; checkAppUpgrade() tells the user the outcome.
 */
package com.tencent.bugly.beta;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrimex.team.ybyh.utils.Consts;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Beta {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static UpgradeInfo upgradeInfo;
    private static DownloadTask strategyTask;
    private static DownloadListener downloadListener;

    private Beta() {
    }

    /** Stand-in only: a test announces an upgrade (null: none), as Bugly's server would. */
    public static synchronized void setUpgradeInfo(UpgradeInfo info) {
        upgradeInfo = info;
        strategyTask = info == null ? null
                : new DownloadTask(info.apkUrl, new File(app().getCacheDir(), "upgrade-" + info.versionCode + ".apk"));
    }

    public static synchronized UpgradeInfo getUpgradeInfo() {
        announceFromSettings();
        return upgradeInfo;
    }

    public static synchronized DownloadTask getStrategyTask() {
        announceFromSettings();
        return strategyTask;
    }

    /** The upgrade that the settings ybyh.upgrade.* announce, if no test has set one. */
    private static void announceFromSettings() {
        String version = System.getProperty("ybyh.upgrade.version");
        if (upgradeInfo != null || version == null) {
            return;
        }
        UpgradeInfo info = new UpgradeInfo();
        info.versionName = version;
        info.newFeature = System.getProperty("ybyh.upgrade.text", "新版本 " + version);
        info.apkUrl = Consts.APP_HOST + "/files/" + new File(System.getProperty("ybyh.upgrade.apk", "ybyh.apk")).getName();
        info.upgradeType = 1;
        setUpgradeInfo(info);
    }

    /** A check the user asked for: the SDK shows its own upgrade prompt or says there is none. */
    public static void checkAppUpgrade() {
        // In this stub both outcomes are only a short toast, and no prompt or download follows.
        UpgradeInfo info = getUpgradeInfo();
        String text = info == null ? "你已经是最新版了" : "发现新版本 " + info.versionName;
        Toast.makeText(app(), text, Toast.LENGTH_SHORT).show();
    }

    public static synchronized void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static synchronized void unregisterDownloadListener() {
        downloadListener = null;
    }

    public static void startDownload() {
        final DownloadTask task = getStrategyTask();
        if (task == null || task.getStatus() == DownloadTask.DOWNLOADING) {
            return;
        }
        task.setStatus(DownloadTask.DOWNLOADING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        }, "bugly-download").start();
    }

    public static void installApk(File file) {
        Application app = app();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }

    private static void download(DownloadTask task) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getDownloadUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            task.setTotalLength(connection.getContentLengthLong());
            task.setSavedLength(0);
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.getSaveFile())) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.setSavedLength(task.getSavedLength() + n);
                    post(task, DownloadTask.DOWNLOADING, 0, null);
                }
            }
            task.setStatus(DownloadTask.COMPLETE);
            post(task, DownloadTask.COMPLETE, 0, null);
        } catch (Exception e) {
            task.setStatus(DownloadTask.FAILED);
            post(task, DownloadTask.FAILED, -1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void post(final DownloadTask task, final int event, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener;
                synchronized (Beta.class) {
                    listener = downloadListener;
                }
                if (listener == null) {
                    return;
                }
                if (event == DownloadTask.COMPLETE) {
                    listener.onCompleted(task);
                } else if (event == DownloadTask.FAILED) {
                    listener.onFailed(task, code, message);
                } else {
                    listener.onReceive(task);
                }
            }
        });
    }

    private static Application app() {
        return ActivityThread.currentApplication();
    }
}
