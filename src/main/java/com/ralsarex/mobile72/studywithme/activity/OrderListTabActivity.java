/*
 * Sets up the my-orders screen. It inflates order_list_layout, looks up the pull-to-refresh list
 * and the empty view, and sets the title text; no adapter is attached and no data is loaded here.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.ui.widget.PullToRefreshListView;

/**
 * 我的订单页面
 */
public class OrderListTabActivity extends BaseActivity {

    /**
     * Protected, so subclasses and classes in the same package can reach these views.
     */
    protected LinearLayout mEmpty;

    protected TextView common_title_middle;

    protected PullToRefreshListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_layout);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mEmpty = (LinearLayout) findViewById(R.id.empty);
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_middle.setText("我的订单");
    }

}
