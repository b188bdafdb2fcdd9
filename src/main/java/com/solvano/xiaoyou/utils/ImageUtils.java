/*
 * Collects image helpers of several kinds. Some are thin wrappers that hand URLs to Universal
 * Image Loader or ImageViewService, and others append width and height query parameters to URLs.
 * It also decodes local files shrunk to the screen with a path-keyed memory cache, picks a default
 * avatar from the user id, exports JPEGs to external storage, and makes rounded-corner and
 * circular crops with Canvas. Local decoding runs loadCachedBitmap, then decodeScaledFile, then
 * recompressBitmap. Both crop helpers first draw a mask shape and then paint the bitmap over it
 * with SRC_IN.
 */
package com.solvano.xiaoyou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.client.core.SessionManager;
import com.miratro.reader.ImageService;
import com.miratro.reader.ImageViewService;
import com.miratro.reader.R;
import com.miratro.reader.Tabhome;
import com.miratro.reader.XiaoYouApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageUtils {

	/******************* image util  ********************/
	private static int[] avatarResIds = new int[] { R.drawable.p0, R.drawable.p1,
			R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5,
			R.drawable.p6, R.drawable.p7, R.drawable.p8, R.drawable.p9,
			R.drawable.p10, R.drawable.p11 };

	public static Bitmap placeholderBitmap = null;
	/**
	 * Keyed by file path and filled only by loadCachedBitmap; nothing in this class removes
	 * entries, so every distinct decoded path stays referenced.
	 */
	private static Map bitmapCache = new ConcurrentHashMap();

	public static void displayImage(ImageView view, String url) {
		SessionManager.getInstance(XiaoYouApplication.getInstance());
		ImageLoader.getInstance().displayImage(url, view);
	}

	public static void displayImageWithListeners(ImageView view, String url, ImageLoadingListener imageLoadingListener,ImageLoadingProgressListener progressListener) {
		SessionManager.getInstance(XiaoYouApplication.getInstance());
		ImageLoader.getInstance().displayImage(url, view, null,imageLoadingListener, progressListener);
	}

	public static void displayRoundImage(ImageView view, String url,int cornerRadiusPixels) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
	
	/**
	 * The same resource is shown while loading, when the URL is empty, and when loading fails.
	 */
	public static void displayImageWithPlaceholder(ImageView view, String url,int placeHolderResId) {
		SessionManager.getInstance(XiaoYouApplication.getInstance());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeHolderResId).showImageForEmptyUri(placeHolderResId).showImageOnFail(placeHolderResId).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	
	/**
	 * The size helpers start with '&', so they assume url_src already has a query string; a null
	 * input becomes the text "null&width=60&height=60".
	 */
	public static String appendSize60(String url_src) {
		return url_src + "&width=60&height=60";
	}

	public static String appendSize100(String url_src) {
		return url_src + "&width=100&height=100";
	}

	public static String appendSize200(String url_src) {
		// Only URLs that contain this host get the size parameters; null and all other URLs are
		// returned unchanged.
		return (url_src != null&& url_src.indexOf("tatatimes.com") > -1) ? url_src+ "&width=200&height=200" : url_src;
	}

	public static String appendSize300(String url_src) {
		return url_src + "&width=300&height=300";
	}

	public static String appendSize400(String url_src) {
		return url_src + "&width=400&height=400";
	}

	public static String appendSize700x400(String url_src) {
		return url_src + "&width=700&height=400";
	}

	public static String appendSize800x1200(String url_src) {
		return url_src + "&width=800&height=1200";
	}

	
	
	
	
	/**
	 * On a cache miss, the file is decoded and only non-null results are stored, so a path that
	 * fails to decode is decoded again on every call.
	 */
	public static Bitmap loadCachedBitmap(String path) {
		Bitmap val = (Bitmap) bitmapCache.get(path);
		if (val == null) {
			val = decodeScaledFile(path);
			if (val != null) {
				bitmapCache.put(path, val);
			}
		}

		return val;
	}

	private static Bitmap decodeSampledFile(String path) throws IOException {
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(
				new File(path)));

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		is.close();

		int samplePower = 0;
		while (options.outWidth >> samplePower > 1000
				|| options.outHeight >> samplePower > 1000) {
			samplePower++;
		}

		is = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2, samplePower);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		return bitmap;
	}

	/**
	 * A first pass with inJustDecodeBounds reads only the dimensions. The longer side is then
	 * integer-divided by the matching screen dimension to get inSampleSize, and a square image
	 * uses the width branch. For example, a 3000x2000 image on a 1080-pixel-wide screen gives 3000
	 * / 1080 = 2. Display metrics come from Tabhome.getInstance(), so that instance must be
	 * available.
	 */
	private static Bitmap decodeScaledFile(String path) {
		// Decode image size
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inJustDecodeBounds = false;

		int scale = 1;
		int imgWidth = o.outWidth;
		int imgHeight = o.outHeight;

		// Scale the longer side down to the screen size.
		final WindowManager wm = Tabhome.getInstance().getWindowManager();
		Display defaultDisplay = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		if ((imgWidth >= imgHeight)) {
			if (imgWidth > screenWidth) {
				scale = o.outWidth / screenWidth;
			}
		}

		else if ((imgWidth < imgHeight)) {
			if (imgHeight > screenHeight) {
				scale = o.outHeight / screenHeight;
			}
		}
		// Decode with inSampleSize
		o.inSampleSize = (scale > 0) ? scale : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(path, o);
		// A file that cannot be decoded yields null; any decoded bitmap goes through the JPEG
		// round trip.
		return bitmap == null ? null : recompressBitmap(bitmap);
	}

	/**
	 * Encodes the bitmap as a JPEG at quality 100 and hands the bytes to
	 * ImageService.byteArrayToBitmap. JPEG carries no alpha, so any transparency in the input is
	 * lost.
	 */
	private static Bitmap recompressBitmap(final Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		byte[] b = baos.toByteArray();
		return ImageService.byteArrayToBitmap(b);
	}

	public static Bitmap getAvatarBitmap(Context context) {
		Long uid;

		try {
			// Long.parseLong throws NumberFormatException for a null or non-numeric id, so both
			// fall back to 0 and the first avatar.
			uid = Long.parseLong(SessionManager.getInstance(context).getUserId());
		} catch (NumberFormatException e) {
			uid = 0L;
		}

		// The user id modulo the 12 avatar resources picks the image; for example, uid 25 gives 25
		// % 12 = 1, which is p1.
		int avatarIdx = (int) (uid % avatarResIds.length);
		return getBitmapFromResource(context, avatarResIds[avatarIdx]);
	}

	public static Bitmap getBitmapFromResource(Context context, int resId) {
		ImageService.initialize(context);
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/************* imageview util  *******************/
	/**
	 * 显示网络imageview图片
	 */
	public static void showImageView(ImageView imageView, String imageUrl){
		ImageViewService.loadImageView(imageUrl, imageView);
	}
	
	/**
	 * 显示网络圆角imageview
	 */
	public static void showRoundImageView(String imageUrl, ImageView imageView){
		// Argument order differs here: showImageView takes the view first, while the round and
		// circle variants take the URL first.
		ImageViewService.loadRoundImageView(imageUrl, imageView);
	}
	
	
	/**
	 * 显示网络圆形imageview
	 */
	public static void showCircleImageView(String imageUrl, ImageView imageView){
		ImageViewService.loadCircleImageView(imageUrl, imageView);
	}



	
	/**
	 * 保存bitmap到sd卡
	 * 
	 * @param bitmap
	 *            位图
	 */
	public static String saveBitmapToSdcard(Bitmap bitmap) {
		// Writes the bitmap as a JPEG at quality 10 to a millisecond-timestamped file under
		// /sdcard/update/. It returns that path, or null when bitmap is null or the write throws.
		// Two calls in the same millisecond use the same file name.
		String path = null;
		if (bitmap != null) {
			// 检查路径是否存在
			File dir = new File("/sdcard/update/");
			if (!dir.exists()) {
				// mkdir creates only the last directory, and its result is not checked.
				dir.mkdir();
			}

			String filePath = new StringBuilder().append("/sdcard/update/")
					.append(System.currentTimeMillis()).append(".jpeg")
					.toString();
			File f = new File(filePath);
			if (!f.exists()) {
				try {
					// A failure here is only logged; the FileOutputStream below opens the file
					// anyway, and any error there skips setting path.
					f.createNewFile();
				} catch (IOException e) {
					Log.w("imageutils", e);
				}
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
				fos.flush();
				fos.close();
				// path is set only after compress, flush and close all return without an
				// IOException.
				path = filePath;
			} catch (IOException e) {
				Log.w("imageutils", e);
			}
		}
		return path;
	}

	public static Bitmap toRoundedCorners(Bitmap bitmap) {
		// Uses a fixed corner radius of 20 pixels.
		return applyRoundedCorners(bitmap, 20);
	}

	/**
	 * The input is recompressed first, then drawn onto a new transparent ARGB_8888 bitmap of the
	 * same size. A rounded rectangle with radius pixel is drawn first, and with SRC_IN the image
	 * survives only inside that shape. The returned bitmap is the new one, not the input.
	 */
	public static Bitmap applyRoundedCorners(Bitmap bitmap, int pixel) {
		bitmap = recompressBitmap(bitmap);

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// create a mutable mappedBitmap
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// prepare the canvas for drawing
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);

		// draw the rounded corners around the image rect. Anything outside this
		// region
		// will have the transparent background
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap
				.getHeight()), pixel, pixel, paint);

		// intersect the region with our image.
		// everything other than where we've just drawn will now have
		// transparent alpha
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);

		return output;
	}

	public static Bitmap toCircleBitmap(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		// The side of the circle is the shorter dimension.
		int diameter = width > height ? height : width;

		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);

		RectF rect = new RectF(0, 0, diameter, diameter);

		// A round rect whose corner radius is half its side is a full circle.
		canvas.drawRoundRect(rect, diameter / 2, diameter / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// Crops the centered square. For example, 300x200 gives diameter 200 and a source rect
		// from (50,0) to (250,200).
		Rect src = new Rect((width - diameter) / 2, (height - diameter) / 2,
				(width + diameter) / 2, (height + diameter) / 2);
		canvas.drawBitmap(bmp, src, rect, paint);
		return output;

	}

}
