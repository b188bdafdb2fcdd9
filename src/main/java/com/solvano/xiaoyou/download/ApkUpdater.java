/*
 * Downloads an APK over HTTP on a background thread and resumes a partial .temp file when one
 * exists. Progress shows in a status-bar notification, and on success the file is renamed to .apk
 * and handed to the package installer. start() creates a DownloadThread whose run() sets the
 * paths, streams the body into the temp file and posts messages to UpdateHandler. The handler
 * updates or cancels the notification and shows toasts on the thread that built the updater. The
 * shared DownloadTask state gates the work: a paused task is never started, and pausing it from
 * another thread stops the copy loop.
 */
package com.solvano.xiaoyou.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkUpdater {
    /**
     * Sent as bytes=N- to ask for the body from byte N onward; HTTP header names are
     * case-insensitive, so the upper-case spelling is still recognised.
     */
    public final static String HEADER_RANGE = "RANGE";
    public final static String HEADER_ACCEPT_RANGES = "Accept-Ranges";
    public final static String APK_MIME_MARKER = "android.package";
    public final static String HEADER_CONTENT_TYPE = "Content-Type";
    public final static String HEADER_CONTENT_RANGE = "Content-Range";
    public final static int MSG_PROGRESS = 0x01;
    public final static int MSG_CANCEL = 0x02;
    public final static int MSG_FAILED = 0x03;
    public final static int MSG_COMPLETE = 0x04;
    public final static int MSG_START = 0x05;
    public final static String UPDATE_DIR = "/sdcard/update/";
    Context context;
    private DownloadThread downloadThread = null;
    private UpdateHandler uiHandler = null;
    private DownloadTask task;
    /**
     * Expected full size in bytes: the entity length, plus the resume offset when the server
     * honours the range; percentages are computed against it.
     */
    private long contentLength;
    /**
     * Both notification objects stay null until showNotification runs on the worker, which happens
     * only after a 200 or 206 reply.
     */
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    TaskStackBuilder stackBuilder = null;

    /**
     * The handler is created here, so its messages run on the Looper of the constructing thread,
     * which must have one.
     */
    public ApkUpdater(Context context, DownloadTask task) {
        this.context = context;
        this.uiHandler = new UpdateHandler(this, task);
        this.task = task;
    }

    public void start() {
        downloadThread = new DownloadThread(context);
        downloadThread.start();
    }

    /**
     * NEW_TASK is needed because the stored context may not be an Activity.
     */
    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Holds the updater only through a WeakReference; for MSG_PROGRESS, msg.arg1 carries a 0 to
     * 100 percentage.
     */
    private class UpdateHandler extends Handler {
        private WeakReference outerRef = null;
        DownloadTask task;

        public UpdateHandler(ApkUpdater outer, DownloadTask task) {
            this.outerRef = new WeakReference(outer);
            this.task = task;
        }

        @Override
        public void handleMessage(Message msg) {
            ApkUpdater down = (ApkUpdater) outerRef.get();
            // The file name's hashCode is also the id used in showNotification, so progress
            // updates replace one notification and cancel removes that same one.
            String name = task.getFileName();
            switch (msg.what) {
                case MSG_PROGRESS:
                    down.notificationBuilder.setProgress(100, msg.arg1, false);
                    down.notificationManager.notify(name.hashCode(),
                            down.notificationBuilder.build());
                    break;
                case MSG_START:
                    Toast.makeText( ApkUpdater.this.context, "开始下载", 1000).show();
                    break;
                case MSG_FAILED:
                    if (down.notificationManager != null) {
                        down.notificationManager.cancel(name.hashCode());
                    }
                    Toast.makeText( ApkUpdater.this.context, "下载失败", 1000).show();
                    break;
                case MSG_CANCEL:
                    down.notificationManager.cancel(name.hashCode());
                    break;
            }
        }
    }

    private class DownloadThread extends Thread {
        public static final int CONNECT_TIMEOUT_MS = 10000;
        private Context context;

        private String tempPath = null;
        private String apkPath = null;
        private InputStream inputStream = null;

        public DownloadThread(Context context) {
            this.context = context;
        }

        /**
         * The order matters: paths must exist before downloading, and the rename must finish
         * before the installer opens apkPath. Any exception resets the task to idle, so a later
         * start can try again, and posts MSG_FAILED.
         */
        @Override
        public void run() {
            try {
                prepareFiles();
                File apkFile = downloadFile();
                if (apkFile != null) {
                    renameTempToApk();
                    launchInstaller(apkFile);
                }
            } catch (Exception e) {
                Log.w("AppDownload", e);
                task.reset();
                uiHandler.obtainMessage(MSG_FAILED).sendToTarget();
            }
        }

        private void prepareFiles() {
            File dirFile = new File(UPDATE_DIR);
            if (!dirFile.exists())
            {
                dirFile.mkdirs();
            }
            // For a file name of app this gives /sdcard/update/app.temp and
            // /sdcard/update/app.apk, so a later run for the same name finds and resumes the same
            // temp file.
            tempPath = UPDATE_DIR + task.getFileName() + ".temp";
            apkPath = UPDATE_DIR + task.getFileName() + ".apk";
        }

        private void renameTempToApk() {
            File temp = new File(tempPath);
            if (temp.exists()) {
                temp.renameTo(new File(apkPath));
            }
        }

        private void launchInstaller(File file) {
            if (file != null) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }

        /**
         * Tapping the notification reopens the context's own class through a TaskStackBuilder; the
         * bar starts at 0 of 100 under the file-name id.
         */
        private void showNotification() {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Class cls = context.getClass();
            Intent notifyIntent = new Intent(context, cls);
            stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(notifyIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder = new NotificationCompat.Builder(context);
            String name = task.getFileName();
            notificationBuilder
                .setContentTitle(name)
                .setTicker("开始下载")
                .setContentIntent(resultPendingIntent);
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
            notificationBuilder.setProgress(100, 0, false);
            notificationManager.notify(name.hashCode(),
                    notificationBuilder.build());
        }

        /**
         * Returns the .apk File only when the bytes counted equal contentLength. It returns null
         * if the task was already downloading or paused, if it was paused mid-stream, after a
         * short body, or on any status other than 200 or 206.
         */
        private File downloadFile() throws Exception {
            RandomAccessFile raf = null;
            int initPos = 0;
            int progress = 0;
            boolean rangeSupported = false;
            HttpGet request = new HttpGet(task.getUrl());
            HttpClient client = new DefaultHttpClient();
            HttpUtils.setClientTimeout(client, CONNECT_TIMEOUT_MS);
            HttpUtils.applyProxy(client, this.context);
            HttpResponse response = null;
            File tmp = new File(tempPath);
            if (tmp.exists()) {
                // Resume up to 256 KB before the end of the partial file
                initPos = (int) tmp.length();
                // A 1,000,000-byte temp file gives 1000000 - 262144 = 737856; a file under 256 KB
                // restarts at 0.
                initPos = Math.max(0, initPos - 1024 * 256);
            }
            request.setHeader(HEADER_RANGE, "bytes=" + initPos + "-");
            response = client.execute(request);
            // For a ranged reply the entity length covers only the remaining bytes. With 262144
            // remaining after offset 737856, contentLength becomes 1000000.
            contentLength = response.getEntity().getContentLength();
            rangeSupported = isRangeSupported(response);
            // If the server ignored the range, progress stays 0 and writing starts again at the
            // beginning of the temp file.
            if (rangeSupported) {
                contentLength += initPos;
                progress = initPos;
            }
            int code = response.getStatusLine().getStatusCode();
            if ( code == 200 || code == 206 ) {
                task.setTotal((int) contentLength);
                if (!task.isDownloading() && !task.isPaused()) {
                    task.markDownloading();
                    try {
                        raf = new RandomAccessFile(tempPath, "rw");
                        raf.seek(progress);
                        inputStream = response.getEntity().getContent();

                        byte[] buffer = new byte[0x1000];
                        int read;
                        read = inputStream.read(buffer);

                        showNotification();

                        long when = System.currentTimeMillis();
                        uiHandler.obtainMessage(MSG_START, 0, 0)
                                .sendToTarget();
                        // Inside the running thread isAlive() is always true, so the loop ends at
                        // end of stream, on interruption, or when the task is paused.
                        while (read > 0 && isAlive()) {
                            if (interrupted())
                                throw new InterruptedException();
                            progress += read;
                            raf.write(buffer, 0, read);
                            // Progress messages go out at most once every 500 ms. At 800000 of
                            // 1000000 bytes the percentage is 80.
                            if (System.currentTimeMillis() - when > 500) {
                                when = System.currentTimeMillis();
                                uiHandler.obtainMessage(MSG_PROGRESS,
                                        (int) (((float) progress / contentLength) * 100),
                                        0).sendToTarget();
                            }

                            // A pause set from another thread is noticed at the next chunk; the
                            // notification is cancelled and the temp file is kept for a later
                            // resume.
                            if (task.isPaused()) {
                                uiHandler.obtainMessage(MSG_CANCEL, 100, 0)
                                        .sendToTarget();
                                return null;
                            }

                            read = inputStream.read(buffer);
                        }
                        uiHandler.obtainMessage(MSG_CANCEL, 100, 0)
                                .sendToTarget();
                        task.markFinished();
                        // When the body ends early, progress stays below contentLength and null
                        // skips the rename and install, even though the task is marked finished.
                        if ((contentLength - progress) == 0) {
                            return new File(apkPath);
                        } else {
                            return null;
                        }
                    } finally {
                        if (raf != null) {
                            raf.close();
                        }
                    }
                }
            } else {
                // Any other status, such as 404, marks the task paused and leaves the temp file
                // untouched.
                task.markPaused();
            }
            return null;
        }

        /**
         * Because && binds tighter than ||, this reads as (Accept-Ranges is bytes and
         * Content-Range starts with bytes) or status 206; a plain 200 reply counts as a full body
         * from byte 0.
         */
        public boolean isRangeSupported(HttpResponse response) {
            Header acceptRanges = response.getFirstHeader(HEADER_ACCEPT_RANGES);
            Header contentRange = response.getFirstHeader(HEADER_CONTENT_RANGE);
            return (acceptRanges != null
                    && acceptRanges.getValue() != null && acceptRanges.getValue()
                    .equalsIgnoreCase("bytes"))
                    && (contentRange != null && contentRange.getValue() != null && contentRange
                    .getValue().startsWith("bytes"))
                    || response.getStatusLine().getStatusCode() == 206;
        }

        public boolean isApkContentType(HttpResponse response) {
            Header contentType = response.getFirstHeader(HEADER_CONTENT_TYPE);
            if (contentType != null) {
                String mimeType = contentType.getValue();
                return mimeType != null
                        && mimeType.toLowerCase().contains(APK_MIME_MARKER);
            } else
                return false;
        }
    }
}
