/*
 * Shows a pull-to-refresh list of notices that mixes drafts stored in the local application
 * database with pages fetched from the server. onCreate fills the list with the drafts and then
 * requests the first page. getTopListFromNetwork either rebuilds notice_list or extends it, and
 * the adapter renders it. notice_list is the adapter's own backing list, so every change to it is
 * followed by notifyDataSetChanged. Type 1 users get an add button. Tapping a draft reopens it for
 * editing, long-pressing a draft offers deletion, and the editor's result either reloads from the
 * network or only re-reads the drafts.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.DateUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.NoticeData;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知列表页面
 */
public class NoticeListActivity extends BaseActivity {

	/**
	 * Request code for NoticeAddActivity, checked in onActivityResult.
	 */
	public static final int ADDNOTICE = 12003;
	/**
	 * A possible value of the "type" result extra; any value other than LOCALNET only re-reads the
	 * drafts.
	 */
	public static final int LOCALADD = 12004;
	/**
	 * Default value of the "type" result extra; it makes the list reload from the server.
	 */
	public static final int LOCALNET = 12005;
	private static final String TAG = NoticeListActivity.class.getSimpleName();
	private PullToRefreshListView mListView;
	private MyAppAdapter myAdapter;
	/**
	 * Backing list shared with myAdapter: drafts at the top, server notices after them.
	 */
	private List<NoticeData> notice_list;
	/**
	 * Reset to 0 on refresh and raised by one for each response that carries a msglist array; it
	 * is not sent in the request.
	 */
	private int page = 0;
	private int usertype;
	/**
	 * The drafts last read from the database, kept so exactly these entries can be taken out with
	 * removeAll before the next read.
	 */
	private List<NoticeData> caogao;
	private CommonDialogwithBtn deldialog;
	protected TextView mEmpty;
	protected View mProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		setTitle("通知");
		Account mAccount = BaseApplication.getInstance().getCurrentAccount();
		// Only type 1 accounts get the title button that opens the editor for a new notice.
		if(mAccount.getUserType() == 1){
			setTitleRight(R.drawable.title_add_btn,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NoticeListActivity.this,
							NoticeAddActivity.class);
					startActivityForResult(intent, ADDNOTICE);
				}
			});
		}
		usertype = mAccount.getUserType();
		mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mListView.setDivider(null);
		mProgressBar = findViewById(R.id.progress_container);
		// Shown or hidden after each response, depending on whether the adapter is empty.
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mEmpty.setText("没有通知");
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 0;
				// Passing 0 makes the response handler clear the list and reload the drafts before
				// adding the first page.
				getTopListFromNetwork(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the id of the last loaded item as the paging value. Pull-up is only
				// possible in BOTH mode, which is set after a full page arrives, so the list is
				// not empty here.
				getTopListFromNetwork(myAdapter.getItem(notice_list.size() - 1).getId());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long index) {
				// A draft reopens in the editor with its NoticeData as a Serializable extra, so
				// saving comes back through onActivityResult.
				if (notice_list.get(position).isCaogao()) {
					Intent intent = new Intent(NoticeListActivity.this,
							NoticeAddActivity.class);
					intent.putExtra("notice_data",
							(Serializable) notice_list.get(position));
					startActivityForResult(intent, ADDNOTICE);
				} else {
					//标记为已读
					notice_list.get(position).setReadFlag(1);
					// The read flag is changed only locally; the refresh redraws the row so its
					// unread mark hides.
					myAdapter.notifyDataSetChanged();
					NoticeDetailActivity.startActivity(NoticeListActivity.this, notice_list.get(position));
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Only drafts offer deletion. For other items, returning false means the long press
				// is not reported as handled.
				if (notice_list.get(position).isCaogao()) {
					deldialog = new CommonDialogwithBtn(NoticeListActivity.this,
							"", R.string.dialog_notice_delcaogao, null,
							null, true, true, true);
					deldialog.setCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							deldialog.dismiss();
						}
					});
					deldialog.setOkListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Deletes the draft by id, then replaces the old draft entries with a
							// fresh database read. Adding each at index 0 puts the drafts on top
							// in reverse of the read order: for example, [A, B] becomes B, A.
							BaseApplication.getInstance().getDB().deleteNoticeData(notice_list.get(position).getId());
							notice_list.removeAll(caogao);
							caogao = BaseApplication.getInstance().getDB()
									.getNotices();
							for (int i = 0; i < caogao.size(); i++) {
								notice_list.add(0, caogao.get(i));
							}
							myAdapter.notifyDataSetChanged();
							deldialog.dismiss();
						}
					});
					deldialog.show();
					return true;
				}
				return false;
			}
		});

		// The adapter holds this same list instance, so later edits need only
		// notifyDataSetChanged.
		notice_list=new ArrayList<NoticeData>();
		myAdapter = new MyAppAdapter(this, notice_list, usertype);
		mListView.getRefreshableView().setAdapter(myAdapter);
		caogao = BaseApplication.getInstance().getDB()
				.getNotices();
		for (int i = 0; i < caogao.size(); i++) {
			notice_list.add(caogao.get(i));
		}
		myAdapter.notifyDataSetChanged();
		
		// Pull-up stays off until a response returns a full page.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//首次进入 显示刷新
		mListView.setRefreshing(true);
		getTopListFromNetwork(0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		page = 0;
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setRefreshing(true);
		getTopListFromNetwork(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks the application to cancel requests queued under TAG, whose listeners update this
		// activity's views.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * 获取通知列表
	 */
	private void getTopListFromNetwork(final long msgid) {

		// msgid 0 asks for the first page and makes the response replace the whole list; any other
		// value is sent as the page parameter and the results are appended.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(Consts.PAGE_SIZE_NOTICE));
		params.put("page", String.valueOf(msgid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Notice_List,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(
							JSONObject response) {
						// Stops the refresh indicator first, so it ends whatever the outcome.
						mListView.onRefreshComplete();
						LogUtils.d(TAG + "  response=" + response);
						// A first-page response resets the list to the current drafts even when
						// ret is not 1, which drops the server items shown before.
						if (msgid == 0) {
							notice_list.clear();
							caogao = BaseApplication.getInstance().getDB()
									.getNotices();
							for (int i = 0; i < caogao.size(); i++) {
								notice_list.add(caogao.get(i));
							}
						}
						// ret 1 means success; a missing msglist leaves both the list and the mode
						// as they were.
						if (response.optInt("ret") == 1) {
							try {
								JSONArray jsonArray = response.optJSONArray("msglist");
								if (jsonArray != null) {
									page += 1;
									for (int i = 0; i < jsonArray.length(); i++) {
										try {
											NoticeData noticeData = NoticeData.parseFromJson(jsonArray
													.getJSONObject(i));
											notice_list.add(noticeData);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									myAdapter.notifyDataSetChanged();
									//如果返回的list的长度是请求的pagesize，则认为是有下一页的
									if (jsonArray.length() == Consts.PAGE_SIZE_NOTICE)
										mListView.setMode(PullToRefreshBase.Mode.BOTH);
									else
										mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
						} else {
							StatusUtils.handleStatus(response, NoticeListActivity.this);
							//获取数据失败  设置以后不可以再加载更多
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// The adapter count includes drafts, so the empty view appears only when
						// there are no drafts and no notices.
						if (myAdapter.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						} else {
							mEmpty.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure the list already shown is kept as it is.
						StatusUtils.handleError(arg0, NoticeListActivity.this);
						mListView.onRefreshComplete();
						//获取数据失败  设置以后不可以再加载更多
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						if (myAdapter.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						} else {
							mEmpty.setVisibility(View.GONE);
						}
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDNOTICE:
				// A missing extra counts as LOCALNET and triggers a full reload; LOCALADD or any
				// other value only re-reads the drafts.
				int type = data.getIntExtra("type", LOCALNET);
				if (type == LOCALNET) {
					page = 0;
					getTopListFromNetwork(0);
				} else {
					// Same draft swap as in the delete dialog: the old drafts are removed and
					// fresh ones go on top in reverse read order.
					notice_list.removeAll(caogao);
					caogao = BaseApplication.getInstance().getDB()
							.getNotices();
					for (int i = 0; i < caogao.size(); i++) {
						notice_list.add(0, caogao.get(i));
					}
					myAdapter.notifyDataSetChanged();
				}
				break;
			}// end switch
		}
	}// end onActivityResult

	/**
	 * Adapter over the activity's notice list; usertype decides whether the name line shows the
	 * recipient or the sender.
	 */
	class MyAppAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<NoticeData> noticeList;
		private Context context;
		private int usertype;

		public MyAppAdapter(Context context, List<NoticeData> noticeList,
				int usertype) {
			this.mInflater = LayoutInflater.from(NoticeListActivity.this);
			this.noticeList = noticeList;
			this.context = context;
			this.usertype=usertype;
		}

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public NoticeData getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever drafts are inserted at the
			// top.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NoticeData noticeData = getItem(position);
			ViewHolder holder = null;
			// Reuses the holder of a recycled row; a row without a tag is inflated anew.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {

				convertView = mInflater.inflate(R.layout.notice_list_item, null);
				holder = new ViewHolder();
				holder.notice_grade = (TextView) convertView
						.findViewById(R.id.notice_grade);
				holder.notice_time = (TextView) convertView
						.findViewById(R.id.notice_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.caogao = (ImageView) convertView
						.findViewById(R.id.notice_unsend);
				holder.unreadmark=(ImageView) convertView
						.findViewById(R.id.notice_mark);
				convertView.setTag(holder);
			}
			//如果是教师身份则会看到接受人  否则遍历发送人
			if(usertype ==1){
				holder.notice_grade.setText(noticeData.getRecvUserName());
			}else {
				holder.notice_grade.setText(noticeData.getSendUserName());
			}
			// getRecvTime must be a numeric string, or Long.parseLong throws
			// NumberFormatException.
			holder.notice_time.setText(DateUtils.getHomeWorkRelativeDate(context,Long.parseLong(noticeData.getRecvTime()) ));
            holder.content.setText(FaceUtils.replaceFace(NoticeListActivity.this,noticeData.getMessageContent().trim()));
			// Visibility is set in both branches because recycled rows keep the previous item's
			// state.
			if (noticeData.isCaogao()) {
				holder.caogao.setVisibility(View.VISIBLE);
			} else {
				holder.caogao.setVisibility(View.GONE);
			}
			if(noticeData.getReadFlag()==0){
				holder.unreadmark.setVisibility(View.VISIBLE);
			}else{
				holder.unreadmark.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches a row's views so getView does not repeat findViewById on reused rows.
		 */
		class ViewHolder {
			TextView notice_grade;// 收/发件人
			TextView notice_time;// 发送时间
			TextView content;// 通讯内容
			ImageView caogao;// 草稿标识
			ImageView unreadmark; //是否已读标识（新通知）
			Button addApp;
		}
	}
}
