/*
 * Loads a news item's image, at the size chosen by appendSize700x400, into an ImageView and
 * mirrors the download into the News progress value as a 0 to 100 percentage. Other code sharing
 * the same News object can read that value while the image loads.
 */
package com.miratro.reader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.utils.ImageUtils;

public class ImageLoaderProgress {

	News news;

	private ImageView image;

	public ImageLoaderProgress(News news, ImageView image) {
		this.news = news;
		this.image = image;
	}

	public void load() {
		ImageUtils.displayImageWithListeners(image, ImageUtils.appendSize700x400(news.getImageUrls()), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failure resets progress to 0, while a cancellation leaves the last reported
				// value.
				news.setProgress(0);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				news.setProgress(100);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Float division keeps fractions: 350 of 700 bytes gives 0.5 × 100 = 50, where
				// integer division would give 0 until the download completes.
				news.setProgress((int) (((float) current / (float) total) * 100.0F));
			}
		});

	}
}
