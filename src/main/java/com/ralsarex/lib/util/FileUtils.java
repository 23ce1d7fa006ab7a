/*
 * Static helpers that turn a picked Uri into a file path through the content resolver, empty a
 * folder tree, cut the name off a URL and hand a file to a viewing app chosen by MIME type.
 * getPath picks a branch by scheme and authority and sends every content lookup to getDataColumn.
 * getDataColumn logs and swallows query errors, so callers only ever see a path or null.
 */
package com.ralsarex.lib.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File helpers: paths of picked content, file names of URLs, clearing a folder, opening a file
 * in another app.
 */
public class FileUtils {

    /**
     * The file path behind a Uri from the camera or the gallery: a file Uri gives its path, a
     * content Uri (also a media document) the MediaStore "_data" column. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // This media-document branch must come before the plain content check. Such a Uri also has
        // the content scheme, but its row is found only after it is rewritten to a MediaStore Uri.
        // The part after the colon is parsed as the long row id, so "image:42" becomes row 42 of
        // the images table.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "image:42", "video:42" or "audio:42"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri;
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and the first row's value is the path. The
            // finally block closes the cursor even when the return inside the try is taken.
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            LogUtils.e("getPath", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes everything inside the folder, sub-folders included; the folder itself stays.
     */
    public static void delAllFile(String dirPath) {
        // listFiles gives null for a path that does not exist or is not a folder, and the call
        // then ends quietly.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A sub-folder is emptied first because File.delete fails on a non-empty folder.
                // The boolean that delete returns is ignored, so entries that cannot be deleted
                // stay without notice.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * The last segment of a URL or path: "http://host/a/b.mp3" gives "b.mp3".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        // With no slash, lastIndexOf is -1, the start index becomes 0 and the whole string comes
        // back. A trailing slash gives an empty string, and a query such as "b.mp3?x=1" stays in
        // the name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Opens the file in an app that views its type (guessed from the extension).
     */
    public static void openFile(File file, Context context) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("openFile: no app for " + mimeType, e);
        }
    }
}
