package com.miratro.reader;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * 记住视频尺寸并可按给定大小缩放的VideoView
 */
public class VideoPlayView extends VideoView {

	private int videoWidth;
	private int videoHeight;
	private MediaPlayer.OnPreparedListener onPreparedListener;

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}
}
