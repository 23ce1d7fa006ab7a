/*
 * Drives the settings screen: six rows share one click handler that leads to changing the avatar,
 * AlterPasswordActivity, CommonActivity, a server version check, FeedbackActivity and logout.
 * Changing the avatar chains three activity-for-result steps: the camera or the gallery, then a
 * system crop asking for a 320x320 square, then a multipart upload of the bitmap the crop returns.
 * onActivityResult routes each result to its next step by request code. The camera's target file
 * lives in currentPhoto and is carried through the saved-instance Bundle, so the crop step can
 * still find it after the fragment is recreated. The version check posts the running versionName,
 * and the update and forceUpdate codes in the reply choose between an "up to date" toast, an
 * optional update dialog and a forced update dialog.
 */
package com.ralsarex.mobile72.studywithme.fragment.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.AlterPasswordActivity;
import com.ralsarex.mobile72.studywithme.activity.CommonActivity;
import com.ralsarex.mobile72.studywithme.activity.FeedbackActivity;
import com.ralsarex.mobile72.studywithme.activity.LoginActivity;
import com.ralsarex.mobile72.studywithme.activity.util.SysApplication;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.http.ParamItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectMultipartRequest;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.service.GetDailyworkService;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.ui.widget.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SetFragment extends MainBaseFragment implements View.OnClickListener {

	public static final String TAG = "mSetFragment";
	/**
	 * Created on the first getInstance call and returned unchanged on every later call, so all
	 * callers share one fragment object; there is no locking around the null check.
	 */
	private static SetFragment mSetFragment;

	public static SetFragment getInstance() {
		if (mSetFragment == null) {
			mSetFragment = new SetFragment();
		}
		return mSetFragment;
	}

	private RelativeLayout laytou_1;
	private RelativeLayout layout_2;
	private RelativeLayout layout_3;
	private RelativeLayout layout_5;
	private RelativeLayout layout_6;
	private RelativeLayout layout_7;
	/**
	 * Filled in onCreateView from getCurAccount(); its user id builds the avatar URL and is passed
	 * to clearSingleCache after a successful upload.
	 */
	private Account account;
	private ImageView userAvater;
	private CustomDialog dialog;
	private Button take_photo;
	private Button choose_album;
	private Button exit_choose;
	private LinearLayout custom_layout;
	private String ImageDirPath;
	/**
	 * File the camera is told to write into; set by startPhoto before the camera starts, read back
	 * when the REQUEST_CODE_CAMERA result arrives, and saved and restored under the key
	 * "currentPhoto".
	 */
	private File currentPhoto;

	/**
	 * The three request codes tell onActivityResult which stage finished: camera capture, gallery
	 * pick or crop.
	 */
	public static final int REQUEST_CODE_CAMERA = 2001;
	public static final int REQUEST_CODE_CHOOSEPIC = 2002;
	/**
	 * Same value as Activity.RESULT_OK (-1), so resultCode can be compared against it directly.
	 */
	public static final int RESULT_OK = -1;
	public static final int REQUEST_CROP_IMAGE = 2005;
	/**
	 * Holds the latest update prompt; each version reply that needs a dialog replaces it with a
	 * new one.
	 */
	private AlertDialog alertDialog;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.menu_setting);
	}

	/**
	 * Rebuilds currentPhoto from the saved path, so a camera result that arrives after the
	 * fragment was recreated can still be passed to the crop step instead of finding currentPhoto
	 * null.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("currentPhoto") != null) {
			currentPhoto = new File(savedInstanceState.getString("currentPhoto"));
		}
	}

	/**
	 * Writes the path only when a camera target exists; the key must match the one onCreate reads.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currentPhoto != null) {
			outState.putString("currentPhoto", currentPhoto.getAbsolutePath());
		}
	}

	/**
	 * Inflates the layout, shows the large avatar for the current user, and registers this
	 * fragment as the click listener for all six rows.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setting, container, false);

		userAvater = (ImageView) v.findViewById(R.id.avatar);
		account = getCurAccount();

		String avatar_url = AvatarUrlUtils.getLargeAvatarUrl(account.getUserId());
		
        ImageUtils.displayAvatar(avatar_url, userAvater, account.getUserType());

		laytou_1 = (RelativeLayout) v.findViewById(R.id.relativelayout_1);
		layout_2 = (RelativeLayout) v.findViewById(R.id.relativelayout_2);
		layout_3 = (RelativeLayout) v.findViewById(R.id.relativelayout_3);
		layout_5 = (RelativeLayout) v.findViewById(R.id.relativelayout_5);
		layout_6 = (RelativeLayout) v.findViewById(R.id.relativelayout_6);
		layout_7 = (RelativeLayout) v.findViewById(R.id.relativelayout_7);

		laytou_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_5.setOnClickListener(this);
		layout_6.setOnClickListener(this);
		layout_7.setOnClickListener(this);

		return v;
	}

	/**
	 * One dispatcher serves both the settings rows and the three buttons inside the avatar
	 * chooser, because the relativelayout_1 case registers this fragment as their listener too.
	 * The take_photo, choose_album and exit_choose cases rely on the dialog field that this case
	 * sets.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.relativelayout_1:
			// The chooser is built anew on every tap, placed at the bottom of the screen at full
			// width, with its inner padding removed.
			dialog = new CustomDialog(getActivity());
			dialog.setCustomView(R.layout.avatar_choose);
			final Window window = dialog.getDialog().getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			custom_layout = (LinearLayout) dialog
					.findViewById(R.id.dialog_layout);
			custom_layout.setPadding(0, 0, 0, 0);
			take_photo = (Button) dialog.findViewById(R.id.take_photo);
			choose_album = (Button) dialog.findViewById(R.id.choose_album);
			exit_choose = (Button) dialog.findViewById(R.id.exit_choose);
			take_photo.setOnClickListener(this);
			choose_album.setOnClickListener(this);
			exit_choose.setOnClickListener(this);
			dialog.setCancelable(true);
			dialog.show();
			break;
		case R.id.relativelayout_2:
			intent = new Intent(getActivity(), AlterPasswordActivity.class);
			startActivity(intent);
			break;
		// The camera activity is started before the chooser is dismissed; the same order is used
		// for the gallery.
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
		case R.id.relativelayout_3:
			intent = new Intent(getActivity(), CommonActivity.class);
			startActivity(intent);
			break;
		case R.id.relativelayout_5:
			updateVersionByServer();
			break;
		case R.id.relativelayout_6:
			intent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;
		// Logout asks for confirmation first. Confirming stops the GetDailyworkService task,
		// starts LoginActivity, then calls SysApplication.exit() and finishes the host activity.
		// Cancelling only closes the dialog.
		case R.id.relativelayout_7:
			AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
			ad.setTitle("注销");
			ad.setMessage("确定注销当前用户？");
			ad.setIcon(android.R.drawable.ic_dialog_alert);

			ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					GetDailyworkService.stopTask();
					// 返回登录界面
					startActivity(new Intent(getActivity(), LoginActivity.class));

					SysApplication.getInstance().exit();
					getActivity().finish();
				}
			});
			ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();// 关闭dialog
				}
			});
			ad.create();
			ad.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for any image through ACTION_GET_CONTENT; when no app handles the request, a toast is
	 * shown instead of letting ActivityNotFoundException escape.
	 */
	protected void startTakeGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		try {
			startActivityForResult(intent, REQUEST_CODE_CHOOSEPIC);
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(this.getActivity(), "未找到系统相册", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Names a timestamped file in the workspace image directory and passes a Uri for it as
	 * EXTRA_OUTPUT, so the camera writes the full image there. The result is then read from
	 * currentPhoto, not from the returned intent.
	 */
	private void startPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ImageDirPath = String.valueOf(BaseApplication.getInstance().getWorkspaceImage());
		currentPhoto = new File(ImageDirPath, createPhotoNameByTime());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, UIUtilities.getUriForOtherApp(getActivity(), currentPhoto));
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(this.getActivity(), "系统不支持拍摄照片", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Yields fourteen digits running from year down to second, plus ".png". Two photos taken in
	 * the same second get the same name and point at the same file.
	 */
	private String createPhotoNameByTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String str = format.format(Calendar.getInstance().getTime());
		str += ".png";
		return str;
	}

	/**
	 * Only RESULT_OK results are handled, so a cancelled camera, gallery or crop does nothing.
	 * Camera and gallery results both feed startPhotoZoom, and the crop result feeds
	 * getImageToView.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String picturePath = null;
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// The Uri is rebuilt from currentPhoto because the camera was given an output file
				// and is not relied on to return the image in data.
				startPhotoZoom(UIUtilities.getUriForOtherApp(getActivity(), currentPhoto));
				break;
			case REQUEST_CODE_CHOOSEPIC:
				// A gallery result is resolved to a file path by FileUtils.getPath before
				// cropping, and the crop screen is then given that file's Uri.
				picturePath = FileUtils.getPath(getActivity(), data.getData());
				startPhotoZoom(UIUtilities.getUriForOtherApp(getActivity(), new File(picturePath)));
				break;
			// The crop was asked for return-data, so the bitmap comes back in the intent extras; a
			// null intent is skipped.
			case REQUEST_CROP_IMAGE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requests a 1:1 crop scaled to 320x320 and returned inline as the "data" extra rather than
	 * saved to a file. The read-permission flag lets the crop app open the Uri built by
	 * getUriForOtherApp. If no activity handles the crop action, a toast is shown.
	 */
	public void startPhotoZoom(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, REQUEST_CROP_IMAGE);
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(this.getActivity(), "未找到图片裁剪页面", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Takes the cropped bitmap from the "data" extra and saves it to a new file. It then uploads
	 * that file as the multipart field "fileupload". On ret == 1 it clears the user's cached
	 * avatar and shows the bitmap at once; any other ret goes to StatusUtils.handleStatus, and
	 * network errors go to handleError. Missing extras or a missing bitmap end the method
	 * silently.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			final Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
				// The workspace path is joined directly to "avatar", the current milliseconds and
				// ".jpg" with no separator added, so each upload gets a distinct file name.
				String fileName = BaseApplication.getInstance()
						.getWorkspaceImage()
						+ "avatar"
						+ System.currentTimeMillis()
						+ ".jpg";
				if (BitmapUtils.writeImageFile(fileName, bitmap)) {
					if (BitmapUtils.writeImageFile(fileName, bitmap)) {

						List<ParamItem> params = new ArrayList<ParamItem>();

						params.add(new ParamItem("fileupload", fileName,
								2));

						WDJsonObjectMultipartRequest mRequest = new WDJsonObjectMultipartRequest(
								Consts.INTERFACE_SERVER +"/"+ Consts.SERVER_AvatarUpload,
								Request.Method.POST, params, true,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										LogUtils.d("response=" + response);
										if (response.optInt("ret") == 1) {
											Toast.makeText(getActivity(),
													"头像上传成功!",
													Toast.LENGTH_SHORT).show();
											ImageUtils.clearSingleCache(account.getUserId());
											userAvater.setImageBitmap(bitmap);
										} else {
											StatusUtils.handleStatus(response,
													getActivity());
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError arg0) {
										StatusUtils.handleError(arg0,
												getActivity());
									}
								});
						// Queued under TAG; Volley tags let queued requests with the same tag be
						// cancelled together.
						BaseApplication.getInstance().addToRequestQueue(
								mRequest, TAG);
					}

				}
			}
		}
	}

	/**
	 * Returns the package's versionName, not its versionCode, as a string, or null if the package
	 * lookup fails. For example, versionName "1.2.0" makes updateVersionByServer send verNo
	 * "V1.2.0", while a failed lookup makes it send "Vnull".
	 */
	public static String getVersionCode(Context ctx) {
		String version = null;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			version = String.valueOf(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Opens url through an ACTION_VIEW intent, so the system picks the app that handles the link.
	 * The method returns 0 once startActivity succeeds and -1 when any exception is thrown, for
	 * example when url is null (Uri.parse throws) or when no activity can view the Uri.
	 */
	private int update(String url) {
		// 返回码，-1升级失败，0升级成功
		int res = -1;
		Uri uri;
		Intent intent = null;
		try {
			uri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			res = 0;
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Posts org and verNo, then sorts the reply. If ret is not 1, StatusUtils handles it. An empty
	 * version shows msg. A version equal to verNo, ignoring case, shows "up to date", so "v1.2.0"
	 * matches "V1.2.0". Otherwise the (update, forceUpdate) pair decides: (1,2) gives an optional
	 * dialog, (2,1) and (1,1) give forced dialogs whose negative button exits the app, (2,2) shows
	 * "up to date", and any other pair shows nothing.
	 */
	private void updateVersionByServer() {
		// 获取客户端最新版本号 a(android)
		HashMap<String, String> params = new HashMap<String, String>();
		String org = "a";
		final String verNo = "V" + getVersionCode(getActivity());
		params.put("org", org);
		params.put("verNo", verNo);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_CheckVersion,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						String version = null;
						LogUtils.d("version" + version);
						String msg = null;
						try {
							// optString returns "" rather than null when a key is missing, so a
							// reply without "version" reaches the branch that toasts msg.
							version = response.optString("version");
							msg = response.optString("msg");
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						if (response.optInt("ret") == 1) {
							if (version != null && !version.equals("")) {
								if (version.equalsIgnoreCase(verNo)) {
									// 当前是最新版本
									Toast.makeText(getActivity(),
											"当前是最新版本", Toast.LENGTH_LONG)
											.show();
								} else {
									String description = null;
									String created_at = null;
									// url is read before the try block; if the key is missing it
									// is "", which update() then passes to Uri.parse.
									String url = response.optString("url");
									int update = 0;
									int forceUpdate = 0;
									try {
										response.optString("desc");
										description = response
												.optString("description");
										created_at = response
												.optString("created_at");
										LogUtils.d("url=" + url);
										// optInt returns 0 for a missing or non-numeric key, and
										// neither code has a branch for 0, so such replies show no
										// dialog.
										update = response.optInt("update");
										forceUpdate = response
												.optInt("forceUpdate");
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
									// Optional update: the positive button opens the download URL,
									// while the negative button, a cancel or a tap outside the
									// dialog only closes it and sets the version row clickable.
									if (update == 1 && forceUpdate == 2) {
										alertDialog = new AlertDialog.Builder(
												getActivity())
												.setTitle(
														"版本更新 (version:"
																+ version + ")")
												.setMessage(
														description + "\n"
																+ created_at)
												.setPositiveButton("确定更新",
														new DialogOnClicker(url))
												.setNegativeButton(
														"取消",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
																layout_5.setClickable(true);
															}
														})
												.create();
										alertDialog
												.setOnCancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														layout_5.setClickable(true);
													}
												});
										alertDialog.show();
										// Called after show(); with it set, a tap outside the
										// dialog cancels it and so runs the OnCancelListener
										// above.
										alertDialog
												.setCanceledOnTouchOutside(true);
									} else if (update == 2 && forceUpdate == 1) {
										alertDialog = new AlertDialog.Builder(
												getActivity())
												.setTitle(
														"版本强制更新  (version:"
																+ version + ")")
												.setMessage(
														description + "\n"
																+ created_at)
												.setPositiveButton("确定更新",
														new DialogOnClicker(url))
												.setNegativeButton(
														"退出应用",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
																SysApplication
																		.getInstance()
																		.exit();
															}
														})
												.create();
										alertDialog
												.setOnCancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														layout_5.setClickable(true);
													}
												});
										alertDialog.show();
										alertDialog
												.setCanceledOnTouchOutside(true);
									} else if (update == 1 && forceUpdate == 1) {
										alertDialog = new AlertDialog.Builder(
												getActivity())
												.setTitle(
														"版本强制更新  (version:"
																+ version + ")")
												.setMessage(
														description + "\n"
																+ created_at)
												.setPositiveButton("确定更新",
														new DialogOnClicker(url))
												.setNegativeButton(
														"退出应用",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
																SysApplication
																		.getInstance()
																		.exit();
															}
														})
												.create();
										alertDialog
												.setOnCancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														layout_5.setClickable(true);
													}
												});
										alertDialog.show();
										alertDialog
												.setCanceledOnTouchOutside(true);
									} else if (update == 2 && forceUpdate == 2) {
										Toast.makeText(getActivity(),
												"当前是最新版本", Toast.LENGTH_LONG)
												.show();
									}
								}
							} else {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_LONG).show();
							}
						} else {
							StatusUtils.handleStatus(response, getActivity());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Volley errors here only show a generic toast and are not passed to
						// StatusUtils.handleError, unlike the avatar upload.
						Toast.makeText(getActivity(), "发送请求失败",
								Toast.LENGTH_LONG).show();
					}
				});
		// Queued under the tag "SetActivity", not TAG, so cancelling requests by TAG does not
		// include this one.
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				"SetActivity");
	}

	/**
	 * Positive-button listener that carries the download URL. A click sets the version row
	 * clickable again, then hands the URL to update().
	 */
	class DialogOnClicker implements DialogInterface.OnClickListener {
		private String url;

		public DialogOnClicker() {
		}

		public DialogOnClicker(String url) {
			this.url = url;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			layout_5.setClickable(true);
			update(url);
		}
	}
}
