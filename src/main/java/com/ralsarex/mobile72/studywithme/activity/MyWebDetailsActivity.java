/*
 * Shows the details of one app passed in through the intent as an AppData, and drives its buy,
 * trial, open, unsubscribe and add-to-my-apps actions. onCreate reads the extras, then initView
 * fills the text views and builds the preview images, and setAppState chooses which buttons are
 * visible, their labels and what setOnOpenClick binds them to. onResume refreshes the AppData from
 * the server through achieveAppDetails, whose response replaces data and runs setAppState again,
 * so the screen first shows the passed-in copy and then the fresh one. Every Volley request is
 * queued with the shared TAG, which lets the progress dialog's cancel listener drop all of them at
 * once. The field data is read by every handler, so it must be set before initView runs.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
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

public class MyWebDetailsActivity extends BaseActivity{
	
	/**
	 * Labels every queued request and prefixes log lines; cancelling by this tag in
	 * onCancelListener drops all requests this screen has queued.
	 */
	private static final String TAG = MyWebDetailsActivity.class.getSimpleName();
	/**
	 * Intent extra keys written by startActivity and read back in onCreate.
	 */
	public static final String APPDATA = "APPDATA";
	public static final String APPSIZE = "APPSIZE";
	/**
	 * Request codes passed to startActivityForResult for the payment page (new purchase) and the
	 * renewal page.
	 */
	private static final int REQUAST_CODE_PAY = 1;
	private static final int REQUAST_CODE_RENEW = 2;
	
	/**
	 * Action codes read by setOnOpenClick's switch; ADVERT is instead compared with the app's open
	 * flag string in setAppState, so it sharing the value 1 with PAY_OPEN does not mix the two.
	 */
	public static final int PAY_HAS_BUY = 0;
	public static final int PAY_OPEN = 1;
	public static final int PAY_NO_BUY = 2;
	public static final int ADVERT = 1;
	public static final int SHOW_TOASE_M = 3;
	public static final int SHOW_TOASE = 4;
	public static final int PAY_TUI = 5;
	
	/**
	 * Order type last requested by fetchOrderList, sent again as its "type" parameter.
	 */
	private int mOrderType = 0;
	/**
	 * Order id handed to the renewal page under PAY_HAS_BUY; it stays "-1" until fetchOrderList
	 * finds an order matching this app.
	 */
	private String orderId="-1";
	
	private TextView introduce;  
	private TextView userCount;  
	private TextView title;  
	private ImageView left;  
	private TextView appStateTxt;
	private Button open;  
	private TextView platformLink;
	private Button addAppBtn;
	/**
	 * data is the AppData on screen; newData holds the latest server copy, which replaces data
	 * after each successful details refresh.
	 */
	private AppData data; 
	private AppData newData; 
	private ImageView imageLogo;
	private TextView showAllIntro;
	private ViewPager previewPager;
	/**
	 * Count of the user's apps, from the intent or from the application when the extra is -1; add
	 * and delete responses adjust it locally and canAddApp compares it with 100.
	 */
	private int appSize;
	
	private TextView appprice; 
	private TextView apphasbuy; 
	private Button tryApp;
	
	private LinearLayout discountLy;
	private TextView discountTxt;
	
	/**
	 * Shown while the details request runs; cancelling it with back runs onCancelListener.
	 */
	private ProgressDialog sendingProgress;
	
	/**
	 * Entry point for other screens; an appsize of -1 makes onCreate read the count from
	 * BaseApplication instead.
	 */
	public static void startActivity(Context context, AppData data,int appsize){  
		Intent intent = new Intent(context, MyWebDetailsActivity.class);  
		intent.putExtra(APPDATA, data);  
		intent.putExtra(APPSIZE, appsize);  
		context.startActivity(intent);  
	}  
	
	/**
	 * When the user cancels sendingProgress, stops the upload task, cancels every request tagged
	 * TAG and re-enables tryApp and open so they can be tapped again.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			getTaskManager().stopUploadAttachmentTask();
			BaseApplication.getInstance().cancelPendingRequests(TAG);
			tryApp.setEnabled(true);
			open.setEnabled(true);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_myapp_details); 
		setTitle("应用详情");
		// data must be non-null here, since initView and setAppState dereference it without
		// checks.
		data=(AppData) getIntent().getSerializableExtra(APPDATA);
		appSize=getIntent().getIntExtra(APPSIZE, 0);
		// -1 means the caller did not know the count; 0 is what a missing extra yields.
		if (appSize==-1){
			appSize=BaseApplication.getInstance().getmAppSize();
		}
		initView();  
		setAppState();
		
		getIntent().getStringExtra("from");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Apps whose province value is 1664 are not refreshed and keep the intent's data.
		// setAppState runs right away with the current data, and the refresh response calls it
		// again once data is replaced.
		if(data.getAppProvince()!=1664){
			achieveAppDetails();
		}
		setAppState();
	}
	
	/**
	 * True while appSize is at most 100; setOnClick checks it before both the add and the delete
	 * dialog.
	 */
	private boolean canAddApp(){
		if(appSize<=100){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 属性控件初始化 
	 */  
	private void initView() {  
		userCount = (TextView)findViewById(R.id.text_uesercount);  
		introduce = (TextView)findViewById(R.id.text_intro);  
		title = (TextView)findViewById(R.id.text_title); 
		appStateTxt = (TextView)findViewById(R.id.txt_app_state); 
		open = (Button)findViewById(R.id.open_app); 
		platformLink = (TextView)findViewById(R.id.webapp_link);
		addAppBtn=(Button)findViewById(R.id.btn_add_app); 
		imageLogo=(ImageView)findViewById(R.id.image_logo); 
		showAllIntro=(TextView)findViewById(R.id.show_all_text); 
		previewPager=(ViewPager)findViewById(R.id.preview_viewpager); 
		
		appprice =(TextView)findViewById(R.id.txt_app_price); 
		apphasbuy =(TextView)findViewById(R.id.txt_app_hasbuy); 
		tryApp =(Button)findViewById(R.id.btn_add_try); 
		
		discountLy =(LinearLayout)findViewById(R.id.discount_ly);
		discountTxt=(TextView)findViewById(R.id.text_discount);
		
		sendingProgress=new ProgressDialog(this);
		sendingProgress.setOnCancelListener(onCancelListener);
		sendingProgress.setCancelable(true);
		sendingProgress.setCanceledOnTouchOutside(false);
		
		showAllIntro.setOnClickListener(showAllIntroListener);
		// Colours only the count: the span runs from index 1 to length-4, skipping the leading "共"
		// and the trailing four characters "个人使用". For a count of 25 the text "共25个人使用" has length
		// 7 and the span covers indices 1 to 3, which is "25".
		SpannableString ss=new SpannableString("共"+data.getUsercount()+"个人使用");
		ss.setSpan(new ForegroundColorSpan(Color.RED), 1, ss.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		userCount.setText(ss);
		introduce.setText(data.getAppdesc());  
		title.setText(data.getName()); 
		
		ImageUtils.displayAppIcon(data.getApplogo(), imageLogo);
		
		// Previews appear only when the capture string is non-empty; the pager gets a third of the
		// display height, and a separate row of thumbnails is built in hly from the same preview
		// list.
		if (!TextUtils.isEmpty(data.getAppCapture())) {
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)previewPager.getLayoutParams();
			para.height = this.getWindowManager().getDefaultDisplay().getHeight()/3;
			findViewById(R.id.app_preview_layout).setVisibility(View.VISIBLE);
			previewPager.setAdapter(new PreviewPagerAdapter());
			LinearLayout hly=(LinearLayout)findViewById(R.id.hly);
			
			final String[] previews=data.getAppPreViews();
			for(int i=0;i<previews.length;i++){
				ImageView imageView=(ImageView) LayoutInflater.from(MyWebDetailsActivity.this).inflate(R.layout.activity_myapp_preview_image, null);
				ImageUtils.displayWebImage(previews[i],imageView,R.drawable.default_image_bg);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						
				// Each thumbnail takes half of the screen width left after subtracting 60dp and
				// 40px, and its height applies the same reduction scaled by the screen's aspect
				// ratio. On a 1080x1920 screen where 60dp is 180px: width (1080-180-40)/2 = 430,
				// height (1920-220*1920/1080)/2 = (1920-391)/2 = 764 with integer division.
				int screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
				int screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
				LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams((screenWidth-Utils.dp2px(this, 60)-40)/2, (screenHeight-(Utils.dp2px(this, 60)+40)*screenHeight/screenWidth)/2);
				// The first thumbnail gets 20px on its right and the second 20px on its left, a
				// 40px gap between them; later ones get a 40px left margin.
				if(i==0)
					lParams.setMargins(0, 0, 20, 0);
				else if(i==1){
					lParams.setMargins(20, 0, 0, 0);
				}
				else{
					lParams.setMargins(40, 0, 0, 0);
				}
				imageView.setLayoutParams(lParams);
				hly.addView(imageView);
				// Copied into a final local so the click opens the full-screen pager at this
				// thumbnail's index.
				final int position=i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppImagePagerActivity.startActivity(MyWebDetailsActivity.this,previews,position);
					}
				});
				
			}
		}
		
		left = (ImageView)findViewById(R.id.common_title_left); 
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String from=getIntent().getStringExtra("from");
				// Back goes to MainActivity only when launched from the notice path and the
				// application's notice flag is "app_detail_back"; CLEAR_TOP with SINGLE_TOP reuses
				// an existing MainActivity and removes the activities above it. Any other case
				// just finishes.
				if(!TextUtils.isEmpty(from) && from.equals("app_detail_back_notice")&&"app_detail_back".equals(BaseApplication.getInstance().getNoticeShow())){
					Intent resultIntent = new Intent(MyWebDetailsActivity.this, MainActivity.class);
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    startActivity(resultIntent);
					finish();
				}else{
					finish();
				}
			}
		});
		
	}
	
	/**
	 * Toggles the description between three lines (link reads "全文") and unlimited lines (link
	 * reads "收起"), using the link's own text as the state.
	 */
	private View.OnClickListener showAllIntroListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(showAllIntro.getText().equals("全文")){
				showAllIntro.setText("收起");
				introduce.setMaxLines(Integer.MAX_VALUE);
			}else{
				showAllIntro.setText("全文");
				introduce.setMaxLines(3);
			}
		}
		
	};
	
	
	/**
	 * 判断续费状态   
	 */  
	private int needXufei(String endData) {
		// Returns 2 when the end date has passed, 1 when it is less than seven days (604800000 ms)
		// away, -1 otherwise, and 0 for an empty or unparseable string. The date parses to
		// midnight at the start of that day in the default time zone, so an end date equal to
		// today already yields 2.
		int i = 0;
		if (!TextUtils.isEmpty(endData)) {
			Date now = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date enddate;
			try {
				enddate = formatter.parse(endData);
				if (enddate.getTime() <= now.getTime()) {
					// 到期
					i = 2;
				} else if (enddate.getTime() - now.getTime() < 604800000) {
					// 7天续费
					i = 1;
				} else {
					// 没有到七天
					i = -1;
				}
			} catch (ParseException e) {
				// A parse failure leaves the result at 0, which setAppState treats as neither
				// expired nor renewable, so the app shows as bought.
				e.printStackTrace();
			}
		}
		return i;
	}
	
	/**
	 * 查询应用详细信息  
	 */
	private void achieveAppDetails() {
		// Posts the app id, the current user's id and appType 1; a current account is required
		// here.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("id", String.valueOf(data.getId()));
	    params.put("userId", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
	    params.put("appType", "1");
	    sendingProgress.show();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(	Consts.LOGIN_SERVER + "/" + Consts.SERVER_AchieveAppDetails_v3,
			Method.POST, params, true, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				sendingProgress.dismiss();
				LogUtils.d(TAG+"detail  response=" + response);
				// This endpoint signals success with ret 0 and nests the app under body.details;
				// the order endpoints below use result 1 and the unsubscribe endpoint uses code 1.
				if(response.optInt("ret")==0){
					JSONObject result=response.optJSONObject("body");
					JSONObject details=result.optJSONObject("details");
					newData=AppData.parseFromJson(details);
					// Sets RESULT_OK for the caller when the bought flag or the end date differs
					// from the passed-in copy; the date test uses endsWith, so a new date that is
					// a suffix of the old one counts as unchanged.
					if(data.getIsBuy()!=newData.getIsBuy()||!data.getBuyEndDate().endsWith(newData.getBuyEndDate())){
						setResult(Activity.RESULT_OK);
					}
					// Later clicks read data when they fire, so after this swap they use the
					// refreshed fields, and setAppState rebinds the buttons.
					data=newData;
					setAppState();
				}else{
					StatusUtils.handleStatus(response, MyWebDetailsActivity.this);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				StatusUtils.handleError(arg0, MyWebDetailsActivity.this);
				sendingProgress.dismiss();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest,TAG);
	}

	
	/**
	 * Sets visibility, labels and click actions from the current data; each call replaces the
	 * listeners it binds, so call it again whenever data changes.
	 */
	private void setAppState(){
		LogUtils.d(data.getIsBuy()+"");
		LogUtils.d(data.getIsMonthly()+"");
		LogUtils.d(data.getBuyEndDate()+"");
		// Advert entries hide every action and price view and show only the ad link text.
		if (data.getAppOpenFlag().equals(String.valueOf(ADVERT))) {
			userCount.setVisibility(View.GONE);
			open.setVisibility(View.GONE);
			addAppBtn.setVisibility(View.GONE);
			appStateTxt.setVisibility(View.GONE);
			platformLink.setText("更多精彩内容，请登录 \r\n " +data.getAdLink()+", 进行体验");
			platformLink.setVisibility(View.VISIBLE);
			appprice.setVisibility(View.GONE);
			tryApp.setVisibility(View.GONE);
			apphasbuy.setVisibility(View.GONE);
		} else {
			// Only start type "0" (web) is configured here; for any other start type the views
			// keep their current state.
			if (data.getStarttype().equals(String.valueOf(0))) {
				// web
				userCount.setVisibility(View.GONE);
				platformLink.setVisibility(View.GONE);
				appprice.setVisibility(View.VISIBLE);
				open.setVisibility(View.VISIBLE);
				// open always launches the web app whatever the purchase state; the branches below
				// change only its label.
				setOnOpenClick(open, PAY_OPEN);
				appprice.setText(data.getPriceContent());
				// Treated as free when not on sale, priced "免费", or without a product id; the try
				// button then becomes a plain "免费" label in link colours.
				if (data.getIsSales()==0||data.getPriceContent().equals("免费")||
						TextUtils.isEmpty(data.getProductId())){
					tryApp.setVisibility(View.VISIBLE);
					apphasbuy.setVisibility(View.GONE);
					appprice.setVisibility(View.GONE);
					addAppBtn.setVisibility(View.GONE);
					appStateTxt.setVisibility(View.GONE);
					tryApp.setText("免费");
					open.setText("打开");
					tryApp.setBackgroundColor(getResources().getColor(R.color.transparent));
					tryApp.setTextColor(getResources().getColor(R.color.blue_order));
				}else{
					addAppBtn.setVisibility(View.GONE);
					appStateTxt.setVisibility(View.GONE);
					// isBuy 2 is not bought with a trial, 1 is bought, 4 is not bought with open
					// labelled "打开", and any other value falls to the last branch with a trial
					// label.
					if (data.getIsBuy()==2) {
						//未购买－－试用
						apphasbuy.setVisibility(View.GONE);
						tryApp.setVisibility(View.VISIBLE);
						tryApp.setText("立即购买");
						open.setText("免费试用");
						// While an order is pending the buy button only shows a toast; isMonthly 0
						// selects the plain wording, any other value the monthly one.
						if (data.getIsMonthly()==0) {
							setOnOpenClick(tryApp,SHOW_TOASE);
						}else {
							setOnOpenClick(tryApp,SHOW_TOASE_M);
						}
					}else if(data.getIsBuy()==1){
						 // 过期 包月、续费 打开
						if (data.getInOrderedPackage()!=0) {
							// 套餐关联
							open.setText("打开");
							apphasbuy.setVisibility(View.VISIBLE);
							tryApp.setVisibility(View.GONE);
						}else{
							open.setText("打开");
							// Monthly subscriptions offer unsubscribe, which posts through
							// detailOrder.
							if (data.getIsMonthly()==1) {
								/*包月－－退订*/
								apphasbuy.setVisibility(View.GONE);
								tryApp.setVisibility(View.VISIBLE);
								tryApp.setText("退订");
								setOnOpenClick(tryApp,PAY_TUI);
							}else{
								//并非包月
								if (needXufei(data.getBuyEndDate())==2) {
									//过期－－免费试用
									apphasbuy.setVisibility(View.GONE);
									tryApp.setVisibility(View.VISIBLE);
									tryApp.setText(R.string.text_nobuy);
									open.setText("免费试用");
									setOnOpenClick(tryApp,PAY_NO_BUY);
								}else if (needXufei(data.getBuyEndDate())==1) {
									//七天内－－续费
									apphasbuy.setVisibility(View.GONE);
									tryApp.setVisibility(View.VISIBLE);
									tryApp.setText(R.string.text_renewal);
									setOnOpenClick(tryApp,PAY_NO_BUY);
								}else{
									//已购买
									apphasbuy.setVisibility(View.VISIBLE);
									tryApp.setVisibility(View.GONE);
								}
							}
						}
					}else if (data.getIsBuy()==4) {
						//未购买
						apphasbuy.setVisibility(View.GONE);
						tryApp.setVisibility(View.VISIBLE);
						tryApp.setText("立即购买");
						open.setText("打开");
						setOnOpenClick(tryApp, PAY_NO_BUY);
					}
					else{
						//未购买
						apphasbuy.setVisibility(View.GONE);
						tryApp.setVisibility(View.VISIBLE);
						tryApp.setText("立即购买");
						open.setText("免费试用");
						setOnOpenClick(tryApp, PAY_NO_BUY);
					}
				
				}
			}
		}
		
		
	}
	
	/**
	 * status 1 adds the app to the user's list and 0 removes it; only a ret 0 response updates the
	 * local database, appSize and the two labels. Any other status is sent but changes nothing
	 * locally.
	 */
	private void addOrDelMyAppDatas(final AppData appData, final long status) {
		HashMap<String,String> params = new HashMap<String,String>();
	    params.put("appId", String.valueOf(appData.getId()));
	    params.put("status", String.valueOf(status));
	    WDJsonObjectRequest	mRequest = new WDJsonObjectRequest(	Consts.LOGIN_SERVER + "/" + Consts.SERVER_ADDORDELAPP,
				Method.POST, params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG+"addOrDelApp  response=" + response);
						if(response.optInt("ret")==0){
							
							if(status==0){
								BaseApplication.getInstance().getDB().deleteAppData(appData);
								appSize--;
								appStateTxt.setText("未添加");
								addAppBtn.setText("添加");
							}else if(status==1){
								BaseApplication.getInstance().getDB().insertAppData(appData);
								appSize++;
								appStateTxt.setText("已添加");
								addAppBtn.setText("删除");
							}
							
						}else{
							StatusUtils.handleStatus(response, MyWebDetailsActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, MyWebDetailsActivity.this);
					}
				});
	    BaseApplication.getInstance().addToRequestQueue(mRequest,TAG);
	}
	
	/** 提交订单   */
	private void sendOrder() {
		// Creates an order for this app; success is result 1, whose body becomes an Order opened
		// in MyOrderDetailActivity with order_type 8. Both success and error dismiss the progress
		// dialog and re-enable the buttons.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("productionId", String.valueOf(data.getId()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER+"/"
				+ Consts.SERVER_GENERATEORDERS, Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						sendingProgress.dismiss();
						tryApp.setEnabled(true);
						open.setEnabled(true);
						LogUtils.d(TAG + "tuiding  response=" + response);
						int result=response.optInt("result");
						if (result ==1) {
							Order myorder = Order.parseFromJson(response.optJSONObject("body"));
							Intent intent = new Intent(MyWebDetailsActivity.this, MyOrderDetailActivity.class);
							intent.putExtra("order_type", 8);
							intent.putExtra("order_detail",myorder);
							startActivity(intent);
						}else {
							StatusUtils.handleStatus(response, MyWebDetailsActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, MyWebDetailsActivity.this);
						sendingProgress.dismiss();
						tryApp.setEnabled(true);
						open.setEnabled(true);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Fetches one page of the user's orders of the given type and stores as orderId the id of the
	 * last order whose product name equals this app's name and whose end date, turned into
	 * yyyy-MM-dd by msecToDate, appears in data's end date string. The URL is a bare path, without
	 * the server prefix the other requests add.
	 */
	private void fetchOrderList(int type , int targetPage) {
		mOrderType = type;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("page_no", String.valueOf(targetPage));
		params.put("type", mOrderType + "");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				"/interfaces/payment/cilentOrderList", Method.POST, params,
				true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("getOrder  " + response);
						if (response!=null) {
							if (response.optInt("result")==1) {
								JSONObject json=response.optJSONObject("body");
								if (json!=null) {
									JSONArray array = json.optJSONArray("orderList");
									if (array!=null&&array.length()>0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject jsonobj = array.optJSONObject(i);
											Order order=Order.parseFromJson(jsonobj);
											LogUtils.d(data.getName()+data.getBuyEndDate());
											if (order.getProductionName().equals(data.getName()) && data.getBuyEndDate().contains(msecToDate(order.getBuyEndDate()))) {
												orderId=order.getId();
												LogUtils.d("orderId="+orderId);
											}
										}
									}
								}
							}else {
								StatusUtils.handleStatus(response,MyWebDetailsActivity.this);
							}
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, MyWebDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * cmd 0 builds the add confirmation and 1 the delete one; confirming sends the request and at
	 * once rebinds addAppBtn with the other command, before the server answers, so the next tap
	 * offers the reverse action. Any other cmd shows a default dialog with only the cancel
	 * handler.
	 */
	private void showDialog(final AppData appData,final int cmd) {
		final CommonDialogwithBtn btn;
		switch (cmd) {
		case 0:
			// 添加
			btn = new CommonDialogwithBtn(MyWebDetailsActivity.this, "", "添加"
					+ appData.getName() + "到我的应用", "取消", "确定", true, true,
					true);
			btn.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addOrDelMyAppDatas(appData, 1);
					if (btn.isShowing())
						btn.dismiss();
					setOnClick(appData, 1);
				}
			});
			break;
		case 1:
			btn = new CommonDialogwithBtn(MyWebDetailsActivity.this, "", "从我的应用中删除"
					+ appData.getName(), "取消", "确定", true, true, true);
			btn.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addOrDelMyAppDatas(appData, 0);
					if (btn.isShowing())
						btn.dismiss();
					setOnClick(appData, 0);
				}
			});
			break;
		default:
			btn = new CommonDialogwithBtn(MyWebDetailsActivity.this);
			break;
		}

		btn.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn.isShowing())
					btn.dismiss();
			}
		});
		btn.show();
	}
	
	/**
	 * 跳转网页
	 * @param type 1 打开 0 购买
	 */
	private void setOnOpenClick(View view, final int type) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The purchase, open and renewal cases each also add the app to my apps when the
				// local database's copy does not equal data.
				switch (type) {
				// New purchase: the payment page gets the product id as order_id with order_type 0
				// and the PAY request code.
				case PAY_NO_BUY:
					Intent mIntent = new Intent(MyWebDetailsActivity.this, WebViewActivity.class);
					mIntent.putExtra("title", "购买支付详情");
					mIntent.putExtra("url", Consts.INTERFACE_SERVER+"/interfaces/payment/payment");
					mIntent.putExtra("token", BaseApplication.getInstance().getXxtAccessToken());
					LogUtils.d("productId="+data.getProductId());
					mIntent.putExtra("order_id", data.getProductId());
					mIntent.putExtra("order_type", 0);
					startActivityForResult(mIntent, REQUAST_CODE_PAY);
					if (!BaseApplication.getInstance().getDB().equalsAppData(data)) {
						addOrDelMyAppDatas(data,1);
					}
					break;
				case PAY_OPEN:
					OpenApkUtils.openWeb(MyWebDetailsActivity.this, data);
					if (!BaseApplication.getInstance().getDB().equalsAppData(data)) {
						addOrDelMyAppDatas(data,1);
					}
					break;
				// Renewal: the same page, but with orderId from fetchOrderList and order_type 1;
				// orderId is "-1" when no order matched.
				case PAY_HAS_BUY:
					Intent mIntent_f = new Intent(MyWebDetailsActivity.this, WebViewActivity.class);
					mIntent_f.putExtra("title", "购买支付详情");
					mIntent_f.putExtra("url", Consts.INTERFACE_SERVER+"/interfaces/payment/payment");
					mIntent_f.putExtra("token", BaseApplication.getInstance().getXxtAccessToken());
					mIntent_f.putExtra("order_id", orderId);
					mIntent_f.putExtra("order_type", 1);
					startActivityForResult(mIntent_f, REQUAST_CODE_RENEW);
					if (!BaseApplication.getInstance().getDB().equalsAppData(data)) {
						addOrDelMyAppDatas(data,1);
					}
					break;
				case SHOW_TOASE_M:
					UIUtilities.showToast(MyWebDetailsActivity.this, "包月订单正在提交");
					break;
				case SHOW_TOASE:
					UIUtilities.showToast(MyWebDetailsActivity.this, "订单正在提交");
					break;
				// Unsubscribe posts to the phone-payment endpoint through detailOrder.
				case PAY_TUI:
					detailOrder(Consts.INTERFACE_SERVER+"/interfaces/payment/payByPhone");
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * type becomes showDialog's cmd; canAddApp is checked at tap time, so appSize changes from
	 * earlier responses apply.
	 */
	private void setOnClick(final AppData appData,final int type) {
		addAppBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canAddApp()){
					showDialog(appData, type);
				}else{
					UIUtilities.showToast(MyWebDetailsActivity.this, "我的应用太多了，去删除不常用的应用吧!");
				}
				
			}
		});
	}
	
	/**
	 * Turns a millisecond timestamp string into yyyy-MM-dd in the default time zone; empty or null
	 * input gives "", which fetchOrderList's contains check matches against any end date, leaving
	 * the name as the only criterion.
	 */
	private String msecToDate(String msecStr) {
		String s = "";
		if (TextUtils.isEmpty(msecStr)) {
			return s;
		} else {
			long msecLong=Long.valueOf(msecStr);
			Date date = new Date(msecLong);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			s = sdf.format(date);
		}
		return s;
	}
	
	/**
	 * Posts the product id as group_id with type "play"; it uses the shared ProgressDialogUtils
	 * dialog, not sendingProgress, so onCancelListener does not cover it. code 1 means done:
	 * toast, refresh unless province 1664, and redraw; code 2 means the unsubscribe is still
	 * pending; anything else shows the server's desc.
	 */
	private void detailOrder(String url) {
		ProgressDialogUtils.showProgressDialog(
				"加载中...", MyWebDetailsActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("group_id", data.getProductId());
		params.put("type", "play");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				url, Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d(response.toString());
						if (response.optInt("code")==1) {
							UIUtilities.showToast(MyWebDetailsActivity.this, response.optString("desc"));
							if(data.getAppProvince()!=1664)
								achieveAppDetails();
							setAppState();
						}else if(response.optInt("code")==2){
							UIUtilities.showToast(MyWebDetailsActivity.this, "正在退订中，请稍后刷新页面查看订单状态！");
						}else {
							UIUtilities.showToast(MyWebDetailsActivity.this, response.optString("desc"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(arg0, MyWebDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Full-size pager over the preview URLs, read once when the adapter is created, so later
	 * changes to data do not reach it. Each page's inflated layout is both the view and the key
	 * object, which isViewFromObject checks by equality.
	 */
	class PreviewPagerAdapter extends PagerAdapter{

		private String[] previews = data.getAppPreViews();
		private LayoutInflater inflater = getLayoutInflater();
		
		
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
		
		@Override
		public Object instantiateItem(ViewGroup cotainer, int position) {
			View imageLayout = inflater.inflate(R.layout.app_preview_pager, cotainer, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageUtils.displayWebImage(previews[position],imageView,R.drawable.default_image_bg);
			((ViewPager) cotainer).addView(imageLayout);
			return imageLayout;
		}
	}

	
}
