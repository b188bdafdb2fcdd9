package com.miratro.reader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.solvano.xiaoyou.utils.ImageUtils;

public class ImageViewService {

	public static void loadImageView(String imageUrl, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView);
	}

	public static void loadRoundImageView(String imageUrl, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(20)).build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	public static void loadCircleImageView(String imageUrl, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						imageAware.setImageBitmap(ImageUtils.toCircleBitmap(bitmap));
					}
				}).build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}
}
