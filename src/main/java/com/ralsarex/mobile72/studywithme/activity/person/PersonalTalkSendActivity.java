/*
 * Composes a short text post, or a repost of an existing one, with up to four attached photos, and
 * uploads it as one multipart POST. The photo grid is backed by a list whose empty-string entry is
 * drawn as the "add" tile. Tapping that tile opens a chooser that starts the camera or the
 * gallery. Each result is re-encoded by a background task into the workspace image directory, and
 * the copy is inserted just before the add tile. A grid long-press or a DeleteEvent removes an
 * entry. sendBlog sends the text, the repost ids and every non-empty path, and the sending dialog
 * closes the screen if it is dismissed mid-upload.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.BigImageActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.event.DeleteEvent;
import com.ralsarex.mobile72.studywithme.http.ParamItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectMultipartRequest;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发布说说
 */
public class PersonalTalkSendActivity extends BaseActivity implements OnClickListener {
	/**
	 * Sentinel stored in photos to mark the grid cell that acts as the add button; any empty entry
	 * is treated as that tile rather than a photo.
	 */
	private static final String ADD_BUTTON_ITEM = "";

	public final String TAG = PersonalTalkSendActivity.class.getSimpleName();

	public static final String RETWEET_BLOG_ID = "retweet_blog_id";

	public static final String RETWEET_ORIGINAL_ID = "retweet_original_id";

	/**
	 * Extra key under which the tapped photo's grid index is passed to BigImageActivity.
	 */
	public static final String THUMBNAIL_POSITION = "thumbnail_position";

	private EditText inputContent;

	private Button take_photo, choose_album, exit_choose;

	private CommonDialogwithList dialog;

	private CommonDialogwithBtn delDialog;

	private ProgressDialog bitmapHandleProgress;

	private SendingDialog sendingDialog;

	/**
	 * Id of the post being reposted, or 0 for a new post; it is sent as reply_blog_id.
	 */
	private long retweetBlogId;

	/**
	 * Id of the root post of a repost chain, sent as original_id; it is 0 for a new post.
	 */
	private long retweetOriginalId;

	/**
	 * Holds the attached photo paths followed by the add sentinel while fewer than four photos are
	 * attached; ImageManagerList keeps that shape on add and remove.
	 */
	private List<String> photos;

	private LinearLayout custom_layout;

	private GridView mGridView;

	private MainGridAdapter mAdapter;

	/**
	 * Directory where camera shots are written and re-encoded copies are stored.
	 */
	private String ImageDirPath;

	/**
	 * The file the camera was told to write to; it is rebuilt from image_path if the activity was
	 * recreated while the camera was open.
	 */
	private File currentPhoto;

	/**
	 * Builds the launch intent; the repost extras are added only when retweetBlogId is positive.
	 * An original id of 0 means the target is itself the root, so getIntent(ctx, 42, 0) puts 42 in
	 * both extras.
	 */
	public static Intent getIntent(Context context, long retweetBlogId, long retweetOriginalId) {
		Intent intent = new Intent(context, PersonalTalkSendActivity.class);
		if (retweetBlogId > 0) {
			if (retweetOriginalId == 0) {
				retweetOriginalId = retweetBlogId;
			}
			intent.putExtra(RETWEET_BLOG_ID, retweetBlogId);
			intent.putExtra(RETWEET_ORIGINAL_ID, retweetOriginalId);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output file name, so that a result for request 2001 can still find
		// the shot after the activity was recreated.
		if (savedInstanceState != null) {
			image_path = savedInstanceState.getString("ImageFilePath");
		}
		setContentView(R.layout.person_talk_send);
		retweetBlogId = getIntent().getLongExtra(RETWEET_BLOG_ID, 0);
		retweetOriginalId = getIntent().getLongExtra(RETWEET_ORIGINAL_ID, 0);

		if (retweetBlogId > 0) {
			setTitle("转发说说");
		} else {
			setTitle("说说");
		}
		setTitleRight(R.drawable.album_sure_bg, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用发说说接口
				sendBlog();
			}
		});

		// Subscribes onDeleteEvent by name; it is unregistered in onDestroy.
		EventBus.getDefault().register(this, "onDeleteEvent", DeleteEvent.class);
		// The list starts as just the add sentinel. The plain add(Object) overload is not
		// overridden, so no size rule applies here.
		photos = new ImageManagerList();
		photos.add(ADD_BUTTON_ITEM);

		inputContent = (EditText) findViewById(R.id.input_content);

		// 设置EditText监听
		inputContent.addTextChangedListener(mContentTextWatcher);

		ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();

		mGridView = (GridView) findViewById(R.id.gridView);
		mAdapter = new MainGridAdapter(this);
		mGridView.setAdapter(mAdapter);

		bitmapHandleProgress = new ProgressDialog(this);
		bitmapHandleProgress.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ImageFilePath", image_path);
	}

	private TextWatcher mContentTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Fires only when the text reaches exactly 140 characters, not for longer text.
			if (s.toString().length() == 140) {
				Toast.makeText(PersonalTalkSendActivity.this, "说说内容字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Rejects blank or whitespace-only text. Otherwise it shows the sending dialog and queues the
	 * request tagged with TAG, so onDestroy can cancel it.
	 */
	protected void sendBlog() {
		String content = inputContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(this, "请输入说说内容");
		} else {
			// 发送前添加对话框，表示正在发送
			sendingDialog = new SendingDialog(this);
			sendingDialog.show();

			List<ParamItem> params = new ArrayList<ParamItem>();

			params.add(new ParamItem("userid", getCurAccount().getUserId(), 1));
			params.add(new ParamItem("content", content, 1));
			params.add(new ParamItem("reply_blog_id", retweetBlogId, 1));
			params.add(new ParamItem("original_id", retweetOriginalId, 1));
			Boolean hasPicFlag = false;
			// Adds one pic parameter per attached file path and skips the empty add sentinel,
			// whatever its position.
			for (int i = 0; i < photos.size(); i++) {
				if (!TextUtils.isEmpty(photos.get(i))) {
					hasPicFlag = true;
					params.add(new ParamItem("pic", photos.get(i), 2));
				}
			}
			if (!hasPicFlag) { // 如果没有图片 避免空文件
				params.add(new ParamItem("pic", "", 2));
			}

			WDJsonObjectMultipartRequest mRequest = new WDJsonObjectMultipartRequest(
					Consts.INTERFACE_SERVER + "/" + Consts.SERVER_SendNewWeibo, Request.Method.POST,
					params, true, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Processing is cleared before dismissing, so SendingDialog.onDismiss
							// does not finish the screen. Only a result of 1 closes it here, with
							// RESULT_OK.
							if (sendingDialog != null) {
								sendingDialog.setProcessing(false);
								sendingDialog.dismiss();
							}

							LogUtils.d("response=" + response);

							if (response.optInt("result") == 1) {
								PersonalTalkSendActivity.this.setResult(RESULT_OK);
								UIUtilities.showToast(PersonalTalkSendActivity.this, "说说发送成功");
								PersonalTalkSendActivity.this.finish();
							} else {
								StatusUtils.handleStatus(response, PersonalTalkSendActivity.this);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network failure the dialog is closed without finishing, so the
							// user keeps the text and photos and can retry.
							if (sendingDialog != null) {
								sendingDialog.setProcessing(false);
								sendingDialog.dismiss();
							}
							StatusUtils.handleError(error, PersonalTalkSendActivity.this);
						}
					});

			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}

	/**
	 * Request 2001 is the camera and 2002 is the gallery, matching startPhoto and
	 * startTakeGallery. Both paths hand the source file to HandleLocalBitmapTask, and cancelled
	 * results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String photoPath;
			switch (requestCode) {
				case 2001:
					// After process recreation currentPhoto is null, but image_path was restored
					// in onCreate, so the same file is rebuilt.
					if (currentPhoto == null) {
						currentPhoto = new File(ImageDirPath, image_path);
					}
					new HandleLocalBitmapTask(ImageDirPath, currentPhoto.getAbsolutePath())
							.execute("");
					break;
				case 2002:
					// A gallery Uri is turned into a file path; if no path can be resolved, the
					// pick is silently dropped.
					photoPath = FileUtils.getPath(this, data.getData());
					if (photoPath != null) {
						new HandleLocalBitmapTask(ImageDirPath, photoPath).execute("");
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 跑去手机相册 选择照片
	 */
	@Override
	protected void startTakeGallery() {
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(i, 2002);
	}

	/**
	 * 调用相机 照像
	 */
	@Override
	protected void startPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The file name is chosen before the camera starts and kept in image_path, so
		// onSaveInstanceState can preserve it.
		image_path = createPhotoNameByTime();
		currentPhoto = new File(ImageDirPath, image_path);
		// The camera writes the full image to currentPhoto via EXTRA_OUTPUT, and the result is
		// read back from that file rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, UIUtilities.getUriForOtherApp(this, currentPhoto));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2001);
	}

	/*
	 * 获取当前时间作为名称
	 */
	private String createPhotoNameByTime() {
		// Names have second precision, so two captures within the same second get the same name,
		// such as 20240101120000.png.
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String fileName = formater.format(Calendar.getInstance().getTime());
		return fileName + ".png";
	}

	@Override
	protected void onDestroy() {
		// Drops any in-flight upload so its callbacks do not run against a destroyed activity.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public interface GradeChangeListener {
		void changeInfo(String classname, int classId, String grade, int gradeId);
	}

	/**
	 * Each branch closes the chooser dialog after starting the chosen action. dialog must already
	 * exist, since it is only created when the add tile is tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

	/**
	 * A negative position removes nothing but still refreshes the grid. Removal goes through
	 * ImageManagerList.remove, which brings the add tile back when the list was full.
	 */
	public void onDeleteEvent(DeleteEvent event) {
		int position = event.getPosition();
		String path = event.getPath();
		if (position >= 0) {
			LogUtils.d("去除：" + path + "位置:" + position);
			photos.remove(position);
		}
		mAdapter.notifyDataSetChanged();
	}

	class MainGridAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public MainGridAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public String getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled cells keep the listeners from a previous binding, so each branch replaces both
		 * the click and the long-click listener.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.grid_item_photo, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.photo);
			final String path = photos.get(position);
			// The add tile has no delete action, so the long-click listener is cleared to stop a
			// recycled photo cell's delete handler from firing.
			if (TextUtils.isEmpty(path)) {
				imageView.setImageResource(R.drawable.photo_add);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog = new CommonDialogwithList(PersonalTalkSendActivity.this,
								getString(R.string.chat_hislist),
								PersonalTalkSendActivity.this.getResources().getStringArray(
										R.array.choose_photo), true);
						OnItemClickListener myListener = new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Item 0 of R.array.choose_photo starts the camera and item 1
								// starts the gallery; any other position does nothing and leaves
								// the dialog open.
								switch (position) {
									case 0:
										startPhoto();
										dialog.dismiss();
										break;

									case 1:
										startTakeGallery();
										dialog.dismiss();
										break;
								}

							}
						};

						dialog.setItemLister(myListener);
						dialog.show();
					}
				});
				imageView.setOnLongClickListener(null);
			} else {
				// Each bind decodes a 100x100 thumbnail from disk on the UI thread.
				Bitmap bitmap = BitmapUtils.getImageThumbnail(path, 100, 100);
				imageView.setImageBitmap(bitmap);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(PersonalTalkSendActivity.this,
								BigImageActivity.class);
						mIntent.putExtra("file_path", path);
						mIntent.putExtra(THUMBNAIL_POSITION, position);
						mIntent.setAction("action_edit");
						startActivity(mIntent);
					}
				});
				imageView.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						delDialog = new CommonDialogwithBtn(PersonalTalkSendActivity.this, "",
								R.string.dialog_ask_delimg, null, null, true, true, true);

						delDialog.setCancelListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								delDialog.dismiss();
							}
						});
						delDialog.setOkListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Uses the position captured when this cell was bound; the refresh
								// that follows rebinds every cell with its new index.
								photos.remove(position);
								mAdapter.notifyDataSetChanged();
								delDialog.dismiss();
							}
						});

						delDialog.show();
						return true;
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Caps the list at MAX_IMAGE_ITEM entries. When four photos are attached the add sentinel is
	 * dropped, and it comes back once one is removed.
	 */
	private class ImageManagerList extends ArrayList<String> {
		private static final int MAX_IMAGE_ITEM = 4;

		@Override
		public String remove(int index) {
			// If the list is full of photos, the sentinel is appended before removing. For
			// example, [a,b,c,d].remove(1) goes through [a,b,c,d,""] and becomes [a,c,d,""].
			if (this.size() == MAX_IMAGE_ITEM && !this.get(3).equals("")) {
				this.add("");
			}

			return super.remove(index);
		}

		@Override
		public void add(int index, String object) {
			// Inserting the fourth photo into [a,b,c,""] first drops the sentinel, so add(3, d)
			// yields [a,b,c,d] and the add tile disappears.
			if (this.size() == MAX_IMAGE_ITEM && this.get(3).equals("")) {
				this.remove("");
			}
			super.add(index, object);
		}
	}

	/**
	 * A spinner shown during upload. Because it is cancelable, dismissing it while isProcessing is
	 * still true abandons the screen.
	 */
	private class SendingDialog extends ProgressDialog implements OnDismissListener {

		private boolean isProcessing;

		public SendingDialog(Context context) {
			super(context);

			this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.setMessage("说说发布中...");
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			this.setOnDismissListener(this);
		}

		@Override
		public void show() {
			super.show();
			// The flag is set after showing, and it is cleared only by the response handlers
			// before they dismiss.
			isProcessing = true;
		}

		public void setProcessing(boolean isProcessing) {
			this.isProcessing = isProcessing;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// This is reached by a user cancel during upload; the request is then cancelled by
			// onDestroy when the activity finishes.
			if (isProcessing) {
				PersonalTalkSendActivity.this.finish();
			}
		}
	}

	/**
	 * Copies a picked or captured image into the workspace directory as a fresh JPEG, off the UI
	 * thread, and appends it to the grid; the modal progress dialog covers the work.
	 */
	private class HandleLocalBitmapTask extends AsyncTask<String, Void, String> {
		private String tempDirPath;

		private String nativeImagePath;

		public HandleLocalBitmapTask(String tempDirPath, String nativeImagePath) {
			this.tempDirPath = tempDirPath;
			this.nativeImagePath = nativeImagePath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bitmapHandleProgress.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// A null name from handleLocalBitmapFile means the source could not be processed; the
			// null then reaches onPostExecute as a failure.
			String fileName = BitmapUtils.handleLocalBitmapFile(nativeImagePath, tempDirPath);
			if (fileName == null) {
				return null;
			}

			String photoPath = null;
			Bitmap bit = null;
			FileInputStream fs = null;

			try {
				fs = new FileInputStream(fileName);
				FileDescriptor fd = fs.getFD();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inJustDecodeBounds = false;
				// Decodes the full-size bitmap through the file descriptor; any open or read error
				// makes the task report failure.
				bit = BitmapFactory.decodeFileDescriptor(fd, null, opts);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (bit != null) {
				SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.getDefault());
				// The copy gets a timestamp name with a .jpg extension, so it does not collide
				// with a camera shot of the same second, which ends in .png.
				String newfileName = formater.format(Calendar.getInstance().getTime()) + ".jpg";
				File aimFile = new File(tempDirPath, newfileName);
				photoPath = aimFile.getAbsolutePath();

				// A failed write clears the path, so no entry is added for a file that was never
				// written.
				if (!BitmapUtils.writeImageFile(photoPath, bit)) {
					photoPath = null;
				}
			}

			return photoPath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The progress dialog is dismissed before either outcome is reported.
			bitmapHandleProgress.dismiss();

			if (TextUtils.isEmpty(result)) {
				Toast.makeText(PersonalTalkSendActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
			} else {
				LogUtils.e("photos.size() - 1 : " + (photos.size() - 1));
				LogUtils.e("resultPath: " + result);
				// Inserts just before the last element, which is the add sentinel. With [a,""] the
				// new path lands at index 1, giving [a,new,""], and ImageManagerList handles
				// reaching the limit.
				photos.add(photos.size() - 1, result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
