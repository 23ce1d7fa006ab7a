/*
 * Shows a pull-to-refresh list of questions. Rows are cached in the local database under
 * list_db_flag and refreshed page by page from the server. onActivityCreated first shows the
 * stored rows and then asks for the first page. Each successful response is written to the
 * database and read back, unless a search keystring is set, in which case results stay in memory
 * only. An adapter callback opens an inline reply bar, which can attach one camera or gallery
 * photo. The photo is processed by HandleLocalBitmapTask and sent with the text as a multipart
 * request. There is no onActivityResult override here, so camera, gallery and detail-screen
 * results arrive only when the host calls onMyActivityResult.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.DialogUtils;
import com.ralsarex.lib.util.DialogUtils.ConfirmDialogListener;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.BigImageActivity;
import com.ralsarex.mobile72.studywithme.activity.QuestionDetailActivity;
import com.ralsarex.mobile72.studywithme.adapter.QuestionListAdapter;
import com.ralsarex.mobile72.studywithme.adapter.QuestionListAdapter.OnEditCommentListener;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.http.ParamItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectMultipartRequest;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.CustomPhotoDialog;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshListView;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply getListType, getUserId and setDbType. setDbType must assign list_db_flag,
 * because every database read and write here uses that flag as the key.
 */
public abstract class AskQuestionListFragment extends BaseFragment implements OnClickListener{

	/**
	 * Sent as the list_type parameter of the question-list request. LIST_TYPE_SAMEAGE instead
	 * sends getListFromNetwork to the separate same-age endpoint.
	 */
	public static final String LIST_TYPE_ALL = "";
	public static final String LIST_TYPE_SAMEAGE = "sameAge";
	public static final String LIST_TYPE_ASK = "ask";
	public static final String LIST_TYPE_ANSWER = "answer";
	/**
	 * Tag for every Volley request queued here; onDestroy cancels by it. It is static, so all
	 * instances and subclasses share one value.
	 */
	public static String TAG;
	/**
	 * Search and filter values sent with every list request; the setters below change only the
	 * next request. A non-empty keystring also stops results from being cached.
	 */
	private String keystring = "";
	private String grade = "0";
	private String subject = "0";

	protected RelativeLayout mEmpty;
	protected PullToRefreshListView mListView;
	protected QuestionListAdapter mAdapter;
	protected List<Question> questionList;
	/**
	 * Database partition key for this list; it is passed to getQuestions, insertQuestion and
	 * nothing else.
	 */
	protected String list_db_flag;
	
	/**
	 * CAMERA and CHOOSEPIC are started from this fragment; ADDREPLAY is started from the host
	 * activity. All three are handled in onMyActivityResult.
	 */
	public static final int REQUEST_CODE_CAMERA = 2001;
	public static final int REQUEST_CODE_CHOOSEPIC = 2002;
	public static final int REQUEST_CODE_VIEWBIGPIC = 2003;
	public static final int REQUEST_CODE_ADD = 2004;
	public static final int REQUEST_CROP_IMAGE = 2005; //裁剪图片
	public static final int REQUEST_CODE_ADDREPLAY = 6778;//添加回复
	private LinearLayout sendCommentLayout;
	private EditText input_comment;
	private Button send_btn;
	private long currentCommentDynamicId;
	
	/**
	 * Path of the processed attachment for the next reply. It is reset to empty after a successful
	 * send or when the photo is deleted.
	 */
	private String photo_path = "";
	private Button take_photo,choose_album,exit_choose;
	private ImageView photo_add;
	private Context mContext;
	private CustomPhotoDialog dialog;
	/**
	 * Target file handed to the camera app; onMyActivityResult reads its path back once the
	 * capture returns.
	 */
	private File currentPhoto;
	private ProgressDialog progress;
	/**
	 * Row index of the last clicked question, used to write the detail screen's result back into
	 * the same row.
	 */
	private int mposition;
	
	/**
	 * Question the open reply bar answers; sendComment reads its id and increments its answer
	 * count.
	 */
	private Question cur_Question;
	public static final String KEY_FILEPATH = "file_path";
	private String ImageDirPath;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    
		View view = inflater.inflate(R.layout.refresh_loadmore_list, container, false);
		// Workspace image folder; both the camera output and processed attachments are written
		// there.
		ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
		mContext = getActivity();
		mListView = (PullToRefreshListView)view.findViewById(R.id.listView);
		sendCommentLayout = (LinearLayout)view.findViewById(R.id.sendcomment_layout_ask);
		input_comment = (EditText)view.findViewById(R.id.input_comment);
		input_comment.addTextChangedListener(mContentTextWatcher);
		send_btn = (Button)view.findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);
		photo_add = (ImageView) view.findViewById(R.id.photo_add);
		photo_add.setOnClickListener(photo_addListenner);
		progress = new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);
		
		questionList = new ArrayList<Question>();
		
		// Screen height in pixels is passed to the adapter's constructor.
		DisplayMetrics outMetics = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetics);  
		
		// When a row asks to reply, the bar is bound to that question, cleared, focused and shown,
		// and the soft keyboard is requested for the input field.
		mAdapter = new QuestionListAdapter(getActivity(), questionList, mListView, new OnEditCommentListener() {
			@Override
			public void onShowCommentEdit(Question mQuestion) {
				cur_Question = mQuestion;
				input_comment.setText("");
				input_comment.requestFocus();
				sendCommentLayout.setVisibility(View.VISIBLE);
				currentCommentDynamicId = cur_Question.getId();	
				InputMethodManager inputManager =
		                 (InputMethodManager)BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input_comment,0);
			}
			}, outMetics.heightPixels);
		mListView.setAdapter(mAdapter);
		
		mEmpty = (RelativeLayout)view.findViewById(R.id.empty);
		// Hidden until loadLocalData decides between the empty view and the list.
		view.findViewById(R.id.empty).setVisibility(View.GONE);
		
		// Must run before onActivityCreated calls loadLocalData, so that list_db_flag is already
		// set when the database is first read.
		setDbType();
		
		// Pull-down passes msgid 0, which means reload the first page and replace the list.
		// Pull-up passes the adapter's last item id as the cursor for the next page.
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListFromNetwork(0);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListFromNetwork(mAdapter.getLastItemId());
			}
		});
		// The question is both placed in the intent and stored as the application's current
		// question. Because the host activity starts the detail screen, the result reaches this
		// fragment only through onMyActivityResult.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mposition = position;
				Intent mIntent = new Intent(getActivity(),QuestionDetailActivity.class);
				Question question = (Question) questionList.get(position);
				mIntent.putExtra("record_id", question);
				BaseApplication.getInstance().setCurrentQuestion(question);
		    	getActivity().startActivityForResult(mIntent,REQUEST_CODE_ADDREPLAY);
			}
			
		});
		//无分割线
		mListView.setDivider(null);
		return view;
		
	}
	
	/**
	 * Shows the cached rows at once, then starts the first network page (isFirst is true).
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    loadLocalData(true);
	}
	
	public void setKeyString(String keystr){
		keystring = keystr;
	}
	public void setGrade(String g){
		grade = g;
	}
	public void setsubject(String s){
		subject = s;
	}
	/**
	 * 加载本地数据
	 * @param isFirst 加载完本地数据后是否同时加载网络数据 
	 */
	private void loadLocalData(Boolean isFirst){
		questionList.clear();
		XXTDB db = BaseApplication.getInstance().getDB();
		if(db != null){
			questionList.addAll(db.getQuestions(0, list_db_flag));
		}
		mAdapter.notifyDataSetChanged();
		if(mAdapter.isEmpty()){
			mEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else{
			mEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		if(isFirst){
			getListFromNetwork(0);
		}
		mListView.onRefreshComplete();
	}
	
	/**
	 * A msgid of 0 asks for the first page; any other value is the id after which the next page
	 * starts.
	 */
	public void getListFromNetwork(final long msgid){
		if (LIST_TYPE_SAMEAGE.equals(getListType())) {
			getSameAgeListFromNetwork(msgid);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETQUESTIONLIST);
		params.put("list_type", getListType());
		params.put("userid", getUserId());
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_QUESTIONLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("keystring", keystring);
		params.put("grade", grade);
		params.put("subject", subject);

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_QuestionList,Method.POST, 
                        params, true, new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	LogUtils.d("response="+response);
                    	LogUtils.d(""+response);
                    	LogUtils.d("rsp问题的信息:" + response);
						// A ret of 1 marks success; anything else goes to
						// StatusUtils.handleStatus.
						if(response.optInt("ret")==1){
							Boolean append = true;
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// A first page clears the list and passes append=false to
							// insertQuestion. Later pages keep append=true.
							if(msgid == 0){
								append = false;
								questionList.clear();
							}
							List<Question> list = new ArrayList<Question>();
							if(jsonObjs != null){
								for (int i = 0; i < jsonObjs.length(); i++) {
									// An item that fails to parse is logged and skipped, and the
									// rest of the page is still used.
									try{
										JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
										Question q = Question.parseFromJson(jsonObj);
										list.add(q);
									} catch(JsonParseException e){
										e.printStackTrace();
									}
								}
								LogUtils.d("jsonObjs.length()"+jsonObjs.length());
								// If the page size were 20, a full page of 20 items enables
								// pull-up for more, while 19 disables it. When msglist is missing,
								// the mode stays as it was.
								if(jsonObjs.length() == Consts.PAGE_SIZE_QUESTIONLIST){//拉取数量等于pageSize（可能未拉取完），设为双向刷新，否则设为下拉刷新
									mListView.setMode(Mode.BOTH);
								} else{
									mListView.setMode(Mode.PULL_FROM_START);
								}
							}
							// Search results are appended straight into memory and never stored,
							// so the next loadLocalData replaces them with cached rows.
							if(!TextUtils.isEmpty(keystring)){
								questionList.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else{
								// Without a search, the page is persisted and the list is rebuilt
								// from the database. loadLocalData also ends the refresh and
								// updates the empty view.
								XXTDB db = BaseApplication.getInstance().getDB();
								if(db != null){
									db.insertQuestion(list, list_db_flag, append);
								}
								loadLocalData(false);
							}
					} else{
						// The fragment may be detached by the time the response arrives, so the
						// status handler runs only when an activity exists.
						if(getActivity() != null){
							StatusUtils.handleStatus(response, getActivity());
						}
						mListView.onRefreshComplete();
						// On failure, pull-up paging is turned off until a later successful full
						// page turns it back on.
						mListView.setMode(Mode.PULL_FROM_START);
					}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    	mListView.onRefreshComplete();
						mListView.setMode(Mode.PULL_FROM_START);
                    	StatusUtils.handleError(arg0, getActivity());
                    }
                });
    	// The tag lets onDestroy cancel this request before its callbacks touch views that are
    	// gone.
    	BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		
	}
	
	/**
	 * Same flow as getListFromNetwork, but against the same-age endpoint. The cursor key is
	 * msg_id, there is no command key, grade or subject, list_type is sent blank, and userid comes
	 * from the current account rather than getUserId.
	 */
	public void getSameAgeListFromNetwork(final long msgid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_QUESTIONLIST));
		params.put("msg_id", String.valueOf(msgid));
		params.put("keystring", keystring);
		params.put("list_type", "");
		params.put("userid", ""+BaseApplication.getInstance().getCurrentAccount().getUserId());

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_SameAgeQuestionList,Method.POST, 
                        params, true, new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	LogUtils.d("same age response="+response);
                    	LogUtils.d("rsp同龄的信息:" + response);
						// Response handling is identical to the general list: clear on the first
						// page, skip bad items, set the paging mode, then cache or keep search
						// results in memory.
						if(response.optInt("ret")==1){
							Boolean append = true;
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if(msgid == 0){
								append = false;
								questionList.clear();
							}
							List<Question> list = new ArrayList<Question>();
							if(jsonObjs != null){
								for (int i = 0; i < jsonObjs.length(); i++) {
									try{
										JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
										Question q = Question.parseFromJson(jsonObj);
										list.add(q);
									} catch(JsonParseException e){
										e.printStackTrace();
									}
								}
								LogUtils.d("jsonObjs.length()"+jsonObjs.length());
								if(jsonObjs.length() == Consts.PAGE_SIZE_QUESTIONLIST){//拉取数量等于pageSize（可能未拉取完），设为双向刷新，否则设为下拉刷新
									mListView.setMode(Mode.BOTH);
								} else{
									mListView.setMode(Mode.PULL_FROM_START);
								}
							}
							if(!TextUtils.isEmpty(keystring)){
								questionList.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else{
								XXTDB db = BaseApplication.getInstance().getDB();
								if(db != null){
									db.insertQuestion(list, list_db_flag, append);
								}
								loadLocalData(false);
							}
					} else{
						if(getActivity() != null){
							StatusUtils.handleStatus(response, getActivity());
						}
						mListView.onRefreshComplete();
						mListView.setMode(Mode.PULL_FROM_START);
					}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    	mListView.onRefreshComplete();
						mListView.setMode(Mode.PULL_FROM_START);
                    	StatusUtils.handleError(arg0, getActivity());
                    }
                });
    	BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		
	}
	
	/**
	 * Value sent as list_type; LIST_TYPE_SAMEAGE also selects the same-age request.
	 */
	public abstract String getListType();
	
	public abstract String getUserId();
	
	/**
	 * Must set list_db_flag; onCreateView calls it before any database access.
	 */
	public abstract void setDbType();
	
	@Override
	public void onDestroy() {
		// Cancels queued list and reply requests so their callbacks do not run against destroyed
		// views.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		LogUtils.e("onStart");
		// Puts the list into its refreshing state every time the fragment starts.
		mListView.setRefreshing();
		super.onStart();
	}
	
	/**
	 * Sends the reply bar's text, and any attached photo, for cur_Question, which the adapter
	 * callback sets when the bar opens. Whitespace-only input only shows a toast. The keyboard is
	 * hidden and a progress dialog stays up until either callback dismisses it.
	 */
	protected void sendComment() {
		String content = input_comment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(	Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input_comment.getWindowToken(), 0);
			ProgressDialogUtils.showProgressDialog(R.string.uploading, mContext);

			List<ParamItem> params = new ArrayList<ParamItem>();
			// The trailing 1 marks plain text fields; "pic" uses 2 and carries photo_path, which
			// is empty when no photo is attached.
			params.add(new ParamItem(Consts.CMD_KEY, Consts.CMD_SENDQUESTION, 1));
			params.add(new ParamItem("msgid", Long.valueOf(cur_Question.getId()), 1));
			params.add(new ParamItem("content", content, 1));
			params.add(new ParamItem("pic", photo_path, 2));
			
			WDJsonObjectMultipartRequest mRequest = new WDJsonObjectMultipartRequest(Consts.INTERFACE_SERVER+"/"+
							Consts.SERVER_AddComment,
							Method.POST, params, true, new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d("response="+response);
							if (response.optInt("ret") == 1) {
								// On success the input and attachment are reset and the photo
								// button goes back to opening the chooser. The answer count is
								// incremented (for example 3 to 4), saved by record_id and
								// redrawn.
								input_comment.setText("");
								Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
								photo_path = "";
								photo_add.setImageResource(R.drawable.photo_add_h);
								photo_add.setOnClickListener(photo_addListenner);
								photo_add.setOnLongClickListener(null);
								int answercount_temp = cur_Question.getAnswercount();
								cur_Question.setAnswercount(answercount_temp + 1);
								XXTDB db = BaseApplication.getInstance().getDB();
								if(db != null){
									db.updateQuestion(cur_Question, cur_Question.getRecord_id());
								}
								mAdapter.notifyDataSetChanged();
							} else {
								StatusUtils.handleStatus(response, mContext);
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(arg0, mContext);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
			
		}
	}
	
	/**
	 * The capture is written to a new time-named file in the workspace folder. currentPhoto keeps
	 * that file so the result handler can find it.
	 */
	private void starttakepictrue() {  //使用系统照相机拍照
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
		currentPhoto = new File(ImageDirPath, createPhotoNameByTime());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, UIUtilities.getUriForOtherApp(getActivity(), currentPhoto));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	
	/**
	 * Builds the name from a four-digit year, month, day, 24-hour hours, minutes and seconds, plus
	 * ".png". Two photos taken in the same second get the same name.
	 */
	private String createPhotoNameByTime() {
		String fileName = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		String date = simpleDateFormat.format(calendar.getTime());
		fileName = date + ".png";
		return fileName;
	}
	
	/**
	 * Shows a 100x100 thumbnail of photo_path. A tap opens the full image through KEY_FILEPATH. A
	 * long press asks to delete it, which clears the path and restores the add-photo icon and
	 * listener.
	 */
	private void setThumbnail() {
		//显示照片
		Bitmap bitmap = BitmapUtils.getImageThumbnail(photo_path, 100, 100);
		photo_add.setImageBitmap(bitmap);
		photo_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,BigImageActivity.class);
				mIntent.putExtra(KEY_FILEPATH, photo_path);
				startActivity(mIntent);
			}
		});
		photo_add.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogUtils mDialogUtils =  new DialogUtils(mContext);
				mDialogUtils.createConfirmDialog("删除该照片？",
						new ConfirmDialogListener() {
							@Override
							public void positive() {
							photo_path = "";
							photo_add.setImageResource(R.drawable.photo_add_h);
							photo_add.setOnClickListener(photo_addListenner);
							photo_add.setOnLongClickListener(null);
						}
							@Override
							public void neutral() {}
							@Override
							public void negative() {
						}
					}).show();
				return false;
			}
		});
		
	}
	
	/**
	 * The host activity must forward its results here. The camera branch processes the file saved
	 * in currentPhoto. The gallery branch resolves the returned content Uri to a file path first.
	 */
	public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
				new HandleLocalBitmapTask(ImageDirPath, currentPhoto.getAbsolutePath()).execute("");
				Toast.makeText(mContext, "112122", 2000).show();
			break;
		case REQUEST_CODE_CHOOSEPIC: //选取本地照片成功返回数据
			String picturePath = FileUtils.getPath(mContext,data.getData());
			new HandleLocalBitmapTask(ImageDirPath, picturePath).execute("");
			Toast.makeText(mContext, "112122", 2000).show();
			break;
			// The detail screen returns the updated question under "record_id". Its answer count
			// and answers are copied into the row at mposition, but only while the list has rows.
			case REQUEST_CODE_ADDREPLAY:

				Question  myq = (Question) data.getSerializableExtra("record_id");
				LogUtils.d(
						   "myq:"+myq+
						   " mContext:"+mContext+
						   " questionList:"+questionList);
				LogUtils.d("mposition:"+mposition);
			if(myq != null){
				if(mContext != null){
					Toast.makeText(mContext,""+myq.getAnswercount(),2000);
				}
				
				if(questionList != null&&
						questionList.size()>0){
				questionList.get(mposition).setAnswercount(myq.getAnswercount());
				questionList.get(mposition).setAnswers(myq.getAnswers());
				mAdapter.notifyDataSetChanged();
			}
			}
				break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shows a toast when the text length reaches exactly 140. It does not trim or block further
	 * input.
	 */
	private TextWatcher mContentTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() == 140) {
				Toast.makeText(getActivity(), "回答字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	/**
	 * Default photo button action; it is reinstalled whenever the attachment is cleared.
	 */
	private OnClickListener photo_addListenner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showChoseImageDialog();
		}
	};
	
	/**
	 * Only redraws the current rows; it does not reload from the database or the network.
	 */
	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Handles the send button and the three chooser buttons. The chooser buttons are wired in
	 * showChoseImageDialog, so dialog is set whenever they fire.
	 */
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
		    startActivityForResult(i, REQUEST_CODE_CHOOSEPIC);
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
	 * Builds a new chooser dialog on each tap, anchored to the bottom of the screen. The
	 * full-width layout is applied after show() so it acts on the shown window.
	 */
	protected void showChoseImageDialog() {
		dialog = new CustomPhotoDialog(getActivity(), 
				R.style.customPhotoDialog,R.layout.photo_choose);
		Window window = dialog.getWindow();
		 window.setGravity(Gravity.BOTTOM);
		 dialog.show();
		 window.setLayout(LayoutParams.MATCH_PARENT,  
				    LayoutParams.WRAP_CONTENT);  
		
		take_photo = (Button)dialog.findViewById(R.id.take_photo);
		choose_album = (Button)dialog.findViewById(R.id.choose_album);
		exit_choose = (Button)dialog.findViewById(R.id.exit_choose);
		
		take_photo.setOnClickListener(this);
		choose_album.setOnClickListener(this);
		exit_choose.setOnClickListener(this);
		dialog.setCancelable(true);
	}
	/**
	 * Turns a chosen or captured image into the attachment file off the UI thread. progress is
	 * visible for the whole run, and onPostExecute either sets photo_path with its thumbnail or
	 * shows a failure toast.
	 */
	private class HandleLocalBitmapTask extends AsyncTask<String ,Void ,String >{
		
		private String tempDirPath;
		private String nativeImagePath ;
		
		public HandleLocalBitmapTask(String tempDirPath,String nativeImagePath){
			
			this.tempDirPath = tempDirPath;
			this.nativeImagePath =nativeImagePath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// BitmapUtils prepares the source image in tempDirPath and returns the resulting path.
			// Only a .png result is decoded again here and re-saved.
			String resultFileName =BitmapUtils.handleLocalBitmapFile(nativeImagePath, tempDirPath);
			//是png图片文件名才重新解码并另存
			if(resultFileName.endsWith(".png")){
				FileInputStream fis = null;
				Bitmap bitmap = null;
				try {
					fis = new FileInputStream(resultFileName);
					FileDescriptor fd = fis.getFD();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// These flags let the decoder release and share pixel memory on the API levels
					// that support them.
					options.inPurgeable =true;
					options.inInputShareable = true;
					options.inJustDecodeBounds =false;
					bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(fis != null){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				//如果位图bitmap不为空，则将位图bitmap写入到本地文件夹中
				if(bitmap  != null){
					// The re-saved copy uses the same timestamp pattern with ".jpg". A failed
					// write turns the result into null, which the UI reports as a failure.
					String filaName =new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime())+".jpg";
					File aimFile = new File(tempDirPath, filaName);
					resultFileName = aimFile.getAbsolutePath();
					if(!BitmapUtils.writeImageFile(resultFileName, bitmap)){
						resultFileName = null;
					}
				} else{
					resultFileName = null;
				}
			}
			return resultFileName;
		}
		
		@Override
		protected void onPostExecute(String resultPath) {
			super.onPostExecute(resultPath);
			progress.dismiss();
			// isEmpty also covers null, so every failure path ends in the toast.
			if (TextUtils.isEmpty(resultPath)) {
				Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT)
						.show();
			} else {
					photo_path = resultPath;
					setThumbnail();
			}
		}
	}
	/**
	 * Hides the reply bar if it is showing and returns true only in that case, so the caller knows
	 * whether anything was hidden.
	 */
	public boolean hideEditTexteee(){
		boolean z = false;
		if(sendCommentLayout != null&&sendCommentLayout.getVisibility() == View.VISIBLE){
			sendCommentLayout.setVisibility(View.GONE);
			z = true;
		}
		return z;

	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows on every resume, picking up any changes made to shared Question objects
		// while the fragment was in the background.
		mAdapter.notifyDataSetChanged();
	}
}
