/*
 * Shows a news list with a sliding banner of top stories as the list header, above a row of column
 * buttons that filter the list by news type. onCreate starts three Volley requests. The top-news
 * reply fills the banner, and the news-list reply fills the list. The column reply adds buttons
 * after a local "全部" entry whose id is ALL_NEWS. Column selection is held in lastPosition,
 * currentPosition and currentType: a click records the wanted column, and only a successful list
 * reply moves the disabled, selected-looking button. Paging is driven by msgid: 0 reloads from the
 * start, and pull-up sends the adapter's getMinId value. List requests have their own tag, so they
 * can be cancelled on a column switch; both tags are cancelled on destroy.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.NewsDetailActivity;
import com.ralsarex.mobile72.studywithme.adapter.NewsAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.data.NewsColumn;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.SlidingImageGroup_news;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceNewsActivity extends BaseActivity {

    private static final String TAG = ResourceNewsActivity.class.getSimpleName();
    private static final String TAG_GETNEWSLIT = TAG+"_GETNEWSLIT";
    /**
     * Serves as both the id of the locally built "全部" column and the starting type, so the first
     * list request sends news_type=-1.
     */
    private static final int ALL_NEWS = -1;
    private LinearLayout variableContainer;
    private SlidingImageGroup_news mSlidingImageGroup;

    private TextView common_title_middle;
    private TextView mEmpty;
    private PullToRefreshListView mListView;
    /**
     * Holds displayList, so list changes must go through displayList followed by
     * notifyDataSetChanged.
     */
    private NewsAdapter mAdapter;  //用于显示条目的适配器
    /**
     * Gathers every page loaded so far for the current column. It is cleared when msgid is 0 and
     * copied into displayList after each successful reply.
     */
    private List<News> newsList = new ArrayList<News>(); //新闻集合
    private List<News> displayList=new ArrayList<News>();
    private List<NewsColumn> columnList = new ArrayList<NewsColumn>();
    
    /**
     * lastPosition is the button index that currently looks selected, and currentPosition is the
     * one most recently asked for. They differ only while a column-switch request is pending or
     * has failed.
     */
    private int lastPosition = 0;
    private int currentPosition = 0;
    private int currentType = ALL_NEWS;   //默认显示的是全部新闻
    public static ResourceNewsActivity newInstance() {
        ResourceNewsActivity fragment = new ResourceNewsActivity();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_main_layout);
        // The request is queued before the views are looked up. Its reply is delivered later on
        // the main thread, after initHeaderView has created mSlidingImageGroup.
        getTopNews();
        variableContainer = (LinearLayout) findViewById(R.id.variable_container);
        common_title_middle = (TextView)findViewById(R.id.common_title_middle);
        common_title_middle.setText(R.string.jyzx);
        setTitleRight(R.drawable.wk_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResourceNewsActivity.this, SearchNewsActivity.class);
                ResourceNewsActivity.this.startActivity(intent);
            }
        });
        
        mEmpty = (TextView)findViewById(android.R.id.empty); 
        mListView = (PullToRefreshListView)findViewById(R.id.base_pull_list);
        
        mListView.setDivider(null);
        // The header is added before setAdapter, and it takes list position 0, which
        // mOnItemClickListener makes up for.
        initHeaderView();
        mAdapter = new NewsAdapter(displayList, this);
        
        //刷新
        mListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() { // 刷新实现
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always starts again from msgid 0, which clears newsList once
                        // the reply arrives.
                        getListFromNetwork(0,currentType);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up asks for the next page of the same column, using the id the
                        // adapter reports from its loaded items.
                        getListFromNetwork(mAdapter.getMinId(),currentType);
                    }
                });
        
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.getRefreshableView().setAdapter(mAdapter);
        // Built before any network column, so it gets index 0 and matches currentPosition and
        // lastPosition, which both start at 0.
        NewsColumn displayAllColumn = new NewsColumn();
        displayAllColumn.setId(ALL_NEWS);
        displayAllColumn.setName("全部");
        createColumn(displayAllColumn);
        //获取全部的新闻
        variableContainer.getChildAt(currentPosition).setEnabled(false);
        getListFromNetwork(0,currentType);
        getColumnFromNetwork();
        
    }

    private void initHeaderView(){
        mSlidingImageGroup = new SlidingImageGroup_news(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The banner height is 60% of the screen width; on a screen 1080 px wide it is
        // (int)(1080*0.6) = 648 px.
        mSlidingImageGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int) (dm.widthPixels*0.6f)));

        //让listView头部加载一个视图
        mListView.getRefreshableView().addHeaderView(mSlidingImageGroup);
        
    }
    
    
    private void createColumn(NewsColumn column){
        // Inflating with a null parent means any layout params on the XML root are not applied, so
        // the container gives the button default params.
        Button button =  (Button)LayoutInflater.from(this).inflate(
                R.layout.news_column, null);
        variableContainer.addView(button);
        // The listener captures the index before the column is added, so button i maps to
        // columnList.get(i) and to child i of variableContainer. For example, the first network
        // column becomes index 1 after "全部".
        button.setOnClickListener(new IndicatorClickListener(columnList.size()));
        button.setText(column.getName());
        columnList.add(column);
       
    }
    private int measureViewWidth(Context context, View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        LogUtils.d("getMeasuredWidth():" + width);
        return width;
    }
    
    // 点击事件  
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, final View arg1, int position, long arg3) {
            // Position 0 is taken as the banner header, and every other position is shifted back
            // by one. Position 3 opens adapter item 2.
            if(position>0){
                final News news = (News) mAdapter.getItem(position-1);
                //news(显示新闻详情)
                NewsDetailActivity.startActivity(ResourceNewsActivity.this, news);
            }
        }
    };
    
    /**
     * 获取顶部新闻
     */
    private void getTopNews(){
        HashMap<String, String> params = new HashMap<String, String>();
        
        String url = Consts.INTERFACE_SERVER + "/" + Consts.SERVER_TopNewsList;
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url,
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG+ " response="+response);
                        // Only a result of 1 counts as success; any other value is passed to
                        // StatusUtils.handleStatus.
                        if (response.optInt("result") == 1){
                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = response.optJSONArray("msglist");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            List<String> imgurls = new ArrayList<String>();
                            List<String> descs = new ArrayList<String>();
                            List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
                            if(jsonObjs!=null){
                                // Each entry adds its picture, its title and its click listener at
                                // the same index, so the three lists stay aligned. An entry whose
                                // parse throws adds nothing to any of them.
                                for(int i=0;i<jsonObjs.length();i++){
                                    try {
                                        final JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        final News news = News.parseFromJson(jsonObj);
                                        imgurls.add(news.getNewsPic());
                                        descs.add(news.getNewsTitle());
                                        View.OnClickListener listener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                NewsDetailActivity.startActivity(ResourceNewsActivity.this, news);
                                            }
                                        };
                                        listeners.add(listener);
                            
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mSlidingImageGroup.setLimitLength(0,0);
                                mSlidingImageGroup.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                mSlidingImageGroup.setImagesInfo(ResourceNewsActivity.this,imgurls,descs,listeners,ImageDirPath);
                                // The banner advances by itself every 3000 ms.
                                mSlidingImageGroup.setAutoPlayInterval(3000);
                            }
                        }else{
                            StatusUtils.handleStatus(response, ResourceNewsActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        StatusUtils.handleError(arg0, ResourceNewsActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    
    /**
     * msgid 0 asks for the first page of the given type, and a nonzero msgid asks for the page
     * after that id. The type is read from currentType when the call is made.
     */
    private void getListFromNetwork(final long msgid,int type){
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("news_type", String.valueOf(type));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
        params.put("msgid", String.valueOf(msgid));
        
        String url = Consts.INTERFACE_SERVER + "/"+ Consts.SERVER_NewsList;
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url,
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG+ " response="+response);
                        // Runs before the result check, so the refresh indicator stops on any
                        // reply, successful or not.
                        mListView.onRefreshComplete(); //完成刷新,隐藏出来的头部
                        if (response.optInt("result") == 1){
                            //刷新栏目Button背景
                            if(lastPosition!=currentPosition){
                                variableContainer.getChildAt(lastPosition).setEnabled(true);
                                variableContainer.getChildAt(currentPosition).setEnabled(false);
                                lastPosition=currentPosition;
                            }
                            JSONArray jsonObjs = null;
                            //判断是否第一页,是的话就要清空newsList中的内容
                            if (msgid == 0) {
                                newsList.clear();
                            }
                            try {
                                jsonObjs = response.optJSONArray("msglist");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }

                            if(jsonObjs!=null){
                                for(int i=0;i<jsonObjs.length();i++){
                                    try {
                                        final JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        final News news = News.parseFromJson(jsonObj);
                                        newsList.add(news);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // displayList is replaced as a whole with everything gathered so
                                // far, so the adapter never sees a half-built page.
                                displayList.clear();
                                displayList.addAll(newsList);
                                mAdapter.notifyDataSetChanged();
                                if (mAdapter.isEmpty()) {
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmpty.setVisibility(View.GONE);
                                }
                                // A full page leaves pull-up enabled for another page. A shorter
                                // page is taken as the last one, and only pull-down stays
                                // available.
                                if(jsonObjs.length()==Consts.PAGE_SIZE_ALBUMLIST){//PageSize：每页显示的数据条数
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }else{//当前请求得到是最后一页
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        } else {
                            StatusUtils.handleStatus(response, ResourceNewsActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mListView.onRefreshComplete();
                        // After a failure only pull-down stays available until a later full page
                        // turns pull-up back on.
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        StatusUtils.handleError(arg0, ResourceNewsActivity.this);
                    }
                });
        // A tag separate from TAG lets a column switch cancel list requests without cancelling the
        // banner or column requests.
        BaseApplication.getInstance().addToRequestQueue(mRequest,TAG_GETNEWSLIT);
    }
    
    private void getColumnFromNetwork(){
        HashMap<String, String> params = new HashMap<String, String>();
        
        String url = Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_NewsColumn;
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url,
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG+ " response="+response);
                        if (response.optInt("result") == 1){
                            JSONArray jsonObjs = null;
                            try {
                                // Columns are read from category_list rather than the msglist key
                                // used by the news replies.
                                jsonObjs = response.optJSONArray("category_list");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                         
                            if(jsonObjs!=null){
                                for(int i=0;i<jsonObjs.length();i++){
                                    try {
                                        final JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        final NewsColumn column = NewsColumn.parseFromJson(jsonObj);
                                        // Each network column is added after "全部", so the entry at
                                        // array index i becomes button index i+1, unless an
                                        // earlier entry failed to parse.
                                        createColumn(column);                          
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                
                            }
                        }else{
                            StatusUtils.handleStatus(response, ResourceNewsActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        StatusUtils.handleError(arg0, ResourceNewsActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    /**
     * Each column button gets one of these, created by createColumn with that button's index.
     */
    class IndicatorClickListener implements View.OnClickListener {
        private int position;

        public IndicatorClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the column that already looks selected does nothing. Otherwise any pending
            // list request is cancelled, so its late reply cannot fill the list with the wrong
            // column, and the first page of the new type is requested.
            if(position!=lastPosition){
            	BaseApplication.getInstance().cancelPendingRequests(TAG_GETNEWSLIT);
                currentPosition=position;
                // currentType is set here so the pull-down and pull-up handlers keep paging the
                // newly chosen column.
                currentType=columnList.get(position).getId();
                getListFromNetwork(0,currentType);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        //取消网络
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        BaseApplication.getInstance().cancelPendingRequests(TAG_GETNEWSLIT);
        super.onDestroy();
       
    }
  
}
