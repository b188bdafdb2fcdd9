/*
 * Starts the camera, the gallery picker or the system crop activity through intents. It keeps the
 * Uri of the file the camera or crop writes to, so the caller can check, crop or load that file
 * later. Each createCaptureUri call makes a new timestamped .jpg in an "upload" folder on external
 * storage and replaces the stored file and Uri, so only the latest target is tracked. Results
 * arrive in the caller's activity under request codes 1 (gallery), 2 (camera) and 3 (crop).
 */
package com.solvano.xiaoyou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImagePicker {

    public final static int REQUEST_PICK_IMAGE = 1006;
    public final static int REQUEST_CROP_IMAGE = 1007;

    /**
     * Set together with captureUri by createCaptureUri, and it names the same file.
     */
    private File imageFile;

    /**
     * Set only by loadBitmap, and only when a capture Uri exists.
     */
    public Uri imageUri;

    private Uri captureUri;
    /**
     * A value of -1 for aspectX or aspectY leaves that extra out of the crop intent.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputWidth = 200;
    private int outputHeight = 200;
    private Context context;

    public ImagePicker(Context context, int aspectX, int aspectY) {
        this.context = context;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public ImagePicker(Context context) {
        this(context, 1, 1);
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void startCamera(Activity activity) {

        // 设置使用打开相机，让用户自己拍摄照片。
        captureUri = null;
        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent_camera
                .putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri());
        activity.startActivityForResult(intent_camera, 2);
    }

    public void startGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        activity.startActivityForResult(intent, 1);
    }

    public Uri createCaptureUri() {
        File temp = new File(Environment.getExternalStorageDirectory(),
                "/upload");
        if (!temp.exists()) {
            temp.mkdirs();
        }
        // The file name is the current time in milliseconds plus ".jpg". Whether mkdirs succeeded
        // is not checked.
        imageFile = new File(temp, System.currentTimeMillis() + ".jpg");
        captureUri = Uri.fromFile(imageFile);
        return captureUri;

    }

    /**
     * The crop writes to a fresh capture file, so after a crop captureUri points at the cropped
     * image and the earlier capture is no longer tracked. "return-data" false asks for the result
     * in that file instead of in the returned Intent.
     */
    public void startCrop(Uri uri, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (aspectX != -1) {
            intent.putExtra("aspectX", aspectX);
        }
        if (aspectY != -1) {
            intent.putExtra("aspectY", aspectY);
        }
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        intent.putExtra("scale", false);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri());
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, 3);
    }

    public File getImageFile() {
        return imageFile;
    }

    public boolean hasCapturedImage() {
        File file = captureUri == null ? null : new File(captureUri.getPath());
        // This is true only when a Uri is set and its file exists on disk, so a capture that never
        // wrote its file reads as false.
        return captureUri != null && file.exists();
    }

    public void cropCapturedImage(Activity activity) {
        if (captureUri != null) {
            // startCrop replaces captureUri with the crop's output file once it builds the intent.
            startCrop(getCaptureUri(), activity);
        }
    }

    public Uri getCaptureUri() {
        return captureUri;
    }

    public String getImagePath(Context context) {
        String path = null;
        try {
            if (captureUri != null) {
                path = captureUri.getPath();
            }
        } catch (Exception e) {
        }
        // Returns null when there is no capture Uri.
        return path;
    }

    public Bitmap loadBitmap(Context context) {
        Bitmap bitmap = null;
        try {
            if (captureUri != null) {
                imageUri = captureUri;
                // Any failure while loading is printed, and null is returned.
                bitmap = ImageUtils.loadCachedBitmap(imageUri.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
