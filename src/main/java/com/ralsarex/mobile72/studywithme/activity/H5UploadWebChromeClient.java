/*
 * A subclass overrides only the three-argument openFileChooser; every other entry point ends
 * there, and this class by itself always answers that no file was picked.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web view's client for pages that upload a file (an &lt;input type="file"&gt;): a subclass
 * answers openFileChooser by picking a file and handing its Uri (or null) to the callback.
 * <p>
 * Newer web views only call onShowFileChooser; it is passed on to the three-argument
 * openFileChooser, and the one picked Uri goes back as the array that call expects. Page progress, titles and full-screen
 * views go to the client given to the constructor.
 */
public class H5UploadWebChromeClient extends WebChromeClient {

	/**
	 * Must be non-null, because the forwarding methods call it without a check.
	 */
	private final WebChromeClient delegate;

	public H5UploadWebChromeClient(WebChromeClient delegate) {
		this.delegate = delegate;
	}

	/** A file of any kind is asked for. */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "", "");
	}

	/**
	 * The callback arrives with a raw type and is cast, unchecked, to a Uri callback.
	 */
	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		openFileChooser((ValueCallback<Uri>) uploadMsg, acceptType, "");
	}

	/**
	 * @param acceptType
	 *            the input's accept attribute, e.g. "image/*"
	 * @param capture
	 *            the input's capture attribute
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// Without a subclass that picks a file, the page gets no file.
		uploadMsg.onReceiveValue(null);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		ValueCallback<Uri> single = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				// A null Uri, meaning nothing was picked, becomes a null array rather than an
				// empty one.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		};
		String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
		// Only the first accept type is passed on; with none, an empty string is passed.
		String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : "";
		// The capture setting is reduced to "*" when enabled and to an empty string otherwise.
		String capture = fileChooserParams != null && fileChooserParams.isCaptureEnabled() ? "*" : "";
		// The older web views (Android 4.1 to 4.4) made this same call.
		openFileChooser(single, acceptType, capture);
		// Returning true claims the request, so openFileChooser must answer the callback exactly
		// once.
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		delegate.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		delegate.onReceivedTitle(view, title);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		delegate.onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		delegate.onHideCustomView();
	}
}
