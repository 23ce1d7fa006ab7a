/*
 * Binds a list of Dynamic feed entries to list rows, inflating one row layout per entry and
 * caching its views in a ViewHolder kept as the row's tag. For each row, getView fills in the
 * sender's avatar and name, a formatted time, an optional share card and the text with emotion
 * markup rendered as images. It then shows either the quoted reply entry or the entry's own image
 * grid, followed by the like button, a delete button and the comment list. Clicks on like, delete
 * and the comment input are passed, with the row position, to the DianZan, DynamicDelete and
 * OnEditCommentListener given to the constructor. A click on a shared news card first fetches the
 * news details through the application's request queue, then opens the news screen.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.BigImageActivity;
import com.ralsarex.mobile72.studywithme.activity.NewsDetailActivity;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.mobile72.studywithme.data.Dynamic;
import com.ralsarex.mobile72.studywithme.data.DynamicBase;
import com.ralsarex.mobile72.studywithme.data.DynamicComment;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.DianZan;
import com.ralsarex.mobile72.studywithme.utils.DynamicDelete;
import com.ralsarex.mobile72.studywithme.utils.FaceImageGetter;
import com.ralsarex.mobile72.studywithme.utils.FaceNewUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.TimeUtils;
import com.ralsarex.mobile72.studywithme.widget.CommentsInList;
import com.ralsarex.mobile72.studywithme.widget.SudokuImagesDisplay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DynamicListAdapter extends BaseAdapter {
	private static final String TAG = DynamicListAdapter.class.getSimpleName();

	/**
	 * This is the list passed to the constructor, held by reference rather than copied; getCount,
	 * getItem and getMinId all read it directly.
	 */
	private List<Dynamic> mData;
	private LayoutInflater mLayoutInflater;
	private Activity mActivity;

	/**
	 * These are pixel limits computed once in the constructor; the two widths are handed to the
	 * image grids in getView.
	 */
	private int limitWidth;
	private int limitHeight;
	private int limitRetweetWidth;
	
	private DianZan mDianZan;
	private DynamicDelete mDelete;
	private OnEditCommentListener onEditCommentListener;
	/**
	 * This is the absolute path of the workspace image directory; each image URL is mapped to a
	 * file with the same name inside it.
	 */
	private String ImageDirPath;

	// 新闻分享
	public static final int OPTCATEGORY_PERSON_SHARE_ZX = 100044;
	// 推荐课程分享
	public static final int OPTCATEGORY_PERSON_SHARE_RESOURCE = 100045;
	// 资源分享
	public static final int OPTCATEGORY_PERSON_SHARE_RESOURCE_FILE = 100046;

	/**
	 * The three limits come from the screen width and display density. For example, with a 1080 px
	 * wide screen and a density of 3.0, limitWidth is 1080 - 96 = 984, limitRetweetWidth is 1080 -
	 * 144 = 936 and limitHeight is 120 * 3 = 360.
	 */
	public DynamicListAdapter(Activity activity, List<Dynamic> dynamicList,
			DianZan dz, DynamicDelete delete,
			OnEditCommentListener onEditCommentListener) {

		mActivity = activity;
		ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();

		mData = dynamicList;
		mDianZan = dz;
		this.onEditCommentListener = onEditCommentListener;
		mLayoutInflater = LayoutInflater.from(activity);
		mDelete = delete;

		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		float scale = activity.getResources().getDisplayMetrics().density;

		limitWidth = screenWidth - (int) (32 * scale); // margin *2
		limitRetweetWidth = screenWidth - (int) (48 * scale); // margin *3
		limitHeight = (int) (120 * scale);

		LogUtils.e("limitWidth:" + limitWidth + "limitHeight:" + limitHeight);

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when mData is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled view that carries no holder tag is treated like a new one and re-inflated, so
		// the cast in the else branch only sees views tagged here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(R.layout.dynamic_list_item, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.createuser_name = (TextView) convertView.findViewById(R.id.createuser_name);

			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			holder.shareLayout = convertView.findViewById(R.id.share_layout);
			holder.sharePic = (ImageView) convertView.findViewById(R.id.share_pic);
			holder.shareTitle = (TextView) convertView.findViewById(R.id.share_title);
			holder.shareSubTitle = (TextView) convertView.findViewById(R.id.share_sub_title);
			holder.shareTitleMark = (TextView) convertView.findViewById(R.id.share_top_mark);
			holder.shareDes = (TextView) convertView.findViewById(R.id.share_des_title);
			
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.sudokuImagesDisplay = (SudokuImagesDisplay) convertView.findViewById(R.id.sudoku_images_display);
			
			holder.zan = (Button) convertView.findViewById(R.id.dynamic_zan);

			holder.retweetLayout = convertView.findViewById(R.id.retweet_layout);
			holder.retweetPhoto = (ImageView) convertView.findViewById(R.id.retweet_photo);
			holder.retweetCreateuser_name = (TextView) convertView.findViewById(R.id.retweet_createuser_name);
			holder.retweetCreatetime = (TextView) convertView.findViewById(R.id.retweet_createtime);
			holder.retweetContent = (TextView) convertView.findViewById(R.id.retweet_content);
			holder.retweetSudokuImagesDisplay = (SudokuImagesDisplay) convertView.findViewById(R.id.retweet_sudoku_images_display);
			
			holder.commentsInList = (CommentsInList) convertView.findViewById(R.id.comment_list);
			holder.commentInputView = (TextView) convertView.findViewById(R.id.comment_input_layout);

			holder.delete = (Button) convertView.findViewById(R.id.delete);
			
			convertView.setTag(holder);

		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			holder = (ViewHolder) convertView.getTag();
		}

		final Dynamic dynamic = (Dynamic) getItem(position);
		// 个人头像及昵称显示
		// TODO 没有解析到用户信息的处理
		User sendUser = dynamic.getSendUser();
		// Only the presence of an avatar URL is checked; the image actually loaded is the large
		// avatar URL built from the user id. When the name is empty, "我" is shown instead.
		if(sendUser != null) {
			if(!TextUtils.isEmpty(sendUser.getAvatarUrl())) {
				ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(sendUser.getId()), holder.photo);
				holder.photo.setOnClickListener(new AvatarListener(mActivity, sendUser));
			} else {
				holder.photo.setImageResource(R.drawable.default_avatar);
				holder.photo.setOnClickListener(null);
			}
			if(!TextUtils.isEmpty(sendUser.getName()))
				holder.createuser_name.setText(sendUser.getName());
			else
				holder.createuser_name.setText("我");
		} else {
			holder.photo.setImageResource(R.drawable.default_avatar);
			holder.photo.setOnClickListener(null);
		}
		
		// 显示时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The update time must match yyyy-MM-dd HH:mm:ss. On a ParseException the stack trace
			// is printed and the time text is not set for this row.
			Date date = sdf.parse(dynamic.getUpdateTime());
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			String time = TimeUtils.getSchoolTimeDateShowFormat(c);
			holder.createtime.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 分享内容显示
		if (OPTCATEGORY_PERSON_SHARE_ZX == dynamic.getDynamicType()
				|| OPTCATEGORY_PERSON_SHARE_RESOURCE == dynamic.getDynamicType()
				|| OPTCATEGORY_PERSON_SHARE_RESOURCE_FILE == dynamic.getDynamicType()) {
			// The share card is shown only for the three share-type codes declared above; each
			// code picks its own mark text and click target.
			LogUtils.d("在动态中显示分享的内容");
			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.shareTitle.setText(dynamic.getShareTitle());
			holder.shareSubTitle.setText(dynamic.getShareSubTitle());
			ImageUtils.displayPhoto(dynamic.getSharePicUrl(), holder.sharePic);
			holder.shareDes.setText(dynamic.getShareDes());
			// The content is cleared on the model object itself, not just in the view. As a
			// result, the content check below hides the text for every share entry, and the entry
			// in mData keeps an empty content afterwards.
			dynamic.setContent("");
			 
			holder.shareTitleMark.setVisibility(View.VISIBLE);
			if (OPTCATEGORY_PERSON_SHARE_ZX == dynamic.getDynamicType()) {
				holder.shareTitleMark.setText("分享了一个新闻");
			} else if (OPTCATEGORY_PERSON_SHARE_RESOURCE == dynamic.getDynamicType()) {
				holder.shareTitleMark.setText("分享了一个课程");
			} else {
				holder.shareTitleMark.setText("分享了一个资源");
			}
			
			// The type is read again at click time. A news share needs a server round trip via
			// getShareNews, while a course share or resource share opens its detail screen
			// straight away with the type id.
			holder.shareLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.d("share layout in dynamic click.");
					if (OPTCATEGORY_PERSON_SHARE_ZX == dynamic.getDynamicType()) {
						getShareNews(dynamic.getDynamicTypeId());
					} else if (OPTCATEGORY_PERSON_SHARE_RESOURCE == dynamic.getDynamicType()) {
						CourseDetailFragActivity.startActivity(mActivity, dynamic.getDynamicTypeId(), -1 ,"");
					} else if (OPTCATEGORY_PERSON_SHARE_RESOURCE_FILE == dynamic.getDynamicType()) {
						ResourceDetailsActivity.startActivity(mActivity, dynamic.getDynamicTypeId());
					}
				}
			});
		} else {
			holder.shareLayout.setVisibility(View.GONE);
			holder.shareTitleMark.setVisibility(View.GONE);

		}
	
		// The text is passed through FaceNewUtils.convertEmotion and then parsed as HTML, with
		// FaceImageGetter supplying drawables for the image tags it produces.
		if(TextUtils.isEmpty(dynamic.getContent())) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			// 新表情处理
			Spanned contentSpanString = Html.fromHtml(FaceNewUtils.convertEmotion(dynamic.getContent()),
					FaceImageGetter.getIntance(mActivity), null);
			holder.content.setText(contentSpanString);
		}
		
		// 分享被回复
		DynamicBase replyDynamic = dynamic.getReplyDynamic();
		// When a reply entry exists, the row shows it in the retweet block and hides the entry's
		// own image grid. The quoted text comes from dynamic.getReplyContent, while the name,
		// avatar, time and images come from replyDynamic.
		if (replyDynamic != null) {
			holder.retweetLayout.setVisibility(View.VISIBLE);
			holder.sudokuImagesDisplay.setVisibility(View.GONE);

			User retweetUser = replyDynamic.getSendUser();
			if(retweetUser != null) {
				if(!TextUtils.isEmpty(retweetUser.getAvatarUrl())) {
					ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(retweetUser.getId()), holder.retweetPhoto);
					holder.retweetPhoto.setOnClickListener(new AvatarListener(mActivity, retweetUser));
				} else {
					holder.retweetPhoto.setImageResource(R.drawable.default_avatar);
					holder.retweetPhoto.setOnClickListener(null);
				}
				if(!TextUtils.isEmpty(retweetUser.getName()))
					holder.retweetCreateuser_name.setText(retweetUser.getName());
				else
					holder.retweetCreateuser_name.setText("我");
			}

			// Unlike the main time, the reply's update time is shown as the raw string, without
			// parsing or formatting.
			holder.retweetCreatetime.setText(replyDynamic.getUpdateTime());
			if(TextUtils.isEmpty(dynamic.getReplyContent())) {
				holder.retweetContent.setVisibility(View.GONE);
			} else {
				holder.retweetContent.setVisibility(View.VISIBLE);
				// 新表情处理
				Spanned repContentSpanString = Html.fromHtml(
						FaceNewUtils.convertEmotion(dynamic.getReplyContent()),
						FaceImageGetter.getIntance(mActivity), null);
				holder.retweetContent.setText(repContentSpanString);

			}
			// Each image URL maps to a file in ImageDirPath named after the text following the
			// last '/'. For example, a URL ending in /img/42.jpg maps to ImageDirPath/42.jpg; a
			// URL with no '/' gives lastIndexOf -1, so the whole URL becomes the file name.
			if((replyDynamic.getImageList()!=null)&&(replyDynamic.getImageList().size()>0)){ //转发的图片显示
				holder.retweetSudokuImagesDisplay.setVisibility(View.VISIBLE);
				
				List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
				for (int i=0; i< replyDynamic.getImageList().size(); i++) {
					String url = replyDynamic.getImageList().get(i);
					String fileName = url.substring(url.lastIndexOf("/") + 1);
					final File file = new File(ImageDirPath, fileName);
					android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(mActivity, BigImageActivity.class);
							mIntent.putExtra("file_path", file.getAbsolutePath());
							mActivity.startActivity(mIntent); 
						}
					};
					listeners.add(listener);
				}
				// The retweet grid gets limitRetweetWidth, which is 16 dp narrower than limitWidth
				// because of the extra margin around the quoted block.
				holder.retweetSudokuImagesDisplay.setImageUrls(replyDynamic.getImageList(), limitRetweetWidth);
			}else{//转发的无图片隐藏
				holder.retweetSudokuImagesDisplay.setVisibility(View.GONE);
			}
			
		} else{
			//原无转发,content下面单发图片显示
			holder.retweetLayout.setVisibility(View.GONE);
			if((dynamic.getImageList()!=null)&&(dynamic.getImageList().size()>0)){
				holder.sudokuImagesDisplay.setVisibility(View.VISIBLE);
				List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
				for (int i=0; i< dynamic.getImageList().size(); i++) {
					String url = dynamic.getImageList().get(i);
					String fileName = url.substring(url.lastIndexOf("/") + 1);
					final File file = new File(ImageDirPath, fileName);
					android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(mActivity, BigImageActivity.class);
							mIntent.putExtra("file_path", file.getAbsolutePath());
							mActivity.startActivity(mIntent); 
						}
					};
					listeners.add(listener);
				}
				// An entry without a reply lays out its own images at the full limitWidth.
				holder.sudokuImagesDisplay.setImageUrls(dynamic.getImageList(), limitWidth);
			}else{
				holder.sudokuImagesDisplay.setVisibility(View.GONE);
			}
		}
		
		// 赞相关信息
		holder.zan.setText(" " + dynamic.getUpCount());
		if (dynamic.isUp()) {
			holder.zan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.answer_zan_1, 0, 0, 0);
		} else {
			holder.zan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.answer_zan_0, 0, 0, 0);
		}

		holder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// upState is 1 when the entry is not yet liked (request a like) and 0 when it is
				// (request removal). The adapter does not change the model itself; DianZan
				// receives the state and the position.
				int upState = dynamic.isUp() ? 0 : 1;
				mDianZan.click(upState, position);
			}
		});

		// 删除按钮相关信息
		if (mDelete != null) {
			LogUtils.e(sendUser.getId() + "   dynamic.getUserId()");
			LogUtils.e(BaseApplication.getInstance().getCurrentAccount()
					.getUserId() + "   111");
			// The delete button is visible only when the sender's id equals the current account's
			// user id. The click listener is still attached to every row while mDelete is set.
			if (sendUser.getId() == BaseApplication
					.getInstance().getCurrentAccount().getUserId()) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDelete != null) {
						mDelete.click(position);
					}
				}
			});

		} else {
			holder.delete.setVisibility(View.GONE);
		}
		
		// setComments runs before the visibility check, so a recycled row never keeps another
		// entry's comments. The list must not be null, because size() is called on it.
		List<DynamicComment> comments = dynamic.getDynamicComments();
		holder.commentsInList.setComments(comments);
		if (comments.size() > 0) {
			holder.commentsInList.setVisibility(View.VISIBLE);
		} else {
			holder.commentsInList.setVisibility(View.GONE);
		}
		
		// A final copy of the holder is needed for capture by the anonymous listener. It hands the
		// listener this row's CommentsInList together with the entry id and row position.
		final ViewHolder commentHolder = holder;
		holder.commentInputView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onEditCommentListener != null) {
					onEditCommentListener.onShowCommentEdit(dynamic.getDynamicId(), commentHolder.commentsInList, position);
				}
			}
		});

		return convertView;

	}

	/**
	 * This callback is implemented by the screen that owns the list; it is invoked only when a
	 * listener was passed to the constructor.
	 */
	public interface OnEditCommentListener {
		void onShowCommentEdit(long dynamicId, CommentsInList list, int position);
	}

	class ViewHolder {

		private TextView createuser_name;
		private TextView content;
		private TextView commentInputView;
		private CommentsInList commentsInList;
		private TextView createtime;
		private ImageView photo;
		private Button delete;
		
		private View shareLayout;
		private ImageView sharePic;
		private TextView shareTitle;
		private TextView shareSubTitle;
		private TextView shareTitleMark;
		private TextView shareDes;

		private Button zan;

		private SudokuImagesDisplay sudokuImagesDisplay;
		
		private View retweetLayout;
		private ImageView retweetPhoto;
		private TextView retweetCreateuser_name;
		private TextView retweetContent;
		private TextView retweetCreatetime;
		private SudokuImagesDisplay retweetSudokuImagesDisplay;
	}

	/**
	 * The last element is taken as the smallest id, so the result holds only if mData is ordered
	 * by descending id. An empty list returns 0.
	 */
	public long getMinId() {
		long dynamicId = 0;
		if (mData.size() > 0) {
			Dynamic dynamic = (Dynamic) getItem(getCount()-1);
			dynamicId = dynamic.getDynamicId();
		}

		return dynamicId;
	}

	
	/**
	 * The method posts news_id to the news-detail endpoint under this adapter's TAG, and the
	 * progress dialog is shown just before the request is queued. Both callbacks dismiss the
	 * dialog; a result of 1 is parsed into News and opens NewsDetailActivity, any other result
	 * goes to StatusUtils. A JsonParseException only prints its trace, so no screen opens.
	 */
	private void getShareNews(long newsId) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("news_id", String.valueOf(newsId));
		
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetNewsDetail, 
				Request.Method.POST, params, true, 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ProgressDialogUtils.dismissProgressBar();
				LogUtils.d("news info response=" + response);

				if (response.optInt("result") == 1) {
					JSONObject jsonObj = response;
					News news;
					try {
						news = News.parseFromJson(jsonObj);
						NewsDetailActivity.startActivity(mActivity, news);
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				} else {
					StatusUtils.handleStatus(response, mActivity);
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDialogUtils.dismissProgressBar();
				StatusUtils.handleError(error, mActivity);
			}
		});
		ProgressDialogUtils.showProgressDialog("获取新闻详细", mActivity,true);
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);	
	}
}
