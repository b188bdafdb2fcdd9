package com.miratro.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvano.xiaoyou.imageviewer.ImageViewerInitializer;

public class ImageService {

	public static Bitmap byteArrayToBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static void initialize(Context context) {
		ImageViewerInitializer.init(context);
	}
}
