/*
 * Prepares local pictures for display, upload or saving. Most paths decode in two passes. The
 * first pass reads only the bounds. The second decodes with a power-of-two sample size that keeps
 * the picture at least as large as the target, and fitInside then scales it to the exact limit.
 * rotate and fitInside recycle their input when they return a new bitmap, so a bitmap passed to
 * them must not be used afterwards. Failures end as null or false, except in the Uri savers, which
 * throw IOException.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsarex.mobile72.studywithme.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 本地图片处理：压缩、旋转、缩略图、灰度图和写文件。
 * <p>
 * Not the URL image loader com.ralsarex.lib.BitmapUtils: this class works on local files only.
 */
public class BitmapUtils {

    /** Pictures prepared for upload or sending are at most this wide or high. */
    private static final int MAX_IMAGE_SIZE = 1280;

    /** Chat thumbnails are at most this wide or high. */
    private static final int THUMBNAIL_SIZE = 200;

    /**
     * Every compress call uses this quality, including PNG, which Android ignores because PNG is
     * lossless.
     */
    private static final int JPEG_QUALITY = 90;

    /**
     * Makes a copy of the picture at srcPath in dirPath: at most MAX_IMAGE_SIZE wide or high,
     * turned upright from its EXIF orientation and written as JPEG under a new ".jpg" name.
     * Returns the absolute path of the copy, or null when the picture cannot be read or written.
     */
    public static String handleLocalBitmapFile(String srcPath, String dirPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dirPath)) {
            return null;
        }
        // The picture is decoded already scaled down, so the rotation below works on at most 1280
        // pixels per side instead of the full picture.
        Bitmap bitmap = decodeFileFitInside(srcPath, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
        if (bitmap == null) {
            return null;
        }
        // parseInt only ever sees "0", "90", "180" or "270", because the default passed is "0". A
        // 1280x960 decode tagged 90 becomes 960x1280.
        bitmap = rotate(bitmap, Integer.parseInt(getExifOrientation(srcPath, "0")));

        // The ".jpg" ending makes writeImageFile choose JPEG, and the millisecond timestamp keeps
        // the names of successive calls apart.
        File aimFile = new File(dirPath, "local_" + System.currentTimeMillis() + ".jpg");
        if (!writeImageFile(aimFile.getAbsolutePath(), bitmap)) {
            return null;
        }
        return aimFile.getAbsolutePath();
    }

    /**
     * Returns the clockwise turn, in degrees ("0", "90", "180" or "270"), that the EXIF orientation
     * of the file asks for; "0" means no rotation. def is returned when the file has no
     * orientation tag or its EXIF data cannot be read.
     */
    public static String getExifOrientation(String path, String def) {
        if (TextUtils.isEmpty(path)) {
            return def;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // -1 is the value asked for when the tag is absent, and it maps to def. Every other
            // value outside the three rotations maps to "0", including ORIENTATION_NORMAL and the
            // flipped orientations, so mirrored pictures are not turned.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
            case -1:
                return def;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return "90";
            case ExifInterface.ORIENTATION_ROTATE_180:
                return "180";
            case ExifInterface.ORIENTATION_ROTATE_270:
                return "270";
            default:
                return "0";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return def;
        }
    }

    /**
     * Writes the bitmap to path (PNG when the name ends with ".png", else JPEG), creating the
     * folder if needed. Returns true when the picture was written.
     */
    public static boolean writeImageFile(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // below throws FileNotFoundException, and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Only a ".png" ending, in any case, selects PNG; any other ending gets JPEG bytes.
        // Locale.US keeps toLowerCase from changing letters under locales such as Turkish.
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The return value comes from compress, which is false when the bitmap cannot be
            // encoded, not from the stream.
            boolean written = bitmap.compress(format, JPEG_QUALITY, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a grey copy of the bitmap (saturation 0); the bitmap itself is left as it is.
     */
    public static Bitmap convertGreyImg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps the alpha channel, so transparent areas stay transparent in the grey
        // copy. Drawing through the saturation-0 matrix leaves each pixel's luminance and drops
        // its colour.
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grey);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    /**
     * Returns a width x height thumbnail of the picture at path, centred and cropped to fill it,
     * or null when the file cannot be decoded.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // After the bounds pass, outWidth and outHeight are not positive when the file is missing
        // or is not a decodable picture.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        // The sample is based on the thumbnail size itself, so extractThumbnail always has enough
        // pixels to crop from. For 4000x3000 into 200x200 the loop stops at 8 (500x375), because
        // 16 would give a height of 187.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // OPTIONS_RECYCLE_INPUT recycles the intermediate decode, so only the returned thumbnail
        // stays in memory.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Returns the picture at path scaled down, keeping its proportions, to fit within
     * maxWidth x maxHeight (a smaller picture keeps its size), or null when it cannot be decoded.
     */
    public static Bitmap scaleImage(String path, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return decodeFileFitInside(path, maxWidth, maxHeight);
    }

    /**
     * Saves the picture at uri to filePath, at most MAX_IMAGE_SIZE wide or high.
     */
    public static void savePictoFile(Uri uri, String filePath) throws IOException {
        saveUriFitInside(uri, filePath, MAX_IMAGE_SIZE);
    }

    /**
     * Saves a small copy of the picture at uri to filePath, at most THUMBNAIL_SIZE wide or high.
     */
    public static void saveThumbnailtoFile(Uri uri, String filePath) throws IOException {
        saveUriFitInside(uri, filePath, THUMBNAIL_SIZE);
    }

    private static void saveUriFitInside(Uri uri, String filePath, int maxSize)
            throws IOException {
        // A null uri is reported as IOException like every other failure here, so callers handle a
        // single exception type.
        if (uri == null) {
            throw new IOException("no picture to save");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeUri opens a new stream on each call because the bounds pass has used up the first
        // one.
        decodeUri(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + uri);
        }
        options.inJustDecodeBounds = false;
        // For 4000x3000 with maxSize 200, the scale is 0.05 and the target is 200x150. The loop
        // stops at 16 (250x187), and fitInside below then makes it 200x150.
        options.inSampleSize = fitSampleSize(options.outWidth, options.outHeight, maxSize, maxSize);
        Bitmap bitmap = decodeUri(uri, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        // writeImageFile picks the format from the ending of filePath, so a ".png" path stores
        // PNG.
        bitmap = fitInside(bitmap, maxSize, maxSize);
        if (!writeImageFile(filePath, bitmap)) {
            throw new IOException("cannot write " + filePath);
        }
    }

    /**
     * The stream is closed in finally whether or not decoding succeeds. decodeStream returns null,
     * rather than throwing, for data it cannot decode.
     */
    private static Bitmap decodeUri(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = BaseApplication.getInstance().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static Bitmap decodeFileFitInside(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = fitSampleSize(options.outWidth, options.outHeight, maxWidth,
                maxHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Sampling only gets within a factor of two of the limit; fitInside brings the result down
        // to the exact bound.
        return fitInside(bitmap, maxWidth, maxHeight);
    }

    /**
     * The sample size for decoding a width x height picture that will then be scaled to fit
     * within maxWidth x maxHeight.
     */
    private static int fitSampleSize(int width, int height, int maxWidth, int maxHeight) {
        // The scale is capped at 1, so a picture already within the limit is never enlarged. For
        // 1000x500 in 1280x1280 the target stays 1000x500 and the sample is 1.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        return sampleSize(width, height, Math.round(width * scale), Math.round(height * scale));
    }

    /**
     * The largest power of two that still decodes the picture at least reqWidth x reqHeight.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Both sides must still meet the request after each halving, so the decode never falls
            // below the target on either axis. A request that is not positive leaves the sample at
            // 1, a full-size decode.
            while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static Bitmap fitInside(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Limits that are not positive mean no limit, and the bitmap is returned unchanged.
        if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        // Math.max(1, ...) stops a very thin picture from rounding to a zero side. For 3000x1 into
        // 1280, the height rounds 0.43 to 0 and becomes 1.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        // createScaledBitmap can return the same object when the size does not change, so the
        // input is recycled only when a distinct bitmap came back.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // A positive postRotate turns clockwise, which matches the clockwise degrees from
        // getExifOrientation; turns of 90 and 270 swap width and height.
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
