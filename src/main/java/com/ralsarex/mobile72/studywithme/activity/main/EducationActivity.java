/*
 * Shows news in a container fragment, chosen through a row of radio-button tabs and a category
 * grid, both indexed by position in categoryList. The list starts with a local 全部 entry at index
 * 0. A server request then appends its categories and adds one button per entry, with each
 * button's view id set to its list index. Tab changes, grid choices, a broadcast and a returning
 * activity all act through onPosition. The tab listener shows an HTML fragment for categories of
 * type 1, or a NewsCategoryFragment carrying the category otherwise. The checked tab's text is one
 * sp larger than the rest.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MenuActivity;
import com.ralsarex.mobile72.studywithme.activity.NewsCategoryFragment;
import com.ralsarex.mobile72.studywithme.activity.NewsCategoryHtmlFragment;
import com.ralsarex.mobile72.studywithme.adapter.NewsChoiceAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Category;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.HorizontalScrollTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationActivity extends BaseMainBaseFragmentActivity implements NewsChoiceAdapter.OnNewsChoice {

    public final static String TAG = EducationActivity.class.getSimpleName();
    public static final String CATEGORY = "category";
    private final static String TAG_GETNEWSLIT = TAG + "_GETNEWSLIT";

    private View displayLayout, screeningLayout;
    private View displayArrow, screeningArrow;
    private TextView mEmpty;
    private GridView screeningGrid;
    private FragmentManager fragmentManager;
    private List<News> newsList = new ArrayList<News>();
    private List<News> displayList = new ArrayList<News>();
    private String updateTime;
    public String ImageDirPath;
    private Context mContext;
    /** 顶部tab标签布局 */
    public RadioGroup topBtns;
    private HorizontalScrollTab scrollTab;
    private NewsChoiceAdapter gridAdapter;
    private int lastPosition = 0;// 定义一个全局标记，标记上一次选择的位置
    private int currentPosition = 0;
    /**
     * Request code that onActivityResult accepts, for a result carrying "putposition".
     */
    private final static int RETURNVALUE = 1001;
    /**
     * Index into categoryList, and also the view id, of the checked tab; 0 is the local 全部 entry.
     */
    private int onPosition = 0;
    /**
     * Index 0 always holds the local default category; server entries follow from index 1.
     */
    public List<Category> categoryList;
    /**
     * Base tab text size in sp; the checked tab uses this plus one.
     */
    private float originalTextSize = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfragment_layout);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int _screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        int _screenDensityDpi = metric.densityDpi; // 屏幕密度（dpi）
        // Width is converted to dp with integer division: 1200 px at 320 dpi gives 600 and size
        // 18, while 1080 px at 480 dpi gives 360 and size 15.
        if ((_screenWidth * 160)/_screenDensityDpi>= 600) {//屏幕宽度大于等于600则字体为18
        	originalTextSize=18; 
		}else{
			originalTextSize=15;
		}
        
        categoryList = new ArrayList<Category>();
        ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
        mEmpty = (TextView) findViewById(android.R.id.empty);
        topBtns = (RadioGroup) findViewById(R.id.new_top_rg);
        ((MenuActivity) getParent()).addIgnoreView(topBtns);
        displayArrow = findViewById(R.id.arrow_display);// 展示箭头图标
        screeningArrow = findViewById(R.id.arrow_screening);// 筛选箭头图标
        displayLayout = findViewById(R.id.display_layout);// 展示布局
        screeningLayout = findViewById(R.id.screening_layout);// 筛选布局
        displayArrow.setOnClickListener(displayListener);
        screeningArrow.setOnClickListener(screeningListener);
        screeningGrid = (GridView) findViewById(R.id.classes_grid);// 选择新闻布局

        scrollTab = (HorizontalScrollTab) findViewById(R.id.scroll_view);
        // Local default entry with id 0, position 0 and no children. Being first in the list, tab
        // 0 maps to it.
        Category cate = new Category();
        cate.setId(0);
        cate.setName("全部");
        cate.setPosition(0);
        cate.setChildCateList(null);
        categoryList.add(cate);
        // The request is asynchronous, so when the first fragment is built below, the list still
        // holds only the default entry.
        getTopcategory_list();
        fragmentManager = getSupportFragmentManager();
        NewsCategoryFragment all = NewsCategoryFragment.getInstance();
        Bundle bundle = new Bundle();
        // onPosition is still 0, so the first fragment receives the default category.
        bundle.putSerializable(CATEGORY, categoryList.get(onPosition));
        all.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, all);
        // commitAllowingStateLoss does not throw if state has already been saved; the transaction
        // can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        /* 动态增加RadioButton # Start # */
        RadioButton btn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.news_top_radio, null);
        btn.setText("全部");
        btn.setTextSize(originalTextSize+1);
        // The id equals the list index, which the tab listener relies on when it reads
        // categoryList.get(checkedId).
        btn.setId(0);
        // This button is checked before the listener is attached, so it does not trigger a
        // fragment swap.
        btn.setChecked(true);
        topBtns.addView(btn);

        topBtns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId doubles as the list index because every button's id is set to its
                // position.
                onPosition = checkedId;
                scrollTab.scrollToChild(onPosition);// 移动滚动条
                // 改变所有tab字体大小
                for (int i = 0; i < categoryList.size(); i++) {
                    RadioButton rb_0 = (RadioButton) topBtns.findViewById(i);
                    rb_0.setTextSize(originalTextSize);
                }
                // 只改变选中tab的字体大小
                RadioButton rb = (RadioButton) topBtns.findViewById(onPosition);
                rb.setTextSize(originalTextSize+1);
                // gridAdapter is assigned after this listener is set. The listener only runs on
                // later check changes, by which time the adapter exists.
                gridAdapter.setSelectedPosition(onPosition);
                gridAdapter.notifyDataSetChanged();

                int type = categoryList.get(onPosition).getType();
                String strUrl = categoryList.get(onPosition).getUrl();
                String strName = categoryList.get(onPosition).getName();
                // Type 1 categories are loaded from their URL as a web page; every other type gets
                // the news category fragment.
                if (type == 1) {
                    showH5Fragment(strUrl, strName);
                } else {
                    startFragment(onPosition);
                }
            }
        });
        /* 动态增加RadioButton # End # */

        gridAdapter = new NewsChoiceAdapter(this, 0, categoryList, this);
        screeningGrid.setAdapter(gridAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("new_news_notice_action_default");
        registerReceiver(mReciver, filter);
    }

    /**
     * Sets the title, then replaces the container with an HTML fragment given "URL" and "name"
     * arguments. If the transaction throws, the error is printed and the previous fragment stays.
     */
    private void showH5Fragment(String url, String name) {
        setTitle(R.string.to_news);
        NewsCategoryHtmlFragment fragment = new NewsCategoryHtmlFragment();
        Bundle nBundle = new Bundle();
        nBundle.putString("URL", url);
        nBundle.putString("name", name);
        fragment.setArguments(nBundle);
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new fragment is built on every switch; the parameter shadows the field of the same name.
     */
    private void startFragment(int onPosition) {
    	NewsCategoryFragment newsFragment=new NewsCategoryFragment();
    	Bundle bundle=new Bundle();
    	bundle.putSerializable(CATEGORY, categoryList.get(onPosition));
    	newsFragment.setArguments(bundle);
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	fragmentTransaction.replace(R.id.container, newsFragment);
    	fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1001 is handled, and data must then be non-null. The returned
        // position is stored on the selected category, and the fragment is rebuilt so it receives
        // the updated category.
        if (resultCode == RESULT_OK && requestCode == RETURNVALUE) {
            int putPosition = data.getIntExtra("putposition", 0);
            categoryList.get(onPosition).setPosition(putPosition);
            startFragment(onPosition);
        }
    }

    private void getTopcategory_list() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The parameter map is empty, and the request is queued with TAG as its tag.
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_NewsCategoryList, 1, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        int result = response.optInt("result");
                        // A result of 1 marks success; any other value is handed to
                        // StatusUtils.handleStatus.
                        if (result == 1) {
                            try {

                                JSONArray jsonObjs = response.optJSONArray("category_list");
                                if (jsonObjs != null) {
                                    // Entries are parsed into a separate list first, and addAll
                                    // runs only after the loop finishes. A parse failure part-way
                                    // therefore leaves categoryList unchanged.
                                    List<Category> parsed = new ArrayList<Category>();
                                    for (int i = 0; i < jsonObjs.length(); i++) {
                                        Category category = Category.parseFromJson(jsonObjs.getJSONObject(i));
                                        parsed.add(category);
                                    }
                                    categoryList.addAll(parsed);

                                    // Starts at 1 because button 0 was added in onCreate; each new
                                    // button's id is its index.
                                    for (int i = 1; i < categoryList.size(); i++) {
                                        RadioButton btn = (RadioButton) LayoutInflater.from(EducationActivity.this)
                                                .inflate(R.layout.news_top_radio, null);
                                        btn.setText(categoryList.get(i).getName());
                                        btn.setId(i);
                                        topBtns.addView(btn);
                                    }

                                }

                            } catch (JsonParseException e) {

                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            StatusUtils.handleStatus(response, EducationActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are handed to StatusUtils.handleError.
                        StatusUtils.handleError(error, EducationActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Shows the news display and hides the category grid; screeningListener does the opposite.
     */
    private View.OnClickListener displayListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            displayLayout.setVisibility(View.VISIBLE);
            screeningLayout.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener screeningListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            displayLayout.setVisibility(View.GONE);
            screeningLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return getParent().onKeyUp(keyCode, event);
    }

    /**
     * Registered in onCreate for the default-news action.
     */
    private final BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != "") {
                if (intent.getAction().equals("new_news_notice_action_default")) {// 刷新新消息
                    // Returns to the 全部 tab. Checking button 0 fires the tab listener, which
                    // reloads the default fragment. This happens only if another tab was checked,
                    // since RadioGroup reports no change otherwise.
                    onPosition = 0;
                    LogUtils.e("收到news default");
                    if (topBtns.findViewById(onPosition) != null) {

                        RadioButton rb = (RadioButton) topBtns.findViewById(onPosition);
                        rb.setChecked(true);
                        rb.setTextSize(originalTextSize+1);
                    }

                    // Clears the notice-show flag when it holds "news_detail_back"; getNoticeShow
                    // must not return null here.
                    if (BaseApplication.getInstance() != null
                            && BaseApplication.getInstance().getNoticeShow().equals("news_detail_back")) {
                        BaseApplication.getInstance().setNoticeShow("");
                    }

                }
            }
        }
    };

    @Override
    public void onNewsChoice(int position, long groupId) {
        // All tab sizes are reset first. Checking the chosen button then fires the tab listener,
        // which swaps the fragment and updates the grid's selected position.
        for (int i = 0; i < categoryList.size(); i++) {
            RadioButton rb_0 = (RadioButton) topBtns.findViewById(i);
            rb_0.setTextSize(originalTextSize);
        }
        onPosition = position;
        ((RadioButton) topBtns.findViewById(onPosition)).setChecked(true);
        ((RadioButton) topBtns.findViewById(onPosition)).setTextSize(originalTextSize+1);
        // After a choice, the screen goes back from the grid to the display layout.
        displayLayout.setVisibility(View.VISIBLE);
        screeningLayout.setVisibility(View.GONE);

    }
}
