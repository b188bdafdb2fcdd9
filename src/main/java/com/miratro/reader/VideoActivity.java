package com.miratro.reader;

import android.net.Uri;
import android.os.Bundle;

import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.dta.News;

public class VideoActivity extends XiaoYouActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.video);
		VideoPlayView videoPlayView = (VideoPlayView) findViewById(R.id.course_custom_videoplay);
		News news = (News) getIntent().getSerializableExtra("news");

		// 已缓存的视频播本地文件，否则直接播视频地址
		String fileName = news.getId() + ".mp4";
		if (FileDownloader.isDownloaded(fileName)) {
			videoPlayView.setVideoPath(FileDownloader.getLocalPath(fileName));
		} else {
			videoPlayView.setVideoURI(Uri.parse(news.getSubtitle()));
		}
		videoPlayView.start();
		initSystemBar(this);
	}
}
