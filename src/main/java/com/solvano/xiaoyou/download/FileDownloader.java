/*
 * Downloads a file into a fixed directory on a worker thread and resumes from a tag-named .temp
 * file. Progress goes both to a notification and to DownloadProgressCache under the task's tag.
 * DownloadWorker streams the body and posts messages to DownloadHandler, which updates or cancels
 * the notification, shows a failure toast and calls the CompletionListener. A file already at the
 * final path is returned without being downloaded again. Every run that ends without an exception
 * posts MSG_CANCEL, so the listener fires after success, pause or a skip alike.
 */
package com.solvano.xiaoyou.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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

public class FileDownloader {

	public final static String HEADER_RANGE = "RANGE";
	public final static String HEADER_ACCEPT_RANGES = "Accept-Ranges";
	public final static String HEADER_CONTENT_RANGE = "Content-Range";
	public final static int MSG_PROGRESS = 0x01;
	public final static int MSG_CANCEL = 0x02;
	public final static int MSG_FAILED = 0x03;
	public final static int MSG_COMPLETE = 0x04;
	public final static int MSG_START = 0x05;
	/**
	 * Has no trailing slash, so every path built from it inserts '/'.
	 */
	public final static String DOWNLOAD_DIR = "/sdcard/tatatimes/yingyukuaidu";
	Context context;
	private DownloadWorker downloadWorker = null;
	private DownloadHandler handler = null;
	private DownloadTask task;
	private long contentLength;
	private NotificationManager notificationManager = null;
	private NotificationCompat.Builder notificationBuilder = null;

	TaskStackBuilder stackBuilder = null;
	/**
	 * Called on the handler's thread when MSG_CANCEL arrives; runs that throw post MSG_FAILED
	 * instead and do not reach it.
	 */
	CompletionListener listener;

	public FileDownloader(Context context, DownloadTask task) {
		this.context = context;
		this.handler = new DownloadHandler(this, task);
		this.task = task;
	}

	public void start() {
		downloadWorker = new DownloadWorker(context);
		downloadWorker.start();
	}

	public void setListener(CompletionListener listener) {
		this.listener = listener;
	}

	/**
	 * Checks only the final path; a partial .temp file does not count.
	 */
	public static boolean isDownloaded(String fileName) {
		String path = DOWNLOAD_DIR + "/" + fileName;
		File file = new File(path);

		return file.exists();
	}

	public static String getLocalPath(String fileName) {
		return DOWNLOAD_DIR + "/" + fileName;
	}

	private class DownloadHandler extends Handler {
		private WeakReference outerRef = null;
		DownloadTask task;

		public DownloadHandler(FileDownloader outer, DownloadTask task) {
			this.outerRef = new WeakReference(outer);
			this.task = task;
		}

		@Override
		public void handleMessage(Message msg) {
			FileDownloader down = (FileDownloader) outerRef.get();
			String name = task.getFileName();
			switch (msg.what) {
			case MSG_PROGRESS:
				down.notificationBuilder.setProgress(100, msg.arg1, false);
				down.notificationManager.notify(name.hashCode(),
						down.notificationBuilder.build());
				break;

			case MSG_CANCEL:
				// Exceptions from cancel are swallowed; notificationManager is still null when
				// showNotification never ran, for example when the file already existed.
				try {
					down.notificationManager.cancel(name.hashCode());
				} catch (Exception e) {

				}
				if (listener != null) {
					listener.complete();
				}
				break;
			case MSG_FAILED:
				if (down.notificationManager != null) {
					down.notificationManager.cancel(name.hashCode());
				}
				Toast.makeText(FileDownloader.this.context, "下载失败", 1000)
						.show();
				break;
			}
		}
	}

	private class DownloadWorker extends Thread {
		public static final int CONNECT_TIMEOUT_MS = 10000;
		private Context context;

		private String tempPath = null;
		private String filePath = null;
		private InputStream inputStream = null;

		public DownloadWorker(Context context) {
			this.context = context;
		}

		/**
		 * downloadFile returns the final file both after a fresh download and when it already
		 * existed; the rename only acts if a temp file is present. On failure the cached progress
		 * for the tag drops to 0.
		 */
		@Override
		public void run() {
			try {
				prepareFiles();
				File downloadedFile = downloadFile();
				if (downloadedFile != null) {
					renameTempToFile();
				}
				handler.obtainMessage(MSG_CANCEL, 100, 0).sendToTarget();

			} catch (Exception e) {
				Log.w("AppDownload", e);
				task.reset();
				DownloadProgressCache.getInstance().setProgress(task.getTag(), 0);
				handler.obtainMessage(MSG_FAILED).sendToTarget();

			}
		}

		private void prepareFiles() {
			File dirFile = new File(DOWNLOAD_DIR);
			if (!dirFile.exists())
			{
				dirFile.mkdirs();
			}
			// Paths come from the tag, while the file name is only the notification title. A tag
			// of lesson1.mp3 gives .../lesson1.mp3.temp and .../lesson1.mp3.
			tempPath = DOWNLOAD_DIR + "/" + task.getTag() + ".temp";
			filePath = DOWNLOAD_DIR + "/" + task.getTag();
		}

		private void renameTempToFile() {
			File temp = new File(tempPath);
			if (temp.exists()) {
				temp.renameTo(new File(filePath));
			}
		}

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
			notificationBuilder.setContentTitle(name).setTicker("开始下载")
					.setContentIntent(resultPendingIntent);
			notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
			notificationBuilder.setProgress(100, 0, false);
			notificationManager.notify(name.hashCode(),
					notificationBuilder.build());
		}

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
				initPos = Math.max(0, initPos - 1024 * 256);
			}
			// Registered before the request, so the loop's setProgress calls have an entry to
			// update.
			DownloadProgressCache.getInstance().register(task.getTag());
			request.setHeader(HEADER_RANGE, "bytes=" + initPos + "-");
			response = client.execute(request);
			contentLength = response.getEntity().getContentLength();
			rangeSupported = isRangeSupported(response);
			if (rangeSupported) {
				contentLength += initPos;
				progress = initPos;
			}
			int code = response.getStatusLine().getStatusCode();
			if ((code == 200 || code == 206)) {
				task.setTotal((int) contentLength);
				// When the final file already exists, the copy is skipped and the file is
				// returned, though the request has already been sent.
				File file = new File(filePath);
				if (!file.exists()) {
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
							handler.obtainMessage(MSG_START, 0, 0)
									.sendToTarget();
							while (read > 0 && isAlive()) {
								if (interrupted())
									throw new InterruptedException();
								progress += read;
								raf.write(buffer, 0, read);
								if (System.currentTimeMillis() - when > 500) {
									when = System.currentTimeMillis();
									handler.obtainMessage(
											MSG_PROGRESS,
											(int) (((float) progress / contentLength) * 100),
											0).sendToTarget();
									// The same percentage goes to the notification and to the
									// cache, where other code can poll it by tag.
									DownloadProgressCache
											.getInstance()
											.setProgress(
													task.getTag(),
													(int) (((float) progress / contentLength) * 100));
								}
								// On pause this returns without posting anything; run() still
								// posts MSG_CANCEL, which clears the notification and calls the
								// listener.
								if (task.isPaused()) {
									return null;
								}
								read = inputStream.read(buffer);
							}

							// Marking the tag complete makes getProgress report 100; run() renames
							// the temp file after this returns.
							DownloadProgressCache.getInstance().markComplete(
									task.getTag());
							task.markFinished();
						} finally {
							if (raf != null) {
								raf.close();
							}
						}
					} else {
						// The task is already downloading or paused, so null is returned and the
						// temp file is left as it is.
						return null;
					}
				}
				return file;

			} else {
				task.markPaused();
			}

			return null;
		}

		/**
		 * Reads as (Accept-Ranges is bytes and Content-Range starts with bytes) or status 206;
		 * when it is false, writing restarts at byte 0.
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
	}

	public interface CompletionListener {
		public void complete();
	}
}
