/*
 * Shows an image file in a zoomable view, closing at once if the path does not exist or is a
 * directory. With ACTION_EDIT it adds a delete button that returns the path and the optional
 * thumbnail position as the result. That button also posts a DeleteEvent on the default EventBus,
 * then finishes.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.event.DeleteEvent;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.widget.TouchImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;

public class BigImageActivity extends BaseActivity {

	private TouchImageView mImageView;
	public final static String ACTION_EDIT = "action_edit"; // 编辑时候，查看图片是删除的按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimage);
		setTitle("图片");
		mImageView = (TouchImageView) findViewById(R.id.zoomable_image);
		
		String action = getIntent().getAction();
		final String filePath = getIntent().getStringExtra("file_path");
		
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		File file = new File(filePath);
		if(!file.exists() || file.isDirectory()){
			finish();
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(filePath);
			// The stream is used only to check size. Above 51200 bytes the image is decoded scaled
			// to screen-width bounds; smaller files are decoded at full size and centered.
			if (fis.available() > 1024 * 50) {
				mImageView.setImageBitmap(BitmapUtils.scaleImage(filePath, screenWidth, screenWidth));
			} else {
				mImageView.setScaleType(ImageView.ScaleType.CENTER);
				mImageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
			}
		} catch (Exception e) {
			// A failed decode is only logged; the activity stays open with an empty view.
			e.printStackTrace();
		}
		
		if (ACTION_EDIT.equals(action)) {
			setTitleRight(R.drawable.titlebar_delete, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();  
					// A missing position reads as -1. It is left out of the result intent but
					// still goes into the DeleteEvent.
					int thumbnailPosition = getIntent().getIntExtra("thumbnail_position", -1);
					if(thumbnailPosition >= 0){
						mIntent.putExtra("thumbnail_position", thumbnailPosition); 
					}
					mIntent.putExtra("file_path", filePath); 
					setResult(RESULT_OK, mIntent); 
					EventBus.getDefault().post(new DeleteEvent(thumbnailPosition, filePath));
					
					finish();
				}
			});
		}
		
	}
}
