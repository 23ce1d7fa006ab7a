/*
 * An ImageView that, while its effect switch is on, draws its bitmap clipped to the shape of a
 * nine-patch mask resource; with the switch off it draws like a plain ImageView. The constructor
 * reads the image and mask resource ids from styled attributes and fails if either is missing.
 * setImageBitmap works out a scale that onDraw applies to both the mask bounds and the bitmap.
 * ImageUtils turns the switch off while a placeholder shows and back on once a result arrives.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.R;

public class MaskImage extends ImageView {

	// 加载图片源
	private int mImageSource = 0;

	// 遮罩图片源
	private int mMaskSource = 0;
	/**
	 * Screen density from the display metrics, used by setImageBitmap to turn its dp limits into
	 * pixels.
	 */
	private float density = 0;

	/**
	 * Only setImageBitmap sets this. An image set through setImageResource or setImageDrawable is
	 * drawn with whatever value was set last.
	 */
	float scale = 1f;// 缩放比例
	private RuntimeException mException;

	private TypedArray typedArray;

	private boolean effectSwitch;// 是否开启特效

	/**
	 * This is the only constructor, so the view must be inflated with attributes. Indexes 0 and 1
	 * follow the attribute order of R.styleable.MaskImage, and a missing id for either one throws
	 * IllegalArgumentException.
	 */
	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		effectSwitch = true;
		typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImage,
				0, 0);
		mImageSource = typedArray.getResourceId(0, 0);
		mMaskSource = typedArray.getResourceId(1, 0);
		if (mImageSource == 0 || mMaskSource == 0) {
			mException = new IllegalArgumentException(
					typedArray.getPositionDescription()
							+ ": The content attribute is required and must refer to a valid image.");
			
		}

		if (mException != null) {
			throw mException;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Keeps the drawn height between 120 and 150 dp. At density 2 the limits are 240.5 and
		// 300.5 px, so a 600 px bitmap gives a scale of about 0.50 and a 200 px one about 1.20. A
		// height inside that band gives a scale of 1.
		int height = bm.getHeight();
		if (height > (150 * density + 0.5f)) {
			scale = (150 * density + 0.5f) / height;
		} else if (height < (120 * density + 0.5f)) {
			scale = (120 * density + 0.5f) / height;
		} else {
			scale = 1f;
		}
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (effectSwitch) {// 开启特效
			Drawable drawable = getDrawable();
			// While the effect is on, a drawable that is not a BitmapDrawable, such as a
			// nine-patch, draws nothing at all.
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bd = ((BitmapDrawable) drawable).getBitmap();
				if (bd == null) {
					bd = BitmapFactory.decodeResource(getResources(),
							mImageSource);
				}
				
				if (bd != null) {
					int x = 0;
					int y = 0;
					// An offscreen layer the size of the scaled bitmap makes SRC_IN blend with the
					// mask alone rather than with what lies behind the view. For example, a
					// 200×300 bitmap at scale 0.5 gets a 100×150 layer.
					int sc = canvas.saveLayer(x, y, x + bd.getWidth() * scale,
							y + bd.getHeight() * scale, null,
							Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
									| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
									| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
									| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

					// 先画遮罩，再以 SRC_IN 叠加图片
					Rect rf = new Rect(0, 0, (int) (bd.getWidth() * scale),
							(int) (bd.getHeight() * scale));
					// The mask resource must be a nine-patch, otherwise this cast throws.
					NinePatchDrawable npd = (NinePatchDrawable) getResources()
							.getDrawable(mMaskSource);
					npd.setBounds(rf);
					npd.draw(canvas);

					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					// SRC_IN keeps bitmap pixels only where the mask just drawn has alpha, which
					// gives the bitmap the mask's outline.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					
					// Scales the canvas so that the bitmap drawn at 0,0 covers the same scaled
					// rectangle as the mask.
					if (scale != 1f) {
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						canvas.concat(matrix);
					}
					
					canvas.drawBitmap(bd, 0, 0, paint);

					// Composites the layer back onto the canvas and also drops the scaling matrix
					// applied after saveLayer.
					canvas.restoreToCount(sc);
				}
				
			}
			if (typedArray != null) {
				typedArray = null;
			}
		} else {// 关闭特效
			super.onDraw(canvas);
		}

	}

	public boolean isEffectSwitch() {
		return effectSwitch;
	}

	/**
	 * Does not invalidate the view, so the change shows on the next draw. ImageUtils follows each
	 * call with an image set, which triggers that draw.
	 */
	public void setEffectSwitch(boolean effectSwitch) {
		this.effectSwitch = effectSwitch;
	}

}
