/*
 * Shows the user's albums, or their friends' albums, in a pull-to-refresh list loaded page by page
 * with POST requests. Each response updates list_adapter, which PersonalAlbumAdapter also holds. A
 * first-page request (msgid 0) replaces the list, and a pull-up request appends the page after the
 * adapter's minimum id. Tapping an album either returns it to the caller, when the launching
 * action is ACTION_CHOOSEALBUM, or opens the album viewer. A long press asks for confirmation and
 * then sends a delete request. All requests carry TAG so onDestroy can cancel them together.
 */
package com.ralsarex.mobile72.studywithme.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.person.PersonCreateAlbumActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonalViewAlbumActivity;
import com.ralsarex.mobile72.studywithme.adapter.PersonalAlbumAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Album;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人空间相册列表
 */
public class PersonSpaceAlbumActivity extends BaseActivity implements

View.OnClickListener {
	/**
	 * Serves both as the log tag and as the request-queue tag, so onDestroy cancels exactly the
	 * requests this screen queued.
	 */
	public final static String TAG = "PersonSpaceAlbumActivity";
	/**
	 * Request code for the album viewer; a RESULT_OK reply from it reloads the first page.
	 */
	public static final int REQUEST_PHOTO_ADD = 1001;
	public static final int REQUEST_CODE_CAMERA = 2001;
	public static final int REQUEST_CODE_CHOOSEPIC = 2002;
	public static final int REQUEST_CODE_ADD = 2004;
	public static final int REQUEST_CROP_IMAGE = 2005;
	/**
	 * Has the same value as Activity.RESULT_OK (-1), so setResult here and the check in
	 * onActivityResult agree with the platform's result code.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * Extra keys that carry the chosen album back to the caller in choose mode.
	 */
	public static final String KEY_ALBUM_NAME = "key_album_name";

	public static final String KEY_ALBUM_ID = "key_albumid";

	/**
	 * Read from the launching intent, 0 when the extra is absent, and passed on to the
	 * create-album screen.
	 */
	private long classId;
	public static final String KEY_CLASS_ID = "key_classid";

	/**
	 * When the launching intent has this action, tapping an album returns its name and id instead
	 * of opening it.
	 */
	public static final String ACTION_CHOOSEALBUM = "action_choosealbum";

	private PullToRefreshListView mList;
	private LinearLayout common_middle;

	private TextView common_title_middle;
	private ImageView common_title_right;
	private BasePop mMiddlePop;
	// 我的相册，好友相册
	private int mType = MY_ALBUM_LIST;

	/**
	 * These values are sent as the "type" request parameter; mType starts as MY_ALBUM_LIST and
	 * only the popup listener changes it.
	 */
	public static final int MY_ALBUM_LIST = 2;

	public static final int FRIEND_ALBUM_LIST = 3;
	
	/**
	 * Request code for the create-album screen; a successful result reloads the first page.
	 */
	public static final int CREATE_ALBUM = 10;

	private Account mAccount;

	/**
	 * Static so other screens can read it through getCurrentProcessingAlbum; it is set on an item
	 * tap and cleared in onResume.
	 */
	private static Album currentProcessingAlbum;
	
	private PersonalAlbumAdapter mAdapter;

	/**
	 * Backing list shared with mAdapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<Album> list_adapter;
	private String mAction;
	private static PersonSpaceAlbumActivity mAlbumFragment;
	
	private View mEmptyLy;

	private TextView mEmpty; 
	
	private Button exitChoose;
	private Button deleteAlbum;
	private CommonDialogwithBtn dialog;
	
	/**
	 * Builds the launch intent with the class id; without this extra classId stays 0.
	 */
	public static Intent getIntent(Context from, long classid) {
		Intent intent = new Intent(from, PersonSpaceAlbumActivity.class);
		intent.putExtra(KEY_CLASS_ID, classid);
		return intent;
	}
	/**
	 * Creates the instance on the first call and returns that same cached instance on every later
	 * call.
	 */
	public static PersonSpaceAlbumActivity getInstance() {
		if(mAlbumFragment == null){
			mAlbumFragment = new PersonSpaceAlbumActivity();
		}
		return mAlbumFragment;
	}

	/**
	 * Builds a two-entry title popup: position 0 selects the user's own albums and position 1
	 * selects friends' albums, and both reload from the first page.
	 */
	private void initPop() {

		BasePop.PopListener mMiddlePopListener = new BasePop.PopListener() {
			@Override
			public void onSelected(int position) {
				switch (position) {
				case 0:
					mType = MY_ALBUM_LIST;
					// Shows the refresh indicator while the request runs; both response callbacks
					// call onRefreshComplete to stop it.
					mList.setRefreshing();
					getListFromNetwork(0, mType);
					common_title_middle.setText("我的相册");
					common_title_right.setVisibility(View.VISIBLE);
					break;
				case 1:
					mType = FRIEND_ALBUM_LIST;
					mList.setRefreshing();
					getListFromNetwork(0, mType);
					common_title_middle.setText("好友相册");
					// The add button appears only on the own-albums list, because it opens album
					// creation.
					common_title_right.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};

		List<BasePop.OptionItem> mOptions = new ArrayList<BasePop.OptionItem>();
		BasePop.OptionItem op1 = new BasePop.OptionItem();
		op1.setTitle("我的相册");
		BasePop.OptionItem op2 = new BasePop.OptionItem();
		op2.setTitle("好友相册");
		mOptions.add(op1);
		mOptions.add(op2);
		mMiddlePop = new BasePop(this, mMiddlePopListener, mOptions);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_album);
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		common_title_right.setImageResource(R.drawable.title_add_btn);
		
		common_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(PersonCreateAlbumActivity.getIntent(PersonSpaceAlbumActivity.this, classId), CREATE_ALBUM);
				
			}
		});
		ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mAction = getIntent().getAction();
		classId = getIntent().getLongExtra(KEY_CLASS_ID, 0);
		// Its user id goes into every list request, so it must be non-null before
		// getListFromNetwork runs.
		mAccount = BaseApplication.getInstance().getCurrentAccount();

			//我的相册
			common_title_middle.setText("我的相册");
			common_title_right.setVisibility(View.VISIBLE);
		
		list_adapter = new ArrayList<Album>();
		// The adapter keeps this list reference, so responses update it rather than replacing it.
		mAdapter = new PersonalAlbumAdapter(this,list_adapter);
		
		mList.setDivider(null);
		mList.setAdapter(mAdapter);
		mEmptyLy = findViewById(R.id.ly_empty);
		mEmpty = (TextView) findViewById(R.id.myempty);
		mEmpty.setText("暂无相册");
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Cursor 0 requests the first page, and the response handler clears the list
				// before filling it.
				getListFromNetwork(0,mType);
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the adapter's minimum id as the cursor; because it is nonzero, the response
				// appends to the list instead of replacing it.
				getListFromNetwork(mAdapter.getMinId(), mType);

			}
		});

		mList.setOnItemClickListener(mOnItemClickListener);
		mList.setOnItemLongClickListener(mOnItemLongClickListener);
		// Initial load: first page of the user's own albums.
		getListFromNetwork(0, mType);
	}

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Album album = mAdapter.getItem(position);
            // Choose mode ends this screen right away with the selected album as its result.
            if (mAction != null && mAction.equals(ACTION_CHOOSEALBUM)) {
                Intent mIntent = new Intent();
                mIntent.putExtra(KEY_ALBUM_NAME, album.getName());
                mIntent.putExtra(KEY_ALBUM_ID, album.getId());
                setResult(RESULT_OK, mIntent);
                finish();
                return;
            } else {
            	
            	 // Started for a result so that a RESULT_OK return triggers a first-page reload.
            	 startActivityForResult(PersonalViewAlbumActivity.getIntent(PersonSpaceAlbumActivity.this,
                         album.getId(), album.getName(),album.getCreater_id()), REQUEST_PHOTO_ADD);
                 // Saved statically so the opened viewer can read it; onResume clears it when this
                 // screen comes back to the front.
                 currentProcessingAlbum = album ;

            }
        }
    };
    
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        	// Captures the pressed position; deletePersonalAlbum looks the album up in
        	// list_adapter by this index only when OK is pressed.
        	DeleteAlbumListener  blListener = new DeleteAlbumListener(position);
        	// Kept in a field so DeleteAlbumListener and onClick can dismiss the dialog currently
        	// shown.
        	dialog = new CommonDialogwithBtn(PersonSpaceAlbumActivity.this,"",R.string.dialog_per_album,null,null,true,true,true);
			dialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOkListener(blListener);
			dialog.show();
			// Returning true consumes the long press, so the item's click action does not also
			// run.
			return true;
        }
    };

	@Override
	public void onClick(View v) {
		// Only exit_choose is handled, and it dismisses whatever dialog the field currently holds.
		switch (v.getId()) {
		case R.id.exit_choose:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}



	
	public static Album getCurrentProcessingAlbum() {
		return currentProcessingAlbum;
	}
	
	public static void SetCurrentProcessingAlbum(Album processingAlbum) {
		currentProcessingAlbum = processingAlbum;
	}


	/**
	 * 获取相册列表
	 * 
	 * @param msgid
	 * @param type
	 */
	public void getListFromNetwork(final long msgid, final int type) {
		// Sends the user id, the page size, the paging cursor (0 for the first page) and the list
		// type.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(mAccount.getUserId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_ALBUMLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("type", String.valueOf(type));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Personal_AlbumList, Request.Method.POST, params, Boolean.TRUE,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// The indicator is stopped before the result is checked, so it stops on
						// success and on failure alike.
						mList.onRefreshComplete();
						// The list endpoint reports success as "ret" == 1; any other value goes to
						// StatusUtils.handleStatus.
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// On a first-page load the list is cleared before new items are added,
							// so a refresh replaces the list rather than duplicating it.
							if (msgid == 0) {
								list_adapter.clear();
								mAdapter.notifyDataSetChanged();
							}
							if (jsonObjs != null) {
								// An element that fails Album.parseFromJson is logged and skipped,
								// and the remaining elements are still added.
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										Album album = Album.parseFromJson(jsonObj);
										list_adapter.add(album);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								 mAdapter.notifyDataSetChanged();
								 // The empty view is updated only when "msglist" is present; if it
								 // is absent, the list and empty view stay as they were.
								 if(mAdapter.isEmpty()){
									  mEmptyLy.setVisibility(View.VISIBLE);
									  mEmpty.setVisibility(View.VISIBLE);
										 }else{
											  mEmptyLy.setVisibility(View.GONE);
									            mEmpty.setVisibility(View.GONE);
										 }
								 // A full page enables pull-up for more; a shorter page is treated
								 // as the last one. For example, with a page size of 10, a reply
								 // of 10 keeps pull-up and a reply of 7 disables it.
								 if(jsonObjs.length()==Consts.PAGE_SIZE_ALBUMLIST){
									 mList.setMode(PullToRefreshBase.Mode.BOTH);
								 }else{
									 mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								 }
							}
						} else {
							// A failed first-page load still clears the list, so stale albums from
							// an earlier type are not shown.
							if (msgid == 0) {
								list_adapter.clear();
								 mAdapter.notifyDataSetChanged();
							}
							StatusUtils.handleStatus(response, PersonSpaceAlbumActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (msgid == 0) {
							list_adapter.clear();
							 mAdapter.notifyDataSetChanged();
						}
						mList.onRefreshComplete();
						// After a network error only pull-down stays enabled, so a retry starts
						// again from the first page.
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						StatusUtils.handleError(error, PersonSpaceAlbumActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	
	
	/**
	 * 删除相册
	 * 
	 * @param position
	 */
	public void deletePersonalAlbum(int position) {
		// The album is fetched when the request is sent, and on success it is removed by object
		// rather than by index.
		final Album album = list_adapter.get(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("album_id", String.valueOf(album.getId()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Personal_DeleteAlbum, Request.Method.POST, params, Boolean.TRUE,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						mList.onRefreshComplete();
						// This endpoint reports success as "result" == 1, not "ret" as the list
						// endpoint does.
						if (response.optInt("result") == 1) {
							String desc = null;
							try {
								desc = response.optString("desc");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// Shows the server's "desc" text as the confirmation toast.
							UIUtilities.showToast(PersonSpaceAlbumActivity.this, desc);
							list_adapter.remove(album);
							mAdapter.notifyDataSetChanged();
						} else {
							StatusUtils.handleStatus(response, PersonSpaceAlbumActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the list is left unchanged.
						StatusUtils.handleError(error, PersonSpaceAlbumActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * OK-button listener for the delete dialog; it holds the list position captured at the long
	 * press.
	 */
	class DeleteAlbumListener implements View.OnClickListener {
		private int position;

		public DeleteAlbumListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Sends the delete request and closes the dialog; the row disappears only when a
			// successful response arrives.
			deletePersonalAlbum(position);
			dialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancel, leaves the current list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PHOTO_ADD:
				getListFromNetwork(0, mType);
				break;
			case CREATE_ALBUM:
				getListFromNetwork(0, mType);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the shared album once this screen is back in front, so a stale value is not read
		// later.
		currentProcessingAlbum = null;
		if (mAdapter != null) {
			// Redraws the rows with the current list contents; the null check covers a call before
			// onCreate has built the adapter.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels all requests queued under TAG before the screen is torn down.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}


}
