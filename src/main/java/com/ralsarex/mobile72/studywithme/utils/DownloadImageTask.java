/*
 * Downloads an image over HTTP into a file on a background thread and reports progress to an
 * attached ProgressVisibileImageView. Callers set the image view and the callback before execute.
 * doInBackground streams the response into the file and publishes progress in 5% steps,
 * onProgressUpdate forwards them to the view, and onPostExecute hands the success flag and the
 * view to the callback.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.os.AsyncTask;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.widget.ProgressVisibileImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends
		AsyncTask<String, Integer, Boolean>{
	
	public interface TaskFinishCallback{
		void loadImage(Boolean b,ProgressVisibileImageView imgView);
	}
	
	private ProgressVisibileImageView imgView;
	public ProgressVisibileImageView getImgView() {
		return imgView;
	}
	public void setImgView(ProgressVisibileImageView imgView) {
		this.imgView = imgView;
	}

	private TaskFinishCallback callback;
	public void setCallback(TaskFinishCallback callback) {
		this.callback = callback;
	}

	private int progress = 0;
	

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
	protected void onPostExecute(Boolean result){
		super.onPostExecute(result);
		// The callback is called without a null check, so setCallback must run before the task
		// finishes.
		callback.loadImage(result,getImgView());
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The parameters are read as URL, file name and directory, in that order.
		File file = new File(params[2], params[1]);
		try {
			LogUtils.d("下载图片："+params[0]);
			
			URL mUrl = new URL(params[0]);
			HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
			// Asking for identity encoding keeps getContentLength equal to the bytes read, which
			// makes the percentage meaningful.
			con.setRequestProperty("Accept-Encoding", "identity");
			con.connect();

			int length = con.getContentLength();
			InputStream is = con.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];

			int count = 0;
			int progress_temp = 0;
			while (true) {
				int numread = is.read(buf);
				if (numread <= 0) {
					break;
				}

				count += numread;
				// With a length of 10000 and 5120 bytes read, progress is 51. That is published as
				// 50, since it is at least 5 above the last publish.
				progress = (int) (count * 1.0f / length * 100);

				if (progress - progress_temp >= 5
						|| progress == 100) {
					progress_temp = progress;
					publishProgress(new Integer[] {
							progress / 5 * 5 });
				}
				fos.write(buf, 0, numread);
			}
			fos.close();
			is.close();
			return true;
		} catch (Exception e) {
			// Any failure deletes the partly written file and returns false.
			if (file.exists()) {
				file.delete();
			}
			e.printStackTrace();
		}
		return false;
	}
}
