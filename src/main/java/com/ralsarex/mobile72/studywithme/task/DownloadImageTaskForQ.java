/*
 * Downloads a URL into a file with stepped progress for a ProgressVisibileImageViewForQ and
 * reports the Boolean result to its own callback type. Unlike DownloadImageTask it neither creates
 * the directory nor pre-creates the file: FileOutputStream creates the file, and a missing
 * directory makes it throw, which the catch turns into false. Progress is published on 5-point
 * steps rounded down to a multiple of 5, and a failed transfer deletes the file.
 */
package com.ralsarex.mobile72.studywithme.task;

import android.os.AsyncTask;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.widget.ProgressVisibileImageViewForQ;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTaskForQ extends AsyncTask<String, Integer, Boolean> {

    /**
     * Optional; when null, progress is only stored in the progress field.
     */
    private ProgressVisibileImageViewForQ imgView;

    /**
     * Must be set before the task finishes, because onPostExecute calls it without a null check.
     */
    private TaskFinishCallbackForQ callback;

    private int progress = 0;

    public void setImgView(ProgressVisibileImageViewForQ imgView) {
        this.imgView = imgView;
    }

    public ProgressVisibileImageViewForQ getImgView() {
        return this.imgView;
    }

    public void setCallback(TaskFinishCallbackForQ callback) {
        this.callback = callback;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onProgressUpdate(Integer... progresses) {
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
        // params[0]为下载地址，[1]文件名 [2]保存路径
        File file = new File(params[2], params[1]);
        Boolean b;
        try {
            LogUtils.d("下载图片：" + params[0]);
            URL mUrl = new URL(params[0]);
            HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
            // Keeps the body uncompressed so the byte count matches the content length used for
            // percentages.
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
            // Deletes whatever was written, so a failed transfer leaves no partial file.
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * Receives the download result together with the view that was set on the task.
     */
    public interface TaskFinishCallbackForQ {
        public void loadImage(Boolean result, ProgressVisibileImageViewForQ imgView);
    }
}
