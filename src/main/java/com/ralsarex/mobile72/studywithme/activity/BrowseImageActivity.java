/*
 * Loads a local picture at reduced size, lets the user turn it by quarter turns, and returns
 * either the same Uri or a newly written rotated JPEG. The turn is kept only as degrees, which
 * stays at 0, 90, 180 or 270 and survives recreation through the saved state. The loaded bitmap
 * itself is never changed; each display or save rotates a fresh copy of it. getViewIntent does not
 * open this screen at all.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片浏览与编辑。
 * <p>
 * getViewIntent shows one web picture full screen (the pager of AppImagePagerActivity with a
 * single page). getEditIntent opens this screen on a local picture: it can be turned by quarter
 * turns, and "确定" returns RESULT_OK with getData() = the picture to send (the same Uri when it
 * was not turned, else a new JPEG in the image workspace).
 */
public class BrowseImageActivity extends BaseActivity {

	private static final String STATE_DEGREES = "state_degrees";

	/** Pictures are edited at most about this wide or high. */
	private static final int MAX_EDIT_SIZE = 1280;

	private ImageView imageView;
	private Bitmap bitmap;
	private Uri sourceUri;
	private int degrees;

	public static Intent getViewIntent(Context context, Uri uri) {
		Intent intent = new Intent(context, AppImagePagerActivity.class);
		intent.putExtra(AppImagePagerActivity.IMGURLS, new String[] { uri.toString() });
		intent.putExtra(AppImagePagerActivity.IMGPOSITION, 0);
		return intent;
	}

	public static Intent getEditIntent(Context context, Uri uri) {
		Intent intent = new Intent(context, BrowseImageActivity.class);
		intent.setData(uri);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_image_edit);
		setTitle("编辑图片");
		sourceUri = getIntent().getData();
		// A missing Uri or a failed decode closes the screen before any view is wired.
		bitmap = sourceUri == null ? null : loadBitmap(this, sourceUri, MAX_EDIT_SIZE);
		if (bitmap == null) {
			UIUtilities.showToast(this, "获取图片失败");
			finish();
			return;
		}
		if (savedInstanceState != null) {
			// Only the turn is restored from the saved state; the bitmap is decoded again from the
			// Uri.
			degrees = savedInstanceState.getInt(STATE_DEGREES);
		}
		imageView = (ImageView) findViewById(R.id.browse_image_view);
		showBitmap();

		findViewById(R.id.browse_image_rotate_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A left turn is three right quarter turns, so 0 becomes 270 and 90 becomes 0,
				// keeping degrees between 0 and 270.
				degrees = (degrees + 270) % 360;
				showBitmap();
			}
		});
		findViewById(R.id.browse_image_rotate_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				degrees = (degrees + 90) % 360;
				showBitmap();
			}
		});
		setTitleRight(R.drawable.album_sure_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_DEGREES, degrees);
	}

	private void showBitmap() {
		imageView.setImageBitmap(rotated());
	}

	private Bitmap rotated() {
		// With no turn, the loaded bitmap itself is returned; otherwise every call makes a new
		// rotated bitmap with filtering on.
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	private void confirm() {
		Uri result = sourceUri;
		// An unturned picture returns its original Uri without writing a file.
		if (degrees != 0) {
			// The current time in the name gives each save its own file.
			File file = new File(BaseApplication.getInstance().getWorkspaceImage(), "edit_"
					+ System.currentTimeMillis() + ".jpeg");
			if (!BitmapUtils.writeImageFile(file.getAbsolutePath(), rotated())) {
				UIUtilities.showToast(this, "保存图片失败");
				return;
			}
			result = Uri.fromFile(file);
		}
		Intent intent = new Intent();
		intent.setData(result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The picture at uri, decoded at a power-of-two size at most about maxSize wide or high; null
	 * when it cannot be read.
	 */
	static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
		InputStream in = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			// The bounds pass used up the first stream, so it is closed and a fresh one is opened
			// for the real decode.
			in.close();
			int sample = 1;
			// The sample doubles until both sides fit within maxSize. For example, 4000x3000 with
			// 1280 goes to 2 (2000x1500), then 4 (1000x750), so the decode is at 1000x750.
			while (opts.outWidth / sample > maxSize || opts.outHeight / sample > maxSize) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			LogUtils.e("load image failed", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
