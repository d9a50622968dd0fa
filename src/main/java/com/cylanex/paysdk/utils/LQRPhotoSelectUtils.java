package com.cylanex.paysdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选择图片（可裁剪），完成后通过 PhotoSelectListener 返回图片文件和 Uri
 */
public class LQRPhotoSelectUtils {

    private static final int REQ_TAKE_PHOTO = 10001;
    private static final int REQ_SELECT_PHOTO = 10002;
    private static final int REQ_CROP_PHOTO = 10003;
    // Side of the square crop, in pixels.
    private static final int CROP_SIZE = 300;

    private final Activity mActivity;
    private final PhotoSelectListener mListener;
    private final boolean mShouldCrop;
    private File mInputFile, mOutputFile;
    private Uri mInputUri, mOutputUri;

    /**
     * With shouldCrop the picture goes through the system crop screen (1:1) before onFinish;
     * without it, or when no crop screen exists, onFinish gets a copy of the picture as taken or
     * chosen.
     */
    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = shouldCrop;
    }

    public void takePhoto() {
        mInputFile = newImageFile();
        mInputUri = toUri(mInputFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mInputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQ_TAKE_PHOTO);
    }

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQ_SELECT_PHOTO);
    }

    /**
     * Must get every activity result of the activity that started the screens (see start);
     * results of other requests and cancelled ones are ignored.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_TAKE_PHOTO) {
            cropOrFinish(mInputUri);
        } else if (requestCode == REQ_SELECT_PHOTO && data != null && data.getData() != null) {
            cropOrFinish(data.getData());
        } else if (requestCode == REQ_CROP_PHOTO) {
            mListener.onFinish(mOutputFile, mOutputUri);
        }
    }

    private void cropOrFinish(Uri inputUri) {
        mOutputFile = newImageFile();
        mOutputUri = toUri(mOutputFile);
        if (mShouldCrop) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(inputUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", CROP_SIZE);
            intent.putExtra("outputY", CROP_SIZE);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
            // The clip carries the output Uri so the write grant below reaches it too.
            intent.setClipData(ClipData.newRawUri("", mOutputUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                start(intent, REQ_CROP_PHOTO);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        try (InputStream in = mActivity.getContentResolver().openInputStream(inputUri);
             OutputStream out = new FileOutputStream(mOutputFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mListener.onFinish(mOutputFile, mOutputUri);
    }

    /**
     * An embedded activity (one run by a LocalActivityManager) starts through its host, so the
     * result reaches the host's onActivityResult, which must pass it on to
     * attachToActivityForResult.
     */
    private void start(Intent intent, int requestCode) {
        Activity host = mActivity.getParent() != null ? mActivity.getParent() : mActivity;
        host.startActivityForResult(intent, requestCode);
    }

    private File newImageFile() {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir != null ? dir : mActivity.getFilesDir(), "xt_photo_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * From Android N a file Uri may not leave the app, so a content Uri of the
     * "<package>.fileprovider" FileProvider is used.
     */
    private Uri toUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public interface PhotoSelectListener {
        /**
         * @param outputFile 已裁剪好的图片文件
         * @param outputUri  该文件的 Uri
         */
        void onFinish(File outputFile, Uri outputUri);
    }
}
