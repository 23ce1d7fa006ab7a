/*
 * Shows one news category as a pull-to-refresh list with an image slider of top news as its
 * header. The Category comes from the fragment arguments. Its id is the news type, and when it has
 * child categories the selected child's id becomes the sort type, shown in a bar that opens
 * NewsExtraSettingActivity. Every onResume reloads both the slider and the first page of the list.
 * List paging uses a server "updatetime" cursor: a null cursor clears newsList, while a pull-up
 * sends the stored cursor and appends. newsList accumulates the results and is copied into
 * displayList, which the adapter shows.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.NewsAdapter;
import com.ralsarex.mobile72.studywithme.data.Category;
import com.ralsarex.mobile72.studywithme.data.ChildCategory;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.data.NewsColumn;
import com.ralsarex.mobile72.studywithme.fragment.BaseFragment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.SlidingImageGroup_news;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.BaseSliderView;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.MyTextSliderView;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.SliderLayout;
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

public class NewsCategoryFragment extends BaseFragment {
    /**
     * Intent extra key under which the Category is passed to the settings screen.
     */
    public static final  String ALLVALUE = "allvalue";
    /**
     * Request code used when the settings screen is launched.
     */
    private static final int RETURNVALUE = 1001;
    private static final String TAG          = NewsCategoryFragment.class.getSimpleName();
    /**
     * List requests are queued under their own tag; onDestroy cancels this tag and TAG.
     */
    private static final String TAG_GETNEWSLIT    = TAG + "_GETNEWSLIT";

    private TextView common_title_middle;
    private TextView left, right;
    private static NewsCategoryFragment activity;
    private PullToRefreshListView mListView;
    private NewsAdapter mAdapter;
    private View mEmpty;
    private SliderLayout mSlider;
    private SlidingImageGroup_news mSlidingImageGroup;
    /**
     * Accumulates parsed news across pages; it is cleared only by a load that was sent without a
     * cursor.
     */
    private List<News> newsList = new ArrayList<News>();
    /**
     * The list the adapter shows. It is rebuilt from newsList after each successful reply.
     */
    private List<News> displayList = new ArrayList<News>();
    private List<NewsColumn> columnList = new ArrayList<NewsColumn>();
    private LinearLayout variableContainer;
    /**
     * lastPosition and currentPosition index children of variableContainer; a successful list
     * reply re-enables the old child and disables the new one.
     */
    private int lastPosition = 0;
    private int currentPosition = 0;
    /**
     * Number of header rows before the adapter's items, used to turn click positions into adapter
     * indexes; 1 matches the slider header added by initHeaderView.
     */
    private int topViewCount = 1;

    /**
     * Paging cursor from the last reply. Null means the next request loads from the start.
     */
    private String updateTime;
    private String ImageDirPath;

    private int currentType;

    private boolean hasMeasured = false;

    private String childName = null;
    /**
     * Stays 0 when the category has no child categories.
     */
    private int sortType = 0;

    /**
     * Returns one shared instance kept in a static field and created on the first call. Later
     * calls return that same object.
     */
    public static NewsCategoryFragment getInstance() {
        if (activity == null) {
            activity = new NewsCategoryFragment();
        }
        return activity;
    }

    private LinearLayout extraSettingLayout;
    private TextView extraSettingText;

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume. The list call passes null, so the list is replaced,
        // not appended to.
        getTopNews(currentType, sortType);
        getListFromNetwork(null, currentType, sortType);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_category_layout, container, false);
        ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
        // Requires a Category in the arguments under "category"; its id becomes the news type.
        category = (Category) getArguments().getSerializable("category");
        currentType = category.getId();
        mEmpty = View.inflate(getActivity(), R.layout.empty_text, null);
        mEmpty.setClickable(true);
        mListView = ((PullToRefreshListView) v.findViewById(R.id.base_pull_list));
        mListView.setDivider(null);
        mAdapter = new NewsAdapter(displayList, getActivity());
        // Pull-down passes a null cursor to reload from the start, while pull-up reuses the stored
        // updateTime to fetch the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListFromNetwork(null, currentType, sortType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListFromNetwork(currentType, sortType);
            }
        });
        mListView.setOnItemClickListener(mOnItemClickListener);
        // The header is added before setAdapter, which older ListView versions require.
        initHeaderView();
        mListView.getRefreshableView().setAdapter(mAdapter);

        extraSettingLayout = (LinearLayout) v.findViewById(R.id.extra_setting_layout);
        extraSettingText = (TextView) v.findViewById(R.id.extra_setting_text);
        if (category.getChildCateList() != null && category.getChildCateList().size() > 0){
            // The category's position picks which child supplies the sort id and the label.
            ChildCategory childCategory = (ChildCategory) category.getChildCateList().get(category.getPosition());
            sortType = childCategory.getId();
            childName = childCategory.getName();
            extraSettingLayout.setVisibility(View.VISIBLE);
            extraSettingText.setText(childName);
        }
        extraSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewsExtraSettingActivity.class);
                intent.putExtra(ALLVALUE, category);
                // The request is started from the host activity, so the result goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, RETURNVALUE);
            }
        });
        return v;
    }

    private void initHeaderView(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The slider is half as tall as the screen is wide; for example, 1080 px wide gives 540
        // px.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (dm.widthPixels * 0.5f));
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.my_slider_layout, null);
        mSlider=(SliderLayout)v.findViewById(R.id.slider);
        mSlider.setLayoutParams(lp);
        mListView.getRefreshableView().addHeaderView(v);
        ((MenuActivity)getActivity().getParent()).addIgnoreView(mSlider);
    }

    /**
     * 获取置顶新闻
     *
     * @param columnType
     */
    private void getTopNews(int columnType, int sortType) {
        // Posts the type and the sort id and, on result 1, builds one slide per parsed "msglist"
        // entry; a null array changes nothing.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("news_type", String.valueOf(columnType));
        params.put("news_type_sort", String.valueOf(sortType));
        String url = Consts.INTERFACE_SERVER + "/" + Consts.SERVER_TopNewsList;
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url
                , Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("result") == 1) {
                    JSONArray jsonObjs = null;
                    try {
                        jsonObjs = response.optJSONArray("msglist");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // These three lists are filled in step, so index i of each belongs to the same
                    // news item.
                    List<String> imgurls = new ArrayList<String>();
                    final List<String> descs = new ArrayList<String>();
                    final List<BaseSliderView.OnSliderClickListener> listeners = new ArrayList<BaseSliderView.OnSliderClickListener>();
                    if (jsonObjs != null) {
                        News news = null;
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            try {
                                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                 news = News.parseFromJson(jsonObj);
                                imgurls.add(news.getNewsPic());
                                descs.add(news.getNewsTitle());
                                // A separate final copy is captured because news is reassigned on
                                // each pass of the loop.
                                final News finalNews = news;
                                BaseSliderView.OnSliderClickListener listener = new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView baseSliderView) {
                                        NewsDetailActivity.startActivity(getActivity(), finalNews);
                                    }
                                };
                                listeners.add(listener);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A non-empty array rebuilds the slider; an empty one shows the slider's
                        // empty view instead.
                        if (jsonObjs.length() > 0) {
                            loadAdv(imgurls, descs, listeners);
                        } else {
                            mSlider.setEmptyViewVisible(true);
                        }
                    }
                } else {
                    StatusUtils.handleStatus(response, getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, getActivity());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * 加载轮播广告栏
     *
     * @param listeners
     */
    private void loadAdv(List<String> imgurls, List<String> descs, List<BaseSliderView.OnSliderClickListener> listeners) {
        if (imgurls.size() > 0) {
            // Old slides are removed first, so a reload on each resume does not duplicate them.
            mSlider.removeAllSliders();
            for (int i = 0; i < imgurls.size(); i++) {
                MyTextSliderView textSliderView = new MyTextSliderView(getActivity());
                textSliderView
                        .image(imgurls.get(i))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(listeners.get(i));
                mSlider.addSlider(textSliderView);
            }
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mSlider.setDuration(3000);
        }
    }

    private Category category;

    /**
     * Stores the cursor in the field and then delegates; passing null asks for a fresh first page.
     */
    private void getListFromNetwork(String updateTime, int type, int sortType) {
        this.updateTime = updateTime;
        getListFromNetwork(type, sortType);
    }

    /**
     * Reads the updateTime field at call time, so a pull-up continues from the last reply's
     * cursor.
     */
    private void getListFromNetwork(int type, int sortType) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A progress dialog is shown for every list request and is dismissed in both callbacks.
        ProgressDialogUtils.showProgressDialog("加载中", getActivity(), true, TAG);
        params.put("news_type", String.valueOf(type));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
        params.put("news_type_sort", sortType + "");
        // Snapshot of the cursor that was sent. The reply overwrites the field at the next step,
        // so the handler uses this copy to decide between clearing and appending.
        final String requestUpdateTime = updateTime;
        if (requestUpdateTime != null)
            params.put("updatetime", requestUpdateTime);
        String url = Consts.INTERFACE_SERVER + "/" + Consts.SERVER_NewsList;
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url
                , Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogUtils.dismissProgressBar();
                mListView.onRefreshComplete();
                if (response.optInt("result") == 1) {
                    JSONArray jsonObjs = null;
                    try {
                        jsonObjs = response.optJSONArray("msglist");
                        // Saves the server's new cursor for the next pull-up.
                        updateTime = response.optString("updatetime");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // Re-enables the previously selected child and disables the current one, then
                    // records the current index as the last one.
                    if (lastPosition != currentPosition) {
                        variableContainer.getChildAt(lastPosition).setEnabled(true);
                        variableContainer.getChildAt(currentPosition).setEnabled(false);
                        lastPosition = currentPosition;
                    }
                    if (requestUpdateTime == null) {
                        newsList.clear();
                    }
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            try {
                                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                News news = News.parseFromJson(jsonObj);
                                newsList.add(news);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The displayed list is rebuilt in full from newsList so the adapter sees
                        // every page loaded so far.
                        displayList.clear();
                        displayList.addAll(newsList);
                        if (newsList.isEmpty()) {
                            // The footer is removed before it is added, so repeated empty replies
                            // never attach it twice.
                            mListView.getRefreshableView().removeFooterView(mEmpty);
                            mListView.getRefreshableView().addFooterView(mEmpty);
                        } else {
                            mListView.getRefreshableView().removeFooterView(mEmpty);
                        }
                        mAdapter.notifyDataSetChanged();
                        // A full page enables pull-up; a shorter one means the end was reached.
                        if (jsonObjs.length() == Consts.PAGE_SIZE_ALBUMLIST) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    StatusUtils.handleStatus(response, getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtils.dismissProgressBar();
                mListView.onRefreshComplete();
                // After an error pull-up is turned off until a later successful reply turns it
                // back on.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                StatusUtils.handleError(error, getActivity());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG_GETNEWSLIT);
    }

    @Override
    public void onDestroy() {
        // Cancels requests under both tags and stops the slider's auto cycle before the fragment
        // is destroyed.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        BaseApplication.getInstance().cancelPendingRequests(TAG_GETNEWSLIT);
        mSlider.stopAutoCycle();
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions below topViewCount are header rows and are ignored. With one header,
            // position 3 opens adapter item 2.
            if (position > (topViewCount - 1)) {
                News message = (News) mAdapter.getItem(position - topViewCount);
                NewsDetailActivity.startActivity(getActivity(), message);
            }
        }
    };

    // Days from today until the next yearly occurrence of day1 (MMdd); 0 when today ends with day1 or day2
    public int riqicha(String day1, String day2) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // day1 must be four digits in MMdd form so the text parses as yyyyMMdd for the current
        // year.
        String dateText = year + day1;
        try {
            date = myFormatter.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }

        Date datenow = new Date(System.currentTimeMillis());

        int days = 0;
        // day2 is only used in this zero check and never in the day count.
        if (myFormatter.format(datenow).endsWith(day1) || myFormatter.format(datenow).endsWith(day2)) {
            days = 0;
        } else if (datenow.getTime() < date.getTime()) {
            // The difference is divided by 86,400,000 ms and truncated. The target is at midnight,
            // so 39.6 days ahead gives 39.
            days = (int) ((date.getTime() - datenow.getTime()) / (1000 * 60 * 60 * 24));
        } else {
            // setYear and getYear both count from 1900, so adding 1 moves the target to next
            // year's occurrence.
            date.setYear(datenow.getYear() + 1);
            days = (int) ((date.getTime() - datenow.getTime()) / (1000 * 60 * 60 * 24));
        }
        return days;

    }
}
