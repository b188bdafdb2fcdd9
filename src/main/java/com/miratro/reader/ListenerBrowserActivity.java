package com.miratro.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.dta.ListenActicle;

/**
 * 听力文章：显示下载好的文章并播放对应的mp3
 */
public class ListenerBrowserActivity extends XiaoYouActivity {

	private Button playBtn;
	private TextView leftTimeText;
	private ProgressBar playProgress;
	private Handler handler = new Handler();

	/**
	 * 播放时每秒刷新剩余时间和进度
	 */
	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			if (ListenMgr.isPlaying()) {
				playBtn.setText("暂停");
				leftTimeText.setText(ListenMgr.getLeftSeconds());
				playProgress.setProgress(ListenMgr.getPlayProgress(400));
			} else {
				playBtn.setText("播放");
			}
			handler.postDelayed(this, 1000);
		}
	};

	public static void open(ListenActicle acticle, Activity activity) {
		Intent intent = new Intent(activity, ListenerBrowserActivity.class);
		intent.putExtra("acticle", acticle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.listen_browser);
		ListenActicle acticle = (ListenActicle) getIntent().getSerializableExtra("acticle");

		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(acticle.getTitle());
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("file://" + FileDownloader.getLocalPath(acticle.getMp3path() + ".html"));

		leftTimeText = (TextView) findViewById(R.id.leftTimeText);
		playProgress = (ProgressBar) findViewById(R.id.playProgress);
		playBtn = (Button) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ListenMgr.isPlaying()) {
					ListenMgr.pausePlay(ListenerBrowserActivity.this);
				} else {
					// 暂停后从原处继续
					ListenMgr.mp.start();
				}
			}
		});

		ListenMgr.startPlay(acticle.getMp3path(), this);
		handler.post(refreshTask);
		initSystemBar(this);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(refreshTask);
		ListenMgr.stopPlay(this);
		super.onDestroy();
	}
}
