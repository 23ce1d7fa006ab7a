/*
 * Shows a fixed catalogue of three ThirdPartyApp entries built in onCreate. Each entry has an id,
 * a name, a description, a cover drawable and an OAuth 2 authorization-code URL on
 * Consts.WEB_APPLICATION_HOST with its own client id and URL-encoded redirect URI. The entries
 * appear in a pull-to-refresh list below a full-width header image. Tapping a row opens
 * ApplicationDetailsActivity with that app unless a per-app flag in the "permission_start_app"
 * preferences is true. Pulling to refresh ends at once, since nothing is reloaded.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.ApplicationDetailsActivity;
import com.ralsarex.mobile72.studywithme.adapter.AppListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.ThirdPartyApp;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ApplicationActivity extends BaseMainBaseFragmentActivity {

	private PullToRefreshListView appList;

	private long userId;
	private List<ThirdPartyApp> thirdPartyApps;
	private AppListAdapter appAdapter;
	/**
	 * Written on each tap from the stored preference; it carries no state between taps.
	 */
	private Boolean can_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		thirdPartyApps = new ArrayList<ThirdPartyApp>();
		ThirdPartyApp app1 = new ThirdPartyApp();
		// Ids 0, 1 and 2 match each app's index in thirdPartyApps and form the preference key
		// "appnum" + id read on tap.
		app1.setId(0);
		app1.setAppName("名师导学");
        app1.setAppDescription("  由拥有丰富教学经验的名师及专业内容策划团队共同树立打造的丰富学习计划，力争满足各学段学科不同学习目标学生的需求。在以PC为学习主平台的基础上，结合智能终端APP，优选适合手机使用的功能配合使用，充分利用碎片时间同时也可以让家长随时随地了解学生学习情况。导学计划产品真正实现学生在线闭环学习体系，提高学习效率。");
        // The redirect URI is URL-encoded so its own slashes and colon pass as a single query
        // value inside the authorize URL.
        String app1Url = Consts.WEB_APPLICATION_HOST + "oauth/authorize?client_id=" + "YOUR_CLIENT_ID_1" + "&redirect_uri=" + URLEncoder.encode("http://portal.example/msdx/m/") + "&response_type=code&extend=*";
        app1.setAppUrl(app1Url);
        app1.setCoverUrl(R.drawable.app_msnav);
		thirdPartyApps.add(app1);

		ThirdPartyApp app2 = new ThirdPartyApp();
		app2.setId(1);
		app2.setAppName("成长帮手");
        app2.setAppDescription("  成长帮手，由国内顶尖家庭教育专家打造，旨在为3-18岁孩子的家长解决家庭教育难题！产品为家长提供专业的家庭教育指导方法，配套“短信、WAP、客户端、期刊报纸”等全媒介服务形式，“一站式”解决家长的家庭教育困惑！同时，家长也可以在教导孩子的过程中就所遇到问题向专家进行即时咨询，教育专家将为家长提供科学、有效的“一对一”适用方法和建议！");
        app2.setCoverUrl(R.drawable.app_growinghelper);
        String app2Url = Consts.WEB_APPLICATION_HOST + "oauth/authorize?client_id=" + "YOUR_CLIENT_ID_2" + "&redirect_uri=" + URLEncoder.encode("http://cz.qk100.com/ecwap/educloud/sso.do") + "&response_type=code&extend=*";
		app2.setAppUrl(app2Url);
		thirdPartyApps.add(app2);

		ThirdPartyApp app3 = new ThirdPartyApp();
		app3.setId(2);
		app3.setAppName("掌上高考");
		app3.setAppDescription("  掌上高考,以中国教育在线高考数据库为核心，为高考考生及家长提供高考估分选大学、估分选专业、高校历年录取分数线查询、高校专业查询、真假大学查验等服务，全面介绍大学及专业的详细信息和近年录取分数线情况。");
		app3.setCoverUrl(R.drawable.app_growinghelper);
		String app3Url = Consts.WEB_APPLICATION_HOST + "oauth/authorize?client_id=" + "YOUR_CLIENT_ID_3" + "&redirect_uri=" + URLEncoder.encode("http://g.eol.cn/gaokao/edu/callback") + "&response_type=code&extend=*";
		app3.setAppUrl(app3Url);
		thirdPartyApps.add(app3);

		userId = getCurAccount().getUserId();

		appList = (PullToRefreshListView) findViewById(R.id.app_list);
		appAdapter = new AppListAdapter(ApplicationActivity.this, thirdPartyApps);
		appList.setDivider(null);
		ImageView imageHead = new ImageView(this);
		imageHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		imageHead.setScaleType(ImageView.ScaleType.FIT_XY);
		imageHead.setAdjustViewBounds(true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The header is as wide as the screen in pixels with wrap-content height; FIT_XY with
		// adjustViewBounds lets the image keep the list's width.
		AbsListView.LayoutParams ly = new AbsListView.LayoutParams(dm.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT);
		imageHead.setLayoutParams(ly);
		// The header is added before setAdapter, and it is the reason row positions start at 1 for
		// the first app.
		appList.addHeaderView(imageHead);
		appList.setAdapter(appAdapter);
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header view, so list positions are shifted by one
				ThirdPartyApp app = thirdPartyApps.get(position - 1);
				// For example, tapping position 2 gives the app with id 1, whose flag key is
				// "appnum1". A missing key reads as false, so the details screen opens.
				SharedPreferences sharedPreferences = getSharedPreferences("permission_start_app", MODE_PRIVATE);
				can_start = sharedPreferences.getBoolean("appnum" + app.getId(), false);
				if (!can_start) {
					Intent intent = new Intent(ApplicationActivity.this, ApplicationDetailsActivity.class);
					intent.putExtra("app_key", app);
					startActivity(intent);
				}
			}
		});
		appList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				// No data is fetched, so the refresh indicator is closed as soon as it starts.
				appList.completeRefreshing();
			}
		});
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events are handed to the parent activity, so this activity must run embedded in
		// another activity for getParent to be non-null.
		return getParent().onKeyUp(keyCode, event);
	}

}
