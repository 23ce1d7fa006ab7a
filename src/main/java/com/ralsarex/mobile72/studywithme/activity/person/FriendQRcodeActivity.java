/*
 * Shows a QR code image loaded from a URL passed in the launching Intent, with a caption and a
 * title that depend on whether the code belongs to a class or a person, and lets the user save the
 * image. The title-bar button opens a dialog at the bottom of the screen. Its save button copies
 * the displayed ImageView into a Bitmap and hands it to storgeBitmap. storgeBitmap writes the
 * image into the application's workspace image folder and reports the outcome with a toast. The
 * class id read in onCreate is the only state shared with the save path, where it becomes the file
 * name.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.MoblieUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.PersonInfo;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.ui.widget.CustomDialog;

import java.io.File;

public class FriendQRcodeActivity extends BaseActivity{
	
	private final static String TAG = FriendQRcodeActivity.class.getSimpleName();
	
	public static final String INFO = "info";//班级名称
	public static final String PATH = "path";
	public static final String CLAZZ_ID = "clzId";
	/**
	 * Intent extra that selects TYPE_CLASS or TYPE_FRIEND; onCreate treats a missing value as
	 * TYPE_FRIEND.
	 */
	public static final String TYPE = "type";//班级二维码标识
	public static final String PERSONINFO = "PersonInfo";
	public static final int TYPE_CLASS = 1;//班级二维码
	public static final int TYPE_FRIEND = 2;//好友二维码
	
	private String url;
	private ImageView qrImage;
	private TextView infoTextView;
	/**
	 * Set only for class codes and otherwise left at 0; storgeBitmap uses it as the file name in
	 * both cases, so a friend code is saved as 0.jpg.
	 */
	private long clzId;
	private PersonInfo curPersonInfo;
	private CustomDialog msgSetDialog;//对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_qrcode);
		qrImage = (ImageView) findViewById(R.id.qr_image);
		infoTextView = (TextView) findViewById(R.id.hint);
		setTitleRight(R.drawable.qrcode_sav_pic, saveClickListener);
		int type = getIntent().getIntExtra(TYPE, TYPE_FRIEND);
		if(TYPE_CLASS == type){
			setTitle("班级二维码");
			clzId = getIntent().getLongExtra(CLAZZ_ID, 0);
		}else if(TYPE_FRIEND == type){
			curPersonInfo = (PersonInfo) getIntent().getSerializableExtra(PERSONINFO);
			// It is the user's own code when the signed-in user id equals the shown person's id;
			// otherwise an isFriend value of 1 picks the friend title, and any other value picks
			// the plain title.
			if(BaseApplication.getInstance().getCurrentAccount().getUserId() == curPersonInfo.getId()){
				setTitle("我的二维码");
			}else if(curPersonInfo.getIsFriend() == 1){
				setTitle("好友二维码");
			}else{
				setTitle("二维码");
			}
		}

		// The URL and caption are read for both types; a null caption just leaves the hint text
		// empty.
		url = getIntent().getStringExtra(PATH);
		String info = getIntent().getStringExtra(INFO);
		ImageUtils.displayWebImage(url, qrImage);
		infoTextView.setText(info);
	}
	
	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			savePicDlg();
		}
	};
	
	/*
	 *保存图片操作 
	 */
	private void savePicDlg(){
		msgSetDialog = new CustomDialog(FriendQRcodeActivity.this,true);
		msgSetDialog.setCustomView(R.layout.dlg_save_code);
		Window window = msgSetDialog.getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT); // 设置窗口大小 
        LinearLayout lyDlg =(LinearLayout)msgSetDialog.findViewById(R.id.dialog_layout);
        lyDlg.setPadding(0, 0, 0, 0);	
		Button btnCancel = (Button) msgSetDialog.findViewById(R.id.btnCancel);
		Button btnSave = (Button) msgSetDialog.findViewById(R.id.btnSave);
		//给  立刻保存  按钮注册事件
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgSetDialog.dismiss();
				//二维码图片转化为bitmap对象
				qrImage.setDrawingCacheEnabled(true);
				Bitmap obmp = Bitmap.createBitmap(qrImage.getDrawingCache());
				qrImage.setDrawingCacheEnabled(false);
				// Any failure while writing is only printed as a stack trace, and the user sees no
				// toast in that case.
				try{
					storgeBitmap(obmp);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		//控制 取消 按钮事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgSetDialog.dismiss();
		}
		});
		msgSetDialog.setCancelable(true);
		msgSetDialog.show();
		
	}
	
	private void storgeBitmap(Bitmap bitmap) throws Exception{
		if(bitmap != null){
			// Without external storage the save stops at a toast and nothing is written.
			if (!MoblieUtils.isSdPresent()) {
				Toast.makeText(this, "SD卡不存在",
						Toast.LENGTH_SHORT).show();
			} else {
				File file =  BaseApplication.getInstance().getWorkspaceImage();
				String mFileName = "";
				mFileName =  String.valueOf(clzId)+".jpg";
				LogUtils.d(mFileName);
				String mFilePath;
				
				// Prevents a doubled separator: with clzId 12, a folder path of /a/img/ and one of
				// /a/img both give /a/img/12.jpg.
				if (file.getAbsolutePath().endsWith(String.valueOf(File.separatorChar))) {
					mFilePath = file.getAbsolutePath() + mFileName; 
				} else {
					mFilePath = file.getAbsolutePath() + File.separatorChar + mFileName;
				}
				File pictureFile = new File(mFilePath);
				// An older file with the same name is removed first, so the size check after
				// writing can only pass for the new image.
				if(pictureFile.exists()){
					pictureFile.delete();
					LogUtils.d("删除文件成功");
				}
				
				BitmapUtils.writeImageFile(mFilePath, bitmap);
				
				// Success is judged from the file on disk, which must exist and be non-empty, not
				// from writeImageFile itself.
				if(pictureFile.exists() && pictureFile.length() != 0){
					Toast.makeText(this,"保存成功，图片已经保存在"+ mFilePath,
							Toast.LENGTH_LONG).show();
					LogUtils.e(mFilePath);
				}else{
					Toast.makeText(this,"保存失败，请检查您的设备写入权限",
							Toast.LENGTH_SHORT).show();
					LogUtils.e("无法获取文件:" + mFilePath +"文件大小为"+pictureFile.exists()+
							pictureFile.length());
				}
			}
		}else{
			LogUtils.e("bmp is null, can not save!!");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
