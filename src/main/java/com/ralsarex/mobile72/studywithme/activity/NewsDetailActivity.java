/*
 * Shows one news article: its title and time, its HTML body in a WebView, and a pull-to-refresh
 * list of its comments with a load-more footer, plus forms to post a comment and to share the
 * article. The article arrives either as a serialized News in the intent, and the screen is then
 * built at once in onCreate, or as an id only, and getNewsDetail then posts to the server and
 * builds the same screen in its success handler. Both paths set currentNews, which every later
 * handler reads, and both create the comments list and its adapter. Comment pages come from
 * getNewsCommentList, which uses the adapter's smallest id as a paging cursor; sendNewsComment and
 * sendShareComment post new content. Every request goes through the application's queue tagged
 * with TAG, and each handler treats a result field of 1 as success and passes any other response
 * to StatusUtils.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.NewsCommentListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.CustomPhotoDialog;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻详情
 * 
 */
public class NewsDetailActivity extends BaseActivity{
    /**
     * Tag attached to every request this screen queues, so the requests can be found by this name
     * in the application's queue.
     */
    private static final String TAG = NewsDetailActivity.class.getSimpleName();
    /**
     * Pull-to-refresh comment list; a refresh asks for the first page, and the footer button asks
     * for the next page.
     */
    private PullToRefreshListView mCommentListView;
    /**
     * Article passed in the intent under NEWS_KEY; it is null when the screen was opened with only
     * an id.
     */
    private News news;
    /**
     * Backed by the comments list; its getMinId() supplies the cursor for the next load-more
     * request.
     */
    private NewsCommentListAdapter mCommentAdapter;
    /**
     * Shows "暂无评论"; it starts GONE and becomes the list's empty view only after the first comment
     * response.
     */
    private TextView mCommentEmpty;
    /**
     * Intent extra key for the serialized News; startActivity(Context, News) writes it and
     * onCreate reads it.
     */
    private static final String NEWS_KEY = "news_key";

    /**
     * Load-more footer added to the comment list; it holds the button and the loading row declared
     * below.
     */
    private RelativeLayout common_loadMore;
    /**
     * Shown when the last page came back full; a tap hides it, shows the loading row and requests
     * the next page.
     */
    private Button common_loadMore_btn;
    /**
     * Loading row shown in place of the button while a load-more request is running.
     */
    private LinearLayout common_loadMore_loading;
    
    /**
     * Comment data shared with the adapter; getNewsCommentList clears it for the first page,
     * appends to it for later pages, then notifies the adapter.
     */
    private List<Comment> comments ;
    
    /**
     * Id read from the "newsid" extra; -1 means the extra was absent.
     */
    private long newsId;

    /**
     * Opens the screen with a full article; a null news starts nothing and gives no feedback.
     */
    public static void startActivity(Context context, News news) {
        if (news != null) {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra(NEWS_KEY, news);
            context.startActivity(intent);
        }
    }
    
    /**
     * Opens the screen with only an id; with no NEWS_KEY extra, onCreate takes the branch that
     * fetches the article from the server.
     */
    public static void startActivity(Context context, long newsid) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsid", newsid);
        context.startActivity(intent);
    }

    /**
     * Builds the whole screen straight away when a News was passed; with only an id it sets up the
     * back button and leaves the rest to getNewsDetail's success handler.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_layout);
        setTitle("新闻资讯");
        Intent intent = getIntent();
        // Both extras are read; when a News is present it wins and the id is not used.
        news = (News) intent.getSerializableExtra(NEWS_KEY);
        newsId = intent.getLongExtra("newsid", -1);
        if (null != news) {
            // Every click and response handler reads currentNews rather than news, so it must be
            // set before any of them can run.
            currentNews = news;
            WebView wView = (WebView)findViewById(R.id.webview);
            
            title_right = (ImageView) findViewById(R.id.common_title_right);
            title_right.setImageResource(R.drawable.share_btn_bg);
            // Each tap on the share icon builds a new dialog and stores it in the dialog field, so
            // sendShareComment always works on the dialog opened last.
            title_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new CustomPhotoDialog(NewsDetailActivity.this, R.style.customPhotoDialog,
                            R.layout.share_dialog);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    // The window is sized after show(), so the full-width, wrap-height layout
                    // applies to the dialog as displayed.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    ImageView picView = (ImageView) dialog.findViewById(R.id.pic);
                    TextView title = (TextView) dialog.findViewById(R.id.news_title);
                    // With no picture URL a placeholder drawable is shown; otherwise the image is
                    // loaded from the web into the dialog.
                    if(TextUtils.isEmpty(currentNews.getNewsPic())){
                        picView.setBackgroundResource(R.drawable.default_fail_image);
                    }else{
                        ImageUtils.displayWebImage(currentNews.getNewsPic(), picView);
                    }
                    title.setText(currentNews.getNewsTitle());
                    Button cancel = (Button) dialog.findViewById(R.id.news_share_cancel);
                    Button ok = (Button) dialog.findViewById(R.id.news_share_ok);
                    // Saved in a field because sendShareComment reads the share text from here; it
                    // stays null until the dialog has been opened once.
                    share_text = (EditText) dialog.findViewById(R.id.input);
                    
                    ok.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            sendShareComment();
                        }
                    });
                    cancel.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.setCancelable(true);
                }
            });

            left = (ImageView)findViewById(R.id.common_title_left);
            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            comment_num = (TextView)findViewById(R.id.comment_num);
            newstitle = (TextView)findViewById(R.id.newstitle);
            // The title is parsed as HTML, so tags in it are rendered instead of shown as text.
            newstitle.setText(Html.fromHtml(currentNews.getNewsTitle()));
            timetext = (TextView)findViewById(R.id.timetext);
            timetext.setText(currentNews.getNewsTime());
            image_top = (ImageView) findViewById(R.id.image_top);
            
            
            Button send_comment = (Button) findViewById(R.id.send_btn);
            comment_content = (EditText) findViewById(R.id.input_comment);
            // Watches the comment box so a toast appears when the text reaches 140 characters.
            comment_content.addTextChangedListener(mContentTextWatcher);
            // Swaps the input background to show whether the comment box has focus.
            comment_content.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        comment_content.setBackgroundResource(R.drawable.edittext_btn_input);
                    } else {
                        comment_content.setBackgroundResource(R.drawable.edittext_btn);
                    }
                }
            });
            
            mCommentListView = (PullToRefreshListView) findViewById(R.id.listView);
            mCommentEmpty = (TextView) findViewById(R.id.empty);
            
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Full screen height in pixels, including area that the status bar may cover.
            int height = dm.heightPixels;
            
            bottomCommentLayout = findViewById(R.id.comment_bottom);
            dividerLayout = findViewById(R.id.divider_layout);
            LayoutParams linearParams = (LayoutParams) bottomCommentLayout.getLayoutParams(); // 取控件当前的布局参数
            // For example, a 1920-pixel-high screen gives a 640-pixel comment panel.
            linearParams.height = height/3;// 控件的高强制设为屏幕高度的三分之一
            bottomCommentLayout.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
            
            displayImageBtn = (ImageView)findViewById(R.id.display_btn);
            // The divider toggles the comment panel: if it is showing it is hidden and the divider
            // moves to the bottom, otherwise it is shown again.
            dividerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown() also needs all ancestors to be visible, not only this view.
                    if(bottomCommentLayout.isShown()){
                        displayImageBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
                        bottomCommentLayout.setVisibility(View.GONE);
                        LayoutParams layoutParams = (LayoutParams) dividerLayout.getLayoutParams();
                        // Pins the divider to the parent's bottom while the panel is gone; passing
                        // 0 in the other branch removes that rule again.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    }else{
                        displayImageBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_top));
                        bottomCommentLayout.setVisibility(View.VISIBLE);
                        LayoutParams layoutParams = (LayoutParams) dividerLayout.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    }
                }
            });
            
            //设置Web视图
            
            WebSettings wSet = wView.getSettings();
            // Scripts must be enabled so the article HTML can call android.playVideo.
            wSet.setJavaScriptEnabled(true);
            wSet.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
            wSet.setDefaultTextEncodingName("UTF -8");
            LogUtils.d(currentNews.getNewsContent());
            // Renders the stored content string as an HTML page; with a null base URL, relative
            // links and images in it have no base to resolve against.
            wView.loadDataWithBaseURL(null, currentNews.getNewsContent(), "text/html", "UTF-8", null);
            // Below 4.2 a page could reach any method of this object by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Exposes playVideo to the page as the object "android", only on API 17 and above,
                // where just methods marked with the annotation are reachable.
                wView.addJavascriptInterface(new JavaScriptinterface(), "android");
            }
            // The top image is always hidden on this screen.
            image_top.setVisibility(View.GONE);
            
            
            
            // The send button posts the typed comment through sendNewsComment.
            send_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendNewsComment();
                }
            });
            
            // Label is built from the raw comment-count string of the article.
            comment_num.setText("最新评论"+currentNews.getComment_count());
            // A new list and a new adapter are created each time this setup runs; the adapter is
            // built on this list.
            comments = new ArrayList<Comment>();
            mCommentEmpty.setText("暂无评论");
            mCommentEmpty.setVisibility(View.GONE);
            mCommentAdapter = new NewsCommentListAdapter(NewsDetailActivity.this, comments);
            // A pull gives cursor 0, which asks for the newest page and replaces everything in the
            // list.
            mCommentListView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshListView pullToRefreshListView) {
                    getNewsCommentList(0);
                }
            });
            mCommentListView.setAdapter(mCommentAdapter);
            // Removes the list's default row separators.
            mCommentListView.setDivider(null);
            
            // 加载更多
            common_loadMore = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_loadmore, null);
            // The footer is inflated with a null parent, so the attributes on its root are not
            // applied as layout parameters.
            common_loadMore_btn = (Button) common_loadMore.findViewById(R.id.btn_loadMore);
            common_loadMore_loading = (LinearLayout) common_loadMore.findViewById(R.id.loading_loadMore);
            mCommentListView.addFooterView(common_loadMore);
            // Load-more: swaps the button for the loading row and asks for comments after the
            // smallest id the adapter holds.
            common_loadMore_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    common_loadMore_btn.setVisibility(View.GONE);
                    common_loadMore_loading.setVisibility(View.VISIBLE);
                    getNewsCommentList(mCommentAdapter.getMinId());
                }
            });
            
            // Puts the list into its refreshing state for the first comment load.
            mCommentListView.startRefreshing();
            
            
        } else {
            // 只有新闻ID时，从服务器拉取新闻详情
            if (newsId != -1) {
                // With no id either, nothing is fetched and only the back button below is wired.
                getNewsDetail(newsId);
            }
            // Marks where the screen was opened from; it decides what the back button does.
            final String from = getIntent().getStringExtra("from");
            left = (ImageView)findViewById(R.id.common_title_left);
            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When opened from the notice path and the app's notice state equals
                    // "news_detail_back", going back returns to MainActivity instead of just
                    // closing this screen.
                    if (!TextUtils.isEmpty(from) && from.equals("news_detail_back_notice")
                            && "news_detail_back".equals(BaseApplication.getInstance().getNoticeShow())) {
                        final Intent resultIntent = new Intent(NewsDetailActivity.this, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the
                        // activities above it, instead of starting a second copy.
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(resultIntent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        }
        
        
    }
    /**
     * Posts news_id to the detail endpoint; on result 1 it parses the article into currentNews and
     * builds the same views, listeners, WebView and comment list that onCreate builds for a passed
     * News.
     */
    private void getNewsDetail(long newsId) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("news_id", String.valueOf(newsId));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetNewsDetail,
                Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
                    @SuppressLint("JavascriptInterface")
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closes the progress dialog opened just before this request was queued.
                        ProgressDialogUtils.dismissProgressBar();
                        LogUtils.d("news info response=" + response);
                        // A result of 1 means success; anything else goes to
                        // StatusUtils.handleStatus.
                        if (response.optInt("result") == 1) {
                            JSONObject jsonObj = response;
                            try {
                                // currentNews is set only when parsing yields a non-null News; a
                                // parse error is only printed and the setup below still reads
                                // currentNews.
                                News news = News.parseFromJson(jsonObj);
                                if (news != null) {
                                    currentNews = news;
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            
                            // From here the views are wired exactly as in onCreate's first branch,
                            // now that currentNews holds the fetched article.
                            WebView wView = (WebView)findViewById(R.id.webview);
                            
                            title_right = (ImageView) findViewById(R.id.common_title_right);
                            title_right.setImageResource(R.drawable.share_btn_bg);
                            // Same share dialog as in onCreate; it reads currentNews when tapped,
                            // so it shows the fetched article.
                            title_right.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog = new CustomPhotoDialog(NewsDetailActivity.this, R.style.customPhotoDialog,
                                            R.layout.share_dialog);
                                    Window window = dialog.getWindow();
                                    window.setGravity(Gravity.CENTER);
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                    window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                    ImageView picView = (ImageView) dialog.findViewById(R.id.pic);
                                    TextView title = (TextView) dialog.findViewById(R.id.news_title);
                                    if(TextUtils.isEmpty(currentNews.getNewsPic())){
                                        picView.setBackgroundResource(R.drawable.default_fail_image);
                                    }else{
                                        ImageUtils.displayWebImage(currentNews.getNewsPic(), picView);
                                    }
                                    title.setText(currentNews.getNewsTitle());
                                    Button cancel = (Button) dialog.findViewById(R.id.news_share_cancel);
                                    Button ok = (Button) dialog.findViewById(R.id.news_share_ok);
                                    share_text = (EditText) dialog.findViewById(R.id.input);
                                    
                                    ok.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            sendShareComment();
                                        }
                                    });
                                    cancel.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.setCancelable(true);
                                }
                            });

                            comment_num = (TextView)findViewById(R.id.comment_num);
                            newstitle = (TextView)findViewById(R.id.newstitle);
                            newstitle.setText(Html.fromHtml(currentNews.getNewsTitle()));
                            timetext = (TextView)findViewById(R.id.timetext);
                            timetext.setText(currentNews.getNewsTime());
                            image_top = (ImageView) findViewById(R.id.image_top);
                            
                            
                            Button send_comment = (Button) findViewById(R.id.send_btn);
                            comment_content = (EditText) findViewById(R.id.input_comment);
                            comment_content.addTextChangedListener(mContentTextWatcher);
                            comment_content.setOnFocusChangeListener(new OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    if (hasFocus) {
                                        comment_content.setBackgroundResource(R.drawable.edittext_btn_input);
                                    } else {
                                        comment_content.setBackgroundResource(R.drawable.edittext_btn);
                                    }
                                }
                            });
                            
                            // The list, adapter and footer are created here because the id-only
                            // branch of onCreate never made them.
                            mCommentListView = (PullToRefreshListView) findViewById(R.id.listView);
                            mCommentEmpty = (TextView) findViewById(R.id.empty);
                            
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int height = dm.heightPixels;
                            
                            bottomCommentLayout = findViewById(R.id.comment_bottom);
                            dividerLayout = findViewById(R.id.divider_layout);
                            LayoutParams linearParams = (LayoutParams) bottomCommentLayout.getLayoutParams(); // 取控件当前的布局参数
                            // The comment panel is set to a third of the screen height, as in
                            // onCreate.
                            linearParams.height = height/3;// 控件的高强制设为屏幕高度的三分之一
                            bottomCommentLayout.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
                            
                            displayImageBtn = (ImageView)findViewById(R.id.display_btn);
                            dividerLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(bottomCommentLayout.isShown()){
                                        displayImageBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
                                        bottomCommentLayout.setVisibility(View.GONE);
                                        LayoutParams layoutParams = (LayoutParams) dividerLayout.getLayoutParams();
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                    }else{
                                        displayImageBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_top));
                                        bottomCommentLayout.setVisibility(View.VISIBLE);
                                        LayoutParams layoutParams = (LayoutParams) dividerLayout.getLayoutParams();
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                                    }
                                }
                            });
                            
                            //设置Web视图
                            
                            WebSettings wSet = wView.getSettings();
                            // Enables scripts so the fetched HTML can reach the "android" bridge
                            // registered below.
                            wSet.setJavaScriptEnabled(true);
                            wSet.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
                            wSet.setDefaultTextEncodingName("UTF -8");
                            LogUtils.d(currentNews.getNewsContent());
                            wView.loadDataWithBaseURL(null, currentNews.getNewsContent(), "text/html", "UTF-8", null);
                            // Below 4.2 a page could reach any method of this object by reflection.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                wView.addJavascriptInterface(new JavaScriptinterface(), "android");
                            }
                            image_top.setVisibility(View.GONE);
                            
                            
                            
                            send_comment.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendNewsComment();
                                }
                            });
                            
                            comment_num.setText("最新评论"+currentNews.getComment_count());
                            // Fresh comment storage for the fetched article; the adapter below is
                            // built on this list.
                            comments = new ArrayList<Comment>();
                            mCommentEmpty.setText("暂无评论");
                            mCommentEmpty.setVisibility(View.GONE);
                            mCommentAdapter = new NewsCommentListAdapter(NewsDetailActivity.this, comments);
                            mCommentListView.setOnRefreshListener(new OnRefreshListener() {
                                @Override
                                public void onRefresh(PullToRefreshListView pullToRefreshListView) {
                                    getNewsCommentList(0);
                                }
                            });
                            mCommentListView.setAdapter(mCommentAdapter);
                            mCommentListView.setDivider(null);
                            
                            // 加载更多
                            common_loadMore = (RelativeLayout) LayoutInflater.from(NewsDetailActivity.this).inflate(R.layout.list_loadmore, null);
                            common_loadMore_btn = (Button) common_loadMore.findViewById(R.id.btn_loadMore);
                            common_loadMore_loading = (LinearLayout) common_loadMore.findViewById(R.id.loading_loadMore);
                            mCommentListView.addFooterView(common_loadMore);
                            common_loadMore_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    common_loadMore_btn.setVisibility(View.GONE);
                                    common_loadMore_loading.setVisibility(View.VISIBLE);
                                    getNewsCommentList(mCommentAdapter.getMinId());
                                }
                            });
                            
                            // Starts the first comment load for the fetched article.
                            mCommentListView.startRefreshing();
                        } else {
                            // Non-success results, including other result codes, go to the shared
                            // status handler.
                            StatusUtils.handleStatus(response, NewsDetailActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// Closes the progress dialog on a network or server failure too, so it
                    	// never stays on screen.
                    	ProgressDialogUtils.dismissProgressBar();
                        StatusUtils.handleError(error, NewsDetailActivity.this);
                    }
                });
        // The progress dialog is shown before the request is queued, so it is already on screen
        // when any response arrives and is dismissed.
        ProgressDialogUtils.showProgressDialog("获取新闻详细", this, true);
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    
    /**
     * Share dialog opened last; a successful share cancels it.
     */
    private CustomPhotoDialog dialog;
    /**
     * Comment input box; its text is read and then cleared by sendNewsComment.
     */
    private EditText comment_content;
    private EditText share_text;
    /**
     * Comment panel, sized to a third of the screen and toggled by the divider.
     */
    private View bottomCommentLayout;
    private View dividerLayout;
    private ImageView displayImageBtn;
    private TextView newstitle;
    private TextView timetext;
    private TextView comment_num;
    /**
     * Article every handler reads: set from the intent in onCreate or from the server in
     * getNewsDetail.
     */
    private News currentNews;
    private ImageView image_top;
    private ImageView title_right;
    private ImageView left;
    
    /**
     * Bridge object registered on the WebView as "android"; page script calls
     * android.playVideo(url) to open a video.
     */
    class JavaScriptinterface {
        @JavascriptInterface
        public void playVideo(String urlString) {
            // Opens the video player with the given URL as the intent data; a string that is not a
            // valid URL still gets parsed and passed on.
            Intent intent = new Intent(NewsDetailActivity.this, VideoViewPlayingActivity.class);
            intent.setData(Uri.parse(urlString));
            startActivity(intent);
        }

    }
    
    /**
     * Sends the share form: empty or whitespace-only text only shows a toast, otherwise it hides
     * the keyboard, shows progress and posts the article's details with the typed text.
     */
    public void sendShareComment() {
    String sharetext = share_text.getText().toString().trim();
    if (TextUtils.isEmpty(sharetext)) {
        UIUtilities.showToast(this, "请输入分享内容");

    } else {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the share dialog's input before the progress dialog appears.
        imm.hideSoftInputFromWindow(share_text.getWindowToken(), 0);
        ProgressDialogUtils.showProgressDialog("分享中",this);
        HashMap<String, String> params = new HashMap<String, String>();
        
        // The type is always 2 for shares from this screen.
        params.put("type", String.valueOf(2));
        params.put("user_type", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserType()));
        // Missing picture or remark values are sent as empty strings, so these keys are present in
        // every request.
        if(!TextUtils.isEmpty(currentNews.getNewsPic())){
            params.put("share_pic_url", currentNews.getNewsPic());
        }else{
            params.put("share_pic_url", "");
        }
        params.put("share_titile", currentNews.getNewsTitle());
        if(!TextUtils.isEmpty(currentNews.getNewsRemark())){
            params.put("share_sub_titile", currentNews.getNewsRemark());
        }else{
            params.put("share_sub_titile", "");
        }
        params.put("share_desc", sharetext);
        // Links the share to this article by its id.
        params.put("share_src_id", String.valueOf(currentNews.getNewsId()));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_SHARE, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogUtils.dismissProgressBar();
                        LogUtils.d("response=" + response);
                       
                        // On success the text is cleared and the dialog closed; on failure the
                        // dialog stays open with its text kept.
                        if (response.optInt("result") == 1) {
                            
                            UIUtilities.showToast(NewsDetailActivity.this, "分享成功");
                            share_text.setText("");
                            dialog.cancel();
                        } else {
                            StatusUtils.handleStatus(response, NewsDetailActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	ProgressDialogUtils.dismissProgressBar();
                        StatusUtils.handleError(error, NewsDetailActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        }
    }
    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    private TextWatcher mContentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s,int start, int count,int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The toast appears only when the length is exactly 140; for example, pasting text
            // that jumps the length from 100 to 150 shows nothing.
            if (s.toString().length() == 140) {
                Toast.makeText(NewsDetailActivity.this, "评论字数最多为140，不能再输入了！",Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    
    // 发表评论
    public void sendNewsComment() {
        // Text is trimmed first, so a comment of only spaces counts as empty and is not sent.
        String content = comment_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UIUtilities.showToast(this, "请输入评论内容");
        } else {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(comment_content.getWindowToken(), 0);
            // Progress is shown before the request is queued and closed in both response handlers.
            ProgressDialogUtils.showProgressDialog("发表中",this);
            HashMap<String, String> params = new HashMap<String, String>();
            
            // The comment is posted against the id of currentNews.
            params.put("newsid", String.valueOf(currentNews.getNewsId()));
            params.put("content", content);
            WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                    Consts.INTERFACE_SERVER + "/" + Consts.SERVER_NewsCommentSubmit, Request.Method.POST, params, true,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ProgressDialogUtils.dismissProgressBar();
                            LogUtils.d("response=" + response);
                            // On success the box is cleared, the list reloaded from the first
                            // page, and the local count raised by one.
                            if (response.optInt("result") == 1) {
                                UIUtilities.showToast(NewsDetailActivity.this, "发表成功");
                                comment_content.setText("");
                                mCommentListView.startRefreshing();
                                try {
                                    // For example, a count of "5" becomes 6 and the label reads
                                    // 最新评论<6>; a count that is not a number throws, is caught, and
                                    // leaves the label as it was.
                                    int comment_count = Integer.parseInt(currentNews.getComment_count());
                                    comment_count ++ ;
                                    currentNews.setComment_count( comment_count+"");
                                    comment_num.setText("最新评论<"+currentNews.getComment_count()+">");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                StatusUtils.handleStatus(response, NewsDetailActivity.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        	ProgressDialogUtils.dismissProgressBar();
                            StatusUtils.handleError(error, NewsDetailActivity.this);
                        }
                    });
            BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        }
    }
    
    
    /**
     * Loads one page of comments: msgid 0 asks for the newest page and replaces the list, any
     * other id asks for the page after that id and appends to it.
     */
    public void getNewsCommentList(final long msgid) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("newsid", String.valueOf(currentNews.getNewsId()));
        // page_size is compared with the returned size below to decide whether more pages may
        // exist.
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
        params.put("commentid", String.valueOf(msgid));
        LogUtils.d(String.valueOf(currentNews.getNewsId())+"评论列表ID");

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_NewsCommentList,
                Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("response=" + response);
                        if (response.optInt("result") == 1) {
                            JSONArray jsonObjs = null;
                            try {
                                // optJSONArray returns null when comment_list is missing or not an
                                // array, and then the parsing and footer updates below are
                                // skipped.
                                jsonObjs = response.optJSONArray("comment_list");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // The list is cleared only after a successful first-page response, so
                            // a failed refresh keeps the old comments on screen.
                            if (msgid == 0) {
                                comments.clear();
                            }

                            if (jsonObjs != null) {

                                // Each entry is parsed on its own; an entry that fails to parse is
                                // skipped and the rest are kept.
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        Comment comment = Comment.parseFromJson(jsonObj);
                                        comments.add(comment);
                                    } catch (JsonParseException e) {

                                        e.printStackTrace();
                                    }
                                }

                                // A full page means more may exist; for example, with a page size
                                // of 10, getting 10 back shows the load-more button, while getting
                                // 7 hides both the button and the loading row.
                                if (jsonObjs.length() == Consts.PAGE_SIZE) {
                                    common_loadMore_btn.setVisibility(View.VISIBLE);
                                    common_loadMore_loading.setVisibility(View.GONE);
                                } else {
                                    common_loadMore.setVisibility(View.VISIBLE);
                                    common_loadMore_btn.setVisibility(View.GONE);
                                    common_loadMore_loading.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            StatusUtils.handleStatus(response, NewsDetailActivity.this);
                        }
                        // These three steps run for both success and non-success results, so the
                        // refresh indicator always stops once a response arrives.
                        mCommentListView.completeRefreshing();
                        mCommentAdapter.notifyDataSetChanged();
                        // Set as the empty view only now, so "暂无评论" cannot show while the first
                        // page is still loading.
                        mCommentListView.setEmptyView(mCommentEmpty);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the refresh indicator stops, and for a load-more
                        // request the button returns so the user can try again.
                        mCommentListView.completeRefreshing();
                        if (msgid != 0) {
                            common_loadMore_btn.setVisibility(View.VISIBLE);
                            common_loadMore_loading.setVisibility(View.GONE);
                        }
                        StatusUtils.handleError(error, NewsDetailActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    
    /**
     * Returns 0 for any date; the argument is not read.
     */
    private int tixing(final Date sendDate) {
        int sendId = 0;
        return sendId;

    }
    
}
