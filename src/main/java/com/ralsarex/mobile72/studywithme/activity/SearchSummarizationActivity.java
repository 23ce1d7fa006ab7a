/*
 * Runs one keyword search against four server lists at once (questions, news, resources and study
 * packages) and shows at most two rows for each in its own section. Each section also has a button
 * that opens a full search for that section alone. A search marks all four status fields as in
 * progress, shows a progress dialog, cancels earlier requests under the shared tag and sends four
 * requests. Each callback records its own final status, closes the dialog once the other three are
 * also finished, and fills its section. The four status fields are the shared state that decides
 * when the dialog closes, when the "no data" text replaces the result area and when the failure
 * toast appears.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.main.SearchNewsActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.data.ResSearchPackItem;
import com.ralsarex.mobile72.studywithme.data.Video;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSummarizationActivity extends BaseActivity {

    /**
     * Used both as the log prefix and as the request-queue tag, so cancelPendingRequests(TAG)
     * drops only the requests this screen queued.
     */
    public static String TAG = SearchSummarizationActivity.class.getSimpleName();
    /**
     * A new dialog is built for every search; whichever callback finishes last cancels the one
     * that is current at that moment.
     */
    private ProgressDialog proDialog;

    /**
     * Placeholder text that takes the place of the whole result area once every section has ended
     * empty or failed.
     */
    private TextView mEmpty;

    /**
     * The order matters: callbacks test "status > STATUS_REQUEST" to mean a section has finished,
     * so every finished state (fail, empty, has results) must stay numerically above
     * STATUS_REQUEST.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_REQUEST = 1;
    private static final int STATUS_NET_FAIL = 2;
    private static final int STATUS_EMPTY_RESULT = 3;
    private static final int STATUS_EXISTENT_RESULT = 4;
    
    //问答板块bar
    private View      askResultLayout;
    /**
     * Each section has a layout and a container. The layout holds the header and "more" button and
     * is hidden or shown as a whole; the container only receives the inflated result rows.
     */
    private LinearLayout  askListContainer;
    //资讯板块bar
    private View      newsResultLayout;
    private LinearLayout newsListContainer;
	// 资源板块bar
    private View      resourceResultLayout;
	private LinearLayout resourceListContainer;
	//学习板块bar
    private View            packageLayout;
    private LinearLayout    packageContainer;
    
    private EditText edit_search;
    private ImageView search_iv;
    /**
     * The trimmed text from the latest search attempt, or null before any attempt. The section
     * buttons pass it on, and transSpannableText highlights it.
     */
    private String keyString;
    
    /**
     * Wraps all four sections. It is shown when a search starts and hidden again only when the
     * empty text or the failure toast takes over.
     */
    private View allResultDisplayView;
    /**
     * Explanation panel shown before the first search; every search attempt hides it, even one
     * rejected for empty input.
     */
    private View explanView;
    private TextView explandText;

	/**
	 * One status per section, moved from STATUS_REQUEST to a finished value by that section's
	 * response or error callback.
	 */
	private int questionStatus = STATUS_INIT;// 问答状态
    private int newsStatus = STATUS_INIT;// 资讯状态
    private int resourceStatus = STATUS_INIT;//资源状态
    private int packageStatus = STATUS_INIT;//学习状态
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_summarization_layout);

        explanView = findViewById(R.id.expland_linear);
        explandText = (TextView) findViewById(R.id.expland_text);
        explandText.setText(R.string.expland_text);
        
        allResultDisplayView = findViewById(R.id.all_result_display);
        newsResultLayout = findViewById(R.id.news_result_layout);
        resourceResultLayout = findViewById(R.id.resource_result_layout);
        packageLayout = findViewById(R.id.package_result_layout);
        askResultLayout = findViewById(R.id.ask_result_layout);
        
        newsListContainer = (LinearLayout) findViewById(R.id.news_list);
        resourceListContainer = (LinearLayout) findViewById(R.id.resource_list);
        askListContainer = (LinearLayout) findViewById(R.id.ask_list);
        packageContainer = (LinearLayout) findViewById(R.id.package_list);
        
        
        search_iv = (ImageView) findViewById(R.id.search_iv);
        mEmpty = (TextView) findViewById(R.id.empty);
        // Kept hidden until showEmptyIfNeed or ToastFailIfNeed decides every section came back
        // without rows.
        mEmpty.setText("暂无数据");
        mEmpty.setVisibility(View.GONE);
        
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tap handler for the search icon. It shares its checks with the keyboard handler below,
        // and it also hides the icon after a search starts.
        search_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                explanView.setVisibility(View.GONE);
                // edit_search is assigned a few lines later in onCreate, which is fine because
                // this handler reads it only when tapped.
                keyString = edit_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyString)) {
                    Toast.makeText(SearchSummarizationActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ignores a new search while the news, resource or question request is still
                // running. The package status is not part of this check, so a search can start
                // while only the package request is outstanding.
                if (newsStatus == STATUS_REQUEST || resourceStatus == STATUS_REQUEST || questionStatus == STATUS_REQUEST) {
                    return;
                }
                searchFromNetwork(keyString);
                hideKeyboard(edit_search.getWindowToken());
                // Only this entry point hides the icon; the keyboard path leaves it as it is, and
                // nothing in this class makes it visible again.
                search_iv.setVisibility(View.GONE);

            }
        });
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's GO, DONE and SEARCH actions, or a hardware Enter key
                // event. For keyboard actions event may be null, hence the null test before
                // reading its key code.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    explanView.setVisibility(View.GONE);
                    keyString = edit_search.getText().toString().trim();
                    if (TextUtils.isEmpty(keyString)) {
                        Toast.makeText(SearchSummarizationActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        // Returning true consumes the action even when the input is empty or a
                        // search is running, so the keyboard does not carry out its default action
                        // for it.
                        return true;
                    }
                    if (newsStatus == STATUS_REQUEST || resourceStatus == STATUS_REQUEST || questionStatus == STATUS_REQUEST) {
                        return true;
                    }
                    searchFromNetwork(keyString);
                    hideKeyboard(edit_search.getWindowToken());
                    return true;
                }
                return false;
            }
        });
        
        // The four "more" buttons open the full search screen of one section with the current
        // keyString; before any search attempt that value is null.
        findViewById(R.id.news_search_enter).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(SearchNewsActivity.getIntent(SearchSummarizationActivity.this, keyString));
			}
		});
        findViewById(R.id.resource_search_enter).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(SearchResourcesActivity.getIntent(SearchSummarizationActivity.this, keyString));
			}
		});
        findViewById(R.id.ask_search_enter).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(SearchQuestionActivity.getIntent(SearchSummarizationActivity.this, keyString));
			}
		});
        findViewById(R.id.package_search_enter).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(SearchPackageActivity.getIntent(SearchSummarizationActivity.this, keyString));
			}
		});
        
    }

    private void searchFromNetwork(String keyString) {
    	// All four statuses are set to in progress before any request is sent, so no callback can
    	// see an old finished value and close the dialog early.
    	newsStatus = STATUS_REQUEST;// 搜索中
    	resourceStatus = STATUS_REQUEST;//搜索中
    	questionStatus = STATUS_REQUEST;//搜索中
    	packageStatus = STATUS_REQUEST;//搜索中
        proDialog = new ProgressDialog(this);
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setTitle("搜索中");
        proDialog.setMessage("请稍等...");
        proDialog.setIndeterminate(false);
        // Cancelable, so the user can dismiss the spinner. Dismissing does not stop the requests
        // or reset the statuses.
        proDialog.setCancelable(true);
        proDialog.show();

        // Drops requests still pending from an earlier search so their callbacks cannot mix old
        // rows into the new results.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        // All sections start hidden; each response callback makes its own section visible only
        // when it has at least one row to show.
        newsResultLayout.setVisibility(View.GONE);
        resourceResultLayout.setVisibility(View.GONE);
        askResultLayout.setVisibility(View.GONE);
        packageLayout.setVisibility(View.GONE);
        
        //------------------- 全结果展示
        allResultDisplayView.setVisibility(View.VISIBLE);
        explanView.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        
        // The four requests run concurrently and their callbacks may arrive in any order, which is
        // why each callback checks the other three statuses instead of relying on a fixed last
        // one.
        getQuestionList(keyString);
        getNewsList(keyString);
        getResourceListFromNetwork(keyString);
        getPackageList(keyString);
    }
    
    //搜索问答
    private void getQuestionList(String keystring) {
        // Asks for the first page (msgid 0) of at most two questions matching the keyword, with
        // grade and subject set to 0 and an empty user id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_GETQUESTIONLIST);
        params.put("list_type", "ask");
        params.put("userid", "");
        params.put("page_size", "2");
        params.put("msgid", "0");
        params.put("keystring", keystring);
        params.put("grade", "0");
        params.put("subject", "0");

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_QuestionList,
        		1,
                params, 
                true, 
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	// Set to "empty" first and raised to "has results" only once at least one
                    	// row is inflated. Every exit of this callback therefore leaves a finished
                    	// status.
                    	questionStatus = STATUS_EMPTY_RESULT;
                    	// 当问答、资讯、资源、学习都结束时取消Dialog
            				if (newsStatus > STATUS_REQUEST && resourceStatus > STATUS_REQUEST
            						&& packageStatus > STATUS_REQUEST && proDialog != null) {
            					proDialog.cancel();
            				}
                        LogUtils.d("response=" + response);
                            // This endpoint reports success under "ret"; the other three read
                            // "result". Any value other than 1 is treated as an empty section.
                            if (response.optInt("ret") == 1) {
                                JSONArray jsonObjs = null;
                                try {
                                    jsonObjs = response.optJSONArray("msglist");
                                } catch (JsonParseException e1) {
                                    e1.printStackTrace();
                                }
                                if (jsonObjs == null) {
                                    askResultLayout.setVisibility(View.GONE);
                                    // 置提示文字"暂时没有数据"
									showEmptyIfNeed();
                                } else {
                                    // At most two rows are shown even if the server returns more;
                                    // for example, 5 items give 2 rows, and 1 item gives 1 row.
                                    final int displaySize = Math.min(2, jsonObjs.length());
                                    if (displaySize == 0) {
                                        askResultLayout.setVisibility(View.GONE);
                                        // 置提示文字"暂时没有数据"
										showEmptyIfNeed();
                                    } else {
                                    	askResultLayout.setVisibility(View.VISIBLE);
                                    	questionStatus = STATUS_EXISTENT_RESULT;
                                        LayoutInflater inflater = LayoutInflater.from(SearchSummarizationActivity.this);
                                        for (int i = 0; i < displaySize; i++) {
                                            Question question = null;
                                            JSONObject jsonObj;
                                            try {
                                                // If parsing throws, question stays null, and the
                                                // view inflated for that index is dropped instead of
                                                // being added.
                                                jsonObj = (JSONObject) jsonObjs.opt(i);
                                                question = Question.parseFromJson(jsonObj);
                                            } catch (JsonParseException e) {
                                                e.printStackTrace();
                                            }
                                            View questionView = inflater.inflate(R.layout.question_search_item, null);
                                            if (question != null) {

                                                TextView grade = (TextView) questionView.findViewById(R.id.grade);
                                                grade.setText(question.getGrade());
                                                TextView subject = (TextView) questionView.findViewById(R.id.subject);
                                                subject.setText(question.getSubject());
                                                TextView createUserName = (TextView) questionView.findViewById(R.id.createuser_name);
                                                createUserName.setText(question.getCreateuser_name());
                                                TextView contial = (TextView) questionView.findViewById(R.id.content);
                                                // Keyword matches in the question text are drawn in
                                                // blue.
                                                contial.setText(transSpannableText(question.getContent()));
                                                Button questionBtnO2 = (Button) questionView.findViewById(R.id.question_btn_02);
                                                // The second action button of the shared row layout
                                                // is not used in search results.
                                                questionBtnO2.setVisibility(View.GONE);
                                                SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                                ParsePosition po = new ParsePosition(0);
                                                // Parsing with a ParsePosition returns null on a bad
                                                // string instead of throwing, so a malformed or
                                                // missing create time just leaves both date fields
                                                // at their layout defaults.
                                                Date dateValue = question.getCreatetime() == null ? null : sf1.parse(question.getCreatetime(), po);
                                                if (dateValue != null) {
                                                String datetime = sf1.format(dateValue);
                                                TextView createDate = (TextView) questionView.findViewById(R.id.createdate);
                                                // Reformatting first gives the fixed pattern
                                                // "yyyy-MM-dd HH:mm", so characters 0 to 10 are the
                                                // date part and characters 11 to 16 are the time
                                                // part.
                                                createDate.setText(datetime.subSequence(0, 10));
                                                Date date = new Date(System.currentTimeMillis());
                                                long intervals = date.getTime() - dateValue.getTime();
                                                CharSequence createTime;
                                                // Picks a relative label from the age in
                                                // milliseconds. For example, 40,000 gives the
                                                // one-minute label, and a future time does too,
                                                // because the difference is negative. 150,000 gives
                                                // 2 minutes and 7,200,000 gives 2 hours. From
                                                // 86,400,000 on, only the clock time "HH:mm" is
                                                // shown, next to the date set above.
                                                if (intervals <= 1000 * 60) {
                                                    createTime = "1分钟前";
                                                } else if (intervals <= 1000 * 60 * 60) {
                                                    createTime = intervals / 60 / 1000 + "分钟前";
                                                } else if (intervals < 1000 * 60 * 60 * 24) {
                                                    createTime = intervals / 60 / 60 / 1000 + "小时前";
                                                } else {
                                                    createTime = datetime.subSequence(11, 16);
                                                }
                                                TextView tvCreateTime = (TextView) questionView.findViewById(R.id.createtime);
                                                tvCreateTime.setText(createTime);
                                                }
                                                ImageView imgQuestion = (ImageView) questionView.findViewById(R.id.cover_image);
                                                // Only the first attached image is shown as the
                                                // cover; with no images the cover view is hidden.
                                                if (question.getImgsurl().size() > 0) {
                                                    imgQuestion.setVisibility(View.VISIBLE);
                                                    ImageUtils.displayWebImage(question.getImgsurl().get(0), imgQuestion);
                                                } else {
                                                    imgQuestion.setVisibility(View.GONE);
                                                }
                                                ImageView imgAvatar = (ImageView) questionView.findViewById(R.id.sender_avatar);
                                                // The avatar image comes from the creator's id, and
                                                // tapping it is handled by AvatarListener with the
                                                // whole question.
                                                ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(question.getCreateuser_id()), imgAvatar);
                                                AvatarListener mAvatarOnClickListener = new AvatarListener(SearchSummarizationActivity.this, question);
                                                imgAvatar.setOnClickListener(mAvatarOnClickListener);
                                                TextView answercount = (TextView) questionView.findViewById(R.id.question_tv_01);
                                                answercount.setText(String.valueOf(question.getAnswercount()));
                                                QuestionOnClickListener mQuestionOnClickListener = new QuestionOnClickListener(question);
                                                questionView.setOnClickListener(mQuestionOnClickListener);
                                                askListContainer.addView(questionView);
                                            }
                                        }
                                    }
                                }
                            }
                            // 状态不等于1时当为空处理
                            else {
                            	// A non-success code is handled the same way as an empty list.
                            	askResultLayout.setVisibility(View.GONE);
                            	// 置提示文字"暂时没有数据"
								showEmptyIfNeed();
                            }
                    }

                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // The error path checks the other three before setting its own status; its
                        // own status is not part of the condition, so the order makes no
                        // difference here.
                        if (newsStatus > STATUS_REQUEST && resourceStatus > STATUS_REQUEST
                                && packageStatus > STATUS_REQUEST && proDialog != null) {
                            proDialog.cancel();
                        }
                        // Records a failure and not "empty". ToastFailIfNeed looks for this value,
                        // and showEmptyIfNeed counts it as empty.
                        questionStatus = STATUS_NET_FAIL;
                    	askResultLayout.setVisibility(View.GONE);
						// 出现失败toast
						ToastFailIfNeed();
                    }
                }
        );
        // The container is cleared after the request is queued but in the same call, so old rows
        // are removed before this callback can add new ones.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        askListContainer.removeAllViews();
    }
    
    //搜索资讯
    private void getNewsList(String keyword) {
        // Unlike the other three requests, no command key is sent; news_type -1 and msgid 0
        // request the first page of at most two news items.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("news_type", "-1");
        params.put("page_size", "2");
        params.put("msgid", "0");
        params.put("keystring", keyword);
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_NewsList,
        		1,
                params, true,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	// Same pattern as the question callback: marked empty first, raised to
                    	// "has results" once the section is shown.
                    	newsStatus = STATUS_EMPTY_RESULT;
                    	// 当问答、资讯、资源、学习都结束时取消Dialog
        				if (questionStatus > STATUS_REQUEST && resourceStatus > STATUS_REQUEST
        						&& packageStatus > STATUS_REQUEST && proDialog != null) {
        					proDialog.cancel();
        				}
                        LogUtils.d(SearchSummarizationActivity.TAG + " response=" + response);
                            if (response.optInt("result") == 1) {
                                JSONArray jsonObjs = null;
                                try {
                                    jsonObjs = response.optJSONArray("msglist");
                                } catch (JsonParseException e1) {
                                    e1.printStackTrace();
                                }
                                if (jsonObjs == null) {
                                    newsResultLayout.setVisibility(View.GONE);
                                    // 置提示文字"暂时没有数据"
									showEmptyIfNeed();
                                } else {
                                    final int displaySize = Math.min(2, jsonObjs.length());
                                    if (displaySize == 0) {
										newsResultLayout.setVisibility(View.GONE);
                                        // 置提示文字"暂时没有数据"
										showEmptyIfNeed();
									} else {
										newsResultLayout.setVisibility(View.VISIBLE);
										newsStatus = STATUS_EXISTENT_RESULT;
										LayoutInflater inflater = LayoutInflater.from(SearchSummarizationActivity.this);
										// Fills the field outMetrics; the width calculation below
										// uses its own local metrics with the same name.
										outMetrics = new DisplayMetrics();
										getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
										// Zero means the text width has not been computed yet for
										// this response. It is filled in once, on the first news
										// item that has a remark, and reused for the second.
										int textShowWidth = 0;
                                        for (int i = 0; i < displaySize; i++) {
                                            View newsView = inflater.inflate(R.layout.resource_news_item, null,
                                                    false);
                                            News news = null;
                                            JSONObject jsonObj;
                                            try {
                                                jsonObj = (JSONObject) jsonObjs.opt(i);
                                                news = News.parseFromJson(jsonObj);
                                            } catch (JsonParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (news != null) {
                                                String titleString = news.getNewsTitle();
                                                if (titleString != null) {
                                                    // Titles longer than 13 characters are cut to their
                                                    // first 13; shorter ones are shown as they are.
                                                    if (titleString.length() > 13) {
                                                        titleString = titleString.substring(0, 13);
                                                    }
                                                    ((TextView) newsView.findViewById(R.id.news_title))
                                                            .setText(titleString);
                                                }
                                                String originString;
												// An empty or null source falls back to a fixed
												// default label.
												if (TextUtils.isEmpty(news.getOrg())) {
													originString = "和教育";
												} else {
													originString = news.getOrg();
												}
                                                ((TextView) newsView.findViewById(R.id.news_title2))
                                                        .setText(originString);
                                                TextView descView = ((TextView) newsView
                                                        .findViewById(R.id.news_desc));
                                                TextView descView_next = ((TextView) newsView
                                                        .findViewById(R.id.news_desc_next));
                                                ImageView picView = ((ImageView) newsView
                                                        .findViewById(R.id.pic));
                                                if (news.getNewsRemark() == null) {
                                                    descView.setText("");
                                                } else {
                                                	// Fraction of the available width the first
                                                	// description line may fill before the text is
                                                	// broken onto the second line.
                                                	float startPosition = 0.95F;
                                                	int width = 0;
                                                	// The Paint gets the description view's text size,
                                                	// so the measured widths match what that view will
                                                	// draw.
                                                	Paint paint = new Paint();
                                                	paint.setTextSize(descView.getTextSize());
                                                	if (textShowWidth == 0) {
                                                	DisplayMetrics outMetrics = new DisplayMetrics();
                                					getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                                					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();
                                					// Available text width is the screen width less the
                                					// picture's width and side margins; for example,
                                					// 1080 - 300 - 20 - 20 = 740 pixels.
                                					textShowWidth = outMetrics.widthPixels - layoutParams.width - layoutParams.leftMargin - layoutParams.rightMargin;
                                                	}
                                                	width = (int) paint.measureText(news.getNewsRemark());
                                                	// If the whole remark fits on one line it goes into
                                                	// the first view and the second is cleared.
                                                	// Otherwise it is split across the two views.
                                                	if (width > textShowWidth * 1.0F) {
                                                		// Looks for the shortest prefix of at least 15
                                                		// characters that is wider than 95% of the available
                                                		// width. For example, with 740 px the limit is 703;
                                                		// if the first 22 characters measure 710, the loop
                                                		// stops at j = 22.
                                                		int j = 15;
                                                		for (j = 15; j < news.getNewsRemark().length(); j++) {
                                                			int tempTextWidth = (int) paint.measureText(news.getNewsRemark().substring(0, j));
                                                			if (tempTextWidth > textShowWidth * startPosition) {
                                                				break;
                                                			}
														}
                                                		// The first line gets characters 0 to j-1, which is
                                                		// the last prefix still within the limit, and the
                                                		// second line gets the rest. With j = 22 that is 21
                                                		// characters and then the remainder. If no prefix
                                                		// exceeds the limit, j ends at the length and only
                                                		// the last character moves down.
                                                		descView.setText(news.getNewsRemark().substring(0, j - 1));
                                                		descView_next.setText(news.getNewsRemark().substring(j - 1));
                                                	} else {
                                                		descView.setText(news.getNewsRemark());
                                                		descView_next.setText("");
													}
                                                }
                                                ((TextView) newsView
                                                        .findViewById(R.id.news_comment_count))
                                                        .setText(news.getComment_count());
                                                // default_fail_image is shown when the news picture
                                                // cannot be loaded.
                                                ImageUtils.displayWebImage(news.getNewsPic(), picView,R.drawable.default_fail_image);
                                                NewsOnClickListener mNewsOnClickListener = new NewsOnClickListener(
                                                        news);
                                                newsView.setOnClickListener(mNewsOnClickListener);
                                                newsListContainer.addView(newsView);
                                            }
                                        }
                                    }
                                }

                            }
                         else {
                        	// A non-success result hides the news section and counts as empty.
                        	newsResultLayout.setVisibility(View.GONE);
                        	 // 置提示文字"暂时没有数据"
							showEmptyIfNeed();
                        }
                    }

                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (questionStatus > STATUS_REQUEST && resourceStatus > STATUS_REQUEST
                                && packageStatus > STATUS_REQUEST && proDialog != null) {
                            proDialog.cancel();
                        }
                        // Marks news as failed so ToastFailIfNeed can tell whether every checked
                        // section failed.
                        newsStatus = STATUS_NET_FAIL;
                        newsResultLayout.setVisibility(View.GONE);
						// 出现失败toast
						ToastFailIfNeed();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        newsListContainer.removeAllViews();
    }
    
    /**
     * Holds the news item of one row and opens its detail screen when that row is tapped.
     */
    private class NewsOnClickListener implements OnClickListener {
        private News news;

        public NewsOnClickListener(News news) {
            this.news = news;
        }

        @Override
        public void onClick(View v) {
        	NewsDetailActivity.startActivity(SearchSummarizationActivity.this, this.news);
        }
    }
    
    private int measureViewWidth(Context context, View view) {
	    int w = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
	    int h = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
	    view.measure(w, h);
	    int width = view.getMeasuredWidth();
	    LogUtils.d("getMeasuredWidth():"+width);
	    return width;
	}

    //搜索资源
    private void getResourceListFromNetwork(String keyString) {
        // Asks for page 1 of at most two resources for any grade range and subject (-1), with
        // msgid 0.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_MICROCLASS);
        params.put("graderange", "-1");
        params.put("subject", "-1");

        params.put("page_size", "2");
        params.put("msgid", "0");
        params.put("keystring", keyString);
        params.put("page", "1");

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_VideoList,
        		1,
                params, true,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	// Marked empty first; raised to "has results" once at least one resource
                    	// row is built.
                    	resourceStatus = STATUS_EMPTY_RESULT;
                    	// 当问答、资讯、资源、学习都结束时取消Dialog
        				if (questionStatus > STATUS_REQUEST && newsStatus > STATUS_REQUEST
        						&& packageStatus > STATUS_REQUEST && proDialog != null) {
        					proDialog.cancel();
        				}
                        LogUtils.d("获取学科资源列表--1" + response);
                            if (response.optInt("result") == 1) {
                                JSONArray jsonObjs = null;
                                try {
                                    JSONArray msgList = response.optJSONArray("msglist");
                                    if (msgList != null && msgList.length() > 0) {
                                        // The resources sit inside the first element of "msglist",
                                        // under "videolist". A missing or empty msglist leaves
                                        // jsonObjs null, so the section is treated as empty.
                                        jsonObjs = msgList.optJSONObject(0).optJSONArray("videolist");
                                    }
                                } catch (JsonParseException e1) {
                                    e1.printStackTrace();
                                }
                                if (jsonObjs == null) {
                                    resourceResultLayout.setVisibility(View.GONE);
									showEmptyIfNeed();
                                } else {
                                    final int displaySize = Math.min(2, jsonObjs.length());
                                    if (displaySize == 0) {
										resourceResultLayout.setVisibility(View.GONE);
                                    	showEmptyIfNeed();
                                    } else {
                                    	resourceResultLayout.setVisibility(View.VISIBLE);
                                    	resourceStatus = STATUS_EXISTENT_RESULT;
										LayoutInflater inflater = LayoutInflater.from(SearchSummarizationActivity.this);
										for (int i = 0; i < displaySize; i++) {
											View resourceView = inflater.inflate(R.layout.resource_list_item, null,
													false);
											Video video = null;
											JSONObject jsonObj;
                                            try {
                                                jsonObj = (JSONObject) jsonObjs.opt(i);
                                                video = Video.parseFromJson(jsonObj);
                                            } catch (JsonParseException e) {
                                                e.printStackTrace();
                                            }

                                            // The row's views are looked up before the null check;
                                            // a row whose item failed to parse is simply never
                                            // added.
                                            ImageView videoRes = (ImageView) resourceView.findViewById(R.id.videoRes);
                                            TextView videoTitle = (TextView) resourceView
                                                    .findViewById(R.id.video_title);
                                            TextView srcGrade = (TextView) resourceView.findViewById(R.id.src_grade);
                                            TextView srcSubject = (TextView) resourceView
                                                    .findViewById(R.id.src_subject);
                                            TextView srcUpdateTime = (TextView) resourceView
                                                    .findViewById(R.id.src_updatetime);
                                            TextView srcCollectCount = (TextView) resourceView
                                                    .findViewById(R.id.src_collect_count);
                                            TextView srcCommentCount = (TextView) resourceView
                                                    .findViewById(R.id.src_comment_count);
                                            if (video != null) {
                                                videoTitle.setText(transSpannableText(video.getTitle()));
                                                srcGrade.setText(video.getGrade());
                                                srcSubject.setText(video.getSubject());
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                                try {
                                                    // A time that does not match "yyyy-MM-dd HH:mm"
                                                    // throws ParseException, which is caught, and the
                                                    // update-time view keeps its layout text.
                                                    Date date = sdf.parse(video.getUpdatetime());
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTime(date);
                                                    srcUpdateTime.setText(getSchoolTimeDateFormat(calendar));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                                // The counts are filled in and then hidden right
                                                // away, so search rows show neither count.
                                                srcCollectCount.setText(video.getFavcount() + "");

                                                srcCommentCount.setText(video.getCommentcount() + "");
                                                srcCollectCount.setVisibility(View.GONE);
                                                srcCommentCount.setVisibility(View.GONE);
                                                // The open type chooses the placeholder shown while
                                                // the cover loads or when it fails: types 1 to 4
                                                // each get their own default drawable, and any other
                                                // value loads with no placeholder.
                                                switch (video.getOpenType()) {
                                                    case 1:
                                                        ImageUtils.displayWebImage(video.getCoverurl(), videoRes,
                                                                R.drawable.res_default_video);
                                                        break;
                                                    case 2:
                                                        ImageUtils.displayWebImage(video.getCoverurl(), videoRes,R.drawable.res_default_pdf);
                                                        break;
                                                    case 3:
                                                        ImageUtils.displayWebImage(video.getCoverurl(), videoRes,R.drawable.res_default_mp3);
                                                        break;
                                                    case 4:
                                                        ImageUtils.displayWebImage(video.getCoverurl(), videoRes,R.drawable.res_default_pic);
                                                        break;
                                                    default:
                                                        ImageUtils.displayWebImage(video.getCoverurl(), videoRes);
                                                        break;
                                                }
                                                ViewOnClickListener mViewOnclickListener = new ViewOnClickListener(
                                                        video);
                                                resourceView.setOnClickListener(mViewOnclickListener);
                                                resourceListContainer.addView(resourceView);
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                            	// A non-success result hides the resource section and counts as
                            	// empty.
                            	resourceResultLayout.setVisibility(View.GONE);
                            	showEmptyIfNeed();
                            }
                    }

                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (questionStatus > STATUS_REQUEST && newsStatus > STATUS_REQUEST
                                && packageStatus > STATUS_REQUEST && proDialog != null) {
                            proDialog.cancel();
                        }
                        // Marks resources as failed; this is one of the three statuses
                        // ToastFailIfNeed checks.
                        resourceStatus = STATUS_NET_FAIL;
                        resourceResultLayout.setVisibility(View.GONE);
						// 出现失败toast
						ToastFailIfNeed();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        resourceListContainer.removeAllViews();
    }
    
    /**
     * Holds the resource of one row and opens the resource detail screen for it when the row is
     * tapped.
     */
    private class ViewOnClickListener implements OnClickListener {

        private Video video;

        public ViewOnClickListener(Video video) {
            this.video = video;
        }

        @Override
        public void onClick(View v) {
        	ResourceDetailsActivity.startActivity(SearchSummarizationActivity.this, this.video);
        }

    }

    
    //搜索学习
    private void getPackageList(String keyString) {
        // Sends the same command key as the resource request but to the package screening
        // endpoint, asking for the first page (pagingid 0) of at most two packages for any
        // subject.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_MICROCLASS);
        params.put("subject", "-1");
        params.put("page_size", "2");
        params.put("keystring", keyString);
        params.put("pagingid", "0");
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Package_Screening,
        		1,
                params, true,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	// Marked empty first; raised to "has results" once the package section is
                    	// shown.
                    	packageStatus = STATUS_EMPTY_RESULT;
                    	// 当问答、资讯、资源、学习都结束时取消Dialog
        				if (questionStatus > STATUS_REQUEST && newsStatus > STATUS_REQUEST
        						&& resourceStatus > STATUS_REQUEST && proDialog != null) {
        					proDialog.cancel();
        				}
                        LogUtils.d("学习搜索列表--1" + response);
                            if (response.optInt("result") == 1) {
                                JSONArray jsonObjs = null;
                                try {
                                    // Packages are read from "reslist" at the top level, unlike
                                    // the nested list used for resources.
                                    jsonObjs = response.optJSONArray("reslist");
                                } catch (JsonParseException e1) {
                                    e1.printStackTrace();
                                }
                                if (jsonObjs == null) {
                                    packageLayout.setVisibility(View.GONE);
                                    showEmptyIfNeed();
                                } else {
                                    final int displaySize = Math.min(2, jsonObjs.length());
                                    if (displaySize == 0) {
                                    	packageLayout.setVisibility(View.GONE);
                                    	showEmptyIfNeed();
                                    } else {

                                        packageLayout.setVisibility(View.VISIBLE);
                                        packageStatus = STATUS_EXISTENT_RESULT;

                                        LayoutInflater inflater = LayoutInflater.from(SearchSummarizationActivity.this);
                                        // Fills the outMetrics field, but the package rows below
                                        // do not read it.
                                        outMetrics = new DisplayMetrics();
                                        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                                        for (int i = 0; i < displaySize; i++) {
                                            View convertView = inflater.inflate(R.layout.package_search_layout, null,
                                                    false);
                                            ResSearchPackItem resource = null;
                                            JSONObject jsonObj;
                                            try {
                                                jsonObj = (JSONObject) jsonObjs.opt(i);
                                                resource = ResSearchPackItem.parseFromJson(jsonObj);
                                            } catch (JsonParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (resource != null) {
                                                ((TextView) convertView.findViewById(R.id.package_name))
                                                        .setText(resource.getResName());
                                                ((TextView) convertView.findViewById(R.id.package_subject))
                                                        .setText(resource.getResGrade() + resource.getResSubject());
                                                ((TextView) convertView.findViewById(R.id.package_version))
                                                        .setText(resource.getResSubjectVersion());
                                                ((TextView) convertView.findViewById(R.id.fav_count)).setText(String
                                                        .valueOf(resource.getResFavCount()));
                                                ((TextView) convertView.findViewById(R.id.comment_count))
                                                        .setText(String.valueOf(resource.getResCommentCount()));
                                                // default_fail_image is shown when the package cover
                                                // cannot be loaded.
                                                ImageUtils.displayWebImage(resource.getResUrl(), (ImageView) convertView
                                                        .findViewById(R.id.img),(R.drawable.default_fail_image));

                                                PackageOnClickListener mPackageOnClickListener = new PackageOnClickListener(resource);
                                                convertView.setOnClickListener(mPackageOnClickListener);
                                                packageContainer.addView(convertView);
                                            }
                                        }
                                    }
                                }

                            }
                            // 状态不等于1时当为空处理
                            else {
                                // A non-success result hides the package section and counts as
                                // empty.
                                packageLayout.setVisibility(View.GONE);
                                showEmptyIfNeed();
                            }
                       
                    }

                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (questionStatus > STATUS_REQUEST && newsStatus > STATUS_REQUEST
                                && resourceStatus > STATUS_REQUEST && proDialog != null) {
                            proDialog.cancel();
                        }
                        // Marks packages as failed. showEmptyIfNeed counts this, but
                        // ToastFailIfNeed does not check the package status.
                        packageStatus = STATUS_NET_FAIL;
                        packageLayout.setVisibility(View.GONE);
						// 出现失败toast
						ToastFailIfNeed();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        packageContainer.removeAllViews();
    }
    
    /**
     * Holds the package of one row and opens the course detail screen with its id; the other two
     * arguments are always -1L and an empty string.
     */
    private class PackageOnClickListener implements OnClickListener {
        private ResSearchPackItem resource;

        public PackageOnClickListener(ResSearchPackItem resource) {
            this.resource = resource;
        }

        @Override
        public void onClick(View v) {
            CourseDetailFragActivity.startActivity(SearchSummarizationActivity.this, resource.getResId(), -1L, "");
        }
    }
    
    /**
     * Formats a calendar as "year-MM-dd HH:mm" with zero padding. Calendar.MONTH counts from 0, so
     * month index 2 prints as "03", and hour 9 with minute 7 prints as "09:07".
     */
    private String getSchoolTimeDateFormat(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        return String.format("%d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute);
    }

    // 根据status的结果来判断是否应展示"暂时没有数据"字样
	private void showEmptyIfNeed() {
		// 全都空或失败
		if ((questionStatus == STATUS_EMPTY_RESULT || questionStatus == STATUS_NET_FAIL)
				&& (newsStatus == STATUS_EMPTY_RESULT || newsStatus == STATUS_NET_FAIL)
				&& (resourceStatus == STATUS_EMPTY_RESULT || resourceStatus == STATUS_NET_FAIL)
				&& (packageStatus == STATUS_EMPTY_RESULT || packageStatus == STATUS_NET_FAIL)) {
			mEmpty.setVisibility(View.VISIBLE);
			allResultDisplayView.setVisibility(View.GONE);
		}
	}

	// 根据status的结果来判断是否应展示失败toast字样
	private void ToastFailIfNeed() {
		if (questionStatus == STATUS_NET_FAIL && newsStatus == STATUS_NET_FAIL
				&& resourceStatus == STATUS_NET_FAIL ) {
			mEmpty.setVisibility(View.VISIBLE);
			allResultDisplayView.setVisibility(View.GONE);
			Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 将文本中与搜索关键字相同的部分标为蓝色
	public SpannableString transSpannableText(CharSequence text) {

		SpannableString spannableString = new SpannableString(text);
		// The search runs over a plain copy of the text, while the spans go onto the
		// SpannableString built from the same characters, so the indexes match.
		StringBuffer stringBuffer = new StringBuffer(text);
		int blueColor = getResources().getColor(R.color.blue);
		int lastIndex = 0, startIndex = 0, endIndex = 0, thisLength = keyString
				.length();
		while (true) {
			// Scans from left to right and resumes after each match, so matches never overlap. For
			// example, in "abcabc" with key "bc", the matches are at 1 to 3 and 4 to 6, and the
			// next search from 6 returns -1 and ends the loop.
			startIndex = stringBuffer.indexOf(keyString, lastIndex);
			if (startIndex >= 0) {
				endIndex = startIndex + thisLength;
				spannableString.setSpan(new ForegroundColorSpan(blueColor),
						startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				lastIndex = endIndex;
			} else {
				break;
			}
		}
		return spannableString;
	}
	
	/**
	 * Written by the news and package callbacks; the news remark width uses a local with the same
	 * name inside the loop.
	 */
	private DisplayMetrics outMetrics;

	/**
	 * Holds the question of one row; tapping the row opens the question detail screen.
	 */
	private class QuestionOnClickListener implements OnClickListener {
	
		private Question question ;
	
		public QuestionOnClickListener(Question question) {
			this.question = question;
		}
	
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(SearchSummarizationActivity.this,QuestionDetailActivity.class);
			// The extra is the parsed Question object itself, stored under the key "record_id" and
			// not as a plain id.
			mIntent.putExtra("record_id", question);
			startActivity(mIntent);
		}
	
	}

}
