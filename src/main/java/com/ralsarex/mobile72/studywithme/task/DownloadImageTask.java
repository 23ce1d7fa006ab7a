/*
 * Downloads a URL into a file on a background thread while pushing percentage progress to an image
 * view, then reports success or failure to a callback. doInBackground expects URL, file name and
 * directory, creates the directory and file if missing, streams the body in 1 KB chunks and
 * publishes progress in steps of 5. AsyncTask delivers progress to onProgressUpdate and the final
 * Boolean to onPostExecute on the main thread, where the callback receives it with the view. Any
 * exception during the transfer deletes the file and yields false.
 */
package com.ralsarex.mobile72.studywithme.task;

import android.os.AsyncTask;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.widget.ProgressVisibileImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * May be null; progress is then still computed and stored but not shown.
     */
    private ProgressVisibileImageView imgView;

    /**
     * Must be set before the task finishes, since onPostExecute calls it without a null check.
     */
    private TaskFinishCallback callback;

    /**
     * Latest percentage, written during the download and readable through getProgress.
     */
    private int progress = 0;

    public void setImgView(ProgressVisibileImageView imgView) {
        this.imgView = imgView;
    }

    public ProgressVisibileImageView getImgView() {
        return this.imgView;
    }

    public void setCallback(TaskFinishCallback callback) {
        this.callback = callback;
    }

    public TaskFinishCallback getCallback() {
        return callback;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onProgressUpdate(Integer... progresses) {
        // Runs on the main thread with the rounded value passed to publishProgress.
        if (imgView != null) {
            imgView.setProgress(progresses[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        LogUtils.i("DownloadImageTask进入onPostExecute");
        callback.loadImage(result, getImgView());
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0]为下载地址，[1]文件名，[2]保存目录
        File folder = new File(params[2]);
        File file = new File(params[2], params[1]);
        Boolean b;
        // A missing directory is created; if that fails the task returns false before any network
        // call.
        if (!folder.exists())
            if (!folder.mkdirs())
                return false;
        // An existing file is reused and overwritten by the stream opened below.
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
        }
        try {
            URL mUrl = new URL(params[0]);
            HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
            // Identity encoding keeps the body uncompressed, so the bytes read line up with the
            // content length used for the percentage.
            con.setRequestProperty("Accept-Encoding", "identity");
            con.connect();
            int length = con.getContentLength();
            InputStream is = con.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            int numread = -1;
            byte[] buf = new byte[1024];
            int count = 0;
            int progress_temp = 0;
            while ((numread = is.read(buf)) > 0) {
                count += numread;
                // Example with length 100000 and full 1024-byte reads: at count 6144 progress is
                // 6, which is 5 or more above 0, so 5 is published and progress_temp becomes 6;
                // the next publish happens at count 11264 (progress 11), sending 10.
                progress = (int) (((float) count / length) * 100);
                // 更新进度
                if (progress - progress_temp >= 5 || progress == 100) {
                    progress_temp = progress;
                    publishProgress((progress / 5) * 5);
                }
                fos.write(buf, 0, numread);
            }
            fos.close();
            is.close();
            b = true;
        } catch (Exception e) {
            // Removes the partial file, so a failed download leaves no truncated image at the
            // target path.
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * Receives the download result and the view that was set on the task.
     */
    public interface TaskFinishCallback {
        public void loadImage(Boolean result, ProgressVisibileImageView imgView);
    }
}
