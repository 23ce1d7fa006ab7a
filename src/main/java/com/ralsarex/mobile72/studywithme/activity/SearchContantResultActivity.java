/*
 * Searches for contacts by name, school and optional grade, lists the matches, and offers a QR
 * scan as a second way to find a person. onCreate reads the search criteria from the intent, binds
 * an empty PersonInfo list to the adapter and sends one POST search. The response callback appends
 * the parsed users to that same list and toggles the empty-state views. The title's right button
 * starts QRCodeCaptureActivity, and onActivityResult turns the scanned payload into a user id for
 * PersonInfoActivity. Each list row opens its person through AvatarListener.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ralsarex.mobile72.studywithme.activity.person.PersonInfoActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.PersonInfo;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContantResultActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the QR scan's result.
	 */
	public final static int REQUEST_QRSCAN_CONTANT = 911;

	private ImageView common_title_right;

	private TextView mEmpty;

	private ImageView mEmptyimg;

	private PullToRefreshListView mListView;

	private SearchContantResultListAdapter mAdapter;

	/**
	 * The same list instance is handed to the adapter, so rows appear by appending here and then
	 * calling notifyDataSetChanged.
	 */
	private List<PersonInfo> personInfos;

	public static final String TAG = "SearchContantResultActivity";

	public static final String SNAME = "sname";

	public static final String SSCHOOLID = "sschoolid";

	public static final String SGRADE = "sgradeid";

	public static final String SAREAID = "sareaid";

	private String sname;

	private long sschoolid;

	private long sgradeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_contant_result_layout);
		setTitle("添加联系人");
		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		common_title_right.setOnClickListener(this);
		common_title_right.setImageResource(R.drawable.code_display);
        sname = getIntent().getStringExtra(SNAME);
        // Missing ids default to -1. schoolId is still sent as "-1", while a grade id of 0 or
        // below is left out of the request.
        sschoolid = getIntent().getLongExtra(SSCHOOLID, -1);
        sgradeid = getIntent().getLongExtra(SGRADE, -1);
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		personInfos = new ArrayList<PersonInfo>();
		mAdapter = new SearchContantResultListAdapter(
				SearchContantResultActivity.this, personInfos);
		mListView.setAdapter(mAdapter);
		mEmpty = (TextView) findViewById(R.id.empty);
		mEmpty.setText("没有合适条件的人选\n建议您扫描联系人的二维码");
		mEmpty.setVisibility(View.GONE);
		mEmptyimg = (ImageView) findViewById(R.id.emptyimg);
		mEmptyimg.setVisibility(View.GONE);
		mListView.setDivider(null);
		// Both refresh callbacks are empty and the mode is set to DISABLED right after, so pulling
		// never reloads the list; the search runs once, from onCreate.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		getListFromNetwork();
	}

	private void getListFromNetwork() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("searchKey", sname);
		params.put("schoolId", String.valueOf(sschoolid));
		if (sgradeid > 0) {
			params.put("gradeId", String.valueOf(sgradeid));
		}
		ProgressDialogUtils.showProgressDialog("搜索中",
				SearchContantResultActivity.this, true);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_SEARCH_CONTANTSTRING,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d(TAG + " response=" + response);
						// This endpoint reports success as ret 0; other values go to
						// StatusUtils.handleStatus.
						if (response.optInt("ret") == 0) {
							try {
								JSONObject bodyObj = response
										.optJSONObject("msglist");
								if (bodyObj != null) {
									JSONArray userObj = bodyObj
											.optJSONArray("users");
									// Each array entry is cast to JSONObject and parsed with
									// PersonInfo.parseFromJson, and results are appended without
									// clearing earlier entries.
									if (userObj != null && userObj.length() > 0) {
										for (int i = 0; i < userObj.length(); i++) {
											JSONObject jsonObj = (JSONObject) userObj
													.opt(i);
											PersonInfo user = PersonInfo
													.parseFromJson(jsonObj);
											personInfos.add(user);
										}
									}
								}
								// The empty-state views are toggled after every successful
								// response. A response with no msglist or an empty users array
								// leaves the list empty and shows the hint.
								mAdapter.notifyDataSetChanged();
								if (mAdapter.isEmpty()) {
									mEmpty.setVisibility(View.VISIBLE);
									mEmptyimg.setVisibility(View.VISIBLE);
								} else {
									mEmpty.setVisibility(View.GONE);
									mEmptyimg.setVisibility(View.GONE);
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
						} else {
							StatusUtils.handleStatus(response,
									SearchContantResultActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error,
								SearchContantResultActivity.this);
					}
				});

		// Queued under TAG so that onDestroy can cancel it with the same tag.
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				SearchContantResultActivity.TAG);
	}

	@Override
	public void onDestroy() {
		BaseApplication.getInstance().cancelPendingRequests(
				SearchContantResultActivity.TAG);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:
			startActivityForResult(new Intent(this,
					QRCodeCaptureActivity.class), REQUEST_QRSCAN_CONTANT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK, such as a cancelled scan, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_QRSCAN_CONTANT:
			try {
				String resultString = intent.getStringExtra("capture_success_result");
				// The scan text must be a JSON object with a numeric userId; for example,
				// {"userId":42} opens PersonInfoActivity with personid 42. Text that isn't JSON,
				// or that lacks userId, throws JSONException and opens QRSearchEmptyActivity with
				// its message.
				JSONObject jsonObject = new JSONObject(resultString);
				long userid = jsonObject.getLong("userId");
				Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(this, PersonInfoActivity.class);
				intent2.putExtra("personid", userid);
				startActivity(intent2);
			} catch (JSONException e) {
				e.printStackTrace();
				QRSearchEmptyActivity.startActivity(this, "您扫描的二维码不是好友的二维码");
			}
				break;
			default:
				break;
			}
		}
	}
	
	class SearchContantResultListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private Context mContext;

		private List<PersonInfo> mFriend;

		public SearchContantResultListAdapter(Context context,
				List<PersonInfo> friend) {
			super();
			mContext = context;
			mFriend = friend;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mFriend.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriend.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not person ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.contact_friend_item,
						parent, false);
				holder = new ViewHolder();
				holder.userAvatar = (ImageView) convertView
						.findViewById(R.id.contact_avatar);
				holder.userName = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.schoolInfo = (TextView) convertView
						.findViewById(R.id.schoolinfo);
				// Visibility is set only when a row is inflated; recycled rows keep it from then
				// on.
				holder.schoolInfo.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PersonInfo user = mFriend.get(position);
			holder.userName.setText(user.getName());
			// Area and school are joined with no separator.
			holder.schoolInfo.setText(user.getArea()+user.getSchool());
			ImageUtils.displayAvatar(user.getHead70(), holder.userAvatar);
			// The listener is replaced on every bind, so a recycled row opens the person it now
			// shows, not the one it was first built for.
			convertView
					.setOnClickListener(new AvatarListener(
							SearchContantResultActivity.this, user));

			return convertView;
		}
	}
	
	class ViewHolder {
		public ImageView userAvatar;
		public TextView userName;
		public TextView schoolInfo;
	}
}
