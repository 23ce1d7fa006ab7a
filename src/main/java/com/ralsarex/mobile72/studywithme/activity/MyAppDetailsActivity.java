/*
 * Shows the details screen for one app passed in as a serialized AppData extra, and drives the
 * open, try, buy, renew and unsubscribe actions for it. onCreate reads the extras, builds the
 * static views in initView and applies setAppState. onResume then asks the server for fresh
 * details, and setAppState re-labels and rebinds the buttons once the reply replaces data. Button
 * taps go through setOnOpenClick, which opens a payment web page, launches or downloads the app,
 * or posts an unsubscribe through detailOrder. Several of those paths also add the app to the
 * user's list through addOrDelMyAppDatas. Every request is queued under TAG, so cancelling the
 * progress dialog drops them together.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.util.CheckApkInstalled;
import com.ralsarex.mobile72.studywithme.activity.util.OpenApkUtils;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.data.Order;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAppDetailsActivity extends BaseActivity {
	/**
	 * Used as the Volley request tag as well as the log prefix, so cancelPendingRequests(TAG) in
	 * onCancelListener cancels every request this screen queued.
	 */
	private static final String 	TAG 				= MyAppDetailsActivity.class.getSimpleName();
	private TextView title, userCount, appStateTxt,platformLink;
	private Button open, addAppBtn;
	ProgressDialog sendingProgress;
	private ImageView imageLogo,left;
	/**
	 * The app currently shown; it is replaced wholesale by each successful achieveAppDetails
	 * reply, and the click listeners read this field at click time rather than capturing it.
	 */
	private AppData	data;
	/**
	 * Last parsed server copy of the details, compared against data to decide whether the caller
	 * needs a RESULT_OK.
	 */
	private AppData	newData;
	private TextView introduce;
	private TextView showAllIntro;
	private TextView appprice;
	private TextView apphasbuy;
	private Button tryApp;
	private LinearLayout discountLy;
	private TextView discountTxt;
	
	private static final int REQUAST_CODE_PAY = 1;//第一次付费
	private static final int REQUAST_CODE_RENEW =2;//订购过期续费
	public static final int PAY_HAS_BUY = 0;//已经购买
	public static final int PAY_OPEN = 1;//免费打开
	public static final int PAY_NO_BUY=2;//未购买
	/**
	 * ADVERT and PAY_OPEN share the value 1 but are compared against different fields: appOpenFlag
	 * for ADVERT and starttype for PAY_OPEN.
	 */
	public static final int ADVERT=1;//有广告的免费应用
	public static final int SHOW_TOASE_M=3;//到包月详情页显示toast
	public static final int SHOW_TOASE=4;//到包月详情页显示toast
	public static final int PAY_TUIDING=5;//退订

	
	public static final String APPDATA = "APPDATA";

	public static final String APPSIZE = "APPSIZE";
	
	/**
	 * Count of apps already in the user's list; -1 from the caller means read the count cached in
	 * BaseApplication. It moves by one on each successful add or delete.
	 */
	private int appSize;
	
	private ViewPager previewPager;
	
	/**
	 * Filled by fetchOrderList with the id of the last order whose product name and description
	 * both match this app.
	 */
	private String orderId = "";

	/**
	 * Entry point for callers; pass -1 as size to make onCreate fall back to the application's
	 * cached app count.
	 */
	public static void startActivity(Context context, AppData appData,
			int size) {
		Intent intent = new Intent(context, MyAppDetailsActivity.class);
		intent.putExtra(APPDATA, appData);
		intent.putExtra(APPSIZE, size);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myapp_details);
		setTitle(R.string.application_detail);
		data = (AppData) getIntent().getSerializableExtra(APPDATA);
		appSize = getIntent().getIntExtra(APPSIZE, 0);
		if (appSize == -1) {
			appSize = BaseApplication.getInstance().getmAppSize();
		}

		// The dialog is cancelable but not by outside touches, so the back key is the way to
		// trigger onCancelListener and abort the detail request.
		sendingProgress = new ProgressDialog(this);
		sendingProgress.setOnCancelListener(onCancelListener);
		sendingProgress.setCancelable(true);
		sendingProgress.setCanceledOnTouchOutside(false);

		// initView must run before setAppState, because setAppState only toggles views that
		// initView looks up.
		initView();
		setAppState();
		
		String from = getIntent().getStringExtra("from");
	}
	
	/**
	 * Gates both the add and the delete dialogs in setOnClick; with appSize 100 the dialog still
	 * opens, with 101 the user only gets a toast.
	 */
	private boolean canAddApp() {
		return appSize <= 100;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only apps outside province code 1664 are refreshed from the server here; those apps get
		// their launch data just before opening, in achieveHenanAppDetails.
		if(data.getAppProvince()!=1664)//判断是否为河南
		{
			achieveAppDetails();
		}
		// Applies the state from the data already held; achieveAppDetails calls setAppState again
		// when its reply arrives.
		setAppState();
	}

	private void initView() {
		userCount = (TextView) findViewById(R.id.text_uesercount);
		introduce = (TextView) findViewById(R.id.text_intro);
		title = (TextView) findViewById(R.id.text_title);
		appStateTxt = (TextView) findViewById(R.id.txt_app_state);
		open = (Button) findViewById(R.id.open_app);
		platformLink = (TextView)findViewById(R.id.webapp_link);
		addAppBtn = (Button) findViewById(R.id.btn_add_app);
		imageLogo = (ImageView) findViewById(R.id.image_logo);
		showAllIntro = (TextView) findViewById(R.id.show_all_text);
		previewPager = (ViewPager) findViewById(R.id.preview_viewpager);
		showAllIntro.setOnClickListener(showAllIntroListener);
		appprice = (TextView) findViewById(R.id.txt_app_price);
		apphasbuy = (TextView) findViewById(R.id.txt_app_hasbuy);
		tryApp = (Button) findViewById(R.id.btn_add_try);
		discountLy=(LinearLayout) findViewById(R.id.discount_ly);
		discountTxt=(TextView) findViewById(R.id.text_discount);
		
		// The discount row is shown only when the discount text is non-empty, and hidden
		// otherwise.
		if(!TextUtils.isEmpty(data.getDiscountContent())){
			discountLy.setVisibility(View.VISIBLE);
			discountTxt.setText(data.getDiscountContent());
		}else{
			discountLy.setVisibility(View.GONE);
		}
		
		SpannableString msp = new SpannableString("共"+data.getUsercount()+"个人使用");
		// Colours only the count: for a user count of 25 the text is "共25个人使用" (length 7), so the
		// span runs from 1 to 7-4=3 and covers "25". The trailing "个人使用" is 4 characters, hence
		// the -4.
		msp.setSpan(new ForegroundColorSpan(Color.RED), 1, msp.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		userCount.setText(msp);
		introduce.setText(changetest(data.getAppdesc()));//标点后插入空格
		title.setText(data.getName());

		ImageUtils.displayAppIcon(data.getApplogo(), imageLogo);
		// Preview images are added only when a capture string is present; the pager height is set
		// to a third of the screen height.
		if(!TextUtils.isEmpty(data.getAppCapture())){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) previewPager.getLayoutParams();
			lp.height = getWindowManager().getDefaultDisplay().getHeight() / 3;
			findViewById(R.id.app_preview_layout).setVisibility(View.VISIBLE);
			
			LinearLayout hly = (LinearLayout) findViewById(R.id.hly);
			final String[] previews = data.getAppPreViews();
			for (int i = 0; i < previews.length; i++) {
				ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.activity_myapp_preview_image, null);
				ImageUtils.displayWebImage(previews[i], imageView, R.drawable.default_image_bg);
				imageView.setScaleType(ScaleType.FIT_XY);
				int width = getWindowManager().getDefaultDisplay().getWidth();  
				int height = getWindowManager().getDefaultDisplay().getHeight(); 
				// Each thumbnail is half the width left after a 60dp inset and 40px of gaps, and
				// its height subtracts the same inset scaled by the screen's aspect ratio. For
				// example, with a 1080x1920 screen and dp2px returning 180: width
				// (1080-180-40)/2=430, height (1920-220*1920/1080)/2=(1920-391)/2=764.
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(((width-Utils.dp2px(this, 60)-40)/2), (height - (Utils.dp2px(this, 60)+40)*height/width)/2);
				// The first two images get 20px each on their facing sides, a 40px gap between
				// them; every later image gets a 40px left margin.
				if (i == 0) {
					lParams.setMargins(0, 0, 20, 0);
				}else if (i == 1){
					lParams.setMargins(20, 0, 0, 0);
				} else {
					lParams.setMargins(40, 0, 0, 0);
				}
				
				imageView.setLayoutParams(lParams);
				hly.addView(imageView);
				// Copied into a final local so each click listener opens the pager at its own
				// image index.
				final int position = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppImagePagerActivity.startActivity(MyAppDetailsActivity.this, previews, position);
					}
				});
			}
		}
		
		
		left = (ImageView) findViewById(R.id.common_title_left);
		left.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View v) {
						String from = getIntent().getStringExtra("from"); //从通知跳过来的
						// Returns to MainActivity only when this screen was opened from the
						// notification and the application still records the matching notice flag;
						// otherwise it just finishes.
						if (!TextUtils.isEmpty(from) && from.equals("app_detail_back_notice")&& "app_detail_back".equals(BaseApplication.getInstance().getNoticeShow())) {
							Intent resultIntent = new Intent(MyAppDetailsActivity.this, MainActivity.class);
							// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance
							// and drops whatever was stacked above it.
							resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(resultIntent);
					finish();
						} else {
							finish();
						}
			}
		});
	}

	// 是否需要续费
	private int needXufei(String endData) {
		int result = 0;
		if (!TextUtils.isEmpty(endData)) {
			Date d1 = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d2 = formatter.parse(endData);
				if (d2.getTime() <= d1.getTime()) {
					result = PAY_NO_BUY;
				} else if ((d2.getTime() - d1.getTime()) < 7*24 * 60 * 60 * 1000l) {
					result = 1;
				} else {
					result = -1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return result;
	}
	//河南配置打开包月应用
		private void achieveHenanAppDetails(final long id) {

		HashMap<String, String> params = new HashMap<String, String>();
		// Only ids 26 and 27 get a productId; any other id sends the request without one.
		if (id==26) {
		params.put("productId", "1664_lbtjz");
		}else if (id==27) {
		params.put("productId", "1664_lbtjs");
		}
		params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
		params.put("appType", "1");
		params.put("role", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserType()));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_AchieveHenanAppDetails,
				Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						LogUtils.d(TAG + "HENAN detail " + id+" response=" + response);
						JSONObject result;
						if (response.optInt("ret") == 0) {

							result = response.optJSONObject("body");
												
					// Only the link, launcher type, package path and launcher are copied into
					// data, so the price and buy state shown on screen stay as they were.
					newDatahn = AppData.parseFromHenanJson(result);
					data.setLink(newDatahn.getLink());
					data.setLauncherType(newDatahn.getLauncherType());
					data.setAppPath(newDatahn.getAppPath());
					data.setAppLauncher(newDatahn.getAppLauncher());

							OpenApkUtils.openApp(MyAppDetailsActivity.this, data);
										
						} else {
							StatusUtils.handleStatus(response, MyAppDetailsActivity.this);
						}
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				StatusUtils.handleError(arg0, MyAppDetailsActivity.this);
					// This request never shows sendingProgress; dismissing it here is harmless
					// when it is not showing.
					sendingProgress.dismiss();
			}
		});
				BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

	}
	private void achieveAppDetails() {

		HashMap<String, String> params = new HashMap<String, String>();
		// Posts the app id and current user id; the progress dialog shown next stays up until
		// either callback dismisses it or the user cancels it.
		params.put("id", String.valueOf(data.getId()));
		params.put("userId", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
		params.put("appType", "1");

		sendingProgress.show();

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_AchieveAppDetails_v3,
				Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						sendingProgress.dismiss();
						LogUtils.d(TAG + "detail  response=" + response);
						if (response.optInt("ret") == 0) {

							JSONObject body = response.optJSONObject("body");
							
							JSONObject result=body.optJSONObject("details");
							newData = AppData.parseFromJson(result);
							
							// If the buy flag or the end date differs from the copy the screen
							// opened with, RESULT_OK tells the calling activity to refresh its
							// list.
							if (data.getIsBuy()!=newData.getIsBuy()
									||!data.getBuyEndDate().endsWith(newData.getBuyEndDate())) {
								setResult(RESULT_OK);
							}
							
							data=newData;
							
							setAppState();
										
						} else {
							StatusUtils.handleStatus(response, MyAppDetailsActivity.this);
						}
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				StatusUtils.handleError(arg0, MyAppDetailsActivity.this);
					sendingProgress.dismiss();
			}
		});
				BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

	}

	/**
	 * 根据应用的状态设置应用相关的显示
	 */
	private void setAppState() {
		LogUtils.d(data.getIsSales()+"");
		
		if(data.getAppOpenFlag().equals(String.valueOf(MyAppDetailsActivity.ADVERT))){
			userCount.setVisibility(View.GONE);
			open.setVisibility(View.GONE);
			addAppBtn.setVisibility(View.GONE);
			appStateTxt.setVisibility(View.GONE);
			platformLink.setText("更多精彩内容，请登录 \r\n "+data.getAdLink()+", 进行体验");
			platformLink.setVisibility(View.VISIBLE);
			appprice.setVisibility(View.GONE);
			tryApp.setVisibility(View.GONE);
			apphasbuy.setVisibility(View.GONE);
			return;
		}else if (data.getStarttype().equals(String.valueOf(PAY_OPEN))) {
			platformLink.setVisibility(View.GONE);
			userCount.setVisibility(View.GONE);
			appprice.setVisibility(View.VISIBLE);
			open.setVisibility(View.VISIBLE);
			setOnOpenClick(open,PAY_OPEN);
			appprice.setText(data.getPriceContent());
			// The app is treated as free when it is not on sale, priced as "免费", or has no product
			// id, and in that case no purchase button is bound.
			if (data.getIsSales() == 0 || data.getPriceContent().equals("免费")||TextUtils.isEmpty(data.getProductId())) {
				tryApp.setVisibility(View.VISIBLE);
				apphasbuy.setVisibility(View.GONE);
				appprice.setVisibility(View.GONE);
				addAppBtn.setVisibility(View.GONE);
				appStateTxt.setVisibility(View.GONE);
				tryApp.setText("免费");
				open.setText("打开");
				tryApp.setBackgroundColor(getResources().getColor(R.color.transparent));
				tryApp.setTextColor(getResources().getColor(R.color.blue_order));
				return;
			} else {//查看应用的收费后购买状态			
				appStateTxt.setVisibility(View.GONE);
				addAppBtn.setVisibility(View.GONE);
				if (data.getIsBuy()==PAY_NO_BUY) {
					apphasbuy.setVisibility(View.GONE);
					tryApp.setVisibility(View.VISIBLE);
					tryApp.setText(R.string.text_nobuy);
					open.setText(R.string.text_free_trial);
					// For an unbought app, tryApp only shows a toast: the monthly message when
					// isMonthly is non-zero, otherwise the order message.
					if (data.getIsMonthly()==0) {
						setOnOpenClick(tryApp, SHOW_TOASE);
					}
					else {
						setOnOpenClick(tryApp, SHOW_TOASE_M);
					}
				}
				else if (data.getIsBuy()==1) {
					if (data.getInOrderedPackage()!=0)//已经是包月应用，不考虑包月是否过期，无需退定
{
						open.setText("打开");
						apphasbuy.setVisibility(View.VISIBLE);
						tryApp.setVisibility(View.GONE);
					}
						else {//不是包月应用
							open.setText("打开");
							// A monthly product that the user holds outside a package can be
							// unsubscribed, so tryApp is bound to PAY_TUIDING.
							if (data.getIsMonthly()==1) {//是包月产品
							apphasbuy.setVisibility(View.GONE);
							tryApp.setVisibility(View.VISIBLE);
							tryApp.setText("退订");
							setOnOpenClick(tryApp, PAY_TUIDING);
								}else {
									// needXufei is evaluated twice on the same date; a result of 0
									// or -1 falls through to the normal subscribed display.
									if (needXufei(data.getBuyEndDate())==PAY_NO_BUY) {//到期
										apphasbuy.setVisibility(View.GONE);
										tryApp.setVisibility(View.VISIBLE);
										tryApp.setText(R.string.text_nobuy);
										open.setText("免费试用");
										setOnOpenClick(tryApp, PAY_NO_BUY);
									}else {
										if (needXufei(data.getBuyEndDate())==1) {//即将要续费
											apphasbuy.setVisibility(View.GONE);
											tryApp.setVisibility(View.VISIBLE);
											tryApp.setText(R.string.text_renewal);
											setOnOpenClick(tryApp, PAY_NO_BUY);
										} else {//非包月产品，正常订购状态
											apphasbuy.setVisibility(View.VISIBLE);
											tryApp.setVisibility(View.GONE);		
										}
									}
									
								}
						}
				}	
				
				else  if (data.getIsBuy()==4) {//申请退订状态
						apphasbuy.setVisibility(View.GONE);
						tryApp.setVisibility(View.VISIBLE);
						tryApp.setText(R.string.text_nobuy);
						open.setText("打开");
						setOnOpenClick(tryApp, PAY_NO_BUY);
				}
				
				else {
					apphasbuy.setVisibility(View.GONE);
					tryApp.setVisibility(View.VISIBLE);
					tryApp.setText(R.string.text_nobuy);
					open.setText(R.string.text_free_trial);
					setOnOpenClick(tryApp, PAY_NO_BUY);
				}
			}
			return;
		}

	}

	/**
	 * Posts status 1 to add or 0 to remove the app from the user's list. On success it mirrors the
	 * change in the local database and appSize, flips the labels, and rebinds addAppBtn to the
	 * opposite dialog.
	 */
	private void addOrDelMyAppDatas(final AppData appData, final long status) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(appData.getId()));
		params.put("status", String.valueOf(status));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_ADDORDELAPP,
				Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						LogUtils.d(TAG + "addOrDelApp  response=" + response);
						// Re-enabled as soon as any response arrives, because the dialog's OK
						// handler disabled it when the request was sent.
						addAppBtn.setEnabled(true);
						if (response.optInt("ret") == 0) {
							if (status == 0) {
								BaseApplication.getInstance().getDB().deleteAppData(appData);
								appSize -= 1;
								appStateTxt.setText(R.string.no_add);
								addAppBtn.setText(R.string.add);
								setOnClick(appData, 0);

							} else if (status == 1) {
								BaseApplication.getInstance().getDB().insertAppData(appData);
								appSize += 1;
								appStateTxt.setText(R.string.has_add);
								addAppBtn.setText(R.string.delete);
								setOnClick(appData, 1);
								// After an add, the open button launches the app if its package is
								// installed and otherwise offers the download dialog.
								if(!CheckApkInstalled.isPkgInstalled(MyAppDetailsActivity.this, data.getAppPath())){
									open.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											showDialog(data, 3);
										}
									});
								}else{
									open.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											OpenApkUtils.openApp(MyAppDetailsActivity.this, data);
										}
									});
								}
							}
						} else {
							StatusUtils.handleStatus(response, MyAppDetailsActivity.this);
						}
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				StatusUtils.handleError(arg0, MyAppDetailsActivity.this);
			}
		});
				BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

	}
	//获取订购交易号
	private int mOrderType = 0;
	/**
	 * Asks for one page of the user's orders of the given type and records in orderId the id of a
	 * matching order.
	 */
	private void fetchOrderList(final int type, int targetPage) {
		mOrderType = type;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("page_no", String.valueOf(targetPage));
		params.put("type", "" + mOrderType);
		
		WDJsonObjectRequest mRequest =  new WDJsonObjectRequest(
				 "/interfaces/payment/cilentOrderList",
				Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("getOrder  "+response);
						if (response != null) {

							// This endpoint signals success with "result" == 1, unlike the "ret"
							// == 0 used by the other requests here.
							if (response.optInt("result") == 1) {

							JSONObject json = response.optJSONObject("body");
							if (json != null) {
								JSONArray array = json.optJSONArray("orderList");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonobj = array.optJSONObject(i);
										Order order = Order.parseFromJson(jsonobj);
										// An order matches on both product name and description;
										// when several match, the loop keeps the last one.
										if (order.getProductionName().equals(data.getName())&&
										order.getProductionDes().equals(data.getAppdesc())) {
											orderId=order.getId();
											LogUtils.d("orderId=zhaodaole"+orderId);
										}
									}
								}
							}
							} else {
								StatusUtils.handleStatus(response,MyAppDetailsActivity.this);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, MyAppDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * cmd 0 confirms an add, 1 a delete, 3 a download through the app's link, and 4 an uninstall
	 * of its package; any other cmd shows a bare dialog with only the cancel handler.
	 */
	private void showDialog(final AppData appData, int cmd) {
		final CommonDialogwithBtn btn;
		switch (cmd) {
		case 0:
			btn = new CommonDialogwithBtn(this, "", "添加" + appData.getName() + "到我的应用", "取消", "确定", true, true, true);
			btn.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addOrDelMyAppDatas(appData, 1);
					if (btn.isShowing()) {
						btn.dismiss();
					}
					addAppBtn.setEnabled(false);
				}
			});
			break;
		case 1:
			btn = new CommonDialogwithBtn(this, "", "从我的应用中删除" + appData.getName(), "取消", "确定", true, true, true);
			btn.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addOrDelMyAppDatas(appData, 0);
					if (btn.isShowing()) {
						btn.dismiss();
					}
					addAppBtn.setEnabled(false);
				}
			});
			break;
		case 3:
			btn = new CommonDialogwithBtn(this, "", "即将开始下载" + appData.getName(), "取消", "确定", true, true, true);
			btn.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// Opens the link in whatever activity handles ACTION_VIEW for that URI,
					// usually a browser that performs the download.
					Uri content_url = Uri.parse(appData.getLink());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(content_url);
					startActivity(intent);
					if (btn.isShowing()) {
						btn.dismiss();
					}
				}
			});
			break;
		case 4:
			btn = new CommonDialogwithBtn(this, "", "即将卸载" + appData.getName(), "取消", "确定", true, true, true);
			btn.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent uninstall_intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appData.getAppPath() ));  
					startActivity(uninstall_intent);    
					uninstall_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (btn.isShowing()) {
						btn.dismiss();
					}
				}
			});
			break;
		default:
			btn = new CommonDialogwithBtn(this);
			break;
		}
		// The cancel handler is attached for every cmd, so each dialog can be closed without
		// acting.
		btn.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn.isShowing()) {
					btn.dismiss();
				}
			}
		});
		btn.show();
	}

	private void setOnClick(final AppData appData, int type) {
		addAppBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (canAddApp()) {
					// type is 0 or 1 and is passed straight on as the showDialog cmd, so it
					// selects the add or the delete confirmation.
					showDialog(appData, type);
				} else {
					UIUtilities.showToast(MyAppDetailsActivity.this, R.string.text_delete_app);
				}
			}
		});
	}

	/**
	 * Binds view to the action named by type; the switch runs at click time and reads the current
	 * data, so a refreshed data takes effect without rebinding.
	 */
	private void setOnOpenClick(View view, final int type) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (type) {
				// Opens the payment page with order_type 1 under REQUAST_CODE_RENEW, and adds the
				// app to the user's list if the local database does not hold an equal record.
				case PAY_HAS_BUY:
					Intent mIntent_f = new Intent(MyAppDetailsActivity.this, WebViewActivity.class);
					mIntent_f.putExtra("title", getString(R.string.text_buy_detail));
					mIntent_f.putExtra("url", Consts.INTERFACE_SERVER + "/interfaces/payment/payment");
					mIntent_f.putExtra("token", BaseApplication.getInstance().getXxtAccessToken());
					mIntent_f.putExtra("order_id", data.getProductId());
					mIntent_f.putExtra("order_type", 1);
					startActivityForResult(mIntent_f, REQUAST_CODE_RENEW);
					if (!BaseApplication.getInstance().getDB().equalsAppData(data)) {
						addOrDelMyAppDatas(data, 1);
					}
					break;
				case PAY_OPEN:
					if ((CheckApkInstalled.isPkgInstalled(MyAppDetailsActivity.this,data.getAppPath()))) {
						// Province-1664 apps first fetch their launch data and open from that
						// reply; the others open directly.
						if(data.getAppProvince()==1664)//是不是河南
						{
							achieveHenanAppDetails(data.getId());
						}
						else
						{OpenApkUtils.openApp(MyAppDetailsActivity.this, data);}

					} else {
						showDialog(data, 3);
					}
					// Opening or downloading also adds the app to the user's list when the local
					// database has no matching entry.
					if(!BaseApplication.getInstance().getDB().equalsAppData(data)){
						addOrDelMyAppDatas(data, 1);
					}
					break;
					
				case SHOW_TOASE://到包月页面显示给用户看的
					UIUtilities.showToast(MyAppDetailsActivity.this, R.string.text_order_submit);
					break;
				case SHOW_TOASE_M:
					UIUtilities.showToast(MyAppDetailsActivity.this, R.string.text_monthly_order);
					break;
				case PAY_NO_BUY:
					// Same payment page as PAY_HAS_BUY, but with order_type 0 and request code
					// REQUAST_CODE_PAY for a first purchase.
					Intent mIntent = new Intent(MyAppDetailsActivity.this, WebViewActivity.class);
					mIntent.putExtra("title", getString(R.string.text_buy_detail));
					mIntent.putExtra("url", Consts.INTERFACE_SERVER + "/interfaces/payment/payment");
					mIntent.putExtra("token", BaseApplication.getInstance().getXxtAccessToken());
					mIntent.putExtra("order_id", data.getProductId());
					mIntent.putExtra("order_type", 0);
					startActivityForResult(mIntent, REQUAST_CODE_PAY);
					if (!BaseApplication.getInstance().getDB().equalsAppData(data)) {
						addOrDelMyAppDatas(data, 1);
					}
					break;
				case  PAY_TUIDING:
					detailOrder(Consts.INTERFACE_SERVER + "/interfaces/payment/payByPhone");
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Posts the product id with type "play" to the given payment URL. Response "code" 1 is success
	 * and triggers a refresh, 2 shows the already-ordered message, and any other code shows the
	 * server's "desc".
	 */
	private void detailOrder(String url) {
		ProgressDialogUtils.showProgressDialog(R.string.dialog_loading, this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("group_id", data.getProductId());
		params.put("type", "play");

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url, Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						
						LogUtils.d(response.toString());
						if (response.optInt("code") == 1) {
							UIUtilities.showToast(MyAppDetailsActivity.this, response.optString("desc"));
							//查询单个应用信息，更新数据和用户前页面显示
							if(data.getAppProvince()!=1664)//判断是否为河南
							{
								achieveAppDetails();
							}
							// Runs immediately with the old data; for apps outside province 1664
							// the refreshed state is applied again when achieveAppDetails replies.
							setAppState();
						} else if (response.optInt("code") == 2) {
							UIUtilities.showToast(MyAppDetailsActivity.this, R.string.text_is_order_state);
						} else {
							UIUtilities.showToast(MyAppDetailsActivity.this, response.optString("desc"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(arg0, MyAppDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	/**
	 * 取消发送的监听
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			getTaskManager().stopUploadAttachmentTask();
			BaseApplication.getInstance().cancelPendingRequests(TAG);

			// Re-enables the action buttons so the user can retry after cancelling.
			tryApp.setEnabled(true);
			open.setEnabled(true);
		}
	};
	/**
	 * Scratch holder for the launch data parsed in achieveHenanAppDetails; it is overwritten on
	 * each reply.
	 */
	private AppData newDatahn=new AppData();

	/**
	 * Puts a space after each semicolon, period, closing quote and exclamation mark, converting
	 * the full-width forms first, so "好；的。" becomes "好; 的. ". Every ASCII period gets a space too,
	 * including those inside numbers. Empty or null input returns "".
	 */
	public String changetest(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// 全角分号转半角分号并在其后插入空格
		str = str.replace('；',';');
		str = str.replace(";","; ");
		// 全角句号(中文)。
		str = str.replace('。','.');
		str = str.replace(".",". ");
		// 引号和感叹号后插入空格
		str = str.replace("”","” ");
		str = str.replace("\"","\" ");
		str = str.replace('！','!');
		str = str.replace("!","! ");
		return str;
	}

	private View.OnClickListener showAllIntroListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The toggle is decided by the current label text, so the label and the line limit
			// must stay in step: "全文" expands to unlimited lines, and anything else collapses to
			// 3.
			if (showAllIntro.getText().equals("全文")) {
				showAllIntro.setText("收起");
				introduce.setMaxLines(Integer.MAX_VALUE);
			} else {
				showAllIntro.setText("全文");
				introduce.setMaxLines(3);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Pager adapter over the preview URLs; it reads data.getAppPreViews() when constructed, so it
	 * must be created after data is set.
	 */
	class PreviewPagerAdapter extends PagerAdapter {
		private String[] previews = data.getAppPreViews();
		private LayoutInflater inflater = getLayoutInflater();

		public PreviewPagerAdapter() {
		}

		@Override
		public int getCount() {
			return previews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Each page inflates a fresh image layout, adds it to the pager and returns it as the page
		 * key, which isViewFromObject then matches by equality.
		 */
		@Override
		public Object instantiateItem(ViewGroup cotainer, int position) {
			View imageLayout = inflater.inflate(R.layout.app_preview_pager, cotainer, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageView.setScaleType(ScaleType.FIT_CENTER);

			ImageUtils.displayWebImage(previews[position], imageView, R.drawable.default_image_bg);

			((ViewPager) cotainer).addView(imageLayout);
			return imageLayout;
		}
	}
}
