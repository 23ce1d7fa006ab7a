/*
 * Shows one album photo enlarged above its comment thread and lets the user post a new comment on
 * it. A caller builds the launch intent with getIntent; onCreate reads those extras, loads the
 * photo into a list header and fetches the first page of comments. The flag string picks the
 * server endpoints: "person" sends the creator id as userid, and "class" sends class_id. Every
 * request is queued under TAG, so onDestroy can cancel the ones still pending. A successful post
 * clears the input and starts the list's refresh, whose listener reloads the thread from msgid 0.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.AlbumCommentListAdapter;
import com.ralsarex.mobile72.studywithme.adapter.PopupAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.data.Image;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalPicDetailsActivity extends BaseActivity{
	/**
	 * Tags every request this activity queues, so that onDestroy can cancel them as a group by
	 * this value.
	 */
	public static final String TAG = "ClassPicDetailsActivity";

	private ImageView image;



	/**
	 * Extra keys shared by getIntent and onCreate; changing a key on only one side makes onCreate
	 * fall back to its defaults, 0 for the ids and position and null for the image list and flag.
	 */
	private static final String EXTRAS_IMAGES = "extras_images";
	private static final String EXTRAS_POSITION = "extras_position";
	private static final String EXTRAS_CLASS_ID = "extras_classid";
	private static final String EXTRAS_ALBUM_ID = "extras_albumid";
	private static final String EXTRAS_ALBUM_NAME = "extras_album_name";

	private static final String EXTRAS_CREATER_ID = "extras_createrid";

	private static final String EXTRAS_FLAG = "extras_flag";

	
	/**
	 * mImages and position together select the photo; every load and post reads
	 * mImages.get(position), so position must stay inside the list's bounds.
	 */
	private ArrayList<Image> mImages;
	private int position;
	private long mClassId;
	private long mAlbumId;
	private long mCreaterId;

	/**
	 * "person" or "class" selects which endpoint pair is used; with any other value, neither the
	 * initial load nor a pull refresh sends a request.
	 */
	private String flag;

	/**
	 * onCreate reads this key from savedInstanceState to override the intent's position.
	 */
	private static final String STATE_POSITION = "state_position";

	private Account mAccount;
	/**
	 * Backing list handed to mAdapter; the response handlers change it in place and then call
	 * notifyDataSetChanged, so it must stay the same list object.
	 */
	private List<Comment> list_adapter;
	private AlbumCommentListAdapter mAdapter;
	private PullToRefreshListView mListView;
	private TextView mEmpty;
	private EditText mCommentEdit;
	private Button face_btn;

	private Button send_btn;

	PopupAdapter adapter;
	private View face_panel;
	private GridView gv;
	private PopupWindow pw;
	private View parent;
	

	
	/**
	 * 个人空间图片评论进入
	 * @param from
	 * @param images
	 * @param albumName
	 * @param position
	 * @return
	 */
	public static Intent getIntent(Context from, ArrayList<Image> images, String albumName, int position,long classid,long albumid,long createrid,String flag) {
		// Stores each argument under its EXTRAS_ key; onCreate reads them back, using 0 as the
		// default for the position and the three ids.
		Intent intent = new Intent(from, PersonalPicDetailsActivity.class);
		intent.putParcelableArrayListExtra(EXTRAS_IMAGES, images);
		intent.putExtra(EXTRAS_ALBUM_NAME, albumName);
		intent.putExtra(EXTRAS_POSITION, position);
		intent.putExtra(EXTRAS_CLASS_ID, classid);
		intent.putExtra(EXTRAS_ALBUM_ID, albumid);
		intent.putExtra(EXTRAS_CREATER_ID, createrid);
		intent.putExtra(EXTRAS_FLAG, flag);
		return intent;
	}


	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The watcher itself only shows a toast when the text length is exactly 140; it never changes
	 * or trims the text.
	 */
	private TextWatcher mContentTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().length() == 140){
				Toast.makeText(PersonalPicDetailsActivity.this, "评论字数最多为140，不能再输入了！",Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personpic_comment_list);
		Bundle extras = getIntent().getExtras();
		// Without extras there is nothing to display, so the activity finishes; in that case none
		// of the views or fields below get set.
		if (extras == null) {
			finish();
		} else {

			mCommentEdit = (EditText) findViewById(R.id.input_comment);
			mCommentEdit.addTextChangedListener(mContentTextWatcher);
			send_btn = (Button) findViewById(R.id.send_btn);
			setTitle("评论");
			mAccount = getCurAccount();
			
			mListView = (PullToRefreshListView) findViewById(R.id.listView);
			list_adapter = new ArrayList<Comment>();
			// Next create the adapter even it has no data currently
			mAdapter = new AlbumCommentListAdapter(this, list_adapter);

			// The header holds the enlarged photo and scrolls with the comments, since it is added
			// to the same list.
			headView = LayoutInflater.from(this).inflate(R.layout.personal_pic_details, null, true);
			image = (ImageView) headView.findViewById(R.id.image);

			mImages = extras.getParcelableArrayList(EXTRAS_IMAGES);
			position =  extras.getInt(EXTRAS_POSITION, 0);

			mClassId =  extras.getLong(EXTRAS_CLASS_ID, 0);
			mAlbumId =  extras.getLong(EXTRAS_ALBUM_ID, 0);
			mCreaterId =  extras.getLong(EXTRAS_CREATER_ID, 0);

			flag =  extras.getString(EXTRAS_FLAG);
			// On restore, the saved position takes precedence over the one passed in the intent. A
			// missing key keeps the intent's position.
			if (savedInstanceState != null) {
				position = savedInstanceState.getInt(STATE_POSITION, position);
			}
			// Swaps the "/middle/" path segment for "/detail/" to load the larger rendition, so
			// ".../middle/a.jpg" becomes ".../detail/a.jpg"; a URL without that segment is loaded
			// unchanged.
			String url = mImages.get(position).getUrl().replaceAll("/middle/", "/detail/");
			ImageUtils.displayImagePager(url, image, new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
				}
				@Override
				public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
					// Shows the drawable the loader passes for the failure case and tells the user
					// that the image could not load.
					imageView.setImageDrawable(drawable);
					Toast.makeText(PersonalPicDetailsActivity.this, "图片无法加载",Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onLoadCompleted(ImageView imageView, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					imageView.setImageBitmap(bitmap);
				}
			});
			// The header is added before setAdapter, the order ListView requires on older platform
			// versions.
			mListView.addHeaderView(headView);
			mListView.setAdapter(mAdapter);
			mListView.setDivider(null);
			headerViewShowing = true;

			//Set a listener to be invoked when the list should be refreshed.
			mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshListView listView) {
					// A pull always reloads from msgid 0, which makes the response handler replace
					// the whole list instead of appending to it.
					if(flag.equals("person"))
						getListFromNetwork(0L);
					else if(flag.equals("class"))
						getCListFromNetwork(0L);

				}
			});


			send_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonalPicDetailsActivity.this.doAddComment();
				}
			});
			// Initial load of the first comment page, using the same flag dispatch as the refresh
			// listener.
			if(flag.equals("person"))
				getListFromNetwork(0L);
			else if(flag.equals("class"))
				getCListFromNetwork(0L);
		}
	}

	/***
	 * 获取EditText的光标位置
	 * @param mEditText
	 * @return
	 */
	private int getEditTextCursorIndex(EditText mEditText) {
		// Uses the selection start as the cursor; with a range selected, inserted text goes before
		// the range instead of replacing it.
		return mEditText.getSelectionStart();
	}

	/***
	 * 在光标位置插入文本
	 * @param mEditText
	 * @param mText
	 */
	private void insertText(EditText mEditText, SpannableString mText) {
		// Inserts the SpannableString itself rather than its plain text, so its spans stay
		// attached inside the editor.
		mEditText.getText().insert(getEditTextCursorIndex(mEditText), mText);
	}
	
	/**
	 * 个人空间图片评论列表
	 */
	private void getListFromNetwork(final long msgid) {
		// Requests one page of comments for the current photo; msgid is the paging cursor, and 0
		// asks for the first page.
		Image image = mImages.get(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("album_id", String.valueOf(mAlbumId));
		params.put("photo_id", String.valueOf(image.getId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));
		params.put("userid", String.valueOf(mCreaterId));
		//个人空间图片评论列表
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"+
				Consts.SERVER_Personal_GetPicCommentList,
				Request.Method.POST,
				params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// ret 1 means success; any other value is passed to StatusUtils, and the
						// list is left unchanged.
						if (response.optInt("ret") == 1) {
							// Only a first-page load clears the old comments, so later pages
							// append to what is already shown.
							if(msgid == 0L) {
								list_adapter.clear();
							}
							JSONArray jsonObjs = null;
							try {
								// optJSONArray yields null when "msglist" is missing or is not an
								// array; the list then stays as cleared, and the load-more state
								// is not touched.
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if(jsonObjs != null) {

								for(int i=0; i<jsonObjs.length(); i++)
								{

									try {
										// Each element is parsed on its own, so a comment that
										// fails to parse is skipped and the rest are still added.
										Comment pc = Comment.parseFromJson(jsonObjs.optJSONObject(i));
										list_adapter.add(pc);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}

								// A page with exactly PAGE_SIZE items is taken to mean more may
								// follow and a shorter page hides load-more; an exactly full last
								// page therefore still offers load-more once, and that call
								// returns a short page.
								if(jsonObjs.length() == Consts.PAGE_SIZE) {
									showLoadMore();
								} else {
									hideLoadMore();
								}
							}
						} else {
							StatusUtils.handleStatus(response,
									PersonalPicDetailsActivity.this);
						}
						// Runs on both ret branches, so the refresh spinner stops even when the
						// server reports an error status.
						mListView.completeRefreshing();
						mAdapter.notifyDataSetChanged();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.completeRefreshing();
						// A failed later page shows load-more again so the user can retry; a
						// failed first page leaves the current list as it was.
						if (msgid != 0L) {
							showLoadMore();
						}
						StatusUtils.handleError(error,
								PersonalPicDetailsActivity.this);
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}


	/**
	 * 班级空间评论
	 * @param msgid
	 */
	private void getCListFromNetwork(final long msgid) {
		// Same paging and parsing as getListFromNetwork, but it calls the class endpoint and sends
		// class_id instead of userid.
		Image image = mImages.get(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("album_id", String.valueOf(mAlbumId));
		params.put("photo_id", String.valueOf(image.getId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));
		params.put("class_id", String.valueOf(mClassId));

		//评论列表
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"+
				Consts.SERVER_GetPicCommentList,
				Request.Method.POST,
				params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("班级空间--获取图片评论列表" + response);
						if (response.optInt("ret") == 1) {
							if(msgid == 0L) {
								list_adapter.clear();
							}
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if(jsonObjs != null) {

								for(int i=0; i<jsonObjs.length(); i++)
								{

									try {
										Comment pc = Comment.parseFromJson(jsonObjs.optJSONObject(i));
										list_adapter.add(pc);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}

								if(jsonObjs.length() == Consts.PAGE_SIZE) {
									showLoadMore();
								} else {
									hideLoadMore();
								}
							}
						} else {
							StatusUtils.handleStatus(response,
									PersonalPicDetailsActivity.this);
						}
						mListView.completeRefreshing();
						mAdapter.notifyDataSetChanged();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.completeRefreshing();
						if (msgid != 0L) {
							showLoadMore();
						}
						StatusUtils.handleError(error,
								PersonalPicDetailsActivity.this);
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 发表评论
	 */
	private void doAddComment() {
		// Trimming rejects input that is only whitespace, and the trimmed text is what gets
		// posted.
		String content = mCommentEdit.getEditableText().toString().trim();
		if(TextUtils.isEmpty(content)){
			UIUtilities.showToast(PersonalPicDetailsActivity.this,"请输入评论内容");
		} else{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard and shows a progress dialog; both commit callbacks dismiss the
			// dialog, on success and on failure.
			imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
			ProgressDialogUtils.showProgressDialog("发表中", PersonalPicDetailsActivity.this, false);
			if(flag.equals("person"))
				commitComment(content);
			else if(flag.equals("class"))
				commitCComment(content);
		}
	}



	/**
	 * 提交数据到服务器  个人空间图片评论
	 * @param content   评论内容
	 */
	private void commitComment(String content) {
		// Posts the comment for the current photo to the personal-space endpoint, keyed by album,
		// photo and creator id.
		Image image = mImages.get(position);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("album_id", String.valueOf(mAlbumId));
		params.put("photo_id", String.valueOf(image.getId()));
		params.put("content", content);
		params.put("userid", String.valueOf(mCreaterId));

		//发评论（图片）
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"+
				Consts.SERVER_Personal_SendPicComment,
				Request.Method.POST,
				params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The dialog is dismissed before ret is checked, so it closes whatever the
						// outcome.
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("response=" + response);
						if (response.optInt("ret") == 1) {
							UIUtilities.showToast(PersonalPicDetailsActivity.this, "发表成功");
							mCommentEdit.setText("");
							// Starting the refresh puts the list into the same state as a pull,
							// whose listener reloads from msgid 0 so the new comment appears.
							mListView.startRefreshing();

						} else {
							StatusUtils.handleStatus(response,
									PersonalPicDetailsActivity.this);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error,
								PersonalPicDetailsActivity.this);
					}
				});

		BaseApplication.getInstance().

				addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 提交数据到服务器 班级图片评论
	 * @param content   评论内容
	 */
	private void commitCComment(String content) {
		// Same flow as commitComment, but it posts to the class endpoint and sends class_id
		// instead of userid.
		Image image = mImages.get(position);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("album_id", String.valueOf(mAlbumId));
		params.put("photo_id", String.valueOf(image.getId()));
		params.put("content", content);
		params.put("class_id", String.valueOf(mClassId));

		//发评论（图片）
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"+
				Consts.SERVER_SendPicComment,
				Request.Method.POST,
				params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("班级空间--发评论（图片）" + response);
						if (response.optInt("ret") == 1) {
							UIUtilities.showToast(PersonalPicDetailsActivity.this, "发表成功");
							mCommentEdit.setText("");
							mListView.startRefreshing();

						} else {
							StatusUtils.handleStatus(response,
									PersonalPicDetailsActivity.this);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error,
								PersonalPicDetailsActivity.this);
					}
				});

		BaseApplication.getInstance().

				addToRequestQueue(mRequest, TAG);
	}

	/** Header view showing the picture on top of the comment list */
	private View headView;

	/** Is the header view displaying? */
	private boolean headerViewShowing;

	@Override
	public void onDestroy() {
		// Cancels this activity's pending requests before teardown, so that Volley does not
		// deliver their callbacks to views that are being destroyed.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

}
