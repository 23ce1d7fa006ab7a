/*
 * Shows one class-album photo at detail size as the header of a pull-to-refresh comment list, and
 * lets the user post comments on it. Callers build the launch Intent with getIntent, passing the
 * image list, an index into it, and class and album ids; onCreate reads them, picks the image at
 * that index, loads its picture and fetches the first page of comments. getListFromNetwork and
 * doAddComment post to the server through the shared Volley queue under TAG, so onDestroy can
 * cancel whatever is still pending. A successful post clears the input and puts the list into its
 * refreshing state.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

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

public class ClassPicDetailsActivity extends BaseActivity{
	/**
	 * Used both as the log tag and as the request tag, which lets onDestroy cancel every request
	 * this screen queued.
	 */
	public static final String TAG = "ClassPicDetailsActivity";
	private Button face_btn,send_btn;
	private GridView gv;
	private EditText mCommentEdit;
	private ImageView image;
	private View face_panel,parent,headView;
	private AlbumCommentListAdapter mAdapter;
	private PullToRefreshListView mListView;
	private ArrayList<Image> mImages;
	private List<Comment> list_adapter;
	/**
	 * Index into mImages of the photo being shown; every request and the header read the image at
	 * this index, so it must stay within the list's bounds.
	 */
	private int position;
	private TextView mEmpty;
	private boolean headerViewShowing;
	private PopupWindow pw;
	PopupAdapter adapter;
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	private static final String EXTRAS_IMAGES = "extras_images";
	private static final String EXTRAS_POSITION = "extras_position";
	private static final String EXTRAS_CLASS_ID = "extras_classid";
	private static final String EXTRAS_ALBUM_ID = "extras_albumid";
	private static final String STATE_POSITION = "state_position";
	private Account mAccount;
	private long mClassId;
	private long mAlbumId;
	/**
	 * Static overload with extra parameters, so the no-argument getIntent() call inside onCreate
	 * still resolves to the Activity's own launch Intent.
	 */
	public static Intent getIntent(Context from, ArrayList<Image> images, int position,long classid,long albumid) {
		Intent intent = new Intent(from, ClassPicDetailsActivity.class);
		intent.putParcelableArrayListExtra(EXTRAS_IMAGES, images);
		intent.putExtra(EXTRAS_POSITION, position);
		intent.putExtra(EXTRAS_CLASS_ID, classid);
		intent.putExtra(EXTRAS_ALBUM_ID, albumid);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classpic_comment_list);
		Bundle extras = getIntent().getExtras();
        // Without extras there is no image list to index, so the screen closes before any view is
        // wired up.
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
    		mAdapter = new AlbumCommentListAdapter(this, list_adapter);
            // With a null root the inflated layout itself is returned, ready to be added as the
            // list header.
            headView = LayoutInflater.from(this).inflate(R.layout.class_pic_details, null,true);
            image = (ImageView) headView.findViewById(R.id.image);
            TextView createrName = (TextView)headView.findViewById(R.id.creater_name);
            TextView createTime = (TextView)headView.findViewById(R.id.create_time);
            mImages = extras.getParcelableArrayList(EXTRAS_IMAGES);
    		position = extras.getInt(EXTRAS_POSITION, 0);
    		mClassId = extras.getLong(EXTRAS_CLASS_ID, 0);
    		mAlbumId =  extras.getLong(EXTRAS_ALBUM_ID, 0);
    		// A saved index overrides the Intent's, so after recreation the same photo stays on
    		// screen.
    		if (savedInstanceState != null) {
    			position = savedInstanceState.getInt(STATE_POSITION);
    		}
    		createrName.setText(mImages.get(position).getCreaterName());
    		createTime.setText(mImages.get(position).getCreateTime());
    		// load the detail-size picture instead of the middle-size one
    		final String url=mImages.get(position).getUrl().replaceAll("/middle/", "/detail/");
    		// On failure the callback shows whatever drawable the loader supplies and warns with a
    		// toast; on success it sets the decoded bitmap.
    		ImageUtils.displayImagePager(url, image, new BitmapLoadCallBack<ImageView>() {
        		@Override
        		public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
    				super.onLoadStarted(container, uri, config);
    			}
        		@Override
        		public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {					
					imageView.setImageDrawable(drawable);
					Toast.makeText(ClassPicDetailsActivity.this, "图片无法加载", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, 
						BitmapLoadFrom from) {
					imageView.setImageBitmap(bitmap);
				}
    		});
    		// The header is added before setAdapter because older ListView versions reject
    		// addHeaderView once an adapter is set.
    		mListView.addHeaderView(headView);
    		mListView.setDivider(null);
    		mListView.setAdapter(mAdapter);
    		headerViewShowing = true;
    	
    		// Pull-to-refresh always asks for msgid 0, which makes the response handler clear the
    		// list and reload from the first page.
    		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

    			@Override
    			public void onRefresh(PullToRefreshListView listView) {
    				getListFromNetwork(0);
    			}
    		});
    		send_btn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				doAddComment();
    			}
    		});
    		getListFromNetwork(0);
    }
    }
	
	private TextWatcher mContentTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The check is for equality, so the toast appears whenever an edit leaves exactly 140
			// characters; the watcher does not block further input itself.
			if (s.toString().length() == 140) {
				Toast.makeText(ClassPicDetailsActivity.this, "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private int getEditTextCursorIndex(EditText mEditText) {
		return mEditText.getSelectionStart();
	}

	/**
	 * Inserts at the selection start; if a range is selected, the text goes before it and the
	 * selected text is kept.
	 */
	private void insertText(EditText mEditText, SpannableString mText) {
		mEditText.getText().insert(getEditTextCursorIndex(mEditText), mText);
	}
	
	/**
	 * msgid selects the page: 0 means the first page and replaces the list, any other value
	 * appends the returned comments to it.
	 */
	private void getListFromNetwork(final long msgid) {
		Image image = mImages.get(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_COMMON);
		params.put("class_id", String.valueOf(mClassId));
		params.put("album_id", String.valueOf(mAlbumId));
		params.put("photo_id", String.valueOf(image.getId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetPicCommentList,
				Request.Method.POST, params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// A ret of 1 means success; anything else is handed to StatusUtils along
						// with the whole response.
						if (response.optInt("ret") == 1) {
							// Clearing only for the first page lets a refresh replace old comments
							// while later pages are appended.
							if (msgid == 0) {
								list_adapter.clear();
							}
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// Each item is parsed on its own, so one malformed comment is skipped
							// while the rest are still added.
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										Comment pc = Comment.parseFromJson(jsonObj);
										list_adapter.add(pc);

									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// A full page suggests more may follow: with a PAGE_SIZE of 20,
								// receiving 20 items shows the load-more control, while receiving
								// 12 hides it.
								if (jsonObjs.length() == Consts.PAGE_SIZE) {
									showLoadMore();
								} else {
									hideLoadMore();
								}
							}
						} else {
							StatusUtils.handleStatus(response, ClassPicDetailsActivity.this);
						}
						// Refreshing is ended on both the success and the status-error path, and
						// the adapter is told about any change to the list.
						mListView.completeRefreshing();
						mAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.completeRefreshing();
						// Only a failed later page brings back the load-more control so the user
						// can try again; a failed first page just ends the refresh.
						if (msgid != 0) {
							showLoadMore();
						} 
						StatusUtils.handleError(error, ClassPicDetailsActivity.this);
					}
				});
		// Queued under TAG so the cancel in onDestroy covers it.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Posts the trimmed input as a comment on the current photo; empty or whitespace-only input
	 * only produces a prompt.
	 */
	private void doAddComment() {
		String content = mCommentEdit.getEditableText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(this, "请输入评论内容");
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before the progress dialog covers the screen.
			imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
			// Both callbacks below dismiss this dialog, so it is closed on either outcome.
			ProgressDialogUtils.showProgressDialog("发表中", this, false);
			Image image = mImages.get(position);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(Consts.CMD_KEY, Consts.CMD_COMMON);
			params.put("class_id", String.valueOf(mClassId));
			params.put("album_id", String.valueOf(mAlbumId));
			params.put("photo_id", String.valueOf(image.getId()));
			params.put("content", content);
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_SendPicComment, Request.Method.POST, params, true,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d("response=" + response);
							if (response.optInt("ret") == 1) {
								UIUtilities.showToast(ClassPicDetailsActivity.this, "发表成功");
								// The input is cleared only on success, so text from a failed post
								// stays for another attempt.
								mCommentEdit.setText("");
								// Puts the list into its refreshing state so the newly posted
								// comment can be loaded.
								mListView.startRefreshing();
							} else {
								StatusUtils.handleStatus(response, ClassPicDetailsActivity.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(error, ClassPicDetailsActivity.this);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current index so onCreate can restore it over the Intent's value.
		outState.putInt(STATE_POSITION, position);
	}

	@Override
	public void onDestroy() {
	    // Pending requests are cancelled before the activity is destroyed, so Volley does not
	    // deliver responses to callbacks that use this screen's views.
	    BaseApplication.getInstance().cancelPendingRequests(TAG);
	    super.onDestroy();
	}
}
