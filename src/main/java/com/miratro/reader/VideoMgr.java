/*
 * Keeps one shared, static record of the list row that is playing video and drives that row's
 * player and its cover, play button and buffering spinner. play swaps the record to the tapped
 * row, playVideo and initPlayer attach listeners and check the source, and startBuffer either
 * streams the address or downloads it to a local file first. When the player is prepared,
 * setVideoScale fits the frame to the screen. refreshPlay stops the player once its row leaves the
 * visible range. initPlayer and startBuffer read the static news rather than a parameter, so play
 * must run first.
 */
package com.miratro.reader;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.solvano.xiaoyou.download.DownloadTask;
import com.solvano.xiaoyou.download.DownloadProgressCache;
import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.utils.ToastUtils;
import com.solvano.xiaoyou.dta.News;

import java.io.File;

/**
 * 视频播放管理
 */
public class VideoMgr {
	/**
	 * 当前正在播放的视频控件
	 */
	static VideoPlayView videoPlayView;
	/**
	 * 当前播放视频的位置
	 */
	static int currentItem = -1;
	/**
	 * 当前播放的视频新闻
	 */
	private static News news;
	/**
	 * 封面图
	 */
	static View mainimage;
	/**
	 * 播放按钮
	 */
	static View play;
	/**
	 * 正在播放視頻的容器
	 */
	static View container;
	/**
	 * 正在缓冲图标
	 */
	static ProgressBar progressBar;

	/**
	 * currentItem starts at -1, so no position matches until play has recorded one.
	 */
	public static boolean isVideo(int position) {
		return position==currentItem;
	}

	/**
	 * 点击视频播放 点击当前视频则显示停止/开始 点击没出现过的视频则停止原来的播放点击了新的继续播放
	 * 
	 * @param container
	 *            视频UI容器
	 * @param news
	 *            视频新闻
	 * @param position
	 *            当前点击的视频位置
	 */
	public static void play(View container, News news, int position) {
		// 停止当前播放，并让原来的视频露出封面与播放按钮
		if (videoPlayView != null && VideoMgr.container != container) {
			// Another row is taking over, so the old row's player is stopped and its cover and
			// play button are shown again, through the static views that still point at that old
			// row.
			videoPlayView.stopPlayback();
			videoPlayView.setVisibility(View.GONE);
			mainimage.setVisibility(View.VISIBLE);
			play.setVisibility(View.VISIBLE);
		}
		// 点击同一个视频时切换播放/停止
		if (VideoMgr.container == container && videoPlayView != null) {
			// A second tap on a playing row stops it and returns with the references unchanged. A
			// tap on a stopped row starts it and then falls through, so the views are looked up
			// again and the source is reloaded.
			if (videoPlayView.isPlaying()) {
				videoPlayView.stopPlayback();
				play.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				return;
			} else {
				videoPlayView.start();
				play.setVisibility(View.GONE);
			}
		}
		// 记录新的视频并开始播放
		currentItem = position;
		// initPlayer and startBuffer read this static field, so it must be set before playVideo
		// below.
		VideoMgr.news = news;
		VideoMgr.container = container;
		// The row layout must contain these four ids, because each lookup is cast and used without
		// a null check.
		videoPlayView = (VideoPlayView) container.findViewById(R.id.course_custom_videoplay);
		play =   container.findViewById(R.id.play);
		mainimage =   container.findViewById(R.id.mainimage);
		progressBar =  (ProgressBar) container.findViewById(R.id.progressBar);
		play.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		mainimage.setVisibility(View.GONE);
		videoPlayView.setVisibility(View.GONE);
		videoPlayView.setVisibility(View.VISIBLE);
		playVideo(videoPlayView, news);

	}

	/**
	 * 
	 * @param videoPlayView
	 * @param news
	 */
	public static void playVideo(VideoPlayView videoPlayView, News news) {
		// Only the view is stored here; the news that initPlayer reads is whatever play last
		// recorded.
		VideoMgr.videoPlayView = videoPlayView;
		initPlayer(videoPlayView);
	}

	/**
	 * 开始播放，打开本地视频即播放
	 * 
	 * @param  videoPlayView
	 */
	private static void initPlayer(final VideoPlayView videoPlayView) {
		// A null subtitle is turned into an empty path, which fails the file check below and does
		// not start with http, so playback stops with a toast.
		String videoUrl = news.getSubtitle() == null ? "" : news.getSubtitle();
		videoPlayView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoPlayView.stopPlayback();
				ToastUtils.show("视频播放已停止,请重新播放");
				videoPlayView.stopPlayback();
				play.setVisibility(View.VISIBLE);
				return false;
			}
		});
		videoPlayView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Duration is in milliseconds, e.g. 3,725,000 gives ti 3725, minute 62 and then 2
				// after the modulo, hour 1 and second 5.
				int duration = videoPlayView.getDuration();
				if (progressBar.getVisibility() == View.VISIBLE)
					progressBar.setVisibility(View.GONE);
				setVideoScale();// 按屏幕大小缩放视频
				// 计算时长（时、分、秒）
				int ti = duration / 1000;
				int minute = ti / 60;
				int hour = minute / 60;
				int second = ti % 60;
				minute %= 60;
				videoPlayView.start();
			}
		});
		videoPlayView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Starting again on completion makes the clip loop.
				videoPlayView.start();
			}
		});
		// 检查本地视频是否存在
		File file = new File(videoUrl);
		// A value is rejected only when it is neither an existing file nor an address starting
		// with http, which also covers https.
		if (!file.isFile()) {
			if (!videoUrl.startsWith("http")) {
				ToastUtils.show("您所播的视频不存在");
				videoPlayView.stopPlayback();
				return;
			}
		}
		startBuffer();

	}

	/**
	 * 播放
	 */
	public static void startBuffer() {
		String videoUrl = news.getSubtitle();
		if (videoUrl == null) {
			return;
		}
		// If ".mp4" appears anywhere in the address, the file is downloaded and then played;
		// otherwise only http addresses are streamed, and anything else does nothing.
		int mp4Index = videoUrl.indexOf(".mp4");
		if (mp4Index < 0) { // 流
			if (videoUrl.startsWith("http")) {
				Uri uri = Uri.parse(videoUrl);
				videoPlayView.setVideoURI(uri);
				videoPlayView.start();
			}
		} else {
			// The cache file is named by news id, e.g. id 42 gives 42.mp4, so a finished download
			// is reused on later taps.
			final String fileName = news.getId() + ".mp4";
			if (FileDownloader.isDownloaded(fileName)) {
				String path = FileDownloader.getLocalPath(fileName);
				videoPlayView.setVideoPath(path);
				videoPlayView.start();
			} else {
				// A positive progress means this file is already being cached, so a second
				// download is not started.
				int progress = DownloadProgressCache.getInstance().getProgress(fileName);
				if (progress > 0) {
					ToastUtils.show("请等待,正在缓存");
					return;
				}
				progressBar.setVisibility(View.VISIBLE);
				DownloadTask downloadTask = new DownloadTask(news.getSubtitle(), news.getTitle());
				downloadTask.setTag(fileName);
				FileDownloader fileDownloader = new FileDownloader(Tabhome.getInstance(), downloadTask);
				// The check inside compares against the static news at completion time, so if
				// another video was chosen meanwhile, the finished file is not loaded into the new
				// row's player.
				fileDownloader.setListener(new FileDownloader.CompletionListener() {

					@Override
					public void complete() {
						// 下载期间换了视频则不放进别的视频控件
						if (FileDownloader.isDownloaded(fileName) && fileName.equals(news.getId() + ".mp4")) {
							String path = FileDownloader.getLocalPath(fileName);
							videoPlayView.setVideoPath(path);
						}
					}
				});
				fileDownloader.start();

			}
		}
	}

	/**
	 * 设置视频大小
	 */
	static void setVideoScale() {
		DisplayMetrics dm = new DisplayMetrics();
		Tabhome.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int videoWidth = videoPlayView.getVideoWidth();
		int videoHeight = videoPlayView.getVideoHeight();
		// With a 1080x1920 screen the window is 1080x1895; a 1280x720 video is wider (1280*1895 >
		// 1080*720), so the height becomes 1080*720/1280 = 607.
		int windowWidth = screenWidth, windowHeight = screenHeight - 25;
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * windowHeight > windowWidth * videoHeight) {
				windowHeight = windowWidth * videoHeight / videoWidth;
			} else if (videoWidth * windowHeight < windowWidth * videoHeight) {
				windowWidth = windowHeight * videoWidth / videoHeight;
			}
			videoPlayView.setVideoScale(windowWidth, windowHeight);
		}
	}

	/**
	 * 刷新播放
	 * @param firstItem
	 * @param length
	 */
	public static void refreshPlay(int firstItem, int length) {
		// The visible positions are firstItem to firstItem+length-1; e.g. first 5 and length 4
		// cover 5 to 8, so a current item of 9 stops the player and shows its cover.
		if (currentItem >= firstItem && currentItem < (firstItem + length)) {
			// 在显示范围内
		}else{
			
			if (videoPlayView != null) {
				videoPlayView.stopPlayback();
				videoPlayView.setVisibility(View.GONE);
				mainimage.setVisibility(View.VISIBLE);
				play.setVisibility(View.VISIBLE);
			}
		}
	}
}
