/*
 * Shows the details of one order, passed in as a serialized Order in the launching Intent, and
 * offers the actions its status allows. onCreate binds every view in initView first. initData then
 * fills the views and picks which buttons to show, using the status group passed as an Intent
 * extra together with the order's detailed type and payment type. onClick turns button taps into
 * one of two things: a confirmation dialog that posts a delete or unsubscribe request through
 * detailOrder, or a WebViewActivity launch for paying, repurchasing or renewing. The activity
 * closes itself after a successful delete or unsubscribe response, and whenever the renew screen
 * returns.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Order;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.widget.MyCommonDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener
{
    
    /**
     * Tag attached to each network request this screen queues in detailOrder.
     */
    private static final String TAG = MyOrderDetailActivity.class.getSimpleName();
    private TextView mPriceContent, mPaymentType, mMobileNum, mOrderNum, mOrderStatus, mProductionName,
            mProductionDes, mBuyStartDate, mBuyEndDate, mOrderPlacedTime, mDiscountContent, mRealPriceContent;
    
    private TextView mBuyDateTitle, tipTv, mPayResult;
    
    private Button mToPayBtn, mUnsubscribeBtn, mRepurchaseBtn, mDeleteOrderBtn, mRenewBtn;
    
    private ImageView mProductionLogo, mBack, mPayIcon;
    
    private RelativeLayout mValidityTimeLy, mPayResultLy, mBottomLy, mPayForPurchase;
    
    private LinearLayout mBottomBtnLy;
    
    /**
     * Order being shown, taken from the "order_detail" extra in onCreate; initData and the click
     * handlers all read their values from it.
     */
    private Order mOrderObj;
    
    /**
     * Action selectors passed to detailOrder to choose the request parameters and the response
     * handling; they are not order status codes.
     */
    private static final int DELETE_ORDER = 1;
    
    private static final int UNSUBSCRIBE_ORDER = 2;
    
    public static final String KEY_ORDER_ID = "order_id";
    
    /**
     * Request code for the pay and repurchase pages; it shares the value 2 with UNSUBSCRIBE_ORDER,
     * but the two are used in unrelated places. onActivityResult has no branch for it, so
     * returning from payment leaves this screen open.
     */
    private static final int REQUAST_CODE_PAY = 2;
    
    /**
     * Request code for the renew page; onActivityResult finishes this screen whenever a result
     * comes back with it, whatever the result code.
     */
    private static final int REQUAST_CODE_RENEW = 3;
    
    /**
     * Intent key read in onCreate for the order's status group, and also written on outgoing
     * WebViewActivity intents with the value 1 or 2.
     */
    public static final String KEY_ORDER_TYPE = "order_type";
    
    /**
     * Status group of the order (0, 5, 6, 7 or 8, as listed in the notes above initData); it
     * defaults to 0 when the extra is absent, which selects the unpaid layout.
     */
    private int mOrderType;
    
    /**
     * Holds the latest confirmation dialog; each dialog's listeners dismiss it through this field,
     * so every new dialog replaces the previous reference.
     */
    private MyCommonDialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);
        setTitle("订单详情");
        // Views must be bound before initData runs, since initData writes into them right away.
        initView();
        Intent intent = this.getIntent();
        // Without the order extra there is nothing to show, so the screen closes instead of
        // reaching initData with a null order.
        if (intent != null && intent.getSerializableExtra("order_detail") != null)
        {
            mOrderObj = (Order) intent.getSerializableExtra("order_detail");
            LogUtils.d(mOrderObj.toString());
            mOrderType = intent.getIntExtra(KEY_ORDER_TYPE, 0);
            initData();
        }
        else
        {
            finish();
        }
    }
    
    // 0 未付款
    // 5 成功 501付款成功 503退订成功 504已过期
    // 6 处理中 601付款中 603退订中
    // 7 退订或者付款失败 703退订失败 701付款失败
    // 8 设备付费
    private void initData()
    {
        // Fills the views in a fixed order: identity fields first, then payment and dates (skipped
        // for group 8), then prices and discount, and finally the button set for the status group.
        // A hidden order returns before the status switch.
        mOrderNum.setText("订单号:" + mOrderObj.getId());
        if (!TextUtils.isEmpty(mOrderObj.getProductionLogo()))
        {
            // The logo field holds a path relative to the interface server, so it is joined to
            // Consts.INTERFACE_SERVER with a slash; an empty path leaves the layout's image in
            // place.
            ImageUtils.displayAppIcon(Consts.INTERFACE_SERVER + "/" + mOrderObj.getProductionLogo(),
                    mProductionLogo);
        }
        mProductionName.setText(mOrderObj.getProductionName());
        mProductionDes.setText(mOrderObj.getProductionDes());
        // Group 8 orders hide the status, validity period and placed time, and skip the
        // payment-type and date formatting entirely.
        if (mOrderType == 8)
        {
            mOrderStatus.setVisibility(View.GONE);
            mValidityTimeLy.setVisibility(View.GONE);
            mOrderPlacedTime.setVisibility(View.GONE);
        }
        else
        {
            // Payment type 2 is Alipay: both the pay-detail line and the price show price per
            // billing days, e.g. price "30" with billing day 30 gives "30元/30天", and the detail
            // line is greyed.
            if (mOrderObj.getPaymentType() == 2)
            {
                mPaymentType.setText("支付宝");
                mPayIcon.setImageResource(R.drawable.icon_zfb);
                mMobileNum.setText(mOrderObj.getPriceContent() + "元/" + mOrderObj.getBillingDay() + "天");
                mMobileNum.setTextColor(getResources().getColor(R.color.order_gray_text));
                mPriceContent.setText(mOrderObj.getPriceContent() + "元/" + mOrderObj.getBillingDay() + "天");
            }
            else if (mOrderObj.getPaymentType() == 1)
            {
                mPaymentType.setText("话费");
                mPayIcon.setImageResource(R.drawable.icon_hf);
                String mobile = mOrderObj.getMobileNum();
                // Masks the middle of the phone number: characters 0 to 2 stay, four asterisks
                // replace characters 3 to 6, and the rest from index 7 follows, so "13812345678"
                // becomes "138****5678"; the number needs at least seven characters for the
                // substrings.
                mMobileNum.setText("支付手机号: " + mobile.substring(0, 3) + "****"
                        + mobile.substring(7, mobile.length()));
                // Phone-bill payments are priced per month, so the suffix here is "元/月" rather
                // than the billing days used for Alipay.
                mPriceContent.setText(mOrderObj.getPriceContent() + "元/月");
            }
            else if (mOrderObj.getPaymentType() == 0)
            {// 未选择支付方式
                mPayIcon.setVisibility(View.GONE);
                mPaymentType.setText("未选择支付方式");
                // Fresh WRAP_CONTENT params carry none of the RelativeLayout rules from the XML,
                // so the label falls back to the layout's default position with no margins, taking
                // the spot of the hidden icon.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                mPaymentType.setLayoutParams(layoutParams);// 移动textView的位置
                if (!TextUtils.isEmpty(mOrderObj.getPriceContent()))
                {
                    mPriceContent.setText(mOrderObj.getPriceContent() + "元");
                }
                else
                {
                    mPriceContent.setText("- - -");
                }
            }
            // Empty dates show a dash placeholder instead of going through msecToDate; non-empty
            // values must be numeric millisecond strings.
            if (TextUtils.isEmpty(mOrderObj.getBuyStartDate()))
            {
                mBuyStartDate.setText("- - - -");
            }
            else
            {
                mBuyStartDate.setText(msecToDate(mOrderObj.getBuyStartDate()));
            }
            
            if (!TextUtils.isEmpty(mOrderObj.getBuyEndDate()))
            {
                mBuyEndDate.setText(msecToDate(mOrderObj.getBuyEndDate()));
            }
            else
            {
                mBuyEndDate.setText("- - - -");
            }
            // The placed time is still formatted before being hidden, so its value must parse as a
            // number here too.
            mOrderPlacedTime.setText("下单时间：" + msecToDateWithHM(mOrderObj.getOrderPlacedTime()));
            // 不显示下单时间
            mOrderPlacedTime.setVisibility(View.GONE);
        }
        // The real paid amount gets a yuan suffix; when it is missing, a grey dash placeholder is
        // shown instead.
        if (!TextUtils.isEmpty(mOrderObj.getRealPriceContent()))
        {
            mRealPriceContent.setText(mOrderObj.getRealPriceContent() + "元");
        }
        else
        {
            mRealPriceContent.setText("- - -");
            mRealPriceContent.setTextColor(getResources().getColor(R.color.order_gray_text));
        }
        // 折扣为0则不显示
        if ("0".equals(mOrderObj.getDiscountContent()))
        {
            // A discount of exactly "0" hides both the value and its title label.
            mDiscountContent.setVisibility(View.GONE);
            findViewById(R.id.tv_discount_title).setVisibility(View.GONE);
        }
        else if (!TextUtils.isEmpty(mOrderObj.getDiscountContent())
                && !mOrderObj.getDiscountContent().endsWith("元/月"))
        {
            // Reached for a non-empty discount without the monthly suffix, so "5" is shown as
            // "5元/月".
            mDiscountContent.setText(StringUtils.isEmpty(mOrderObj.getDiscountContent()) ? "---"
                    : mOrderObj.getDiscountContent() + "元/月");
        }
        else
        {
            // Reached when the discount is empty, which shows "---", or when it already ends in
            // "元/月", which is shown unchanged.
            mDiscountContent.setText(StringUtils.isEmpty(mOrderObj.getDiscountContent()) ? "---"
                    : mOrderObj.getDiscountContent());
        }
        
        /* 是否隐藏订单 */
        if (mOrderObj.getIsHide() == 1)
        {
            // A hidden order hides the action buttons and returns before the status switch, so its
            // status text and tip keep whatever the layout sets.
            mBottomBtnLy.setVisibility(View.GONE);
            mRenewBtn.setVisibility(View.GONE);
            mUnsubscribeBtn.setVisibility(View.GONE);
            mToPayBtn.setVisibility(View.GONE);
            return;
        }
        
        // 处理中的订单不需要显示续费和退订按钮
        switch (mOrderType)
        {
            // Group 0 (unpaid): only the pay button is offered, and the tip is hidden.
            case 0:
                mRenewBtn.setVisibility(View.GONE);
                mUnsubscribeBtn.setVisibility(View.GONE);
                mBottomBtnLy.setVisibility(View.VISIBLE);
                mToPayBtn.setVisibility(View.VISIBLE);
                tipTv.setVisibility(View.GONE);
                break;
            case 5:
                // Group 5 (succeeded): the detailed type picks the status text, and 503 also
                // relabels the date title as the unsubscribe time.
                if (mOrderObj.getType() == 501)
                {
                    mOrderStatus.setText(getResources().getString(R.string.order_paid));
                }
                else if (mOrderObj.getType() == 503)
                {
                    mOrderStatus.setText(getResources().getString(R.string.order_unsubscribed));
                    mBuyDateTitle.setText("退订时间:");
                }
                else if (mOrderObj.getType() == 504)
                {
                    mOrderStatus.setText(getResources().getString(R.string.order_expired));
                }
                // Phone-bill orders: paid (501) offers unsubscribe and hides the bottom bar;
                // unsubscribed (503) shows the bar with its repurchase and pay buttons hidden;
                // expired (504) relabels the date title and shows the bar with only repurchase
                // visible among the buttons set here.
                if (mOrderObj.getPaymentType() == 1)
                {
                    // 话费支付
                    if (mOrderObj.getIsHide() == 1)
                    {
                        mBottomBtnLy.setVisibility(View.GONE);
                        mRenewBtn.setVisibility(View.GONE);
                        mUnsubscribeBtn.setVisibility(View.GONE);
                    }
                    else if (mOrderObj.getType() == 501)
                    {
                        mBottomBtnLy.setVisibility(View.GONE);
                        mRenewBtn.setVisibility(View.GONE);
                        mUnsubscribeBtn.setVisibility(View.VISIBLE);
                    }
                    else if (mOrderObj.getType() == 503)
                    {
                        mBottomBtnLy.setVisibility(View.VISIBLE);
                        mRepurchaseBtn.setVisibility(View.GONE);
                        mToPayBtn.setVisibility(View.GONE);
                        mRenewBtn.setVisibility(View.GONE);
                        mUnsubscribeBtn.setVisibility(View.GONE);
                    }
                    else if (mOrderObj.getType() == 504)
                    {
                        mBuyDateTitle.setText("退订时间:");
                        mBottomBtnLy.setVisibility(View.VISIBLE);
                        mRepurchaseBtn.setVisibility(View.VISIBLE);
                        mToPayBtn.setVisibility(View.GONE);
                        mRenewBtn.setVisibility(View.GONE);
                        mUnsubscribeBtn.setVisibility(View.GONE);
                    }
                }
                else if (mOrderObj.getPaymentType() == 2)
                {
                    // 购买成功，无订单详情，隐藏底部按钮栏
                    mBottomBtnLy.setVisibility(View.GONE);
                    // Alipay orders start with renew hidden; renew appears only when
                    // Utilities.judgeDateDiffer returns -1 for the end date, and stays hidden for
                    // 1 or any other return value.
                    mRenewBtn.setVisibility(View.GONE);
                    mUnsubscribeBtn.setVisibility(View.GONE);
                    if (mOrderObj.getIsHide() == 0)
                    {
                        if (Utilities.judgeDateDiffer(mOrderObj.getBuyEndDate()) == -1)
                        {
                            // 已经到期
                            mRenewBtn.setVisibility(View.VISIBLE);
                        }
                        else if (Utilities.judgeDateDiffer(mOrderObj.getBuyEndDate()) == 1)
                        {
                            // 未到期
                            mRenewBtn.setVisibility(View.GONE);
                        }
                        else
                        {
                            // 结束日期为空或解析失败，不显示续费按钮
                            LogUtils.d(">>>>>>>>>>>>>>buyEndTime is null or paseexception>>>>>>>>>>>>>>");
                        }
                    }
                }
                // The tip is hidden for every succeeded order, whatever the payment type.
                tipTv.setVisibility(View.GONE);
                break;
            case 6:
                // Group 6 (processing): the status text comes from 601 or 603, the processing tip
                // is shown, and every action button is hidden.
                if (mOrderObj.getType() == 601)
                {
                    mOrderStatus.setText(getResources().getString(R.string.order_paying));
                }
                else if (mOrderObj.getType() == 603)
                {
                    mOrderStatus.setText(getResources().getString(R.string.order_unsubscribing));
                }
                tipTv.setText(getResources().getString(R.string.order_processing_tip));
                mRenewBtn.setVisibility(View.GONE);
                mUnsubscribeBtn.setVisibility(View.GONE);
                mBottomBtnLy.setVisibility(View.GONE);
                mToPayBtn.setVisibility(View.GONE);
                break;
            case 7:
                // Group 7 (failed): handled like processing but with the failure tip; the status
                // text comes from 701 or 703.
                if (mOrderObj.getType() == 701)
                {
                    mOrderStatus.setText(getResources().getString(R.string.order_pay_failed));
                }
                else if (mOrderObj.getType() == 703)
                {
                    mOrderStatus.setText(getResources().getString(R.string.order_unsubscribe_failed));
                }
                mRenewBtn.setVisibility(View.GONE);
                mUnsubscribeBtn.setVisibility(View.GONE);
                mBottomBtnLy.setVisibility(View.GONE);
                mToPayBtn.setVisibility(View.GONE);
                tipTv.setText(getResources().getString(R.string.order_failed_tip));
                break;
            // 设备付费
            case 8:
                // Group 8 (device payment): the whole bottom area is replaced by the
                // pay-for-purchase panel.
                mBottomLy.setVisibility(View.GONE);
                mPayForPurchase.setVisibility(View.VISIBLE);
                break;
            // Any other group leaves the buttons and tip as the layout defines them.
            default:
                break;
        }
    }
    
    /**
     * Converts a millisecond epoch string to a date in the device's default time zone, e.g. "0"
     * gives "1970-01-01" in UTC; an empty string gives "", and a non-numeric string throws
     * NumberFormatException from Long.valueOf.
     */
    private String msecToDate(String msec)
    {
        if (TextUtils.isEmpty(msec))
        {
            return "";
        }
        long msecLong = Long.valueOf(msec);
        Date date = new Date(msecLong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
    
    /**
     * Same conversion with hours and minutes, e.g. "0" gives "1970/01/01 00:00" in UTC; initData
     * uses it for the placed time.
     */
    private static String msecToDateWithHM(String msec)
    {
        if (TextUtils.isEmpty(msec))
        {
            return "";
        }
        long msecLong = Long.valueOf(msec);
        Date date = new Date(msecLong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(date);
    }
    
    /**
     * Same conversion with seconds in dash format, e.g. "0" gives "1970-01-01 00:00:00" in UTC;
     * empty input again gives "".
     */
    private static String msecToDateWithHMS(String msec)
    {
        if (TextUtils.isEmpty(msec))
        {
            return "";
        }
        long msecLong = Long.valueOf(msec);
        Date date = new Date(msecLong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
    
    private void initView()
    {
        // Binds every view by id, then registers this activity as the click listener for the back
        // arrow, the five order buttons and the pay-for-purchase panel, so every tap goes through
        // the single onClick switch.
        mBack = (ImageView) findViewById(R.id.common_title_left);
        mOrderNum = (TextView) findViewById(R.id.tv_order_num);
        mOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        mProductionLogo = (ImageView) findViewById(R.id.tv_order_logo);
        mProductionDes = (TextView) findViewById(R.id.tv_order_desc);
        mProductionName = (TextView) findViewById(R.id.tv_order_name);
        mPaymentType = (TextView) findViewById(R.id.tv_payType);
        mMobileNum = (TextView) findViewById(R.id.tv_payType_content);
        mBuyStartDate = (TextView) findViewById(R.id.tv_purchaseTime);
        mBuyEndDate = (TextView) findViewById(R.id.tv_endTime);
        mPriceContent = (TextView) findViewById(R.id.tv_prductPrice);
        // 折扣和真实付款金额
        mDiscountContent = (TextView) findViewById(R.id.tv_discount);
        mRealPriceContent = (TextView) findViewById(R.id.tv_realPaid);
        mOrderPlacedTime = (TextView) findViewById(R.id.tv_orderTime);
        mBuyDateTitle = (TextView) findViewById(R.id.tv_purchaseTime_title);
        tipTv = (TextView) findViewById(R.id.tip);
        mToPayBtn = (Button) findViewById(R.id.btn_order_to_pay);
        mUnsubscribeBtn = (Button) findViewById(R.id.btn_order_unsubscribe);
        mDeleteOrderBtn = (Button) findViewById(R.id.btn_order_delete);
        mRepurchaseBtn = (Button) findViewById(R.id.btn_order_repurchase);
        mRenewBtn = (Button) findViewById(R.id.btn_order_renew);
        mPayResultLy = (RelativeLayout) findViewById(R.id.ly_pay_result);
        mPayResult = (TextView) findViewById(R.id.tv_pay_result);
        mPayIcon = (ImageView) findViewById(R.id.pay_icon);
        mValidityTimeLy = (RelativeLayout) findViewById(R.id.ly_validity_time);
        mBottomBtnLy = (LinearLayout) findViewById(R.id.ly_bottom_btn);
        mBottomLy = (RelativeLayout) findViewById(R.id.ly_bottom);
        mPayForPurchase = (RelativeLayout) findViewById(R.id.ly_pay_for_purchase);
        
        mBack.setOnClickListener(this);
        mToPayBtn.setOnClickListener(this);
        mUnsubscribeBtn.setOnClickListener(this);
        mDeleteOrderBtn.setOnClickListener(this);
        mRepurchaseBtn.setOnClickListener(this);
        mRenewBtn.setOnClickListener(this);
        
        mPayForPurchase.setOnClickListener(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the renew request code is handled: any return from renewal closes this screen,
        // while returns from pay or repurchase leave it as it is.
        switch (requestCode)
        {
            case REQUAST_CODE_RENEW:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Every registered view shares this switch, keyed on the view id.
        switch (v.getId())
        {
            case R.id.common_title_left:
                finish();
                break;
            case R.id.btn_order_delete:
                // Delete asks for confirmation first, quoting the order id; only the OK button
                // sends the request.
                mDialog = new MyCommonDialog(MyOrderDetailActivity.this, "提示", "确定删除订单"
                        + mOrderObj.getId() + "吗?", "取消", "确定");
                mDialog.setOkListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // The listener dismisses through the mDialog field, so it closes whichever
                        // dialog was created last before posting to the delete endpoint.
                        mDialog.dismiss();
                        detailOrder(Consts.INTERFACE_SERVER + "/interfaces/payment/cilentDeleteOrder",
                                DELETE_ORDER);
                    }
                });
                mDialog.setCancelListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                break;
            case R.id.btn_order_repurchase:// 重新购买
                // Repurchase, pay and renew each open the same payment page in WebViewActivity
                // with the access token and order id. They differ only in the title, the
                // order-type value (1 for repurchase and renew, 2 for pay) and the request code.
                Intent mIntent = new Intent(MyOrderDetailActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "购买支付详情");
                mIntent.putExtra(
                        "url",
                        Consts.INTERFACE_SERVER + "/interfaces/payment/payment");
                mIntent.putExtra("token", BaseApplication.getInstance()
                        .getXxtAccessToken());
                // Concatenating with an empty string turns the numeric id into a String extra.
                mIntent.putExtra(KEY_ORDER_ID, "" + mOrderObj.getId());
                mIntent.putExtra(KEY_ORDER_TYPE, 1);
                startActivityForResult(mIntent, REQUAST_CODE_PAY);
                break;
            case R.id.btn_order_to_pay:// 去支付
                Intent mIntent2 = new Intent(MyOrderDetailActivity.this, WebViewActivity.class);
                mIntent2.putExtra("title", "购买支付详情");
                mIntent2.putExtra(
                        "url",
                        Consts.INTERFACE_SERVER + "/interfaces/payment/payment");
                mIntent2.putExtra("token", BaseApplication.getInstance()
                        .getXxtAccessToken());
                mIntent2.putExtra(KEY_ORDER_ID, "" + mOrderObj.getId());
                mIntent2.putExtra(KEY_ORDER_TYPE, 2);
                startActivityForResult(mIntent2, REQUAST_CODE_PAY);
                break;
            case R.id.btn_order_unsubscribe:// 退订
                // The unsubscribe confirmation quotes the product name; OK posts to the
                // phone-payment endpoint with UNSUBSCRIBE_ORDER.
                mDialog = new MyCommonDialog(MyOrderDetailActivity.this, "提示", "确定退订订单"
                        + mOrderObj.getProductionName() + "吗?", "取消", "确定");
                mDialog.setOkListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mDialog.dismiss();
                        detailOrder(Consts.INTERFACE_SERVER + "/interfaces/payment/payByPhone",
                                UNSUBSCRIBE_ORDER);
                    }
                });
                mDialog.setCancelListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                break;
            case R.id.btn_order_renew:// 续费
                Intent mIntent3 = new Intent(MyOrderDetailActivity.this, WebViewActivity.class);
                mIntent3.putExtra("title", "续费支付详情");
                mIntent3.putExtra(
                        "url",
                        Consts.INTERFACE_SERVER + "/interfaces/payment/payment");
                mIntent3.putExtra("token", BaseApplication.getInstance()
                        .getXxtAccessToken());
                mIntent3.putExtra(KEY_ORDER_ID, "" + mOrderObj.getId());
                mIntent3.putExtra(KEY_ORDER_TYPE, 1);
                // Renew uses its own request code so that onActivityResult can close this screen
                // when renewal returns.
                startActivityForResult(mIntent3, REQUAST_CODE_RENEW);
                break;
            default:
                break;
        }
    }
    
    /**
     * Posts either a delete or an unsubscribe request, chosen by orderType, which holds
     * DELETE_ORDER or UNSUBSCRIBE_ORDER and not the status group in mOrderType. The progress
     * dialog shown first is dismissed in both the success and the error callback.
     */
    private void detailOrder(String url, final int orderType)
    {
        ProgressDialogUtils.showProgressDialog("加载中...", this);
        HashMap<String, String> params = new HashMap<String, String>();
        // Delete identifies the order by its id; any other action value sends the group id with
        // type "play" instead.
        if (orderType == DELETE_ORDER)
        {
            params.put("orderId", String.valueOf(mOrderObj.getId()));
        }
        else
        {
            params.put("group_id", String.valueOf(mOrderObj.getGroupId()));
            params.put("type", "play");
        }
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url, Request.Method.POST, params,
                true, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        ProgressDialogUtils.dismissProgressBar();
                        LogUtils.d(response.toString());
                        // The two actions read different fields: delete checks "result", while
                        // unsubscribe checks "code".
                        if (orderType == DELETE_ORDER)
                        {
                            // On result 1 the screen finishes; the server's desc message is shown
                            // either way, using this activity as context even after finish has
                            // been called.
                            if (response.optInt("result") == 1)
                            {
                                MyOrderDetailActivity.this.finish();
                            }
                            UIUtilities.showToast(MyOrderDetailActivity.this, response.optString("desc"));
                        }
                        else
                        {
                            // Code 1 shows desc and closes the screen; code 2 means the
                            // unsubscribe is already in progress and shows a fixed message; any
                            // other code shows desc and keeps the screen open.
                            if (response.optInt("code") == 1)
                            {// 退订订单请求发送成功
                                UIUtilities.showToast(MyOrderDetailActivity.this,
                                        response.optString("desc"));
                                MyOrderDetailActivity.this.finish();
                            }
                            else if (response.optInt("code") == 2)
                            {// 正在退订中
                                UIUtilities.showToast(MyOrderDetailActivity.this, "正在退订中，请稍后刷新页面查看订单状态！");
                            }
                            else
                            {
                                UIUtilities.showToast(MyOrderDetailActivity.this,
                                        response.optString("desc"));
                            }
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        ProgressDialogUtils.dismissProgressBar();
                        // Network and HTTP failures are reported through StatusUtils, and the
                        // screen stays open.
                        StatusUtils.handleError(error, MyOrderDetailActivity.this);
                    }
                });
        // The request is queued under TAG, the activity's simple class name.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    
}
