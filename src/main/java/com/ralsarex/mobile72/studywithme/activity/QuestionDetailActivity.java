/*
 * Shows one question with its answers, and lets the user post a text answer with an optional
 * picture and mark or unmark the question as a favorite. The question comes serialized in the
 * launching intent; if it is absent, uploadData fetches it by id, and its success handler repeats
 * the same header, favorite and view setup that onCreate runs. A picture comes from the camera or
 * a gallery pick through onActivityResult. HandleLocalBitmapTask turns it into a file off the UI
 * thread, and photo_path holds that path until sendComment uploads it in a multipart request. The
 * answers live in a single QuestionAnswerFragment inside a ViewPager, and each Volley request
 * queued here carries TAG so onDestroy can cancel it.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.data.QuestionAnswer;
import com.ralsarex.mobile72.studywithme.data.QuestionLinkResources;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.event.DeleteEvent;
import com.ralsarex.mobile72.studywithme.fragment.QuestionAnswerFragment;
import com.ralsarex.mobile72.studywithme.http.ParamItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectMultipartRequest;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class QuestionDetailActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "QuestionDetailActivity";

	/**
	 * Intent extra key for the serialized Question; addAnswer also uses it to put the updated
	 * question into the result intent.
	 */
	public static final String RECORD_ID = "record_id";

	/**
	 * Fallback extra, read only when RECORD_ID carries no Question; its value is sent as msg_id to
	 * load the question from the server.
	 */
	public static final String QUESTION_ID = "questionid";

	/**
	 * Request code handled in onActivityResult; an OK result with this code makes the answer
	 * fragment reload its local data.
	 */
	public static final int REQUEST_CODE_ADDREPLAY = 3001;

	private List<Fragment> fragments;

	private ViewPager mViewPager;

	/**
	 * Header view inflated once from question_list_item with no parent, so this activity does not
	 * attach it itself; getQuestionDisplayView hands it out.
	 */
	private View questionDisplayView;

	private TextView gradesubjInfo, favNumtxt, content, createtime, senderName, answerCount;

	private ImageView coverImage;

	private CircularImage senderAvatar;

	/**
	 * Absolute path of the processed picture to attach to the next answer; the empty string means
	 * no picture is attached.
	 */
	private String photo_path = "";

	private ImageView photo_add, favImg;

	private Button send_btn, take_photo, choose_album, exit_choose;

	private CommonDialogwithList dialog;

	private CommonDialogwithBtn deldialog;

	private EditText input_comment;

	private Question mQuestion;

	/**
	 * Camera output file. It is null again after the activity is recreated, so onActivityResult
	 * rebuilds it from ImageDirPath and the saved image_path.
	 */
	private File currentPhoto;

	private String ImageDirPath;

	/**
	 * Answer count shown in the header and returned as the "count" extra by addAnswer;
	 * setTotal_count keeps it in step with mQuestion.
	 */
	private int answercount_temp;

	private ProgressDialog progress;

	/**
	 * Set from the "tag" extra; when true, initViews focuses the answer box and opens the soft
	 * keyboard.
	 */
	boolean tag = false;

	private View.OnClickListener photo_addListenner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showChoseImageDialog();
		}
	};

	private QuestionAnswerFragment questionAnswerFragment;

	private TextWatcher mContentTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The warning fires only when the length is exactly 140. The watcher neither trims nor
			// blocks text.
			if (s.toString().length() == 140) {
				Toast.makeText(QuestionDetailActivity.this, "回答字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// Restores the camera file name so a camera result that arrives after the activity was
		// recreated can still find the photo.
		if (savedInstance != null) {
			image_path = savedInstance.getString("ImageFilePath");
		}

		mQuestion = (Question) getIntent().getSerializableExtra(RECORD_ID);

		// With no Question in the intent, a placeholder layout is shown while uploadData fetches
		// one; its success handler then runs the same steps as the else branch.
		if (mQuestion == null) {
			String questionid = getIntent().getStringExtra(QUESTION_ID);
			setContentView(R.layout.activity_null);
			uploadData(questionid);
		} else {
			setContentView(R.layout.activity_question_detail);

			// ImageDirPath must be set before any picture flow, because starttakepictrue and
			// HandleLocalBitmapTask both write into it.
			ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
			tag = getIntent().getBooleanExtra("tag", false);
			setTitle(getString(R.string.askquestion_online));
			// initHeader assigns favImg, which the favorite branch below uses right away.
			initHeader();
			// A getIsfav of 0 shows the outline icons and a title button that calls insertStore;
			// otherwise it shows the filled icons and a button that calls deletStore. Each
			// successful call swaps the title button to the opposite action.
			if (mQuestion.getIsfav() == 0) {// 问题没有收藏
				favImg.setImageResource(R.drawable.fav_blue);
				setTitleRight(R.drawable.fav_white2, new OnClickListener() {
					@Override
					public void onClick(View v) {
						insertStore();
					}
				});
			} else {
				favImg.setImageResource(R.drawable.fav_blue_on);
				setTitleRight(R.drawable.fav_white_after2, new OnClickListener() {
					@Override
					public void onClick(View v) {
						deletStore();
					}
				});
			}
			answercount_temp = mQuestion.getAnswercount();
			initViews();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("ImageFilePath", image_path);
	}

	/**
	 * Binds the header views and fills them from mQuestion, so mQuestion must be set first. It
	 * reuses questionDisplayView if it was already inflated.
	 */
	private void initHeader() {
		if (questionDisplayView == null)
			questionDisplayView = LayoutInflater.from(this).inflate(R.layout.question_list_item, null);

		gradesubjInfo = (TextView) questionDisplayView.findViewById(R.id.gradesubjInfo);
		favNumtxt = (TextView) questionDisplayView.findViewById(R.id.favNumtxt);
		favImg = (ImageView) questionDisplayView.findViewById(R.id.favImg);
		content = (TextView) questionDisplayView.findViewById(R.id.content);
		createtime = (TextView) questionDisplayView.findViewById(R.id.createdate);
		senderAvatar = (CircularImage) questionDisplayView.findViewById(R.id.sender_avatar);
		senderName = (TextView) questionDisplayView.findViewById(R.id.createuser_name);
		answerCount = (TextView) questionDisplayView.findViewById(R.id.question_tv_01);
		coverImage = (ImageView) questionDisplayView.findViewById(R.id.cover_image);
		/*
		 * 根据屏幕高度设置图片的最大高度
		 */
		DisplayMetrics outMetics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetics);
		// Caps the cover image height at the screen height in pixels.
		coverImage.setMaxHeight(outMetics.heightPixels);

		String strGradeSubInfo = mQuestion.getGrade() + "-" + mQuestion.getSubject();
		gradesubjInfo.setText(strGradeSubInfo);
		content.setText(mQuestion.getContent());
		answerCount.setText(answercount_temp + "");
		favNumtxt.setText(mQuestion.getFav_count() + "");

		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ParsePosition po = new ParsePosition(0);
		// The create time must match "yyyy-MM-dd HH:mm". SimpleDateFormat.parse with a
		// ParsePosition returns null on a mismatch instead of throwing; a missing or mismatched
		// time leaves the time text unset.
		Date dateValue = mQuestion.getCreatetime() == null ? null : simpleDateFormat1.parse(mQuestion.getCreatetime(), po);
		if (dateValue != null) {
		String datetime = simpleDateFormat1.format(dateValue);

		Date date = new Date(System.currentTimeMillis()); // 获取当前时间
		// jiange is the age in milliseconds. For example, 2,700,000 ms gives 2,700,000 / 60 / 1000
		// = 45, so the text reads 45 minutes ago. Up to 60,000 ms shows 1 minute ago, anything
		// under 24 hours shows whole hours (10,800,000 ms gives 3), and anything older shows the
		// date.
		long jiange = date.getTime() - dateValue.getTime(); // 计算间隔时间

		// 判断当前时间与发布时间相差时间
		if (jiange <= 60 * 1000) {
			createtime.setText("1分钟前");
		} else if (jiange <= 60 * 60 * 1000) {
			createtime.setText((jiange / 60) / 1000 + "分钟前");
		} else if (jiange < 24 * 60 * 60 * 1000) {
			createtime.setText((jiange / 60) / 60 / 1000 + "小时前");
		} else {
			// The first 10 characters of the "yyyy-MM-dd HH:mm" text are the date part, with the
			// time dropped.
			createtime.setText(datetime.subSequence(0, 10));
		}
		}

		senderName.setText(mQuestion.getCreateuser_name());

		// 加载头像
		ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(mQuestion.getCreateuser_id()), senderAvatar);
		senderAvatar.setOnClickListener(new AvatarListener(QuestionDetailActivity.this, mQuestion));

		// Only the first image URL is shown. Tapping it opens BigImageActivity with that URL's
		// disk file from ImageUtils.
		if (mQuestion.getImgsurl() != null && mQuestion.getImgsurl().size() > 0) {
			coverImage.setVisibility(View.VISIBLE);
			ImageUtils.displayWebImage(mQuestion.getImgsurl().get(0), coverImage);
			coverImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(QuestionDetailActivity.this, BigImageActivity.class);
					mIntent.putExtra("file_path", ImageUtils.getDiskFile(mQuestion.getImgsurl().get(0)));
					startActivity(mIntent);
				}
			});
		} else {
			coverImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the pager with the single answer fragment, which gets the question under the
	 * "question" argument. It also wires the photo button, the answer box and the send button, and
	 * creates the ProgressDialog that HandleLocalBitmapTask shows, so that task must not run
	 * before this method.
	 */
	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		fragments = new ArrayList<Fragment>();

		questionAnswerFragment = new QuestionAnswerFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("question", mQuestion);
		questionAnswerFragment.setArguments(bundle1);

		fragments.add(questionAnswerFragment);

		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setCurrentItem(0);

		photo_add = (ImageView) findViewById(R.id.photo_add);
		photo_add.setOnClickListener(photo_addListenner);

		input_comment = (EditText) findViewById(R.id.input_comment);
		input_comment.addTextChangedListener(mContentTextWatcher);

		// Opening with tag set puts the user straight into typing an answer; otherwise focus and
		// the keyboard are cleared.
		if (tag) {
			input_comment.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(input_comment, 0);
		} else {
			input_comment.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input_comment.getWindowToken(), 0);
		}

		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);

		progress = new ProgressDialog(this);
		progress.setCanceledOnTouchOutside(false);
	}

	public Question getQuestion() {
		return mQuestion;
	}

	/**
	 * Updates the header count and mQuestion together, so a later addAnswer stores and returns the
	 * same number.
	 */
	public void setTotal_count(int count) {
		answercount_temp = count;
		answerCount.setText(answercount_temp + "");
		mQuestion.setAnswercount(answercount_temp);
	}

	/**
	 * Stores the answer list in the question and saves the question to the local database under
	 * its record id when a database is available. It then sets an OK result carrying the count and
	 * the updated question, so the caller can refresh its copy.
	 */
	public void addAnswer(List<QuestionAnswer> list) {
		mQuestion.setAnswers(list);

		XXTDB db = BaseApplication.getInstance().getDB();
		if (db != null) {
			db.updateQuestion(mQuestion, mQuestion.getRecord_id());
		}

		Intent intent = getIntent();
		intent.putExtra("count", answercount_temp);
		intent.putExtra(RECORD_ID, mQuestion);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Same database update as addAnswer for the linked resources, but it sets no activity result.
	 */
	public void addLinkResources(List<QuestionLinkResources> list) {
		mQuestion.setLinkresources(list);

		XXTDB db = BaseApplication.getInstance().getDB();
		if (db != null) {
			db.updateQuestion(mQuestion, mQuestion.getRecord_id());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled camera or gallery results are ignored, which leaves any earlier photo_path in
		// place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2001:// 拍照完成回调
				// 2001 is the code used by starttakepictrue; the camera wrote to currentPhoto,
				// which is rebuilt here if the activity was recreated.
				if (currentPhoto == null) {
					currentPhoto = new File(ImageDirPath, image_path);
				}
				new HandleLocalBitmapTask(ImageDirPath, currentPhoto.getAbsolutePath()).execute("");
				break;
			case 2002:// 本地相册选择照片返回
				// 2002 is the gallery code; the returned content Uri is turned into a file path by
				// FileUtils.getPath before processing.
				String picturePath = FileUtils.getPath(this, data.getData());
				new HandleLocalBitmapTask(ImageDirPath, picturePath).execute("");
				break;
			case REQUEST_CODE_ADDREPLAY:
				questionAnswerFragment.refreshLocalData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Drops the attached picture and restores the add-photo icon and its dialog listener.
	 */
	public void setNotice(DeleteEvent event) {
		photo_path = "";
		photo_add.setImageResource(R.drawable.photo_add_h);
		photo_add.setOnClickListener(photo_addListenner);
	}

	/**
	 * Loads a 100x100 thumbnail of photo_path. On failure it clears photo_path, so nothing is
	 * sent. On success, a tap previews the picture in PictureBrowseActivity and a long press asks
	 * whether to remove it.
	 */
	private void setThumbnail() {
		Bitmap bitmap = BitmapUtils.getImageThumbnail(photo_path, 100, 100);
		if (bitmap == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			photo_path = "";
		} else {
			photo_add.setImageBitmap(bitmap);
			photo_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(QuestionDetailActivity.this, PictureBrowseActivity.class);
					mIntent.putExtra("picture_url", photo_path);
					startActivity(mIntent);
				}
			});

			photo_add.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deldialog = new CommonDialogwithBtn(QuestionDetailActivity.this, "", R.string.dialog_ask_delimg,
							null, null, true, true, true);
					deldialog.setCancelListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							deldialog.dismiss();
						}
					});
					deldialog.setOkListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Removing restores the same state as no picture: an empty path, the
							// add icon, the add listener and no long-press handler.
							photo_path = "";
							photo_add.setImageResource(R.drawable.photo_add_h);
							photo_add.setOnClickListener(photo_addListenner);
							photo_add.setOnLongClickListener(null);
							deldialog.dismiss();
						}
					});
					deldialog.show();
					return false;
				}
			});
		}
	}

	@Override
	protected void showChoseImageDialog() {
		OnItemClickListener myListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					starttakepictrue();
					dialog.dismiss();
					break;
				case 1:
					Intent i = new Intent();
					i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(i, 2002);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		dialog = new CommonDialogwithList(this, getString(R.string.chat_hislist), getResources()
				.getStringArray(R.array.choose_photo), myListener, true);

		dialog.show();
	}

	/**
	 * 开始拍照
	 */
	private void starttakepictrue() {
		// Creates a time-named file in ImageDirPath and stores its name in image_path for
		// recreation. It passes the file's Uri from UIUtilities.getUriForOtherApp as EXTRA_OUTPUT,
		// so the camera app writes the full image there.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		currentPhoto = new File(ImageDirPath, createPhotoNameByTime());
		image_path = currentPhoto.getName();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, UIUtilities.getUriForOtherApp(this, currentPhoto));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2001);
	}

	/**
	 * Names follow "yyyyMMddHHmmss" plus ".png", a 14-digit stamp. Two captures in the same second
	 * therefore map to the same file.
	 */
	private String createPhotoNameByTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
				Calendar.getInstance().getTime()).toString()
				+ ".png";
	}

	/**
	 * Text is trimmed, and blank text is rejected even when a picture is attached. photo_path is
	 * sent as the "pic" item as is, and may be empty.
	 */
	protected void sendComment() {
		String content = input_comment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			// 发送评论
			input_comment.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input_comment.getWindowToken(), 0);

			ProgressDialogUtils.showProgressDialog(R.string.uploading, this);
			List<ParamItem> params = new ArrayList<ParamItem>();
			params.add(new ParamItem(Consts.CMD_KEY, Consts.CMD_SENDQUESTION, 1));
			params.add(new ParamItem("msgid", mQuestion.getId(), 1));
			params.add(new ParamItem("content", content, 1));
			params.add(new ParamItem("pic", photo_path, 2));

			WDJsonObjectMultipartRequest mRequest = new WDJsonObjectMultipartRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_AddComment, Method.POST, params, true, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					ProgressDialogUtils.dismissProgressBar();

					LogUtils.d("response=" + response);
					// A ret of 1 clears the picture and the text and reloads the answer list. Any
					// other ret goes to StatusUtils.handleStatus, and the input is kept.
					if (response.optInt("ret") == 1) {
						Toast.makeText(QuestionDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
						photo_path = "";
						photo_add.setImageResource(R.drawable.photo_add_h);
						photo_add.setOnClickListener(photo_addListenner);
						photo_add.setOnLongClickListener(null);
						input_comment.setText("");
						questionAnswerFragment.refreshLocalData();
					} else {
						StatusUtils.handleStatus(response, QuestionDetailActivity.this);
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ProgressDialogUtils.dismissProgressBar();
					StatusUtils.handleError(error, QuestionDetailActivity.this);
				}
			});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			sendComment();
			break;
		case R.id.take_photo:
			starttakepictrue();
			dialog.dismiss();
			break;
		case R.id.choose_album:
			Intent i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(i, 2002);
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
	 * Converts a picked or captured image into a file under tempDirPath and returns its path, or
	 * null on any failure. onPostExecute then sets photo_path and the thumbnail, or shows a
	 * failure toast.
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
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// handleLocalBitmapFile returning null means failure. A ".png" result is decoded and
			// written again as a time-named ".jpg" in the same directory; any other result is used
			// as it is.
			String resultFileName = BitmapUtils.handleLocalBitmapFile(nativeImagePath, tempDirPath);
			if (resultFileName == null) {
				resultFileName = null;
			} else if (resultFileName.endsWith(".png")) {
				Bitmap bitmap = null;

				FileInputStream fileStream = null;
				try {
					fileStream = new FileInputStream(resultFileName);
					FileDescriptor filedescriptor = fileStream.getFD();
					Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFileDescriptor(filedescriptor, null, options);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fileStream != null) {
						try {
							fileStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// A bitmap that failed to decode, after a FileNotFoundException or an IOException,
				// also turns the result into null.
				if (bitmap != null) {
					String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar
							.getInstance().getTime()).toString()
							+ ".jpg";
					File aimFile = new File(tempDirPath, fileName);
					resultFileName = aimFile.getAbsolutePath();
					// If the JPEG write fails, the result is null instead of a path to a missing
					// file.
					if (!BitmapUtils.writeImageFile(resultFileName, bitmap)) {
						resultFileName = null;
					}
				} else {
					resultFileName = null;
				}
			}
			return resultFileName;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before the result is checked, so it closes on
			// failure too.
			progress.dismiss();
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(QuestionDetailActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
			} else {
				photo_path = result;
				setThumbnail();
			}
		}
	}

	public View getQuestionDisplayView() {
		return questionDisplayView;
	}

	/**
	 * Fetches the question by msg_id. With a ret of 1, it parses the response, swaps in the detail
	 * layout and runs the same setup as onCreate. Any other ret, or a network error, finishes the
	 * activity.
	 */
	private void uploadData(String questionid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msg_id", questionid);
		com.ralsarex.lib.util.ProgressDialogUtils.showProgressDialog("加载中", this);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getQuestion,
				Method.POST, params, true, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						com.ralsarex.lib.util.ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("response=" + response);
						if (response.optInt("ret") == 1) {
							mQuestion = Question.parseFromJson(response);
							// The detail layout must be set before initViews, because initViews
							// looks up the pager, input and buttons in it.
							setContentView(R.layout.activity_question_detail);

							ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
							tag = getIntent().getBooleanExtra("tag", false);
							setTitle(getString(R.string.askquestion_online));
							initHeader();
							if (mQuestion.getIsfav() == 0) {// 问题没有收藏
								favImg.setImageResource(R.drawable.fav_blue);
								setTitleRight(R.drawable.fav_white2, new OnClickListener() {
									@Override
									public void onClick(View v) {
										insertStore();
									}
								});
							} else {
								favImg.setImageResource(R.drawable.fav_blue_on);
								setTitleRight(R.drawable.fav_white_after2, new OnClickListener() {
									@Override
									public void onClick(View v) {
										deletStore();
									}
								});
							}
							answercount_temp = mQuestion.getAnswercount();
							initViews();
						} else {
							finish();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						com.ralsarex.lib.util.ProgressDialogUtils.dismissProgressBar();
						finish();
						StatusUtils.handleError(error, QuestionDetailActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	protected void onDestroy() {
		// Cancels queued requests tagged TAG, so their callbacks don't update views of an activity
		// that is going away.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the question is still loading finishes the activity; the key is still passed
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && mQuestion == null) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds the question to favorites, sending its id, content and type "1". A ret of 1 switches
	 * the title button to removal, returns isfav true, raises the count by one and marks the
	 * question. Any ret besides 1 and -1004 shows the server message and changes nothing. A
	 * network error shows a toast and finishes the activity.
	 */
	private void insertStore() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgid", mQuestion.getId() + "");
		params.put("content", mQuestion.getContent());
		params.put("type", "1");
		com.ralsarex.lib.util.ProgressDialogUtils.showProgressDialog("加载中", this);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_insertStorewd, Method.POST, params, true, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.d("response=" + response);
				com.ralsarex.lib.util.ProgressDialogUtils.dismissProgressBar();
				if (response.optInt("ret") == 1) {
					setTitleRight(R.drawable.fav_white_after2, new OnClickListener() {
						@Override
						public void onClick(View v) {
							deletStore();
						}
					});

					setResult(RESULT_OK, new Intent().putExtra("isfav", true));

					mQuestion.setFav_count(mQuestion.getFav_count() + 1);
					favNumtxt.setText(mQuestion.getFav_count() + "");
					mQuestion.setIsfav(1);
					favImg.setImageResource(R.drawable.fav_blue_on);
				} else if (response.optInt("ret") == -1004) {
					setTitleRight(R.drawable.fav_white_after2, new OnClickListener() {
						@Override
						public void onClick(View v) {
							deletStore();
						}
					});
					Toast.makeText(getApplicationContext(), "您已经收藏过该问题！", Toast.LENGTH_LONG).show();
					mQuestion.setIsfav(1);
					mQuestion.setFav_count(mQuestion.getFav_count() + 1);
					favNumtxt.setText(mQuestion.getFav_count() + "");
					favImg.setImageResource(R.drawable.fav_blue_on);
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
					return;
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				com.ralsarex.lib.util.ProgressDialogUtils.dismissProgressBar();
				Toast.makeText(QuestionDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				finish();
				StatusUtils.handleError(error, QuestionDetailActivity.this);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Removes the question from favorites using "msgids" and type "1". A ret of 1 switches the
	 * title button back to adding, returns isfav false and marks the question as not a favorite.
	 * Unlike insertStore, a network error only shows a toast and handlers, and the activity stays
	 * open.
	 */
	private void deletStore() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgids", mQuestion.getId() + "");
		params.put("type", "1");

		com.ralsarex.lib.util.ProgressDialogUtils.showProgressDialog("加载中", this);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_WDStoreDelet, Method.POST, params, true, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtils.d("ret=" + response);

				com.ralsarex.lib.util.ProgressDialogUtils.dismissProgressBar();

				if (response.optInt("ret") == 1) {
					setTitleRight(R.drawable.fav_white2, new OnClickListener() {
						@Override
						public void onClick(View v) {
							insertStore();
						}
					});

					setResult(RESULT_OK, new Intent().putExtra("isfav", false));

					mQuestion.setIsfav(0);

					// The count is lowered only when it is not zero, so 1 becomes 0 and 0 stays 0.
					if (mQuestion.getFav_count() != 0) {
						mQuestion.setFav_count(mQuestion.getFav_count() - 1);
						favNumtxt.setText(mQuestion.getFav_count() + "");
						favImg.setImageResource(R.drawable.fav_blue);
					}
				} else if (response.optInt("ret") == -10000) {
					setTitleRight(R.drawable.fav_white2, new OnClickListener() {
						@Override
						public void onClick(View v) {
							insertStore();
						}
					});
					Toast.makeText(getApplicationContext(), "该问题没有被收藏！", Toast.LENGTH_LONG).show();

					mQuestion.setIsfav(0);
					mQuestion.setFav_count(mQuestion.getFav_count() - 1);
					favNumtxt.setText(mQuestion.getFav_count() + "");
					favImg.setImageResource(R.drawable.fav_blue);
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
					return;
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(QuestionDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				com.ralsarex.lib.util.ProgressDialogUtils.dismissProgressBar();
				LogUtils.d(error);
				StatusUtils.handleError(error, QuestionDetailActivity.this);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Returns fragments by position from the list it was given, and reports that list's size as
	 * the page count, which is one here.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
