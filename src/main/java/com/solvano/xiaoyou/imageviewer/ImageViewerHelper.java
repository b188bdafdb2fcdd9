package com.solvano.xiaoyou.imageviewer;

import android.app.Activity;

import com.miratro.reader.ForwardHelper;

import java.util.List;

public class ImageViewerHelper {

	private static List<String> images;

	public static void open(Activity activity, List<String> images, String current) {
		ImageViewerHelper.images = images;
		ForwardHelper.startImageDetail(activity, images.indexOf(current));
	}

	public static List<String> getImages() {
		return images;
	}
}
