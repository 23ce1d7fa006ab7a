/*
 * Runs a gift-card screen with two tabs: a form that activates a card from its number, password
 * and image captcha, and a paged pull-to-refresh list of cards already activated. The captcha
 * image is downloaded by MyTask through a plain HttpClient, and the cookies from that download are
 * kept in the cookie field, which CodeTask then sends as the Cookie header when it posts the
 * activation form. Activation takes two rounds: the form is first sent with confirm "0", and a
 * reply with ret 6 opens a popup whose positive button sends the same form again with confirm "1".
 * The card list comes from Volley requests queued under TAG, and curPageIndex holds the last page
 * that loaded.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Card;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.CommonAdapter;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.utils.ViewHolder;
import com.ralsarex.mobile72.studywithme.widget.CardPopupWindow;
import com.ralsarex.mobile72.studywithme.widget.CardPopupWindow.PositiveListener;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity implements OnClickListener {
	private List<Card> mCardList;
	private static final String TAG = MyCardActivity.class.getSimpleName();
	private CommonAdapter<Card> mAdapter;
	private PullToRefreshListView mListView;
	private ImageView mBack;
	private TextView mActivingTv, mActivedTv, activ_ok;
	private RelativeLayout mPullListLy, mCardNullLy;
	private TextView mCardNullTv;
	/**
	 * One-based number of the last list page that loaded. Pull-down resets it to 1, and pull-up
	 * asks for the page after it.
	 */
	private int curPageIndex = 1;
	private CardPopupWindow menuWindow;
	private EditText numEdit, pwdEdit, picture_et;
	private Button getPicture;
	private ProgressBar progressBar;
	/**
	 * The only request code onActivityResult reacts to. For this code it refreshes the card list.
	 */
	private static final int REQUAST_CODE_DETAIL = 1;
	public static final String KEY_ORDER_TYPE = "order_type";
	public static final String KEY_ORDER_DETAIL = "order_detail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card);
		setTitle("我的礼品卡");
		// The list must exist before initAdapter hands it to the adapter. fetchCardList changes
		// this same list in place and then notifies the adapter.
		mCardList = new ArrayList<Card>();
		initView();
		switchTab(0);
		initAdapter();
		getValidPictureFromNetWork();
	}

	/**
	 * Tab 0 clears the captcha input, fetches a new captcha and shows the activation form. Any
	 * other index hides the form and loads page 1. Which of the list or the empty layout shows
	 * after that is decided by the fetchCardList reply.
	 */
	private void switchTab(int tabIndex) {
		if (tabIndex == 0) {
			picture_et.setText("");
			getValidPictureFromNetWork();
			// 待激活
			mActivingTv.setSelected(true);
			mActivedTv.setSelected(false);
			findViewById(R.id.activing_view).setVisibility(View.VISIBLE);
			mCardNullLy.setVisibility(View.GONE);
			mPullListLy.setVisibility(View.GONE);
		} else {
			// 已激活
			fetchCardList(1);
			mActivingTv.setSelected(false);
			mActivedTv.setSelected(true);
			findViewById(R.id.activing_view).setVisibility(View.GONE);
		}
	}

	private void initView() {
		mPullListLy = (RelativeLayout) findViewById(R.id.ly_pull_list);
		mCardNullLy = (RelativeLayout) findViewById(R.id.ly_card_null);
		mCardNullTv = (TextView) findViewById(R.id.tv_card_null);
		mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mBack = (ImageView) findViewById(R.id.common_title_left);
		mActivingTv = (TextView) findViewById(R.id.activing_card);
		mActivedTv = (TextView) findViewById(R.id.actived_card);
		getPicture = (Button) findViewById(R.id.get_picture);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		numEdit = (EditText) findViewById(R.id.numEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		picture_et = (EditText) findViewById(R.id.picture_et);
		activ_ok = (TextView) findViewById(R.id.activ_ok);
		activ_ok.setOnClickListener(this);
		getPicture.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mActivingTv.setOnClickListener(this);
		mActivedTv.setOnClickListener(this);
	}

	private void initAdapter() {
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page-1 reply clears the list before adding cards, so the counter
						// starts over here.
						curPageIndex = 1;
						fetchCardList(curPageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The counter is left as it is here. A success sets it to the page that
						// actually arrived.
						fetchCardList(curPageIndex + 1);
					}
				});
		// Starts with both pull directions enabled. fetchCardList drops pull-up once a page comes
		// back short.
		mListView.setMode(Mode.BOTH);
		mListView.setDivider(null);

		mListView.setAdapter(mAdapter =
						new CommonAdapter<Card>(MyCardActivity.this, mCardList,
								R.layout.adapter_my_card_item) {

							@Override
							public void convert(ViewHolder helper, Card item) {
								helper.setText(R.id.numTxt, item.getGiftcardid());
								helper.setText(R.id.nameTxt, item.getName());
								helper.setText(R.id.timeTxt, getString(R.string.card_activ_time, item.getActivatedate()));
								helper.setText(R.id.descTxt, item.getDescription());
								// These views are captured per bound row, so a tap on detailView
								// toggles only that row's description and flips its arrow icon.
								final View view = helper.getView(R.id.descTxt);
								final ImageView imageView = (ImageView) helper.getView(R.id.indImg);
								helper.getView(R.id.detailView).setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										if (view.getVisibility() == View.VISIBLE) {
											view.setVisibility(View.GONE);
											imageView.setImageResource(R.drawable.giftcard_arrow_up);
										} else {
											view.setVisibility(View.VISIBLE);
											imageView.setImageResource(R.drawable.giftcard_arrow_down);
										}
									}
								});
							}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUAST_CODE_DETAIL:
			 // Asks the pull-to-refresh list to refresh when returning from the screen started
			 // with REQUAST_CODE_DETAIL.
			 mListView.setRefreshing();
			break;
		}
	}

	/**
	 * Downloads the captcha image off the main thread. It returns null for a non-200 status, an
	 * empty body, or any exception, and onPostExecute shows all of these as a failed request with
	 * the text button restored.
	 */
	private class MyTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			HttpGet httpGet = new HttpGet(params[0]);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {
					// Cookies are kept only after a 200 reply, so CodeTask sends the session that
					// issued the captcha being shown.
					getCookie(httpClient);
					HttpEntity entity = response.getEntity();
					byte[] bit = EntityUtils.toByteArray(entity);
					if (bit.length > 0) {
						bitmap = BitmapFactory.decodeByteArray(bit, 0,
								bit.length);
					}
				}
			} catch (Exception e) {

			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			if (result == null) {
				UIUtilities.showToast(MyCardActivity.this, "请求失败");
				setPictureBtnBackground();
			} else {
				getPicture.setBackgroundDrawable(new BitmapDrawable(result));
			}
			getPicture.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			// The button stays disabled until onPostExecute runs, which stops a second download
			// from starting meanwhile.
			getPicture.setEnabled(false);
		}

	}

	private void setPictureBtnBackground() {
		getPicture.setBackgroundResource(R.drawable.send_code);
		getPicture.setText("点我获取");
		getPicture.setGravity(Gravity.CENTER);
		getPicture.setTextColor(0xff7a7a7a);
	}

	/**
	 * Without an available network it shows the text button and a toast. Otherwise it clears the
	 * button so the image can replace it, and adds a random query value so each call gets a new
	 * image instead of a cached one (for example "update=-42", since nextInt may be negative).
	 */
	private void getValidPictureFromNetWork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if ((info != null) && info.isAvailable()) {
			getPicture.setBackgroundResource(0);
			getPicture.setText("");
			String path = Consts.INTERFACE_SERVER + "/kaptcha.jpg?update="
					+ (new Random().nextInt());
			new MyTask().execute(path);
		} else {
			setPictureBtnBackground();
			Toast.makeText(MyCardActivity.this, "请打开网络以获取图形验证码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With isCancel true, the popup's positive button resends the activation through CodeTask with
	 * confirm "1". With false, it only shows the server's message.
	 */
	private void showDiag(String showMsg, final boolean isCancel) {
		menuWindow = new CardPopupWindow(MyCardActivity.this, showMsg, isCancel);
		menuWindow.setPositiveListener(new PositiveListener() {

			@Override
			public void onPositiveClick() {
				if (isCancel) {
					new CodeTask().execute(Consts.INTERFACE_SERVER
							+ Consts.SERVER_ACTIVATE_CARD, "1");
				}
			}
		});
		// 显示窗口
		menuWindow.showAtLocation(
				(View) MyCardActivity.this.findViewById(R.id.card_root_view),
				Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Checks the number, then the password, then the captcha text, and toasts a hint for the first
	 * empty field. It returns true only when all three are non-empty.
	 */
	private boolean isValidateParam() {
		boolean result = false;
		String num = numEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		String va = picture_et.getText().toString();
		if (TextUtils.isEmpty(num)) {
			UIUtilities.showToast(MyCardActivity.this, getString(R.string.card_num));
		} else if (TextUtils.isEmpty(pwd)) {
			UIUtilities.showToast(MyCardActivity.this, getString(R.string.card_pwd));
		} else if (TextUtils.isEmpty(va)) {
			UIUtilities.showToast(MyCardActivity.this, getString(R.string.card_va));
		} else {
			result = true;
		}
		return result;
	}

	private String cookie;
	/**
	 * Volley version of the activation post. It checks the same fields as isValidateParam, and a
	 * reply with ret 6 opens the confirming popup.
	 */
	private void activeCard(String isConfirm) {

		String num = numEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		String va = picture_et.getText().toString();
		if (TextUtils.isEmpty(num)) {
			UIUtilities.showToast(MyCardActivity.this,
					getString(R.string.card_num));
			return;
		} else if (TextUtils.isEmpty(pwd)) {
			UIUtilities.showToast(MyCardActivity.this,
					getString(R.string.card_pwd));
			return;
		} else if (TextUtils.isEmpty(va)) {
			UIUtilities.showToast(MyCardActivity.this, getString(R.string.card_va));
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardid", num);
		params.put("password", pwd);
		params.put("validatedcode", va);
		params.put("confirm", isConfirm);
		params.put("terminal", "2");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
				+ Consts.SERVER_ACTIVATE_CARD, Method.POST, params, true,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(response.toString());
						if(response.optInt("ret") == 6){
							showDiag(response.optString("msg"), true);
						}else{
							showDiag(response.optString("msg"), false);
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, MyCardActivity.this);
					}
				});
		// 设置请求的TAG, 进行请求
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Builds the form fields that CodeTask posts. extend is the Des3 encoding of
	 * "token,time,random". When there is no access token the string starts with the comma, and if
	 * encoding throws, extend is sent as an empty value.
	 */
	private List<NameValuePair> getPostParams(String isConfirm) {
		String origin = BaseApplication.getInstance().getRequestParamOrigin();
		String accessToken;
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(accessToken = BaseApplication.getInstance()
				.getXxtAccessToken())) {
			sb.append(accessToken);
		}
		sb.append(",");
		sb.append(Utilities.formatNow(null));
		sb.append(",");
		sb.append(Utilities.randomInt());
		String extend = "";
		try {
			extend = Des3.encode(sb.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String num = numEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		String va = picture_et.getText().toString();
		BasicNameValuePair cardIdPair = new BasicNameValuePair("cardid", num);
		BasicNameValuePair passwordPair = new BasicNameValuePair("password",
				pwd);
		BasicNameValuePair vaPair = new BasicNameValuePair("validatedcode", va);
		BasicNameValuePair confirmPair = new BasicNameValuePair("confirm",
				isConfirm);
		BasicNameValuePair terminalPair = new BasicNameValuePair("terminal", "2");
		BasicNameValuePair originPair = new BasicNameValuePair("origin", origin);
		BasicNameValuePair extendPair = new BasicNameValuePair("extend", extend);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(cardIdPair);
		list.add(passwordPair);
		list.add(vaPair);
		list.add(confirmPair);
		list.add(terminalPair);
		list.add(originPair);
		list.add(extendPair);
		return list;
	}

	/**
	 * targetPage is captured so the reply knows which page it answers. Any page-1 reply empties
	 * the list, even one whose ret is not 0, but curPageIndex moves only when ret is 0.
	 */
	private void fetchCardList(final int targetPage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pagesize", String.valueOf(Consts.PAGE_SIZE));
		params.put("pagenum", String.valueOf(targetPage));
		params.put("userid", String.valueOf(getCurAccount().getUserId()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + Consts.SERVER_GET_CARDS, Method.POST, params, true,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						mListView.onRefreshComplete();
						if (targetPage == 1) {
							mCardList.clear();
							mAdapter.notifyDataSetChanged();
						}
						LogUtils.d(response.toString());
						if (response.optInt("ret") == 0) {
							curPageIndex = targetPage;
							int before = mCardList.size();
							mCardList.addAll(Card.parseFromJSONobj(response));
							mAdapter.notifyDataSetChanged();
							// Counts only the cards this page added. For example, with a PAGE_SIZE
							// of 10, a page of 10 keeps pull-up on, while a page of 7 is the last
							// one and leaves only pull-down.
							if (mCardList.size() - before == Consts.PAGE_SIZE) {
								mListView.setMode(Mode.BOTH);
							} else {
								mListView.setMode(Mode.PULL_FROM_START);
							}
							// The empty layout replaces the list whenever no cards are held,
							// including after a page-1 reply with no cards.
							if (mCardList.size() > 0) {
								mCardNullLy.setVisibility(View.GONE);
								mPullListLy.setVisibility(View.VISIBLE);
							} else {
								mCardNullLy.setVisibility(View.VISIBLE);
								mPullListLy.setVisibility(View.GONE);
							}

						} else {
							StatusUtils.handleStatus(response, MyCardActivity.this);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mListView.onRefreshComplete();
						// On a network error the empty layout shows even if cards are already in
						// the list.
						mPullListLy.setVisibility(View.GONE);
						mCardNullLy.setVisibility(View.VISIBLE);
						StatusUtils.handleError(arg0, MyCardActivity.this);
					}
				});
		// 设置请求的TAG, 进行请求
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_picture:
			picture_et.setText("");
			getValidPictureFromNetWork();
			break;
		case R.id.common_title_left:
			finish();
			break;
		case R.id.activing_card:// 待激活
			switchTab(0);
			break;
		case R.id.actived_card:// 已激活
			switchTab(1);
			findViewById(R.id.activing_view).setVisibility(View.GONE);
			break;
		case R.id.activ_ok:
			// The first submission sends confirm "0". The server's ret decides whether a
			// confirming second round follows.
			if (isValidateParam()) {
				// 激活验证
				 new CodeTask().execute(Consts.INTERFACE_SERVER + Consts.SERVER_ACTIVATE_CARD, "0");
			}
			break;
		// Retries from the empty layout by showing the list and starting a refresh.
		case R.id.tv_order_null:
			setRefresh();
			break;

		default:
			break;
		}
	}

	/**
	 * Joins each cookie whose name and value are both non-empty into header form, for example
	 * "a=1; b=2". The result is stored in the cookie field for CodeTask and under "cookie" in the
	 * Cookie_Info preferences.
	 */
	private void getCookie(HttpClient httpClient) {
		List<Cookie> cookies = ((AbstractHttpClient) httpClient)
				.getCookieStore().getCookies();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if (!TextUtils.isEmpty(cookieName)
					&& !TextUtils.isEmpty(cookieValue)) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(cookieName + "=");
				sb.append(cookieValue);
			}
		}
		cookie = sb.toString();
		SharedPreferences preferences = getSharedPreferences("Cookie_Info",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("cookie", sb.toString());
		editor.commit();
	}

	/**
	 * params[0] is the URL and params[1] is the confirm flag passed to getPostParams. The result
	 * is "" for a non-200 status or any exception.
	 */
	private class CodeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> value = getPostParams(params[1]);
			String result = "";
			try {
				HttpPost post = new HttpPost(params[0]);
				post.addHeader("Cookie", cookie);
				UrlEncodedFormEntity form = new UrlEncodedFormEntity(value);
				post.setEntity(form);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(post);
				if (response.getStatusLine().getStatusCode() == 200) {
					String str = EntityUtils.toString(response.getEntity());
					result = str;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject response = null;
			LogUtils.d("%%%%"+result);
			// An empty result counts as a failed request, and a new captcha is fetched.
			if (TextUtils.isEmpty(result)) {
				UIUtilities.showToast(MyCardActivity.this, "请求失败");
				getValidPictureFromNetWork();
			}else{
				try {
					response = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(response != null){
					LogUtils.d(response.toString());
					// ret 6 asks for confirmation. Any other ret fetches a new captcha and shows
					// the server message. If the body is not JSON, response stays null and nothing
					// is shown.
					if(response.optInt("ret") == 6){
						showDiag(response.optString("msg"), true);
					}else{
						getValidPictureFromNetWork();//重新获取验证码
						showDiag(response.optString("msg"), false);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Swaps the empty layout for the list before refreshing, so the refresh indicator can be seen.
	 */
	private void setRefresh() {
		mCardNullLy.setVisibility(View.GONE);
		mPullListLy.setVisibility(View.VISIBLE);
		mListView.setRefreshing();
	}
}
