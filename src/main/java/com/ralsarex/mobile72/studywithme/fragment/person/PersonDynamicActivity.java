/*
 * Shows the current user's personal space feed as a pull-to-refresh list of dynamic items, loaded
 * page by page from the server. It supports liking, deleting and commenting on items, plus a
 * pop-up panel that opens album, photo and diary screens. Loading, deleting, liking and commenting
 * each build a POST parameter map and queue a JSON request tagged with TAG. Their responses change
 * list_adapter, the list that backs mAdapter, and then refresh the adapter; onDestroy cancels
 * every queued request under that tag. The adapter calls back through dz, delete and
 * onShowCommentEdit, and the last of these records the row and dynamic id that the send button
 * reads, so it must run before a comment can be sent. dispatchTouchEvent watches for a rightward
 * horizontal swipe and closes the screen once it passes a quarter of the screen width.
 */
package com.ralsarex.mobile72.studywithme.fragment.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.classspace.ImageUploadActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonCreateAlbumActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonDiarySendActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonTabActivity;
import com.ralsarex.mobile72.studywithme.adapter.DynamicListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Dynamic;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.DianZan;
import com.ralsarex.mobile72.studywithme.utils.DynamicDelete;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CommentsInList;
import com.ralsarex.mobile72.studywithme.widget.CustomToast;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's comment-edit listener and as the click handler for the section buttons
 * and publish buttons registered in onCreate.
 */
public class PersonDynamicActivity extends BaseMainBaseFragmentActivity implements DynamicListAdapter.OnEditCommentListener, View.OnClickListener{
	/**
	 * Holds the shared instance that getInstance creates on its first call.
	 */
	private static PersonDynamicActivity mPersonDynamicFragment;

	private static final String TAG = "PersonDynamicActivity";
	private PullToRefreshListView mList;
	private Account mAccount;
	private ProgressDialog progressDialog;
	private TextView mEmpty;
	private List<Dynamic> list_adapter;
	private DynamicListAdapter mAdapter;
	private CommonDialogwithList mDialog;
	/**
	 * Page number sent as page_no, starting at 1; the initial load and each pull-down reset it to
	 * 1, and each pull-up adds one.
	 */
	private int page;
	private BasePop mMiddlePop; // 中间导航栏的Pop
	private View dynamicBtn, talkBtn, albumBtn, diaryBtn;
	private LinearLayout common_middle;
	private TextView common_title_middle;
	private ImageView common_title_triangle, common_title_left;
	private DianZan dz;
	private CustomToast customToast;
	public static final String KEY_CLASS_ID = "key_classid";
	public static final String KEY_CLASS_NAME = "key_class_name";
	public static final int RESULT_OK = -1;

	private View bottomView;
	private RelativeLayout relativeLayout;
	private RelativeLayout albumLayout, pictureLayout, diaryLayout;
	private EditText inputCommentEt;
	private View sendCommentLayout;
	private CommonDialogwithBtn dialog;
	private Button send_btn;
	private DynamicDelete delete;
	/**
	 * Set to 2 in onCreate and sent as the type parameter of every list request.
	 */
	private int dynamic_type;
	/**
	 * Adapter row of the item being commented on; onShowCommentEdit sets it, and the send listener
	 * reads it to find the item and to scroll back to it.
	 */
	private int mposition;
	
	/**
	 * Builds an Intent that opens PersonTabActivity and carries the class name and class id under
	 * the two key constants.
	 */
	public static Intent getIntent(Context context, long classid, String className) {
		Intent mIntent = new Intent(context, PersonTabActivity.class);
		mIntent.putExtra(KEY_CLASS_NAME, className);
		mIntent.putExtra(KEY_CLASS_ID, classid);
		return mIntent;
	}

	/**
	 * Creates the instance with new on the first call and returns that same object on every later
	 * call.
	 */
	public static PersonDynamicActivity getInstance() {
		if (mPersonDynamicFragment == null) {
			mPersonDynamicFragment = new PersonDynamicActivity();
		}
		return mPersonDynamicFragment;
	}

	/**
	 * 系统重建本Activity时，从savedInstance恢复拍照图片的路径image_path。
	 */
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		if (savedInstance != null) {
			image_path = savedInstance.getString("ImageFilePath");
		}
		setContentView(R.layout.person_dynamic);
		// Minimum finger travel, in pixels, before dispatchTouchEvent treats a move as a drag in
		// either direction.
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		customToast = new CustomToast(this, "您已经点过赞了", 2000);
		// Starts cleared so the first like tap is accepted.
		zan_b = false;
		bottomView = findViewById(R.id.view1);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		dynamicBtn = findViewById(R.id.dynamic_layout);
		talkBtn = findViewById(R.id.talk_layout);
		albumBtn = findViewById(R.id.album_layout);
		diaryBtn = findViewById(R.id.diary_layout);
		dynamicBtn.setOnClickListener(this);
		talkBtn.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
		diaryBtn.setOnClickListener(this);
		// Loads the middle-size avatar for the current account's user id into the header image.
		ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(BaseApplication.getInstance()
		        .getCurrentAccount().getUserId()), ((ImageView) findViewById(R.id.friend_head)));
		
		
		albumLayout = (RelativeLayout) findViewById(R.id.send_album_layout);
		pictureLayout = (RelativeLayout) findViewById(R.id.send_pic_layout);
		diaryLayout = (RelativeLayout) findViewById(R.id.send_diary_layout);
		albumLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
		diaryLayout.setOnClickListener(this);
		
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_triangle = (ImageView) findViewById(R.id.common_title_triangle);
		common_title_triangle.setVisibility(View.GONE);
		common_middle = (LinearLayout) findViewById(R.id.common_middle);
		common_middle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMiddlePop.show(v);
			}
		});
		
		sendCommentLayout = (LinearLayout) findViewById(R.id.sendcomment_layout);
		inputCommentEt = (EditText) findViewById(R.id.input_comment);
		inputCommentEt.addTextChangedListener(mContentTextWatcher);
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(sendCommentListener);
		
		common_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonDynamicActivity.this.finish();
			}
		});
		common_title_middle.setText(BaseApplication.getInstance().getCurrentAccount().getNickname() + "空间");
		dynamic_type = 2;
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// mAccount supplies the userid for list requests and the user type that returnRole maps
		// for comments.
		mAccount = getCurAccount();
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);

		// Like callback from the adapter. Taps are ignored while a like request is in flight
		// (zan_b true); type 1 sends a like, and any other type shows the "already liked" toast.
		dz = new DianZan() {
			@Override
			public void click(int type, int position) {
				if (!zan_b) {
					if (type == 1) {
						dianzan(true, position);
					} else {
						customToast.showToast();
					}
				}
			}
		};
		// Delete callback from the adapter. It asks for confirmation first; OK shows the spinner,
		// closes the dialog and sends the delete for that row position, while Cancel only closes
		// the dialog.
		delete = new DynamicDelete() {

			@Override
			public void click(final int position) {
				dialog = new CommonDialogwithBtn(PersonDynamicActivity.this, "", R.string.dialog_per_dynamic, null,
						null, true, true, true);
				dialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						progressDialog.show();
						dialog.cancel();
						delete_Dynamic(position);
					}
				});
				dialog.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
			}

		};

		// The adapter keeps this list, and the network callbacks change it directly and then call
		// notifyDataSetChanged.
		list_adapter = new ArrayList<Dynamic>();
		mAdapter = new DynamicListAdapter(this, list_adapter, dz, delete, this);
		mList.setAdapter(mAdapter);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mEmpty.setText("没有动态");

		// Set a listener to be invoked when the list should be refreshed.
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down asks for page 1 with msgid 0, which makes the response handler clear
				// the existing rows before adding new ones.
				page = 1;
				getListFromNetwork(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page, passing the smallest id the adapter holds as
				// msgid, so the results are appended. For example, after the first load, a pull-up
				// sends page_no 2 with that minimum id.
				page++;
				getListFromNetwork(mAdapter.getMinId());
			}
		});
		mList.setDivider(null);

		mList.setOnItemClickListener(mOnItemClickListener);
		// 加载个人空间的动态
		page = 1;
		// progressDialog was created a few lines above, so this branch always runs: it shows the
		// spinner and loads the first page at once, and onWindowFocusChanged's setRefreshing path
		// is skipped.
		if (progressDialog != null) {
			progressDialog.setProgress(0);
			progressDialog.show();
			getListFromNetwork(0);
		}

		// The title's right button toggles the publish panel; while the panel is open, tapping
		// bottomView hides it again.
		setTitleRight(R.drawable.title_add_btn, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (relativeLayout.isShown()) {
					relativeLayout.setVisibility(View.GONE);
				} else {
					relativeLayout.setVisibility(View.VISIBLE);
					bottomView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							relativeLayout.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back after recreation.
		outState.putString("ImageFilePath", image_path);
	}

	/**
	 * Returns the position it is given, unchanged.
	 */
	public int change(int position) {
		return position;
	}

	private Boolean isFirst = true;// 区别第一次

	/**
	 * Acts only on the first focus change, and starts a refresh only when no progress dialog
	 * exists, a case that onCreate does not leave.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (isFirst) {
			isFirst = false;
			// 第一次拉取数据
			if (progressDialog == null) {
				mList.setRefreshing(); // 调用这个后，系统会自动调用下拉刷新
			}
		}
	}

	/**
	 * msgid 0 means the result replaces the list, while a nonzero msgid appends rows older than
	 * that id. Page size comes from Consts.PAGE_SIZE_ALBUMLIST.
	 */
	public void getListFromNetwork(final long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(mAccount.getUserId()));
		params.put("type", String.valueOf(dynamic_type));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_ALBUMLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("page_no", String.valueOf(page));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
		        + Consts.SERVER_Personal_DynamicList, Request.Method.POST, params, true,
		        new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
				        LogUtils.d(TAG + " response=" + response);
				        // The refresh indicator and spinner are stopped before the result is
				        // checked, so both stop on success and on failure.
				        mList.onRefreshComplete();
				        if (progressDialog != null) {
					        progressDialog.dismiss();
				        }
				        if (response.optInt("result") == 1) {
					        JSONArray jsonObjs = null;
					        try {
						        jsonObjs = response.optJSONArray("dynamic_list");
					        } catch (JsonParseException e1) {
						        e1.printStackTrace();
					        }
					        // A first-page load empties the rows and attaches the adapter to the
					        // list again before the new rows are added.
					        if (msgid == 0) {
						        list_adapter.clear();
						        mList.setAdapter(mAdapter);
					        }
					        // When dynamic_list is absent, the adapter refresh, the empty-view
					        // toggle and the mode change below are all skipped.
					        if (jsonObjs != null) {
						        for (int i = 0; i < jsonObjs.length(); i++) {
							        // A row that fails to parse is skipped, and the remaining rows
							        // are still added.
							        try {
								        final JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
								        final Dynamic dynamic = Dynamic.parsePersonalFromJson(jsonObj);
								        list_adapter.add(dynamic);
							        } catch (JsonParseException e) {
								        e.printStackTrace();
							        }
						        }
						        mAdapter.notifyDataSetChanged();
						        if (mAdapter.isEmpty()) {
							        mEmpty.setVisibility(View.VISIBLE);
						        } else {
							        mEmpty.setVisibility(View.GONE);
						        }

						        // islast 1 limits the list to pull-down only, so no further pages
						        // are requested; any other value keeps pull-up enabled.
						        int isLast = response.optInt("islast");
						        if (isLast == 1) {

							        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						        } else {
							        mList.setMode(PullToRefreshBase.Mode.BOTH);
							        LogUtils.d("加载更多数据");
						        }
					        }
				        } else {
					        // When the server reports failure, a first-page request empties the
					        // list, while an append request keeps the rows already shown.
					        if (msgid == 0) {
						        list_adapter.clear();
						        mAdapter.notifyDataSetChanged();
					        }
					        StatusUtils.handleStatus(response, PersonDynamicActivity.this);
				        }
			        }
		        }, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError arg0) {
				        if (msgid == 0) {
					        list_adapter.clear();
					        mAdapter.notifyDataSetChanged();
				        }
				        mList.onRefreshComplete();
				        if (progressDialog != null) {
					        progressDialog.dismiss();
				        }
				        // After a network error only pull-down stays enabled, so the user can
				        // retry from the top.
				        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				        StatusUtils.handleError(arg0, PersonDynamicActivity.this);
			        }
		        });
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * The parameter is the adapter row position, not a message id. The row's dynamic id is sent as
	 * actionId, and on success the row at that same position is removed.
	 */
	public void delete_Dynamic(final int msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actionId", "" + list_adapter.get(msgid).getDynamicId());
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
		        + Consts.SERVER_Personal_PraiseDynamic_Delete, Request.Method.POST, params, true,
		        new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
				        LogUtils.d(TAG + " response=" + response);
				        mList.onRefreshComplete();
				        if (progressDialog != null) {
					        progressDialog.dismiss();
				        }
				        // This endpoint reports success as ret == 0, unlike the result == 1 check
				        // the other requests use.
				        if (response.optInt("ret") == 0) {
					        list_adapter.remove(msgid);
					        mAdapter.notifyDataSetChanged();
					        if (mAdapter.isEmpty()) {
						        mEmpty.setVisibility(View.VISIBLE);
					        } else {
						        mEmpty.setVisibility(View.GONE);
					        }
				        } else {
					        StatusUtils.handleStatus(response, PersonDynamicActivity.this);
				        }
			        }
		        }, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError arg0) {
				        if (progressDialog != null) {
					        progressDialog.dismiss();
				        }
				        StatusUtils.handleError(arg0, PersonDynamicActivity.this);
			        }
		        });
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	public void onDestroy() {
		// Cancels every request queued under TAG, so no callback updates this screen's views after
		// it is destroyed.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	// 点赞
	private void dianzan(boolean isUp, int position) {
		zan_b = true;
		final Dynamic dynamic = (Dynamic) mAdapter.getItem(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dynamic_id", String.valueOf(dynamic.getDynamicId()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
		        + Consts.SERVER_Personal_PraiseDynamic, Request.Method.POST, params, true,
		        new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
				        LogUtils.d(TAG + " response=" + response);

				        if (response.optInt("result") == 1) {
					        dynamic.setUp(true);
					        dynamic.setUpCount(dynamic.getUpCount() + 1);
					        mAdapter.notifyDataSetChanged();
				        } else if (response.optInt("result") == 2) {
					        dynamic.setUp(true);
					        StatusUtils.handleStatus(response, PersonDynamicActivity.this);
					        mAdapter.notifyDataSetChanged();
				        } else {
					        StatusUtils.handleStatus(response, PersonDynamicActivity.this);
				        }
				        zan_b = false;
			        }
		        }, new Response.ErrorListener() {
			        public void onErrorResponse(VolleyError error) {
				        zan_b = false;
				        StatusUtils.handleError(error, PersonDynamicActivity.this);
			        }
		        });
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

	};

	private TextWatcher mContentTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The toast appears when the length equals exactly 140, for example on typing the
			// 140th character; this watcher itself does not stop further input.
			if (s.toString().length() == 140) {
				Toast.makeText(PersonDynamicActivity.this, "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * True while a like request is pending; dz checks it to drop repeated taps.
	 */
	private boolean zan_b;
	/**
	 * Reads the item at mposition before the content is checked, and rejects content that is empty
	 * or only whitespace. Otherwise it hides the keyboard, shows the "sending" progress, posts the
	 * dynamic id, content and role, and hides the input panel right after queuing, without waiting
	 * for the reply.
	 */
	private View.OnClickListener sendCommentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Dynamic dynamic = (Dynamic) mAdapter.getItem(mposition);
			final String content = inputCommentEt.getText().toString();
			if (TextUtils.isEmpty(content.trim())) {
				Toast.makeText(PersonDynamicActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				LogUtils.e(String.valueOf(mAccount.getUserType()));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputCommentEt.getWindowToken(), 0);
				ProgressDialogUtils.showProgressDialog("发送中", PersonDynamicActivity.this, true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("dynamic_id", String.valueOf(currentCommentDynamicId));
				params.put("content", content);
				params.put("role", returnRole(mAccount.getUserType()));
				WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				        + Consts.SERVER_Personal_SendDynamicComments, Request.Method.POST, params, true,
				        new Response.Listener<JSONObject>() {
					        @Override
					        public void onResponse(JSONObject response) {
						        ProgressDialogUtils.dismissProgressBar();
						        LogUtils.d("response=" + response);
						        // On success it clears the input, appends the comment to the row's
						        // comment view and shows that view, adds one to the comment count,
						        // and scrolls back to the commented row.
						        if (response.optInt("result") == 1) {
							        inputCommentEt.setText("");
							        Toast.makeText(PersonDynamicActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
							        if (currentCommentsInList != null) {
								        currentCommentsInList.addMyCommentOnSucceed(content);
								        currentCommentsInList.setVisibility(View.VISIBLE);
							        }
							        dynamic.setCommentCount(dynamic.getCommentCount() + 1);
							        mAdapter.notifyDataSetChanged();
							        ((ListView) mList.getRefreshableView()).setSelection(mposition);
						        } else {
							        StatusUtils.handleStatus(response, PersonDynamicActivity.this);
						        }

					        }
				        }, new Response.ErrorListener() {
					        @Override
					        public void onErrorResponse(VolleyError arg0) {
						        ProgressDialogUtils.dismissProgressBar();
						        StatusUtils.handleError(arg0, PersonDynamicActivity.this);
					        }
				        });
				BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
				sendCommentLayout.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Sent as dynamic_id; onShowCommentEdit sets it together with currentCommentsInList and
	 * mposition.
	 */
	private long currentCommentDynamicId;
	private CommentsInList currentCommentsInList;

	@Override
	public void onShowCommentEdit(long dynamicId, CommentsInList commentsInList, int position) {
		inputCommentEt.setText("");
		sendCommentLayout.setVisibility(View.VISIBLE);
		currentCommentDynamicId = dynamicId;
		currentCommentsInList = commentsInList;
		mposition = position;
		inputCommentEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(inputCommentEt, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the comment panel whenever the screen is left.
		sendCommentLayout.setVisibility(View.GONE);
	}

	/**
	 * While the comment panel is open, Back closes it; a second Back leaves the screen.
	 */
	public void onBackPressed() {
		if (sendCommentLayout.getVisibility() == View.VISIBLE) {
			sendCommentLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Maps user type 1 to teacher, 2 to student and 3 to parent; any other value yields an empty
	 * string, which is sent as the role.
	 */
	public String returnRole(int actorType) {
		String role = "";
		if (actorType == 1) {
			role = "ROLE_CLASS_TEACHER";
		} else if (actorType == 2) {
			role = "ROLE_CLASS_STUDENT";
		} else if (actorType == 3) {
			role = "ROLE_CLASS_PARENT";
		}
		return role;
	}

	/**
	 * Does nothing when sendCommentLayout has not been assigned yet.
	 */
	public void hideEditText() {
		if (sendCommentLayout != null) {
			sendCommentLayout.setVisibility(View.GONE);
		}
	}
	// 检查是否开启上一页
	private boolean isHorizontalDragged = false;
	/**
	 * Turns false once vertical travel passes the slop, so the rest of that gesture is never
	 * treated as a swipe back.
	 */
	private boolean horizontalDraggedEnable = true;
	private float mInitialMotionX; // 按下的x
	private float mInitialMotionY;
	/**
	 * mActivePointerId is the id of the first finger at touch-down, used to find that finger's
	 * index in later events.
	 */
	private int mActivePointerId, mTouchSlop;
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch-down on a screen edge is dropped and not passed to the views.
		if( ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			return false;
		}
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			isHorizontalDragged = false;
			horizontalDraggedEnable = true;
			break;
		// Until a direction is decided, each move is compared with the touch-down point. For
		// example, with a slop of 16, a move of 30 right and 10 down starts a drag, and from then
		// on every move is consumed and not passed on; a move of 5 right and 20 down turns swipe
		// detection off for the gesture.
		case MotionEvent.ACTION_MOVE: {
			if (!horizontalDraggedEnable) {
				return super.dispatchTouchEvent(ev);
			}
			if (!isHorizontalDragged) {
				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
				if (pointerIndex < 0) {
					break;
				}
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				final float xDiff = Math.abs(x - mInitialMotionX);
				final float y = MotionEventCompat.getY(ev, pointerIndex);
				final float yDiff = Math.abs(y - mInitialMotionY);

				LogUtils.v("Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);

				if (xDiff > mTouchSlop && xDiff > yDiff) {
					LogUtils.v("Starting drag!");
					isHorizontalDragged = true;
					return true;
				} else {
					// Disable horizontal dragging
					if (yDiff > mTouchSlop) {
						horizontalDraggedEnable = false;
					}
				}
			} else {
				LogUtils.v("draging!");
				return true;
			}
		}
			break;
		// On release after a drag, the screen closes if the finger moved right by more than
		// width/4, using integer division. With a width of 1080 the threshold is 270, so a
		// 300-pixel swipe closes the screen; a leftward swipe is negative and never does. A
		// shorter drag falls through to super.
		case MotionEvent.ACTION_UP: {
			if (isHorizontalDragged) {
				DisplayMetrics outMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
				if (pointerIndex < 0) {
					break;
				}
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				final float dix = x - mInitialMotionX;
				LogUtils.e("onTouchEvent dixx:" + (mInitialMotionX - x));
				if (dix > outMetrics.widthPixels / 4) {
					finish();
					overridePendingTransition(0, android.R.anim.slide_out_right);
					isHorizontalDragged = false;
					return true;
				}
			}
		}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture clears the drag state so the next gesture starts fresh.
			isHorizontalDragged = false;
			break;
		}
		// Every event not consumed above reaches the normal view dispatch here.
		boolean result = super.dispatchTouchEvent(ev);// 继承下来的方法根据返回值判断ev的传递
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.talk_layout:
			Intent intent = new Intent(this, PersonalTalkActivity.class);
			startActivity(intent);
			break;
		case R.id.album_layout:
			Intent intent2 = new Intent(this, PersonSpaceAlbumActivity.class);
			startActivity(intent2);
			break;
		case R.id.diary_layout:
			Intent intent3 = new Intent(this, PersonDiaryActivity.class);
			startActivity(intent3);
			break;
		case R.id.send_album_layout:
			Intent intent4 = new Intent(this, PersonCreateAlbumActivity.class);
			startActivity(intent4);
			break;
		case R.id.send_pic_layout:
			mDialog = new CommonDialogwithList(this, getString(R.string.chat_hislist),
			        getResources().getStringArray(R.array.choose_photo), true);
			AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
						case 0:
							startPhoto();
							mDialog.dismiss();
							break;
						case 1:
							startTakeGallery();
							mDialog.dismiss();
							break;
						default:
							break;
					}

				}
			};
			mDialog.setItemLister(myListener);
			mDialog.show();
			relativeLayout.setVisibility(View.GONE);
			break;
		case R.id.send_diary_layout:
			Intent intent5 = new Intent(this, PersonDiarySendActivity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK here is -1, the same value Activity uses for success.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2001:
					// For request code 2001, when CurrentPhoto is null (for example after
					// recreation, once image_path has been restored in onCreate), the file is
					// rebuilt from ImageDirPath and image_path.
					if (CurrentPhoto == null) {
						CurrentPhoto = new File(ImageDirPath, image_path);
					}
					new HandleLocalBitmapTask(ImageDirPath, CurrentPhoto.getAbsolutePath()).execute("");
					break;
				case 2002:
					// For request code 2002, the returned content URI is turned into a file path
					// before it is processed.
					String picturePath = FileUtils.getPath(this, data.getData());
					new HandleLocalBitmapTask(ImageDirPath, picturePath).execute("");
					break;
			}
		}
	}

	/**
	 * Once the local bitmap has been processed, opens ImageUploadActivity with the resulting file
	 * path, an empty string, 0L and 0.
	 */
	protected void onHandleLocalBitmapComplete(String filePath) {
		super.onHandleLocalBitmapComplete(filePath);
		Intent mIntent = ImageUploadActivity.getIntent(this, filePath, "", 0L, 0);
		startActivity(mIntent);
	}
}
