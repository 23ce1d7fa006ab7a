/*
 * Lets the signed-in user replace their avatar or open the password screen, and on creation resets
 * a per-user setting flag to 0 and posts a NoticeEvent(1). The avatar path is a chain of activity
 * results: a camera shot or gallery pick is checked for EXIF rotation, rotated in a background
 * task if needed, passed to the system crop screen, and the cropped bitmap is saved and uploaded
 * as a multipart POST. startPhoto must set image_path and currentPhoto before the camera returns,
 * and image_path is kept in the saved state so the camera file can be found again after the
 * activity is recreated.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.AlterPasswordActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.event.NoticeEvent;
import com.ralsarex.mobile72.studywithme.http.ParamItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectMultipartRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SetPersonalAcitivity extends BaseActivity implements View.OnClickListener{
	public final static String TAG = "SetPersonalAcitivity";

	private RelativeLayout laytou_1;
	private RelativeLayout layout_2;
	private Account account;
	private CircularImage userAvater;

	/**
	 * Absolute path of the workspace image folder. It is set in onCreate before any click, so
	 * startPhoto can always build the camera output file in it.
	 */
	private String ImageDirPath;
	
	private CommonDialogwithList dialog;

	/**
	 * These request codes tell onActivityResult which launched screen is answering; RESULT_OK
	 * repeats the platform value of -1.
	 */
	public final static int REQUEST_CROP_IMAGE = 2005;
	public static final int REQUEST_CODE_CAMERA = 2001;
	public static final int REQUEST_CODE_CHOOSEPIC = 2002;
	public static final int RESULT_OK = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera file name so a camera result that arrives after recreation can
		// rebuild currentPhoto, which is not saved.
		if(savedInstanceState!=null){
			image_path = savedInstanceState.getString("ImageFilePath");
		}
		setContentView(R.layout.activity_setting_personal);
		setTitle("个人设置");
		account = BaseApplication.getInstance().getCurrentAccount();
		
		// The preferences file is named after the user id, so user 42 writes to file "42". commit
		// is synchronous, so the 0 is stored before the event is posted.
		SharedPreferences sharedPreferences = getSharedPreferences(account
				.getUserId() + "", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(Consts.SP_SETTING, 0);
		editor.commit();
		EventBus.getDefault().post(new NoticeEvent(1));
		
		
		userAvater=(CircularImage)findViewById(R.id.avatar);
		ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
		String avatarUrl=AvatarUrlUtils.getLargeAvatarUrl(account.getUserId());
		ImageUtils.displayAvatar(avatarUrl, userAvater, account.getUserType());
		laytou_1=(RelativeLayout)findViewById(R.id.relativelayout_1);
		layout_2=(RelativeLayout)findViewById(R.id.relativelayout_2);
		
		laytou_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativelayout_1:
			// A new dialog is built on each click and kept in a field because the item listener
			// and the button cases below dismiss it.
			dialog = new CommonDialogwithList(SetPersonalAcitivity.this, "选择",getResources().getStringArray(R.array.choose_photo), true);
			AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {
				  @Override
				  public void onItemClick(AdapterView<?> parent, View view,
				    int position, long id) {
				   // Position 0 starts the camera and position 1 the gallery; any other position
				   // leaves the dialog open.
				   switch (position) {
				   case 0:
					startPhoto();
				    dialog.dismiss();
				    break;
				   case 1:
				    startTakeGallery();
				    dialog.dismiss();
				    break;
				   default:
				    break;
				   }
				  }
			};
			dialog.setItemLister(myListener);
			dialog.show();
			
			break;
		case R.id.relativelayout_2:
			Intent i2=new Intent(SetPersonalAcitivity.this,AlterPasswordActivity.class);
			startActivity(i2);
			break;
		// These ids are handled here as well as through the dialog's item listener.
		case R.id.take_photo:
			startPhoto();
			dialog.dismiss();
			break;
		case R.id.choose_album:
			startTakeGallery();
			dialog.dismiss();
			break;
		case R.id.exit_choose:
			dialog.dismiss();
			break;
		default:
			break;
		}
		
	}
	
	 @Override
	 protected void startTakeGallery() {
		  Intent i = new Intent();
		  i.setType("image/*");
		  i.setAction(Intent.ACTION_GET_CONTENT);
		  try {
		   startActivityForResult(i, REQUEST_CODE_CHOOSEPIC);
		  } catch (ActivityNotFoundException e) {
		   Toast.makeText(SetPersonalAcitivity.this, "未找到系统相册",
		     Toast.LENGTH_SHORT).show();
		   e.printStackTrace();
		  }
		 }
	 
	 /**
	  * The file the camera writes into; it is null after recreation, which is why the camera case
	  * rebuilds it from image_path.
	  */
	 private File currentPhoto;
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("ImageFilePath", image_path);
		}

		@Override
		protected void startPhoto() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// The name comes from the current time to the second, and the Uri built for it is
			// handed to the camera app as EXTRA_OUTPUT.
			image_path = createPhotoNameByTime();
			currentPhoto = new File(ImageDirPath, image_path);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,UIUtilities.getUriForOtherApp(this, currentPhoto));
			intent.putExtra("return-data", true);
			try {
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(SetPersonalAcitivity.this, "系统不支持拍摄照片",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		
		private String createPhotoNameByTime() {
			// The pattern gives a 14-digit timestamp, and ".png" is appended.
			String str = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
					.format(Calendar.getInstance().getTime());
			str = str + ".png";
			return str;
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Cancelled or failed results are ignored, so nothing changes.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REQUEST_CODE_CAMERA:
					// 获取照片
					if (currentPhoto == null) {
						currentPhoto = new File(ImageDirPath, image_path);
					}
					// 旋转照片
					String exifInfo = BitmapUtils.getExifOrientation(currentPhoto.getAbsolutePath(), "0");

					if (!exifInfo.equals("0")) {
						File spaceFile = BaseApplication.getInstance().getWorkspaceImage();

						// If the workspace folder is null, the photo is neither rotated nor
						// cropped.
						if (spaceFile != null) {
							new HandleLocalBitmapTask(spaceFile.getAbsolutePath(), currentPhoto.getAbsolutePath()).execute("");
						}

					} else {
						startPhotoZoom(UIUtilities.getUriForOtherApp(this, currentPhoto));
					}
					break;
				case REQUEST_CODE_CHOOSEPIC:
					// The picked Uri is turned into a file path so its EXIF data can be read, then
					// wrapped again as a shareable Uri for cropping.
					String path = FileUtils.getPath(this, data.getData());
					//旋转照片
					String exifInfo2= BitmapUtils.getExifOrientation(path, "0");
					if (!exifInfo2.equals("0")){
						File spaceFile = BaseApplication.getInstance().getWorkspaceImage();
						new HandleLocalBitmapTask(spaceFile.getAbsolutePath(),
								path).execute("");
					} else {
						startPhotoZoom(UIUtilities.getUriForOtherApp(this, new File(path)));
					}
					break;
				case REQUEST_CROP_IMAGE:
					// Because return-data is true, the cropped bitmap comes back inside the Intent
					// extras.
					if (data != null) {
						getImageToView(data);
					}
					break;
				default:
					break;
				}

			}
		}
		
		@Override
		protected void onHandleLocalBitmapComplete(String path) {
			// Receives the path of the processed image and continues to the crop step, just like
			// the unrotated branches.
			startPhotoZoom(UIUtilities.getUriForOtherApp(this, new File(path)));
		}

		// 图片裁剪
		public void startPhotoZoom(Uri uri) {
			// The read grant lets the crop app open the Uri. Aspect 1:1 and a 320x320 output give
			// a square avatar, which is returned inline under "data".
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			try {
				startActivityForResult(intent, REQUEST_CROP_IMAGE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(SetPersonalAcitivity.this, "未找到图片裁剪页面",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		
		private void getImageToView(Intent data) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				final Bitmap bitmap = extras.getParcelable("data");
				if (bitmap != null) {
					// The millisecond suffix gives each crop its own file name.
					String path = BaseApplication.getInstance().getWorkspaceImage() + "/avatar" + System.currentTimeMillis() + ".jpg";
					
					// The upload runs only if the bitmap was written to disk, because the
					// multipart request sends the file at that path.
					if (BitmapUtils.writeImageFile(path,bitmap)) {
						List<ParamItem> params = new ArrayList<ParamItem>();
						params.add(new ParamItem("fileupload", path, 2));
						
						WDJsonObjectMultipartRequest mRequest = new WDJsonObjectMultipartRequest(
								Consts.INTERFACE_SERVER + "/" + Consts.SERVER_AvatarUpload,
								Request.Method.POST,
								params, 
								true,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										LogUtils.d("response=" + response);
										// On ret == 1 the cached avatar for this user is cleared
										// so later loads fetch the new one, and the local view
										// shows the cropped bitmap at once. Any other ret goes to
										// StatusUtils.
										if (response.optInt("ret") == 1) {
											Toast.makeText(SetPersonalAcitivity.this, "头像上传成功!", Toast.LENGTH_SHORT).show();
											ImageUtils.clearSingleCache(account.getUserId());
											userAvater.setImageBitmap(bitmap);
										} else {
											StatusUtils.handleStatus(response, SetPersonalAcitivity.this);
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										StatusUtils.handleError(arg0, SetPersonalAcitivity.this);
									}
								});
						
						// The request is queued under the activity TAG, which groups it with this
						// screen's other requests.
						BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
					}
				}
			}
		}
}
