package com.ralsarex.mobile72.studywithme.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.BaseApplication;

import java.io.File;

public class UIUtilities {

    /** The request code the chat screen takes a photo with; any other code picks from the album. */
    public static final int REQUEST_TAKE_PHOTO = 2;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenHeightPix(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The Uri another app (the camera, the crop app) is handed for a file: from Android 7 on,
     * where a file Uri may not leave the app, the app's FileProvider serves it.
     */
    public static Uri getUriForOtherApp(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Gets a picture for the activity, answered in onActivityResult with the same request code:
     * the camera writes it to BaseApplication.getUploadImageOutputFile(), the album answers with
     * its Uri in the result's data.
     */
    public static void showChoosePhotoDialog(Activity activity, int requestCode) {
        Intent intent;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            File file = BaseApplication.getInstance().getUploadImageOutputFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForOtherApp(activity, file));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
