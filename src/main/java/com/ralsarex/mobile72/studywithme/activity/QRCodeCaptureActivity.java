/*
 * Reads a QR code from a picture the user picks and returns the code's text. The button starts the
 * picker, and onActivityResult hands the chosen Uri to DecodeTask. DecodeTask loads a reduced
 * bitmap and runs decode in the background, then onPostExecute passes both results to onDecoded on
 * the UI thread. onDecoded shows the picture in either case and finishes with a result only when
 * text was found.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 二维码扫描：读出二维码的文字，以 String extra "capture_success_result" 和 RESULT_OK 返回。
 * <p>
 * The camera is a device; here the code is read from a picture the user picks
 * (ACTION_GET_CONTENT image/*), decoded with ZXing. A picture without a readable code leaves the
 * screen open for another pick.
 */
public class QRCodeCaptureActivity extends BaseActivity {

	public static final String CAPTURE_SUCCESS_RESULT = "capture_success_result";

	private static final int REQUEST_PICK_IMAGE = 3201;

	/** Pictures are decoded at most about this wide or high. */
	private static final int MAX_DECODE_SIZE = 1600;

	private ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_capture);
		setTitle(R.string.scan);
		preview = (ImageView) findViewById(R.id.qrcode_capture_preview);
		findViewById(R.id.qrcode_capture_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result does nothing and leaves the screen open.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			new DecodeTask().execute(data.getData());
		}
	}

	private void onDecoded(Bitmap bitmap, String text) {
		// The bitmap is null when the picture could not be loaded; the "not found" toast still
		// shows in that case.
		if (bitmap != null) {
			preview.setImageBitmap(bitmap);
		}
		if (text == null) {
			UIUtilities.showToast(this, "未识别到二维码，请重新选择图片");
			return;
		}
		LogUtils.d("QR text=" + text);
		Intent intent = new Intent();
		intent.putExtra(CAPTURE_SUCCESS_RESULT, text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Loads the picked picture and reads its QR code off the UI thread. */
	private class DecodeTask extends AsyncTask<Uri, Void, String> {

		/**
		 * The bitmap is written in doInBackground and read in onPostExecute, which AsyncTask runs
		 * afterwards on the UI thread.
		 */
		private Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			ProgressDialogUtils.showProgressDialog("正在识别二维码...", QRCodeCaptureActivity.this,
					false);
		}

		@Override
		protected String doInBackground(Uri... uris) {
			bitmap = BrowseImageActivity.loadBitmap(QRCodeCaptureActivity.this, uris[0],
					MAX_DECODE_SIZE);
			// A picture that can't be loaded gives null, the same result as a picture without a
			// code.
			return bitmap == null ? null : decode(bitmap);
		}

		@Override
		protected void onPostExecute(String text) {
			ProgressDialogUtils.dismissProgressBar();
			onDecoded(bitmap, text);
		}
	}

	/** The text of the QR code in the picture, or null when none can be read. */
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each pixel becomes one ARGB int, filled row by row with a row stride equal to the width.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for accuracy on a single still picture; only QR codes are looked
		// for, and their bytes are read as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		QRCodeReader reader = new QRCodeReader();
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			// A second try with the global binarizer reads some pictures the first one misses.
			reader.reset();
			try {
				return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints)
						.getText();
			} catch (ReaderException e2) {
				// Null tells onDecoded that neither binarizer found a code.
				return null;
			}
		}
	}
}
