/*
 * Shows a pull-to-refresh list of diary entries fetched page by page from the server, with a popup
 * that switches between three list types and a selection mode for deleting the user's own entries.
 * getListFromNetwork posts a request, and its callback fills diaryList. ClassDiaryAdapter holds
 * that same list object, so a notifyDataSetChanged call is enough to redraw it. A long press on a
 * row sets isChecked, which turns the title bar's right button into a batch delete; flushCloseList
 * restores the normal state. Every request is queued under TAG, so onDestroy can cancel the ones
 * still pending.
 */
package com.ralsarex.mobile72.studywithme.fragment.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.ralsarex.mobile72.studywithme.activity.person.PersonDiaryDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonDiarySendActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonTabActivity;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Clazz;
import com.ralsarex.mobile72.studywithme.data.Diary;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDiaryActivity extends BaseMainBaseFragmentActivity {

	private static final String TAG = PersonDiaryActivity.class
			.getSimpleName();
	/**
	 * Set only by getInstance, which creates it on the first call and returns the same object
	 * afterwards.
	 */
	private static PersonDiaryActivity mDiaryFragment;
	private PullToRefreshListView mList;
	private ClassDiaryAdapter mAdapter;
	private Account mAccount;
	private View mProgressBar;
	private Clazz[] mClasses;

	/**
	 * Intent extra keys written by getIntent and read back in onCreate.
	 */
	public static final String KEY_CLASS_ID = "key_classid";
	public static final String KEY_CLASS_NAME = "key_class_name";
	private View mEmptyLy;
	private TextView common_title_middle;
	private TextView mEmpty;
	private List<Diary> diaryList;
	private LinearLayout common_middle;
	private BasePop mMiddlePop;
	/**
	 * Ensures the full-screen progress view is shown only for the first list request, not for
	 * later pull refreshes.
	 */
	private Boolean isListFirst = true;
	/**
	 * Never reassigned in this file, so deleteDiary always sends -1 as target_class_id.
	 */
	private long defaultId = -1;
	private long classId;
	private String className;
	private ImageView common_title_left;
	private ImageView common_title_right;
	private ImageView closeBtn;

	/**
	 * These values are sent as the "type" request parameter; mType holds the one currently shown.
	 */
	public static final int ALL_DIARY_LIST = 1;
	public static final int MY_DIARY_LIST = 2;
	public static final int FRIEND_DIARY_LIST = 3;
	/**
	 * Request code for the send screen; onActivityResult matches on it to reload the list.
	 */
	public static final int SEND_DIARY = 9;
	/**
	 * True while selection mode is active. It changes what the right title button, a row click, a
	 * long press and the back key do, and it makes the adapter show checkboxes.
	 */
	private boolean isChecked = false;

	/**
	 * The returned Intent targets PersonTabActivity rather than this class, carrying the class
	 * name and id under this class's keys.
	 */
	public static Intent getIntent(Context ctx, long classid, String className) {
		Intent intent = new Intent(ctx, PersonTabActivity.class);
		intent.putExtra(KEY_CLASS_NAME, className);
		intent.putExtra(KEY_CLASS_ID, classid);
		return intent;
	}

	/**
	 * 获取实例
	 */
	public static PersonDiaryActivity getInstance() {
		if (mDiaryFragment == null) {
			mDiaryFragment = new PersonDiaryActivity();
		}
		return mDiaryFragment;
	}

	/**
	 * Positions 0, 1 and 2 must follow the option order built in initPop. Each case reloads from
	 * msgid 0, so the new type replaces the old list instead of being appended to it.
	 */
	private BasePop.PopListener mMiddlePopListener = new BasePop.PopListener() {

		@Override
		public void onSelected(int position) {
			switch (position) {
			case 0:
				mType = ALL_DIARY_LIST;
				mList.setRefreshing();
				getListFromNetwork(0, mType);
				common_title_middle.setText("全部日志");
				break;

			case 1:
				mType = MY_DIARY_LIST;
				mList.setRefreshing();
				getListFromNetwork(0, mType);
				common_title_middle.setText("我的日志");
				break;

			case 2:
				mType = FRIEND_DIARY_LIST;
				mList.setRefreshing();
				getListFromNetwork(0, mType);
				common_title_middle.setText("好友日志");
				break;

			default:
				break;
			}
			// flushCloseList only resets the title bar and the flag, so per-item check marks must
			// be cleared here first.
			for (int i = 0; i < diaryList.size(); i++) {
				diaryList.get(i).setChecked(false);
			}
			flushCloseList();
		}

	};

	private void initPop() {
		List<BasePop.OptionItem> mOptions = new ArrayList<BasePop.OptionItem>();
		BasePop.OptionItem op1 = new BasePop.OptionItem();
		op1.setTitle("全部日志");
		BasePop.OptionItem op2 = new BasePop.OptionItem();
		op2.setTitle("我的日志");
		BasePop.OptionItem op3 = new BasePop.OptionItem();
		op3.setTitle("好友日志");
		mOptions.add(op1);
		mOptions.add(op2);
		mOptions.add(op3);
		// The options list is added in display order, which is what the listener's switch
		// positions rely on.
		mMiddlePop = new BasePop(this, mMiddlePopListener, mOptions);
	}

	/**
	 * Leaves selection mode. It does not touch each Diary's checked flag, which is why every
	 * caller clears the flags before calling it.
	 */
	private void flushCloseList() {

		common_title_left.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.GONE);
		common_title_right.setImageResource(R.drawable.title_add_btn);
		isChecked = false;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_diary);

		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_right = (ImageView) findViewById(R.id.common_title_right);
		closeBtn = (ImageView) findViewById(R.id.common_title_left_txt);
		// This title matches the label of popup option 1, because mType starts as MY_DIARY_LIST.
		common_title_middle.setText("我的日志");
		// 返回按钮事件，这里只要finish界面
		common_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < diaryList.size(); i++) {
					diaryList.get(i).setChecked(false);
				}
				flushCloseList();
			}
		});
		// "+"添加事件
		common_title_right.setImageResource(R.drawable.title_add_btn);
		common_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside selection mode the button opens the send screen for a result. Inside it,
				// the button collects the checked entries and deletes them in one request.
				if (!isChecked) {
					Intent intent = PersonDiarySendActivity.getIntent(
							PersonDiaryActivity.this, classId, className);
					startActivityForResult(intent, SEND_DIARY);
				} else {
					List<Diary> diarys = new ArrayList<Diary>();
					for (int i = 0; i < diaryList.size(); i++) {
						if (diaryList.get(i).isChecked()) {
							diarys.add(diaryList.get(i));
						}
					}
					// With nothing checked, no request is made and a toast is shown; selection
					// mode is left either way.
					if (diarys.size() != 0) {
						batchDeleteDiary(diarys);
					} else {
						UIUtilities.showToast(PersonDiaryActivity.this, "无选中日志！");
					}
					flushCloseList();
				}

			}
		});

		mProgressBar = findViewById(R.id.progress_container);
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		Intent intent = getIntent();
		// A missing extra yields 0, which passes the check; only a negative id leads to finish().
		// finish() does not stop this method, so the rest of onCreate still runs.
		classId = intent.getLongExtra(KEY_CLASS_ID, 0);
		if (classId < 0) {
			UIUtilities.showToast(this, "不存在的班级");
			finish();
		}
		className = intent.getStringExtra(KEY_CLASS_NAME);
		mAccount = getCurAccount();

		// 去除重复的班级
		Clazz[] allClasses = mAccount.getClasses();
		// Duplicates are removed using List.contains, which relies on Clazz.equals. Each class is
		// kept at its first occurrence, in the original order.
		List<Clazz> temp = new ArrayList<Clazz>();
		for (int i = 0; i < allClasses.length; i++) {
			Clazz c = allClasses[i];
			if (!temp.contains(c)) {
				temp.add(c);
			}
		}
		mClasses = new Clazz[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			mClasses[i] = temp.get(i);
		}

		diaryList = new ArrayList<Diary>();
		// The adapter keeps a reference to diaryList itself. Every clear, add or remove on
		// diaryList is therefore what the adapter shows after the next notifyDataSetChanged.
		mAdapter = new ClassDiaryAdapter(diaryList);
		mList.setDivider(null);
		mList.setAdapter(mAdapter);
		mEmptyLy = findViewById(R.id.ly_empty);
		mEmpty = (TextView) findViewById(R.id.myempty);
		mEmpty.setText("暂无日志");
		// Pulling down reloads the first page with msgid 0. Pulling up passes the note id of the
		// last loaded entry as a cursor; if the list ends with note 57, the request carries msgid
		// 57.
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListFromNetwork(0, mType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListFromNetwork(mAdapter.getLastItemId(), mType);
			}
		});
		getListFromNetwork(0, mType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the send screen triggers a reload of the first page; a cancelled
		// send leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SEND_DIARY:
				getListFromNetwork(0, mType);
				break;
			}
		}
	}

	// 删除单条日志
	public void deleteDiary(int position) {
		// The Diary object is captured here and removed by identity on success. If the list
		// changes before the response arrives, the removal still hits the right entry and not
		// whatever now sits at this index.
		final Diary diary = diaryList.get(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("diary_id", String.valueOf(diary.getNoteId()));
		params.put("target_class_id", String.valueOf(defaultId));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_DeleteDiary, Request.Method.POST,
				params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "删除个人日志" + response);
						mList.onRefreshComplete();
						// Delete responses report success through the "result" key, while list
						// responses use "ret".
						if (response.optInt("result") == 1) {
							String msg = null;
							try {
								msg = response.optString("desc");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							UIUtilities.showToast(PersonDiaryActivity.this, msg);
							diaryList.remove(diary);
							mAdapter.notifyDataSetChanged();
						} else {
							StatusUtils.handleStatus(response,
									PersonDiaryActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, PersonDiaryActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	// 删除多条日志
	public void batchDeleteDiary(List<Diary> diarys) {
		// Builds a comma-separated list without a trailing comma; note ids 4, 9 and 12 become
		// "4,9,12". Callers pass only non-empty lists.
		StringBuffer diary_ids = new StringBuffer();
		for (int i = 0; i < diarys.size(); i++) {
			if (i != diarys.size() - 1) {
				diary_ids.append(diarys.get(i).getNoteId() + ",");
			} else {
				diary_ids.append(diarys.get(i).getNoteId());
			}
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("diary_ids", String.valueOf(diary_ids));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_BatchDeleteDiary,
				Request.Method.POST, params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "批量删除个人日志" + response);
						mList.onRefreshComplete();
						if (response.optInt("result") == 1) {
							String msg = null;
							try {
								msg = response.optString("desc");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							UIUtilities.showToast(PersonDiaryActivity.this, msg);
							// After a batch delete, the list is emptied and the first page is
							// fetched again, instead of removing the deleted entries one by one.
							diaryList.clear();
							getListFromNetwork(0, mType);
						} else {
							StatusUtils.handleStatus(response,
									PersonDiaryActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, PersonDiaryActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * The list type used for every fetch and refresh. It starts as MY_DIARY_LIST and changes only
	 * through the popup.
	 */
	private int mType = MY_DIARY_LIST;

	/**
	 * msgid 0 means the first page, which replaces the current contents; any other value appends
	 * the next page after that note id. The page size comes from Consts.PAGE_SIZE_DYNAMICLIST.
	 */
	public void getListFromNetwork(final long msgid, int type) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(mAccount.getUserId()));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
		params.put("msgid", String.valueOf(msgid));
		params.put("type", String.valueOf(type));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetPersonalDiarylist, Request.Method.POST,
				params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						mProgressBar.setVisibility(View.GONE);
						LogUtils.d(TAG + "获取个人日志列表" + response);
						mList.onRefreshComplete();
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// The clear happens inside the response, so the old entries stay
							// visible until the new page arrives.
							if (msgid == 0) {
								diaryList.clear();
							}
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										// If one entry fails to parse, only that entry is skipped
										// and the rest of the page still loads.
										JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
										Diary diary = Diary
												.parseFromJson(jsonObj);
										diary.setChecked(false);
										diaryList.add(diary);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								LogUtils.e("diaryList.size:" + diaryList.size());
								mAdapter.notifyDataSetChanged();
								if (mAdapter.isEmpty()) {
									mEmptyLy.setVisibility(View.VISIBLE);
									mEmpty.setVisibility(View.VISIBLE);
								} else {
									mEmptyLy.setVisibility(View.GONE);
									mEmpty.setVisibility(View.GONE);
								}
								// A full page means more entries may exist, so pulling up is
								// enabled. A short page means the end was reached, and only
								// pull-down stays available.
								if (jsonObjs.length() == Consts.PAGE_SIZE_DYNAMICLIST) {
									mList.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
						} else {
							// When the server reports a failure on a first-page request, the list
							// is emptied so entries of the previous type are not left on screen.
							if (msgid == 0) {
								diaryList.clear();
								mAdapter.notifyDataSetChanged();
							}
							StatusUtils.handleStatus(response,
									PersonDiaryActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mProgressBar.setVisibility(View.GONE);
						if (msgid == 0) {
							diaryList.clear();
							mAdapter.notifyDataSetChanged();
						}
						mList.onRefreshComplete();
						// After a network error, pulling up is turned off until a successful full
						// page turns it back on.
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						StatusUtils.handleError(arg0, PersonDiaryActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		// The progress view is made visible after the request is queued. Both the success and
		// error callbacks hide it again.
		if (isListFirst) {
			mProgressBar.setVisibility(View.VISIBLE);
			isListFirst = false;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the queued requests tagged with TAG so their callbacks no longer run against
		// this activity's views.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	/**
	 * Reads mData, which is the activity's diaryList. It also reads the activity's isChecked and
	 * mAccount to decide what each row shows.
	 */
	class ClassDiaryAdapter extends BaseAdapter {
		class ViewHolder {
			public TextView diaryDate;
			public TextView diaryName;
			public TextView diarySender;
			public LinearLayout linear;
			public CheckBox checkBoxDelete;
		}

		private LayoutInflater mLayoutInflater;
		private List<Diary> mData;
		private Context mContext = PersonDiaryActivity.this;

		public ClassDiaryAdapter(List<Diary> diaryList) {
			this.mData = diaryList;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Returns 0 for an empty list, so a pull-up on an empty list behaves like a first-page
		 * reload.
		 */
		public long getLastItemId() {
			int size = mData.size();
			return size > 0 ? mData.get(size - 1).getNoteId() : 0;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the row position, not the note id; getLastItemId is the method that supplies
			// note ids for paging.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.class_diary_list,
						parent, false);
				holder = new ViewHolder();
				holder.diarySender = (TextView) convertView
						.findViewById(R.id.diary_sender);
				holder.linear = (LinearLayout) convertView
						.findViewById(R.id.linear);
				holder.diaryDate = (TextView) convertView
						.findViewById(R.id.diary_date);
				holder.diaryName = (TextView) convertView
						.findViewById(R.id.diary_name);
				holder.checkBoxDelete = (CheckBox) convertView
						.findViewById(R.id.checkBox_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The time string is parsed as yyyy-MM-dd. If parsing fails, the date view keeps
			// whatever text a recycled row last held.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf.parse(mData.get(position).getTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				holder.diaryDate
						.setText(getSchoolTimeDateFormat(calendar));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.diaryName.setText(mData.get(position).getTitle());
			// Entries sent by the logged-in user are labelled with the "me" text instead of the
			// sender's name.
			if (mData.get(position).getSenderUser().getId() != mAccount
					.getUserId()) {
				holder.diarySender.setText(mData.get(position).getSenderUser()
						.getName());
			} else {
				holder.diarySender.setText("我");
			}
			// The checkbox row is visible only in selection mode and only on the user's own
			// entries, so other people's entries can never be checked.
			if (isChecked) {
				if (mData.get(position).getSenderUser().getId() == mAccount
						.getUserId()) {
					holder.linear.setVisibility(View.VISIBLE);
					holder.checkBoxDelete.setChecked(mData.get(position).isChecked());
				} else {
					holder.linear.setVisibility(View.GONE);
				}
			} else {
				holder.linear.setVisibility(View.GONE);
			}
			final ViewHolder holder1 =holder;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In normal mode a click opens the details screen with the entry's fields as
					// extras. In selection mode it toggles the check on the user's own entries and
					// mirrors the result on this row's checkbox.
					if (!isChecked) {
						Intent intent = new Intent(PersonDiaryActivity.this,
								PersonDiaryDetailsActivity.class);
						intent.putExtra("diary_name",
								diaryList.get(position).getTitle());
						intent.putExtra("diary_time",
								diaryList.get(position).getTime());
						intent.putExtra("diary_content",
								diaryList.get(position).getContent());
						intent.putExtra("diary_id",
								diaryList.get(position).getNoteId());
						startActivity(intent);
					} else {
						if (mData.get(position).getSenderUser().getId() == mAccount
								.getUserId()) {
							diaryList.get(position).setChecked(
									!diaryList.get(position).isChecked());
							if (diaryList.get(position).isChecked()) {
								holder1.checkBoxDelete.setChecked(true);
							} else {
								holder1.checkBoxDelete.setChecked(false);
							}
						}
					}
				}
			});
			// A long press switches selection mode on or off. Turning it off clears every check
			// mark first, as the other exits do.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (isChecked) {
						for (int i = 0; i < diaryList.size(); i++) {
							diaryList.get(i).setChecked(false);
						}
						flushCloseList();
					} else {
						common_title_left.setVisibility(View.GONE);
						closeBtn.setVisibility(View.VISIBLE);
						common_title_right
								.setImageResource(R.drawable.title_delete_bg);
						isChecked = true;
						mAdapter.notifyDataSetChanged();
					}
					return false;
				}
			});
			return convertView;
		}

	}

	/**
	 * Calendar.MONTH is zero-based, hence the increment. Month and day are padded to two digits,
	 * so month index 2 and day 5 print as 03 and 05.
	 */
	public String getSchoolTimeDateFormat(Calendar c) {
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		month++;
		return String.format("%d年%02d月%02d日", year, month, day);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A first back press in selection mode only leaves that mode; otherwise it closes the
		// screen. Either way the event is consumed, and repeated key events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isChecked) {
				for (int i = 0; i < diaryList.size(); i++) {
					diaryList.get(i).setChecked(false);
				}
				flushCloseList();
			} else {
				onBackPressed();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
