/*
 * Downloads one chat attachment on its own thread. It sends an HTTP GET for the file id with user
 * id and session id headers. On status 200 it passes the response stream, the target file and the
 * id to FileHelper.downFile. A failed request or any other status only produces toasts. The thread
 * then keeps its Looper running for 3500 ms before it ends.
 */
package com.ralsarex.mobile72.studywithme.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.im.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FetchChatAttachmentThread extends Thread {
	private long fileId;
	private FileHelper fileHelper;
	private Context context;
	private File aimFile;

	public FetchChatAttachmentThread(Context context, long fileId,
			                         File aimFile, FileHelper fileHelper) {
		this.context = context;
		this.fileId = fileId;
		this.aimFile = aimFile;
		this.fileHelper = fileHelper;
	}

	@Override
	public void run() {

		// Toast.makeText on a non-main thread needs a Looper; loop() at the end blocks until the
		// looper is quit, once a toast has had its time.
		Looper.prepare();

		// The header value is read from the current account each time getValue is called, not when
		// the header is built.
		Header userHead = new Header() {

			@Override
			public String getValue() {
				return String.valueOf(BaseApplication.getInstance()
						.getCurrentAccount().getUserId());
			}

			@Override
			public String getName() {
				return "userid";
			}

			@Override
			public HeaderElement[] getElements() throws ParseException {
				return null;
			}
		};
		Header sidHead = new Header() {

			@Override
			public String getValue() {
				String sid = null;
				try {
					sid = BaseApplication.getInstance().getSocketService()
							.getSessionId();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// If the session call throws RemoteException, the header value is null.
				return sid;
			}

			@Override
			public String getName() {
				return "sessionid";
			}

			@Override
			public HeaderElement[] getElements() throws ParseException {
				return null;
			}
		};

		// For example, id 42 requests FILE_SERVER followed by /file/42.
		String urlString = Consts.FILE_SERVER + "/file/" + fileId;

		 HttpGet get = new HttpGet(urlString);
		get.addHeader(userHead);
		get.addHeader(sidHead);

		HttpResponse response = null;
		int mStatusCode = 0;
		try {
			HttpParams httpParameters = new BasicHttpParams();// 设定连接参数
			// Connecting may take up to 30000 ms, and a read may wait up to 5000 ms for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);// 设置请求超时时间毫秒
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);// 设置读取超时时间毫秒

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);// 定义HttpClient
			response = httpClient.execute(get);
		} catch (SocketTimeoutException e) {
			Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Toast.makeText(context, "服务器未连接", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		// Without a response the code stays 0, so after a timeout both the connect toast and the
		// else-branch toast are shown.
		if (response != null) {
			mStatusCode = response.getStatusLine().getStatusCode();
		}
		LogUtils.d("接收对应url:" + urlString);
		LogUtils.d("FileService/file mStatusCode: " + mStatusCode);
		if (mStatusCode == 200) {
			try {
				InputStream in = response.getEntity().getContent();
				LogUtils.d("存放地址:" + aimFile.getAbsolutePath());
				// Only a 200 response reaches here, and the id is passed along with the stream and
				// the target file.
				fileHelper.downFile(in, aimFile, fileId);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "聊天服务器未连接", Toast.LENGTH_SHORT).show();
		}
		// The looper runs while a toast above can still show, then quits and the thread ends.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		}, 3500);
		// loop blocks here until the delayed quit runs, so run returns about 3500 ms later even
		// when no toast was shown.
		Looper.loop();
	}
	
}
