/*
 * Runs the screen where a user writes and submits a question. The user picks a grade and subject
 * in a screening panel, types the text under a live remaining-character counter, can pick friends
 * to @ through AtFriendsActivity, and can attach a photo from the camera or gallery that is
 * processed on a background task. curgrade and cursubject (−1 while unset), the photos list and
 * atFriendsSet carry the draft until sendQuestion posts everything as one multipart request.
 * onCreate also refreshes the cached grade-subject data, and EventBus delete events remove
 * attached photos.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.util.ScreeningPage;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.GradeSubjectInfo;
import com.ralsarex.mobile72.studywithme.data.LabledValue;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.event.DeleteEvent;
import com.ralsarex.mobile72.studywithme.fragment.AskQuestionScreeningLayout;
import com.ralsarex.mobile72.studywithme.http.ParamItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectMultipartRequest;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.mobile72.studywithme.widget.GradeSubjectInfoPop;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提问界面
 */
public class QuestionSendActivity extends BaseActivity implements OnClickListener, ScreeningPage {
	
	/**
	 * Every Volley request queued here uses this tag, so onDestroy can cancel whatever is still
	 * pending for this screen.
	 */
	public final String TAG = QuestionSendActivity.class.getSimpleName();
	/*年级*/
	 private int curgrade = -1;
	 /*学科*/
	 private int cursubject = -1;
	 /*选择器展示界面*/
	 private View screenDisplayLayout;
	 /*提问显示年级学科的下标*/
	 private TextView text_grade;
	 /*提问@好友*/
	 private String targetfriends="";
	 /*提问内容*/
	 private EditText contentEdit;
	 /*请求年级学科数据时的进度框*/
	 private ProgressBar progressBar_grade;
	 /*提交按钮*/
	 private Button title_right_btn;
	 private Button take_photo;
	 private Button choose_album;
	 private Button exit_choose;
	 private GradeSubjectInfoPop mGradePop;
	 /**
	  * Empty-string placeholder kept at the end of photos; sendQuestion skips it because
	  * TextUtils.isEmpty is true for it, and new paths are inserted just before it.
	  */
	 private static final String ADD_BUTTON_ITEM = "";
	 /**
	  * Request code for AtFriendsActivity; onActivityResult tells it apart from the camera (2001)
	  * and gallery (2002) codes.
	  */
	 private final static int AT_FRIENDS_REQUEST = 4001;
	 
	 /**
	  * The same extra key carries the selected id set both to AtFriendsActivity and back in its
	  * result.
	  */
	 public final static String AT_TREE_KEY = "at_tree_key";
	 /**
	  * Extra sent to BigImageActivity together with the file path when the attached thumbnail is
	  * tapped.
	  */
	 public final static String THUMBNAIL_POSITION = "thumbnail_position";
	 
	 /**
	  * A TreeSet keeps the chosen user ids unique and in ascending order, which fixes the order of
	  * the comma list sent as targetfriends.
	  */
	 private TreeSet<Long> atFriendsSet;
		
	private boolean hasMeasured=false;
	
	/**
	 * 选择器的布局
	 */
	public AskQuestionScreeningLayout resourceScreeningLayout;
	/**
	 * 当前已选择的选项
	 */
	private HashMap<String, SimpleValue> cur_sel;
	
	// 提问中的图片列表对象
	private List<String> photos;
	
	private LinearLayout custom_layout; 
	private CommonDialogwithList dialog;

	private CommonDialogwithBtn deldialog;
	
	/**
	 * @描述：储存提问图片的文件夹名
	 */
	private String ImageDirPath;
	
	/**
	 * @描述：当前拍照获得的图片文件句柄
	 */
	private File currentPhoto;
	
	/**
	 * The preview image switches between these two: lp_fill while it shows a thumbnail, lp_wrap
	 * while it shows the take-photo icon.
	 */
	private LinearLayout.LayoutParams lp_fill, lp_wrap;
	
	private LinearLayout friends_list;
	private ImageView ask_send_img;
	private ScrollView question_scroll;
	private TextView photo_text;
	
	/**
	 * @描述：处理相册及拍照回调后，加载图片时的进度框
	 */
	private ProgressDialog bitmapHandleProgress;
	
	//提问可输入的字符数
	private int mLimitNumber;
	// 提问字符数目提示框
	private TextView mLimitNumberView;
	
	/**
	 * Wires up the views and listeners, registers for delete events, seeds the photo list with its
	 * placeholder and starts the grade-subject fetch; the dialogs and layout params built here are
	 * used later by the click handlers and the bitmap task.
	 */
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Restores the camera file name saved in onSaveInstanceState, so a camera result delivered
		// after the activity was recreated can still locate the photo.
		if (savedInstance != null) {
			image_path = savedInstance.getString("ImageFilePath");
		}
		setContentView(R.layout.activity_question_send);
		setTitle("我要提问");
		
		title_right_btn = (Button) findViewById(R.id.common_title_right_btn);
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setTextColor(Color.WHITE);
		title_right_btn.setText("提交");
		title_right_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendQuestion();
			}
		});
		// 删除事件注册监听
		EventBus.getDefault().register(this,"onDeleteEvent", DeleteEvent.class);
		
		atFriendsSet = new TreeSet<Long>();
		
		ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
		
		mLimitNumber = getResources().getInteger(R.integer.question_content_limit_number);
		
		mLimitNumberView = (TextView) findViewById(R.id.textView_limit_number);
		mLimitNumberView.setText("限500个字");
		// ImageManagerList caps the list at four entries; the initial placeholder must be present
		// because onPostExecute inserts at size()-1.
		photos = new ImageManagerList();
		photos.add(ADD_BUTTON_ITEM);
		
		progressBar_grade = (ProgressBar)findViewById(R.id.progressBar_grade);
		text_grade = (TextView) findViewById(R.id.text_grade);
		text_grade.setOnClickListener(this);
		
		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.addTextChangedListener(mTextWatcher);
		
		bitmapHandleProgress = new ProgressDialog(this);
		bitmapHandleProgress.setCanceledOnTouchOutside(false);
		
		findViewById(R.id.at_select_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QuestionSendActivity.this,AtFriendsActivity.class);
				intent.putExtra( AT_TREE_KEY,atFriendsSet );
				
				startActivityForResult( intent,AT_FRIENDS_REQUEST );
			}
		});
		atHint = (TextView) findViewById(R.id.at_select_hint);
		
		// Runs before the screening layout is initialised; the response only updates the account
		// database and does not touch the layout directly.
		getGradeSubjectInfo();
		
		resourceScreeningLayout = (AskQuestionScreeningLayout) findViewById(R.id.conditions_layout);
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screening layout is sized from the display width in pixels.
		resourceScreeningLayout.init(dm.widthPixels);
		screenDisplayLayout = findViewById(R.id.screen_display_layout);
		findViewById(R.id.cancel_btn).setOnClickListener(onScreenCancelListener);
		findViewById(R.id.ok_btn).setOnClickListener(onScreenOkListener);
		cur_sel = new HashMap<String, SimpleValue>();
		
		ask_send_img = (ImageView) findViewById(R.id.ask_send_img);
		ask_send_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.show();
			}
		});
		
		friends_list = (LinearLayout) findViewById(R.id.ask_select_list);
		photo_text = (TextView) findViewById(R.id.ask_send_img_text);
		
		// Position 0 of the choose_photo array starts the camera and position 1 the gallery; other
		// positions do nothing and leave the dialog open.
		OnItemClickListener myListener = new OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view,
		        int position, long id) {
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
		dialog = new CommonDialogwithList(this, getString(R.string.chat_hislist), getResources().getStringArray(R.array.choose_photo), myListener, true);
		
		lp_fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp_wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		question_scroll = (ScrollView) findViewById(R.id.question_scroll);
		
	}
	/**
	 * Saves image_path, the name of the camera output file, so case 2001 in onActivityResult can
	 * rebuild currentPhoto after a recreation.
	 */
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("ImageFilePath", image_path);
	}
	 /**
	  * 隐藏输入法
	  */
	 private void hideBoard() {
	  		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	  		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	 }
	 
	/**
	 * Always requests grade-subject data from the server and stores a successful result in the
	 * account database; the spinner appears only when nothing is cached yet.
	 */
	private void getGradeSubjectInfo(){
		// With a cached list the request still runs, but without visible progress.
		if (BaseApplication.getInstance().getAccountDB().getGradeSubjectInfo().size()==0) {
			progressBar_grade.setVisibility(View.VISIBLE);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETGRADESUBJECT);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + '/' + Consts.SERVER_GetGradeSubject, Method.POST, params, true, new Listener<JSONObject>() {
		    
		    @Override
		    public void onResponse(JSONObject response) {
		    	progressBar_grade.setVisibility(View.GONE);
		        LogUtils.d("response=" + response);
		        // ret 1 is treated as success; any other value is passed to
		        // StatusUtils.handleStatus.
		        if (response.optInt("ret") == 1) {
					JSONArray jsonObjs = null;
					try {
						jsonObjs = response.optJSONArray("msglist");
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
					if (jsonObjs != null) {
						List<GradeSubjectInfo> list = new ArrayList<GradeSubjectInfo>();
						for (int i = 0; i < jsonObjs.length(); i++) {
							try {
								JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
									// An entry that throws JsonParseException is skipped and the
									// remaining entries are still inserted.
									GradeSubjectInfo gs = GradeSubjectInfo.parseFromJson(jsonObj);
									list.add(gs);
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
						}
						BaseApplication.getInstance().getAccountDB().insertGradeSubjectInfo(list);
					}
				} else {
					StatusUtils.handleStatus(response, QuestionSendActivity.this);
				}
		    }
		}, new ErrorListener() {
		    
		    @Override
		    public void onErrorResponse(VolleyError arg0) {
		    	progressBar_grade.setVisibility(View.GONE);
		        StatusUtils.handleError(arg0, QuestionSendActivity.this);
		    }
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * 正在发表dialog
	 *
	 */
	private class SendingDialog extends ProgressDialog implements OnDismissListener {
		/**
		 * 是否正在处理某逻辑
		 */
		private boolean isProcessing;
		
		/**
		 * Cancelable with the back key but not by touching outside; its own dismiss listener
		 * decides whether the activity closes.
		 */
		public SendingDialog(Context context) {
			super(context);
			setProgressStyle(ProgressDialog.STYLE_SPINNER);
			setMessage("提问发布中...");
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnDismissListener(this);
		}

		@Override
		public void show() {
			super.show();
			// Set after super.show(), so any dismissal from now on closes the activity unless a
			// response callback cleared the flag first.
			isProcessing = true;
		}

		public void setProcessing(boolean isProcessing) {
			this.isProcessing = isProcessing;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// When isProcessing is still true here, the user cancelled while the request was
			// running, so the whole activity finishes.
			if (isProcessing) {
                finish();
			}
		}
	}
	
	// 提问发布中框
	private SendingDialog sendingDialog;
	
	protected void sendQuestion() {
		String content = contentEdit.getText().toString().trim();
		
		// curgrade and cursubject stay −1 until startScreening applies a selection containing both
		// keys.
		if(curgrade ==-1 || cursubject == -1){
			Toast.makeText(QuestionSendActivity.this, "请先选择年级和学科", Toast.LENGTH_SHORT).show();
		}else{	
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(QuestionSendActivity.this, "请输入问题描述", Toast.LENGTH_SHORT).show();
			} else {
				sendingDialog = new SendingDialog(QuestionSendActivity.this);
				sendingDialog.show();
		        List<ParamItem> params = new ArrayList<ParamItem>();
		        params.add(new ParamItem(Consts.CMD_KEY, Consts.CMD_SENDQUESTION , 1));
		        params.add(new ParamItem("userid", getCurAccount().getUserId(), 1));
		        params.add(new ParamItem("grade", curgrade, 1));
		        params.add(new ParamItem("subject", cursubject, 1));
		        params.add(new ParamItem("content", content, 1));
		        //@好友列表
		        if(atFriendsSet.size()>0){
		        	// Builds a comma-separated list in the set's ascending order; for example, ids
		        	// {12, 7} give "7,12".
		        	String targetFriendsString="";
		        	for(Long userId : atFriendsSet){
		        		if(TextUtils.isEmpty(targetFriendsString)){
		        			targetFriendsString = String.valueOf(userId);
		        		}else{
		        			targetFriendsString = targetFriendsString+","+userId;
		        		}
		        	}
		        	params.add(new ParamItem("targetfriends", targetFriendsString, 1));
		        	LogUtils.e("targetfriends:"+targetFriendsString);
		        }
		        // Every non-empty entry in photos becomes its own "pic" item with type 2, while
		        // the text fields use type 1.
		        Boolean hasPicFlag = false;
		        for(int i = 0; i<photos.size(); i++){
		        	if(!TextUtils.isEmpty(photos.get(i))){
		        		hasPicFlag = true;
		        		params.add(new ParamItem("pic", photos.get(i), 2));
		        	}
		        	
		        }
		        // With no photo attached, one "pic" item with an empty value is still added.
		        if(!hasPicFlag){
		        	params.add(new ParamItem("pic", "", 2));
		        }
		        WDJsonObjectMultipartRequest mRequest = new WDJsonObjectMultipartRequest(Consts.INTERFACE_SERVER + '/' + Consts.SERVER_AddQuestion, Method.POST, params, true, new Listener<JSONObject>() {
		            
		            @Override
		            public void onResponse(JSONObject response) {
		                // The flag is cleared before dismiss so that closing the dialog does not
		                // itself finish the activity; finishing then depends only on ret.
		                if (sendingDialog != null) {
		                	sendingDialog.setProcessing(false);
		                	sendingDialog.dismiss();
		                }
		                LogUtils.d("response=" + response);
		                if (response.optInt("ret") == 1) {
		                    // On success the caller receives RESULT_OK and this screen closes; on
		                    // failure the draft stays for another try.
		                    setResult(RESULT_OK);
		                    finish();
		                } else {
		                    StatusUtils.handleStatus(response, QuestionSendActivity.this);
		                }
		            }
		        }, new ErrorListener() {
		            
		            @Override
		            public void onErrorResponse(VolleyError arg0) {
		            	if (sendingDialog != null) {
		            		sendingDialog.setProcessing(false);
		                	sendingDialog.dismiss();
		            	}
		                StatusUtils.handleError(arg0, QuestionSendActivity.this);
		            }
		        });
		        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
			}	
		}
		
	}
	
	/**
	 * Called by EventBus, registered by this method name for DeleteEvent; a non-negative position
	 * removes that entry from photos, and the preview is reset to the take-photo icon in either
	 * case.
	 */
	public void onDeleteEvent(DeleteEvent event) {
		int position = event.getPosition();
		String path = event.getPath();
		// Goes through ImageManagerList.remove, which re-appends the placeholder if a full list
		// had lost it.
		if(position >= 0){
			LogUtils.d("去除：" + path + "位置:" + position);
			photos.remove(position);
		}
		// Restores the empty-attachment state: hint text shown, icon at wrap size, tap opens the
		// source chooser, long press disabled.
		photo_text.setVisibility(View.VISIBLE);
		ask_send_img.setLayoutParams(lp_wrap);
		ask_send_img.setImageResource(R.drawable.question_icon_takephoto);
		ask_send_img.setOnClickListener(new OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				dialog.show();
			}
		});
		ask_send_img.setOnLongClickListener(null);
	}
	
	private TextView atHint;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2001: // 拍照返回
				// currentPhoto is null after the activity was recreated; it is rebuilt from the
				// image_path restored in onCreate.
				if (currentPhoto == null) {
					currentPhoto = new File(ImageDirPath, image_path);
				}
				new HandleLocalBitmapTask(ImageDirPath, currentPhoto.getAbsolutePath()).execute("");
				break;
			case 2002: // 相册返回
				// FileUtils.getPath turns the returned content Uri into a file path for the
				// background task.
				String picturePath = FileUtils.getPath(this, data.getData());
				new HandleLocalBitmapTask(ImageDirPath, picturePath).execute("");
				break;
			case AT_FRIENDS_REQUEST:
				/* 获取提问的“@好友” */
				atFriendsSet = (TreeSet<Long>)data.getSerializableExtra( AT_TREE_KEY );
				// The returned set fully replaces the previous selection, so unticked friends are
				// dropped.
				int count = atFriendsSet.size();
				
				//先清除已经存在的
				friends_list.removeAllViews();
				
				if(count > 0){
					
					//@好友头像缩略图，最多显示5个
					if(atFriendsSet.size()>0){
						int touxiang_count = 0;
						for(Long userId : atFriendsSet){
							String friendUserId = String.valueOf(userId);
							// Each avatar is square with the row's current measured height as its
							// side.
							int hight = friends_list.getMeasuredHeight();
							//获取头像
							CircularImage touxiang = new CircularImage(this);
							ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(userId),touxiang);
							
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hight,hight);
							// The left margin is one third of the height; with a 60 px row each
							// avatar is 60×60 with a 20 px gap.
							lp.setMargins( (hight/3), 0, 0, 0);
							touxiang.setLayoutParams(lp);
							friends_list.addView(touxiang);
							touxiang_count++;
							// Stops after five avatars; friends beyond the fifth are still in
							// atFriendsSet and are still sent.
							if(touxiang_count == 5) break;
						}
					}
					
				}else{
					atHint.setText(getString(R.string.at_hint));
				}
				// Scrolls to the bottom so the updated @friends row is in view.
				question_scroll.fullScroll(View.FOCUS_DOWN);
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens any app that can return an image; its result arrives as request code 2002.
	 */
	@Override
	protected void startTakeGallery() {
		Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(i, 2002);
	}

	@Override
	protected void startPhoto() {
		// Points the camera at a timestamp-named file in the workspace image folder instead of the
		// system default, and remembers the name in image_path and currentPhoto for the 2001
		// result.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// 指定拍照时获得的图片不要放在默认系统文件夹
		image_path = createPhotoNameByTime();
		currentPhoto = new File(ImageDirPath, image_path);
        // The file is turned into a Uri another app can write to through
        // UIUtilities.getUriForOtherApp.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UIUtilities.getUriForOtherApp(this, currentPhoto));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2001);
	}
	

	/**
	 * Builds a name from the current time as fourteen digits (year, month, day, hour, minute,
	 * second) followed by ".png".
	 */
	@SuppressLint("SimpleDateFormat")
	private String createPhotoNameByTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String filename = dateFormat.format(Calendar.getInstance().getTime()) + ".png";
		return filename;
	}
	/**
	 * text_grade toggles the screening panel; the other ids dismiss the photo chooser after
	 * starting the camera, the gallery or nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_grade:
			//选择年级和学科
			displayScreeningLayout();
			break;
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
	 * Unregisters from EventBus and cancels this screen's queued requests before the base cleanup,
	 * so callbacks do not reach a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
	
	/**
	 * 按照选择器中的选择设置当前的年级和学科
	 * @param map - 选择器的选择信息
	 */
	public void getVideoListByScreening(HashMap<String,SimpleValue> map) {
		// Reads "subject_key" and "grade_key" as LabledValue; a missing key sets that field back
		// to −1, which blocks sendQuestion.
		if(map!=null){
			StringBuilder builder = new StringBuilder();
			
			LabledValue subjectValue = (LabledValue) map.get("subject_key");
			// getLabelId() is cast to int to fit the int field.
			cursubject = (int) (subjectValue == null ? -1 : subjectValue.getLabelId());
			if (subjectValue != null) {
				builder.append(" " + subjectValue.getName());
			}
			
			LabledValue gradeValue = (LabledValue) map.get("grade_key");
			curgrade = (int) (gradeValue != null ? gradeValue.getLabelId() : -1);
			if (gradeValue != null) {
				builder.append(" " + gradeValue.getName());
			}
			// The label reads "grade-subject" and is updated only when both values are present;
			// otherwise it keeps its previous text.
			if(gradeValue!=null&&subjectValue!=null)
				text_grade.setText(gradeValue.getName()+"-"+subjectValue.getName());
		}
	}

	/**
	 * @描述：文本框内容发生变化的监听器
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		// Shows the limit minus the current length; with a limit of 500 and 120 characters typed
		// it shows "您还可输入380字". The value can go negative because input is not cut here.
		@Override
		public void afterTextChanged(Editable s) {
			//设置提示框内容
			mLimitNumberView.setText("您还可输入"+String.valueOf(mLimitNumber-s.toString().length()) +"字");
		}
	};
	
	/**
	 * @描述：选择器界面的确认按钮点击事件监听器
	 */
	View.OnClickListener onScreenOkListener = new View.OnClickListener() {
		
		// Hides the keyboard, then applies the current panel selection through startScreening.
		@Override
		public void onClick(View v) {
			hideBoard();
			startScreening();
		}
	};
	
	/**
	 * @描述：选择器界面的取消按钮点击事件监听器
	 */
	View.OnClickListener onScreenCancelListener = new View.OnClickListener() {
		
		// Closes the panel and discards unconfirmed changes, since hideScreeningLayout restores
		// the last confirmed cur_sel.
		@Override
		public void onClick(View v) {
			hideBoard();
			hideScreeningLayout();
		}
	};
	  /**
	   * Sets the down-arrow icon and, if the panel is visible, hides it and restores the last
	   * confirmed selection; returns true only when it actually hid the panel.
	   */
	  @Override
		public boolean hideScreeningLayout() {
		  Drawable nav_up=getResources().getDrawable(R.drawable.question_icon_down);  
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
			text_grade.setCompoundDrawables(null, null, nav_up, null);
	            boolean shown = false;
	            if (screenDisplayLayout != null && screenDisplayLayout.getVisibility() == View.VISIBLE) {
	            	screenDisplayLayout.setVisibility(View.GONE);
	                if (resourceScreeningLayout != null) {
	                	// Puts back cur_sel, so options picked without pressing OK are thrown
	                	// away.
	                	resourceScreeningLayout.restoreConditions(cur_sel);
	                }
	                shown = true;
	            }
	            return shown;
	        }

		/**
		 * Toggles the panel: if it is hidden it shows it with the up arrow, otherwise it delegates
		 * to hideScreeningLayout.
		 */
		@Override
		public void displayScreeningLayout() {
			hideBoard();
			if (screenDisplayLayout.getVisibility() == View.GONE) {
				Drawable nav_up=getResources().getDrawable(R.drawable.question_icon_up);  
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
				text_grade.setCompoundDrawables(null, null, nav_up, null);
				screenDisplayLayout.setVisibility(View.VISIBLE);
				// Called with null when the panel opens, unlike the hide path, which passes
				// cur_sel.
				resourceScreeningLayout.restoreConditions(null);
			} else {
				hideScreeningLayout();
			}
		}
		
		/**
		 * Does nothing while the layout reports itself disabled; otherwise it hides the panel and
		 * stores and applies the selection.
		 */
		@Override
		public void startScreening() {
			if (resourceScreeningLayout.isEnable()) {
				Drawable nav_up=getResources().getDrawable(R.drawable.question_icon_down);  
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
				text_grade.setCompoundDrawables(null, null, nav_up, null);
				screenDisplayLayout.setVisibility(View.GONE);
				// cur_sel becomes the confirmed selection that later cancel and hide actions
				// restore.
				cur_sel = resourceScreeningLayout.getConditions();
				getVideoListByScreening(cur_sel);
			}
		}
	  /**
	   * Tells the ScreeningPage caller whether the panel is currently visible.
	   */
	  @Override
	    public boolean isScreeningLayoutVisible() {
	        return screenDisplayLayout.getVisibility() == View.VISIBLE;
	    }
	
	/**
	 * Returns grade and subject to −1, so sendQuestion blocks again until a new selection is
	 * confirmed, and resets the panel's conditions.
	 */
	@Override
	public void clearScreeningConditions() {
	        curgrade = -1;//初始化成没有的年级和学科
	        cursubject = -1;
	        screenDisplayLayout.setVisibility(View.GONE);
	        Drawable nav_up=getResources().getDrawable(R.drawable.question_icon_up);  
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
			text_grade.setCompoundDrawables(null, null, nav_up, null);
	        resourceScreeningLayout.reset();
	}
	
	/**
	 * 筛选监听接口
	 *
	 */
	public interface GradeChangeListener{
		/**
		 * Carries the grade and subject names with their ids in a single call.
		 */
		public void changeInfo(String grade, int gradeId, String subject,int subjectId);
	}

	/** 管理来源于相册和拍照中的图片列表，最多4项 */
	private class ImageManagerList extends ArrayList<String> {

		/** 图片的最大数量 */
		private static final int MAX_IMAGE_ITEM = 4;

		/**
		 * When a full list of four real paths loses an entry, the placeholder is appended first;
		 * for example, removing index 0 from [a,b,c,d] gives [a,b,c,d,""] and then [b,c,d,""].
		 */
		@Override
		public String remove(int index) {
			// Index 3 is the last slot of a full list, which is where the placeholder sits when
			// one is present.
			if (size() == MAX_IMAGE_ITEM && !get(3).equals(ADD_BUTTON_ITEM)) {
				add(ADD_BUTTON_ITEM);
			}
			return super.remove(index);
		}

		/**
		 * When the fourth slot holds the placeholder, it is dropped so the new path takes its
		 * place; for example, add(3,"d") on [a,b,c,""] removes "" and gives [a,b,c,d].
		 */
		@Override
		public void add(int location, String object) {
			// remove(ADD_BUTTON_ITEM) is the Object overload, which takes out the first empty
			// string, not the remove(int) override above.
			if (size() == MAX_IMAGE_ITEM && get(3).equals(ADD_BUTTON_ITEM)) {
				remove(ADD_BUTTON_ITEM);
			}
			super.add(location, object);
		}
		
	}
	
	/**
	 * @描述：用于处理图片查询后，根据图片路径加载Bitmap到下一步的显示中
	 */
	private class HandleLocalBitmapTask extends AsyncTask<String, Void, String> {
		
		/**
		 * Folder where the processed image is written.
		 */
		private String tempDirPath;
		
		/**
		 * Path of the photo as taken or as picked from the gallery.
		 */
		private String nativeImagePath;
		
		public HandleLocalBitmapTask(String tempDirPath, String nativeImagePath) {
			super();
			this.tempDirPath = tempDirPath;
			this.nativeImagePath = nativeImagePath;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks the screen with a progress dialog until onPostExecute dismisses it.
			bitmapHandleProgress.show();
		}

		/**
		 * Processes the source image through BitmapUtils.handleLocalBitmapFile; if the result is a
		 * PNG it decodes it and rewrites it as a timestamp-named JPEG in the same folder. It
		 * returns the final path, or null on any failure.
		 */
		@Override
		protected String doInBackground(String... params) {
			String resultFileName = BitmapUtils.handleLocalBitmapFile(nativeImagePath, tempDirPath);
			// A null from the helper becomes the "获取图片失败" toast in onPostExecute.
			if (resultFileName == null) {
				return null;
			}
			
			// Only ".png" results are converted; any other result path is returned as it is.
			if (resultFileName.endsWith(".png")) {
				//1.解码成Bitmap
				FileInputStream fs = null;
				Bitmap bitmap = null;
				
				try {
					fs = new FileInputStream(resultFileName);
					FileDescriptor fd = fs.getFD();
					BitmapFactory.Options options = new Options();
					// These decode options let the system purge and share the bitmap's pixel
					// memory.
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fs != null) {
							fs.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// A failed decode yields null, so onPostExecute reports failure instead of
				// attaching a file.
				if (bitmap != null) {
					//2.替换扩展名生成新文件
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					// The JPEG name uses the same fourteen-digit time pattern as camera photos,
					// ending in ".jpg".
					String filaName = dateFormat.format(Calendar.getInstance().getTime()) + ".jpg";
					File aimFile = new File(tempDirPath, filaName);
					resultFileName = aimFile.getAbsolutePath();
					// If the JPEG cannot be written, null is returned instead of the path.
					if (!BitmapUtils.writeImageFile(resultFileName, bitmap)) {
						resultFileName = null;
					}
				} else {
					resultFileName = null;
				}
			}
			
			return resultFileName;
		}
		
		/**
		 * Dismisses the progress dialog, then attaches the path only if both the processed file
		 * and a 300×300 thumbnail of it are available; otherwise it shows a toast.
		 */
		@Override
		protected void onPostExecute(final String resultPath) {
			super.onPostExecute(resultPath);
			bitmapHandleProgress.dismiss();
			if (TextUtils.isEmpty(resultPath)) {
				Toast.makeText(QuestionSendActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
			} else {
				Bitmap bitmap = BitmapUtils.getImageThumbnail(resultPath, 300, 300);
				if (bitmap == null) {
					Toast.makeText(QuestionSendActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
				} else {
					// Inserting at size()-1 keeps the placeholder last, and ImageManagerList drops
					// it once the fourth real path arrives.
					photos.add(photos.size()-1, resultPath);
					photo_text.setVisibility(View.GONE);
					ask_send_img.setLayoutParams(lp_fill);
					ask_send_img.setImageBitmap(bitmap);
					// Tapping the thumbnail opens BigImageActivity on this file with position 0
					// and the "action_edit" action.
					ask_send_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(QuestionSendActivity.this, BigImageActivity.class);
							mIntent.putExtra("file_path", resultPath);
							mIntent.putExtra(THUMBNAIL_POSITION, 0);
							mIntent.setAction("action_edit");
							startActivity(mIntent);
						}
	 
					});
					// Long press asks for confirmation before detaching the photo.
					ask_send_img.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							deldialog = new CommonDialogwithBtn(QuestionSendActivity.this, "", R.string.dialog_ask_delimg, null , null, true, true, true);
							deldialog.setOkListener(new OnClickListener() {
			 
								@Override
								public void onClick(View v) {
									// OK removes index 0 of photos and resets the preview to the
									// take-photo icon, the same reset onDeleteEvent performs.
									photos.remove(0);
									photo_text.setVisibility(View.VISIBLE);
									ask_send_img.setLayoutParams(lp_wrap);
									ask_send_img.setImageResource(R.drawable.question_icon_takephoto);
									ask_send_img.setOnClickListener(new OnClickListener() {
						 
										@Override
										public void onClick(View arg0) {
											dialog.show();
										}
									});
									ask_send_img.setOnLongClickListener(null);
									deldialog.dismiss();
								}
					 
							});
							deldialog.setCancelListener(new OnClickListener() {
					 
								@Override
								public void onClick(View v) {
									deldialog.dismiss();
								}
							});
							deldialog.show();
							return false;
						}
	 
					});
				}
			}
		}
		
	}
}
