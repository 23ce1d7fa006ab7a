/*
 * Shows the detail screen for a bundled package. It reads an AppData and lists of web and client
 * apps from the launching intent, fills the header views, and sets a state label. The label's
 * text, colour and click action come from the online-order flag, the monthly flag, the purchase
 * status and the days left before expiry. Two inner adapters draw the web apps with no launch
 * button and the client apps with a launch button that works only in some purchase states. Both
 * lists are fixed to the summed height of their rows. Tapping the label opens a payment web view
 * for a result, shows a toast, or posts an unsubscribe request through Volley.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.WebViewActivity;
import com.ralsarex.mobile72.studywithme.activity.util.CheckApkInstalled;
import com.ralsarex.mobile72.studywithme.activity.util.OpenApkUtils;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.data.ClientAppData;
import com.ralsarex.mobile72.studywithme.data.WebAppData;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity for one package. The appData field set in onCreate is read by judge, by the client
 * adapter's button logic, by the payment intents and by the unsubscribe request, so it must be set
 * before initViews runs.
 */
public class CombinationPackageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; direct purchase uses 1 and renewal uses 2,
     * so a result handler can tell the two flows apart.
     */
    private static final int REQUAST_CODE_PAY = 1;
    private static final int REQUAST_CODE_RENEW = 2;
    public static final int PAY_NO_BUY = 0;//未购买
    public static final int PAY_HAS_BUY = 1;//已购买
    public static final int PAY_IS_BUY = 2;//购买中
    public static final int PAY_TUIDING = 4;//退订
    /**
     * The view fields are bound once in initViews and are not reassigned after that.
     */
    private TextView textTitle, textState, appIntro, textDesc, textPrice, appSplit;
    private ImageView imageLogo;
    private AppData appData;
    private ClientAppAdapter clientAdapter;
    private WebAppAdapter webAdapter;
    private ListView webListView, clientListView;
    private List<WebAppData> weblist;
    private List<ClientAppData> clientlist;
    private static final String TAG = CombinationPackageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tibet_package);
        setTitle(R.string.application_detail);
        // The launching intent must carry "weblist", "clientlist" and "appdata" as serializable
        // extras. appData is dereferenced straight away in initViews, and both lists are sized by
        // the adapters' getCount.
        weblist = (List<WebAppData>) getIntent().getSerializableExtra("weblist");
        clientlist = (List<ClientAppData>) getIntent().getSerializableExtra("clientlist");
        appData = (AppData) getIntent().getSerializableExtra("appdata");
        initViews();
    }

    public void initViews() {
        appIntro = (TextView) findViewById(R.id.app_introduced);
        textPrice = (TextView) findViewById(R.id.price_month);
        // common_title_left is not declared in this class. Its click comes back to this activity's
        // onClick, which finishes the screen.
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        textDesc = (TextView) findViewById(R.id.text_uesercount);
        textTitle = (TextView) findViewById(R.id.text_title);
        imageLogo = (ImageView) findViewById(R.id.image_logo);
        textState = (TextView) findViewById(R.id.txt_app_state);
        webListView = (ListView) findViewById(R.id.webList);
        clientListView = (ListView) findViewById(R.id.clientList);
        appSplit = (TextView) findViewById(R.id.app_split);

        textTitle.setText(appData.getName());
        textPrice.setText(appData.getPriceContent());
        appIntro.setText(appData.getAppdesc());
        //从本地获取状态
        judge();
        ImageUtils.displayAppIcon(appData.getApplogo(), imageLogo);
        common_title_left.setOnClickListener(this);
        webAdapter = new WebAppAdapter(this, this.weblist);
        clientAdapter = new ClientAppAdapter(this, this.clientlist);
        webListView.setAdapter(webAdapter);
        // The web list is disabled, so its rows do not react to taps; the client rows work through
        // their own buttons instead.
        webListView.setEnabled(false);
        // Each height pass runs only after its adapter is set, because it reads the adapter back
        // from the ListView and returns early when there is none.
        setListViewHeightWebOnChildren(webListView);
        clientListView.setAdapter(clientAdapter);
        setListViewHeightClientOnChildren(clientListView);
    }

    /**
     * Chooses the state label in three layers. If appOrderOnline is not 0, only "has bought" or
     * "stay tuned" is shown and no click handler is set. Otherwise isMonthly == 0 picks the
     * per-order branch and any other value picks the monthly branch. Inside each branch, isBuy
     * picks the text, colour and click type. An isBuy value with no matching case leaves the label
     * as the layout defines it.
     */
    public void judge() {
        if (appData.getAppOrderOnline() == 0) {
            if (appData.getIsMonthly() == 0) {//订购用户
                if (appData.getIsBuy() == 0) {
                    textState.setText(R.string.text_nobuy);
                    textState.setTextColor(getResources().getColor(R.color.white));
                    textState.setBackgroundResource(R.color.tibet_buy_state);
                    // Click type 0 opens the direct purchase page in setOnOpenClick.
                    setOnOpenClick(textState, 0);
                } else if (appData.getIsBuy() == 1) {
                    // needXufei is evaluated separately for each comparison. A result of 2
                    // (expired) offers purchase and 1 (under a week left) shows the renewal text.
                    // 0 (empty or unparseable date) and -1 (more than a week left) both fall
                    // through to "has bought", which has no click handler.
                    if (needXufei(appData.getBuyEndDate()) == 2) {
                        textState.setText(R.string.text_nobuy);
                        textState.setTextColor(getResources().getColor(R.color.white));
                        textState.setBackgroundResource(R.color.tibet_buy_state);
                        setOnOpenClick(textState, 0);
                    } else if (needXufei(appData.getBuyEndDate()) == 1) {
                        textState.setText(R.string.text_renewal);
                        textState.setTextColor(getResources().getColor(R.color.white));
                        textState.setBackgroundResource(R.color.tibet_buy_state);
                        setOnOpenClick(textState, 0);
                    } else {
                        textState.setText(R.string.text_has_buy);
                        textState.setTextColor(getResources().getColor(R.color.blue));
                    }
                } else if (appData.getIsBuy() == 3) {//购买失败
                    Toast.makeText(this, R.string.order_pay_failed, Toast.LENGTH_SHORT).show();
                    textState.setText(R.string.text_nobuy);
                    textState.setTextColor(getResources().getColor(R.color.white));
                    textState.setBackgroundResource(R.color.blue);
                    setOnOpenClick(textState, 0);
                }
            } else {//包月用户
                if (appData.getIsBuy() == PAY_NO_BUY) {
                    textState.setText(R.string.text_nobuy);
                    textState.setTextColor(getResources().getColor(R.color.white));
                    textState.setBackgroundResource(R.color.tibet_buy_state);
                    setOnOpenClick(textState, 0);
                } else if (appData.getIsBuy() == PAY_HAS_BUY) {
                    // A monthly subscriber who has bought sees the order text, and a tap triggers
                    // the unsubscribe request through PAY_TUIDING.
                    textState.setText(R.string.order);
                    textState.setTextColor(getResources().getColor(R.color.white));
                    textState.setBackgroundResource(R.color.tibet_buy_state);
                    setOnOpenClick(textState, PAY_TUIDING);
                } else if (appData.getIsBuy() == PAY_IS_BUY) {
                    textState.setText(R.string.text_nobuy);
                    textState.setTextColor(getResources().getColor(R.color.white));
                    textState.setBackgroundResource(R.color.tibet_buy_state);
                    // Status "buying" shows the buy text, but a tap only shows the already-ordered
                    // toast (type 2). This keeps a second payment from starting.
                    setOnOpenClick(textState, 2);
                } else if (appData.getIsBuy() == 3) {//购买失败
                    Toast.makeText(this, R.string.order_pay_failed, Toast.LENGTH_SHORT).show();
                    textState.setText(R.string.text_nobuy);
                    textState.setTextColor(getResources().getColor(R.color.white));
                    textState.setBackgroundResource(R.color.tibet_buy_state);
                    setOnOpenClick(textState, 0);
                } else if (appData.getIsBuy() == 4) {//退订
                    textState.setText(R.string.text_nobuy);
                    textState.setTextColor(getResources().getColor(R.color.white));
                    textState.setBackgroundResource(R.color.tibet_buy_state);
                    setOnOpenClick(textState, 0);
                }
            }
        } else {
            if (appData.getIsBuy() == PAY_HAS_BUY) {
                textState.setText(R.string.text_has_buy);
                textState.setTextColor(getResources().getColor(R.color.blue));
            } else {
                textState.setText(R.string.stay_tuned_for);
                textState.setTextColor(getResources().getColor(R.color.white));
                textState.setBackgroundResource(R.color.gray);
            }
        }
    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightClientOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ClientAppAdapter listAdapter = (ClientAppAdapter) listView.getAdapter();

        // No adapter means there is nothing to measure, so the layout height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Inflates every row with no view to reuse and measures it with a 0 spec in both
        // dimensions, which is MeasureSpec.UNSPECIFIED. Each row therefore reports its natural
        // height.
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the row heights and one divider between each pair of rows. For example, 3 rows of
        // 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightWebOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        WebAppAdapter listAdapter = (WebAppAdapter) listView.getAdapter();

        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Same measuring pass as the client list, but the adapter is cast to WebAppAdapter.
        // Passing a ListView backed by another adapter type would throw ClassCastException.
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Adapter over the client apps. Whether a row's launch button works depends on the outer
     * appData purchase state, not on the row's own data.
     */
    class ClientAppAdapter extends BaseAdapter {
        private List<ClientAppData> appList;
        private LayoutInflater mInflater;

        public ClientAppAdapter(Context context, List<ClientAppData> appList) {
            this.mInflater = LayoutInflater.from(context);
            this.appList = appList;
        }

        @Override
        public int getCount() {
            return this.appList.size();
        }

        @Override
        public ClientAppData getItem(int position) {
            return this.appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled view is reused only if it carries a ViewHolder tag; any other view is
            // replaced by a freshly inflated row.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated with a null parent, so layout params from the item's root are not
                // applied against the ListView.
                convertView = mInflater.inflate(R.layout.app_tibet_package_items, null);
                holder = new ViewHolder();
                holder.intro = (TextView) convertView.findViewById(R.id.tibet_desc);
                holder.title = (TextView) convertView.findViewById(R.id.tibet_name);
                holder.imagePic = (ImageView) convertView.findViewById(R.id.tibet_image_pic);
                holder.startApp = (Button) convertView.findViewById(R.id.tibet_btn_start);
                convertView.setTag(holder);
            }

            holder.title.setText(appList.get(position).getName());
            holder.intro.setText(appList.get(position).getAppdesc());
            holder.intro.setMaxLines(2);
            ImageUtils.displayAppIcon(appList.get(position).getApplogo(), holder.imagePic);
            holder.startApp.setVisibility(View.VISIBLE);
            // The launch button is wired only when the package status is neither "not bought" (0)
            // nor "buying" (2). In those two states it is greyed and disabled.
            if (appData.getIsBuy() != PAY_NO_BUY && appData.getIsBuy() != PAY_IS_BUY) {
                holder.startApp.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClientAppData appItem = appList.get(position);
                        // A start type of "1" marks a native app. It is launched if the package
                        // named by getAppPath is installed; otherwise a download prompt (flag 3)
                        // is shown. Any other start type opens the app as a web page.
                        if (appItem.getStarttype().equals(String.valueOf(1))) {
                            //判断本地是否安装了应用
                            if (CheckApkInstalled.isPkgInstalled(CombinationPackageActivity.this,
                                    appItem.getAppPath())) {
                                OpenApkUtils.openApp(CombinationPackageActivity.this, appItem);
                            } else {
                                // showDialog is declared for AppData, so passing a ClientAppData
                                // compiles only if ClientAppData is a kind of AppData.
                                showDialog(appItem, 3);
                            }
                        } else {
                            OpenApkUtils.openWeb(CombinationPackageActivity.this, appItem);
                        }
                    }
                });
            } else {
                holder.startApp.setBackgroundResource(R.color.gray);
                holder.startApp.setEnabled(false);
            }
            return convertView;
        }

        /**
         * Caches the four row views, so the findViewById calls run only when a row is first
         * inflated.
         */
        class ViewHolder {
            TextView intro, title;
            Button startApp;
            ImageView imagePic;
        }
    }

    /**
     * Adapter over the web apps. It uses the same row layout as the client list, but each row only
     * displays name, description and icon.
     */
    class WebAppAdapter extends BaseAdapter {
        private List<WebAppData> appList;
        private LayoutInflater mInflater;

        public WebAppAdapter(Context context, List<WebAppData> appList) {
            this.mInflater = LayoutInflater.from(context);
            this.appList = appList;
        }

        @Override
        public int getCount() {
            return this.appList.size();
        }

        @Override
        public WebAppData getItem(int position) {
            return this.appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Unlike the client adapter, any non-null recycled view is assumed to carry a
            // ViewHolder tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.app_tibet_package_items, null);
                holder = new ViewHolder();
                holder.intro = (TextView) convertView.findViewById(R.id.tibet_desc);
                holder.title = (TextView) convertView.findViewById(R.id.tibet_name);
                holder.imagePic = (ImageView) convertView.findViewById(R.id.tibet_image_pic);
                holder.startApp = (Button) convertView.findViewById(R.id.tibet_btn_start);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(appList.get(position).getName());
            holder.intro.setText(appList.get(position).getAppdesc());
            holder.intro.setMaxLines(2);
            ImageUtils.displayAppIcon(appList.get(position).getApplogo(), holder.imagePic);
            // The launch button is hidden with GONE, so it takes up no space in the row.
            holder.startApp.setVisibility(View.GONE);

            return convertView;
        }

        class ViewHolder {
            TextView intro, title;
            Button startApp;
            ImageView imagePic;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's back image is handled here; any other view routed to this listener
        // is ignored.
        switch (view.getId()) {
            case R.id.common_title_left:
                finish();
                break;
        }
    }

    //判断是否需要续费，0表示不需要显示，1表示续费，2表示订购
    private int needXufei(String endData) {
        // Returns 0 for an empty or unparseable date, 2 when the end is at or before now, 1 when
        // under seven days remain, and -1 otherwise.
        int type = 0;
        if (!TextUtils.isEmpty(endData)) {
            Date now = new Date();
            // The date is parsed as "yyyy-MM-dd" at local midnight. An end date of today therefore
            // already counts as expired by the time this runs.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date end = formatter.parse(endData);
                if (end.getTime() <= now.getTime()) {//已订购已过期
                    type = 2;
                } else if (end.getTime() - now.getTime() < (1000 * 60 * 60 * 24 * 7)) {//一周到期
                    type = 1;
                } else {
                    type = -1;
                }
            } catch (ParseException e) {
                // On a parse failure only the stack trace is printed, and type keeps its initial
                // 0.
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * 为TextView设置不同类型的点击事件
     *
     * @param view View
     * @param type 类型
     */
    private void setOnOpenClick(View view, final int type) {
        // The type is captured when judge runs, so the label keeps that action until judge sets a
        // new listener. Types 0, 1, 2 and PAY_TUIDING are handled; any other value makes a tap do
        // nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0://直接购买
                        // Opens the payment web page with the access token and the package's
                        // product id as the order id. order_type 0 marks a new purchase, and the
                        // result comes back under REQUAST_CODE_PAY.
                        Intent mIntent = new Intent(CombinationPackageActivity.this, WebViewActivity.class);
                        mIntent.putExtra("title", getString(R.string.text_buy_detail));
                        mIntent.putExtra("url", Consts.INTERFACE_SERVER + "/interfaces/payment/payment");
                        mIntent.putExtra("token", BaseApplication.getInstance().getXxtAccessToken());
                        mIntent.putExtra("order_id", appData.getProductId());
                        mIntent.putExtra("order_type", 0);
                        startActivityForResult(mIntent, REQUAST_CODE_PAY);
                        break;
                    case 1://续费购买
                        // Same payment page as the direct purchase, but order_type 1 and
                        // REQUAST_CODE_RENEW mark it as a renewal.
                        Intent mIntent_f = new Intent(CombinationPackageActivity.this, WebViewActivity.class);
                        mIntent_f.putExtra("title", getString(R.string.text_buy_detail));
                        mIntent_f.putExtra("url", Consts.INTERFACE_SERVER + "/interfaces/payment/payment");
                        mIntent_f.putExtra("token", BaseApplication.getInstance().getXxtAccessToken());
                        mIntent_f.putExtra("order_id", appData.getProductId());
                        mIntent_f.putExtra("order_type", 1);
                        startActivityForResult(mIntent_f, REQUAST_CODE_RENEW);
                        break;
                    case 2://已经订购
                        Toast.makeText(CombinationPackageActivity.this, R.string.text_is_order, Toast.LENGTH_LONG).show();
                        break;
                    case PAY_TUIDING://退订
                        detailOrder(Consts.INTERFACE_SERVER + "/interfaces/payment/payByPhone");
                        break;
                }
            }
        });
    }

    /**
     * 弹出提示框
     *
     * @param appData
     * @param flag 弹框类型
     */
    private void showDialog(final AppData appData, int flag) {
        // Flag 3 builds a two-button dialog that names the app; any other flag uses the dialog's
        // default constructor. Both kinds get the dismissing cancel listener attached below.
        CommonDialogwithBtn dialog = null;
        switch (flag) {
            case 3:
                dialog = new CommonDialogwithBtn(this, "",
                        getString(R.string.my_app_adapter_open_tip) + appData.getName(), "取消", "确定",
                        true, true, true);
                final CommonDialogwithBtn btn = dialog;
                dialog.setOkListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // The OK button opens the app's link with the generic VIEW action.
                        // FLAG_ACTIVITY_NEW_TASK starts the handling app in its own task, and the
                        // dialog is then dismissed.
                        Uri content_url = Uri.parse(appData.getLink());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(content_url);
                        startActivity(intent);
                        if (btn.isShowing())
                            btn.dismiss();
                    }

                });
                break;
            default:
                dialog = new CommonDialogwithBtn(this);
                break;
        }
        // A final copy of the dialog lets the anonymous cancel listener dismiss it; isShowing
        // guards against dismissing a dialog that is already closed.
        final CommonDialogwithBtn btn = dialog;
        dialog.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn.isShowing())
                    btn.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * 退订
     *
     * @param url
     */
    private void detailOrder(String url) {
        // The progress dialog is closed in both the success and error callbacks, so it stays up
        // exactly until the request finishes.
        ProgressDialogUtils.showProgressDialog(R.string.dialog_loading, this);
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the package's product id as group_id along with type "play" in a POST body.
        params.put("group_id", appData.getProductId());
        params.put("type", "play");
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url,
                Request.Method.POST, params, true, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogUtils.dismissProgressBar();
                LogUtils.d(response.toString());
                // Code 1 (unsubscribed) and any unknown code show the server's desc text; code 2
                // (already unsubscribed) shows a fixed local string instead.
                if (response.optInt("code") == 1)//退订成功
                {
                    UIUtilities.showToast(CombinationPackageActivity.this, response.optString("desc"));
                } else if (response.optInt("code") == 2)//已退订
                {
                    UIUtilities.showToast(CombinationPackageActivity.this, R.string.text_is_order_state);
                } else {
                    UIUtilities.showToast(CombinationPackageActivity.this, response.optString("desc"));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ProgressDialogUtils.dismissProgressBar();
                // Network and HTTP failures are passed to StatusUtils together with this activity
                // for display.
                StatusUtils.handleError(arg0, CombinationPackageActivity.this);
            }
        });
        // The request is queued with this class's simple name as its tag.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
}
