/*
 * Shows the user's orders in a pull-to-refresh list, filtered by one of four status groups (0, 5,
 * 6 or 7) that the tab rows select. fetchOrderList posts the group and page number to the server,
 * and its listener either replaces the list (page 1) or appends to it (later pages), then sets the
 * pull mode and chooses between the list and the empty layout. The field mOrderType is shared
 * state: fetchOrderList sets it, and the row binder, the row click handler and both refresh
 * gestures read it. Tapping a row opens MyOrderDetailActivity, and coming back from it starts a
 * refresh. onCreate must run initView, initAdapter and initTextColor in that order, because each
 * one uses views or the adapter that the step before it creates.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ralsarex.mobile72.studywithme.utils.CommonAdapter;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.ViewHolder;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyOrderActivity.class.getSimpleName();

    /**
     * Intent extra keys read by MyOrderDetailActivity. KEY_ORDER_TYPE carries the status group and
     * KEY_ORDER_DETAIL carries the clicked Order.
     */
    public static final String KEY_ORDER_TYPE = "order_type";
    public static final String KEY_ORDER_DETAIL = "order_detail";

    // List types: 0 unpaid, 5 done, 6 processing, 7 failed
    private int mOrderType = 0;

    /**
     * Number of the first page. Requesting it replaces the list instead of appending to it.
     */
    private static final int PAGE = 1;
    private static final int REQUAST_CODE_DETAIL = 1;

    private PullToRefreshListView mListView;

    private CommonAdapter<Order> mAdapter;
    private List<Order> mOrderList;
    /**
     * Last page loaded successfully. Pull-up asks for curPageIndex + 1, and the value only moves
     * forward when that page's result is 1, so a failed load-more asks for the same page again.
     */
    private int curPageIndex = PAGE;

    private RelativeLayout mPullListLy;
    private RelativeLayout mOrderNullLy;
    private TextView mOrderNullTv;

    private TextView mDone;
    private TextView mNoPay;
    private TextView mProcessing;
    private TextView mFailed;
    private TextView mPaid;
    private TextView mUnsubscribed;
    private TextView mExpired;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_order);
        setTitle("我的订单");
        mOrderList = new ArrayList<>();
        initView();
        initAdapter();
        // The Done group (type 5) is the opening tab, which matches the initTextColor(mDone) call
        // below.
        fetchOrderList(5, PAGE);
        mListView.setRefreshing();
        initTextColor(mDone);
    }

    private void initView() {
        mPullListLy = (RelativeLayout) findViewById(R.id.ly_pull_list);
        mOrderNullLy = (RelativeLayout) findViewById(R.id.ly_order_null);
        mOrderNullTv = (TextView) findViewById(R.id.tv_order_null);
        mListView = (PullToRefreshListView)findViewById(R.id.base_pull_list);
        mBack = (ImageView) findViewById(R.id.common_title_left);
        mDone = (TextView) findViewById(R.id.tv_done);
        mNoPay = (TextView) findViewById(R.id.tv_nopay);
        mProcessing = (TextView) findViewById(R.id.tv_processing);
        mFailed = (TextView) findViewById(R.id.tv_failed);

        mBack.setOnClickListener(this);
        mOrderNullTv.setOnClickListener(this);
        findViewById(R.id.ly_done).setOnClickListener(this);
        findViewById(R.id.ly_nopay).setOnClickListener(this);
        findViewById(R.id.ly_processing).setOnClickListener(this);
        findViewById(R.id.ly_failed).setOnClickListener(this);
    }

    /**
     * Disables all four tab labels and then enables only tv, so the enabled state marks the
     * selected tab. It also empties the shown list right away, which needs mAdapter to exist
     * already.
     */
    private void initTextColor(TextView tv){
        mDone.setEnabled(false);
        mNoPay.setEnabled(false);
        mProcessing.setEnabled(false);
        mFailed.setEnabled(false);
        tv.setEnabled(true);
        mOrderList.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter(){
        // Pull-down reloads page 1 of the current group, and pull-up asks for the page after
        // curPageIndex. Pull-up only works once the response handler switches the mode to BOTH.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchOrderList(mOrderType, PAGE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchOrderList(mOrderType, curPageIndex+1);
            }
        });
        // Starts with pull-down only, until a full page proves there may be more pages.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter = new CommonAdapter<Order>(this, mOrderList, R.layout.adapter_my_order_item) {
            @Override
            public void convert(ViewHolder helper, final Order item) {
                helper.setText(R.id.item_order_name, item.getProductionName());
                if(!TextUtils.isEmpty(item.getProductionLogo())){
                    // The logo is a server-relative path joined to INTERFACE_SERVER with a slash.
                    // Rows with an empty or null logo skip the image load.
                    ImageUtils.displayAppIcon(Consts.INTERFACE_SERVER+"/"+item.getProductionLogo(), (ImageView) helper.getView(R.id.item_order_logo));
                }
                // The status text depends on both the selected group and the item's own type code.
                // For example, group 5 with type 503 shows the unsubscribed text. Group 0 always
                // shows the unpaid text, and any code not listed here leaves the status text unset
                // in this call.
                switch (mOrderType){
                    case 0 :
                        helper.setText(R.id.item_order_status, getResources().getString(R.string.order_nopay));
                        break;
                    case 5 :
                        if(item.getType() == 501){
                            helper.setText(R.id.item_order_status, getResources().getString(R.string.order_paid));
                        }else if(item.getType() == 503){
                            helper.setText(R.id.item_order_status, getResources().getString(R.string.order_unsubscribed));
                        }else if(item.getType() == 504){
                            helper.setText(R.id.item_order_status, getResources().getString(R.string.order_expired));
                        }
                        break;
                    case 6 :
                        if(item.getType() == 601){
                            helper.setText(R.id.item_order_status, getResources().getString(R.string.order_paying));
                        }else if(item.getType() == 603){
                            helper.setText(R.id.item_order_status, getResources().getString(R.string.order_unsubscribing));
                        }
                        break;
                    case 7 :
                        if(item.getType() == 701){
                            helper.setText(R.id.item_order_status, getResources().getString(R.string.order_pay_failed));
                        }else if(item.getType() == 703){
                            helper.setText(R.id.item_order_status, getResources().getString(R.string.order_unsubscribe_failed));
                        }
                        break;
                }
                // Passing item as a putExtra value requires Order to be Serializable or
                // Parcelable. A group outside 0, 5, 6 and 7 starts no activity.
                helper.getView(R.id.ly_order_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyOrderActivity.this, MyOrderDetailActivity.class);
                        switch (mOrderType){
                            case 0 :
                                intent.putExtra(KEY_ORDER_TYPE, 0);
                                intent.putExtra(KEY_ORDER_DETAIL, item);
                                startActivityForResult(intent, REQUAST_CODE_DETAIL);
                                break;
                            case 5 :
                                intent.putExtra(KEY_ORDER_TYPE, 5);
                                intent.putExtra(KEY_ORDER_DETAIL, item);
                                startActivityForResult(intent, REQUAST_CODE_DETAIL);
                                break;
                            case 6 :
                                intent.putExtra(KEY_ORDER_TYPE, 6);
                                intent.putExtra(KEY_ORDER_DETAIL, item);
                                startActivityForResult(intent, REQUAST_CODE_DETAIL);
                                break;
                            case 7 :
                                intent.putExtra(KEY_ORDER_TYPE, 7);
                                intent.putExtra(KEY_ORDER_DETAIL, item);
                                startActivityForResult(intent, REQUAST_CODE_DETAIL);
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the detail screen, whatever its resultCode, refreshes the list, because
        // the order's status may have changed there.
        switch (requestCode){
            case REQUAST_CODE_DETAIL :
                mListView.setRefreshing();
                break;
        }
    }

    private void fetchOrderList(int type, final int targetPage){
        // mOrderType is set at once, before any response arrives, so rows bound and refreshes
        // started afterwards already use the new group.
        mOrderType = type;
        HashMap<String, String> params = new HashMap<>();
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
        params.put("page_no", String.valueOf(targetPage));
        params.put("type", ""+mOrderType);
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/interfaces/payment/cilentOrderList",
                Request.Method.POST, params,
                true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mListView.onRefreshComplete();
                // A page-1 response empties the list before its result is checked, so a refresh
                // whose result is not 1 leaves the list empty. A later page keeps what is already
                // shown and appends to it.
                if(targetPage == PAGE){
                    mOrderList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                LogUtils.d(response.toString());
                if (response.optInt("result") == 1) {
                    // Trace: after page 1 loads, curPageIndex is 1. Pull-up asks for page 2, and
                    // on success curPageIndex becomes 2. Pull-down then asks for page 1 again,
                    // which clears the list.
                    curPageIndex = targetPage;
                    int sizeBefore = mOrderList.size();
                    mOrderList.addAll(Order.parseFromJSONobj(response));
                    mAdapter.notifyDataSetChanged();
                    // Pull-up loading is offered only while the page just loaded was a full
                    // page of PAGE_SIZE orders. Any other count allows pull-down refresh only.
                    if (mOrderList.size() - sizeBefore == Consts.PAGE_SIZE) {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // The empty layout is shown only when nothing has been loaded at all, so an
                    // empty later page still leaves the list visible.
                    if(mOrderList.size() > 0){
                        mOrderNullLy.setVisibility(View.GONE);
                        mPullListLy.setVisibility(View.VISIBLE);
                    }else{
                        mOrderNullLy.setVisibility(View.VISIBLE);
                        mPullListLy.setVisibility(View.GONE);
                    }
                }  else {
                    // Non-success results leave curPageIndex, the pull mode and the layout
                    // visibility as they were.
                    StatusUtils.handleStatus(response, MyOrderActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the empty layout is shown, and its tv_order_null text
                // lets the user retry the current group.
                mListView.onRefreshComplete();
                mPullListLy.setVisibility(View.GONE);
                mOrderNullLy.setVisibility(View.VISIBLE);
                StatusUtils.handleError(error, MyOrderActivity.this);
            }
        });
        // The request is tagged with TAG in the application-wide queue.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Shows the list layout and its refreshing indicator while the request is in flight, so the
     * empty layout from an earlier group or error does not stay on screen.
     */
    private void setRefresh(){
        mOrderNullLy.setVisibility(View.GONE);
        mPullListLy.setVisibility(View.VISIBLE);
        mListView.setRefreshing();
    }

    @Override
    public void onClick(View v) {
        // Each tab handler requests page 1 of its group, marks its tab and clears the old rows,
        // then shows the refreshing list. tv_order_null instead reloads whatever group is current
        // without changing the tab.
        switch (v.getId()){
            case R.id.common_title_left :
                finish();
                break;
            case R.id.ly_done :
                fetchOrderList(5, PAGE);
                initTextColor(mDone);
                setRefresh();
                break;
            case R.id.ly_nopay :
                fetchOrderList(0, PAGE);
                initTextColor(mNoPay);
                setRefresh();
                break;
            case R.id.ly_processing :
                fetchOrderList(6, PAGE);
                initTextColor(mProcessing);
                setRefresh();
                break;
            case R.id.ly_failed :
                fetchOrderList(7, PAGE);
                initTextColor(mFailed);
                setRefresh();
                break;
            case R.id.tv_order_null :
                fetchOrderList(mOrderType, PAGE);
                setRefresh();
                break;
        }
    }
}
