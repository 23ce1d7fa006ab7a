/*
 * Holds the server URL of an attachment after upload; isUploaded is true once that URL is non-null
 * and non-empty.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.text.TextUtils;

public class OnUploadAttachment {
	private String uploadedUrl;

	public boolean isUploaded() {
		return !TextUtils.isEmpty(uploadedUrl);
	}

	public String getUploadedUrl() {
		return uploadedUrl;
	}

	public void setUploadedUrl(String uploadedUrl) {
		this.uploadedUrl = uploadedUrl;
	}
}
