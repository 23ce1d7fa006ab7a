/*
 * Binds a list of feed posts to rows in a sticky-header list and supplies one fixed header with
 * shortcuts to talk, album and diary screens. getView reuses or inflates a row, caches its views
 * in a ViewHolder, and fills the author, time, share card, text, a reposted original or an image
 * grid, like state, delete button and comments from the Dynamic at that position. Like, delete and
 * comment-input taps are handed to the DianZan, DynamicDelete and OnEditCommentListener objects
 * passed to the constructor, along with the row position. A tap on a shared-news card fetches the
 * news detail over Volley and then opens it. Every row reports header id 0 and section 0, so the
 * whole list forms a single group under one header.
 */
package com.ralsarex.mobile72.studywithme.fragment.person;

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
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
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
import com.ralsarex.ui.widget.stickylistheaders.StickyListHeadersAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DynamicListHeaderAdapter extends BaseAdapter implements
		StickyListHeadersAdapter,SectionIndexer {

    /**
     * dynamicType codes that mark a post as a share: 100044 opens a news item, 100045 a course and
     * 100046 a resource file, each looked up by getDynamicTypeId().
     */
    public static final int OPTCATEGORY_PERSON_SHARE_ZX      = 100044;
    public static final int OPTCATEGORY_PERSON_SHARE_RESOURCE = 100045;
    public static final int OPTCATEGORY_PERSON_SHARE_RESOURCE_FILE = 100046;
	private static final String TAG = "DynamicListAdapter";

	private LayoutInflater mLayoutInflater;
	/**
	 * Backing list held by reference, so changes made by the caller show up after the list is
	 * redrawn; getView also writes to these objects by clearing the content of share posts.
	 */
	private List<Dynamic> mData;
	private Activity mActivity;
    /**
     * Pixel widths passed to the image grids, fixed once in the constructor from the screen width
     * at that moment.
     */
    private int limitWidth;
    private int limitRetweetWidth;
    private int limitHeight;
    private DynamicDelete mDelete;
    /**
     * Absolute path of the app's image workspace; tapped grid images are resolved inside it by
     * file name.
     */
    private String ImageDirPath;


	/**
	 * Implemented by the host to open a comment editor; it gets the post id, the row's comment
	 * view so new comments can be shown there, and the row position.
	 */
	public interface OnEditCommentListener {
		void onShowCommentEdit(long dynamicId, CommentsInList commentsInList, int position);
	}
	private OnEditCommentListener onEditCommentListener;
	
	private DianZan mDianZan;

	public DynamicListHeaderAdapter(Activity activity,
			List<Dynamic> dynamicList, DianZan dz, DynamicDelete mDelete,
			OnEditCommentListener onEditCommentListener) {
		// The rest of the constructor stores collaborators and turns dp margins into pixels with
		// the display density, e.g. width 720 px at density 2 gives limitWidth 720-64=656,
		// limitRetweetWidth 720-96=624 and limitHeight 240.
		mActivity = activity;
        ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
		mData = dynamicList;
		this.mDianZan = dz;
		this.onEditCommentListener = onEditCommentListener;
		mLayoutInflater = LayoutInflater.from(activity);
		this.mDelete = mDelete;
        int screenWidth = activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        float scale = activity.getResources().getDisplayMetrics().density;
        limitWidth = screenWidth - (int)(32*scale);
        limitRetweetWidth = screenWidth - (int)(48*scale);
        limitHeight = (int)(120*scale);
        LogUtils.e("limitWidth:"+limitWidth+"limitHeight:"+limitHeight);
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
		// Ids are positions, so they change whenever items are inserted or removed.
		return position;
	}


	/**
	 * Caches the row's child views on the row's tag so that recycled rows skip findViewById; every
	 * field is filled in a single block in getView.
	 */
	class ViewHolder {
		private ImageView photo;
		private TextView createuser_name;
		private TextView createtime;

        private View shareLayout;
        private ImageView sharePic;
        private TextView shareTitle;
        private TextView shareSubTitle;
        private TextView shareTitleMark;
        private TextView shareDes;

		private TextView content;
        private SudokuImagesDisplay sudokuImagesDisplay;

		private Button zan;

		private View retweetLayout;
		private ImageView retweetPhoto;
		private TextView retweetCreateuser_name;
		private TextView retweetCreatetime;
        private TextView retweetContent;
		private SudokuImagesDisplay retweetSudokuImagesDisplay;

        private CommentsInList commentsInList;
        private TextView commentInputView;

		private Button delete;
	}

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is treated as new and inflated again, so the cast below
		// only ever sees a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(R.layout.dynamic_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.createuser_name = (TextView) convertView
					.findViewById(R.id.createuser_name);
			holder.createtime = (TextView) convertView
					.findViewById(R.id.createtime);

            holder.shareLayout = convertView.findViewById(R.id.share_layout);
			holder.sharePic = (ImageView) convertView.findViewById(R.id.share_pic);
			holder.shareTitle = (TextView) convertView.findViewById(R.id.share_title);
			holder.shareSubTitle = (TextView) convertView.findViewById(R.id.share_sub_title);
            holder.shareTitleMark = (TextView) convertView.findViewById(R.id.share_top_mark);
            holder.shareDes = (TextView) convertView.findViewById(R.id.share_des_title);

			holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.sudokuImagesDisplay = (SudokuImagesDisplay) convertView
                    .findViewById(R.id.sudoku_images_display);

			holder.zan = (Button) convertView.findViewById(R.id.dynamic_zan);

			holder.retweetLayout = convertView
					.findViewById(R.id.retweet_layout);
			holder.retweetPhoto = (ImageView) convertView
					.findViewById(R.id.retweet_photo);
			holder.retweetCreateuser_name = (TextView) convertView
					.findViewById(R.id.retweet_createuser_name);
			holder.retweetCreatetime = (TextView) convertView
					.findViewById(R.id.retweet_createtime);
            holder.retweetContent = (TextView) convertView
                    .findViewById(R.id.retweet_content);
            holder.retweetSudokuImagesDisplay = (SudokuImagesDisplay) convertView
					.findViewById(R.id.retweet_sudoku_images_display);


            holder.commentsInList = (CommentsInList) convertView.findViewById(R.id.comment_list);
            holder.commentInputView = (TextView) convertView.findViewById(R.id.comment_input_layout);

			holder.delete = (Button) convertView
					.findViewById(R.id.delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Dynamic dynamic = (Dynamic) getItem(position);
		User sendUser = dynamic.getSendUser();
		// A missing avatar URL gives the default image and removes the click listener, so a
		// recycled row cannot open the previous author's profile; a blank name falls back to a
		// fixed label.
		if (sendUser != null) {
			if (!TextUtils.isEmpty(sendUser.getAvatarUrl())) {
				ImageUtils.displayAvatar( AvatarUrlUtils.getLargeAvatarUrl(sendUser.getId()),
						holder.photo);
				holder.photo.setOnClickListener( new AvatarListener(  mActivity,sendUser) );
			} else {
				holder.photo.setImageResource(R.drawable.default_avatar);
				holder.photo.setOnClickListener(null);
			}
			if (!TextUtils.isEmpty(sendUser.getName())) {
				holder.createuser_name.setText(sendUser.getName());
			} else {
				holder.createuser_name.setText("我");
			}

		} else {
			holder.photo.setImageResource(R.drawable.default_avatar);
			holder.photo.setOnClickListener(null);
		}

		// updateTime must match yyyy-MM-dd HH:mm:ss; it is parsed into a Calendar and reformatted
		// by TimeUtils. On a ParseException only the stack trace is printed and the time text is
		// left as it was.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse( dynamic.getUpdateTime() );
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			String time = TimeUtils.getSchoolTimeDateShowFormat(c);
			holder.createtime.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

        // Only the three share codes show the share card; the label above it and the click target
        // both follow the same type.
        if( OPTCATEGORY_PERSON_SHARE_ZX == dynamic.getDynamicType() ||  OPTCATEGORY_PERSON_SHARE_RESOURCE == dynamic.getDynamicType()|| OPTCATEGORY_PERSON_SHARE_RESOURCE_FILE == dynamic.getDynamicType()){

			LogUtils.d("在动态中显示分享的内容");

			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.shareTitle.setText(dynamic.getShareTitle());
			holder.shareSubTitle.setText(dynamic.getShareSubTitle());
			ImageUtils.displayPhoto(dynamic.getSharePicUrl(),holder.sharePic);
            holder.shareDes.setText( dynamic.getShareDes());

            // shared items show the share card instead of the text content
            dynamic.setContent("");

            holder.shareTitleMark.setVisibility(View.VISIBLE);

			if( OPTCATEGORY_PERSON_SHARE_ZX == dynamic.getDynamicType() ){
				holder.shareTitleMark.setText("分享了一个新闻");
			}else if( OPTCATEGORY_PERSON_SHARE_RESOURCE == dynamic.getDynamicType()  ){
				holder.shareTitleMark.setText("分享了一个课程");
			}else{
                holder.shareTitleMark.setText("分享了一个资源");
            }

			holder.shareLayout.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick( View v ){
                    LogUtils.d("share layout in dynamic click.");
					// News is fetched from the server before its screen opens, while courses (with
					// -1L and an empty string as the extra arguments) and resource files open at
					// once by id.
					if( OPTCATEGORY_PERSON_SHARE_ZX == dynamic.getDynamicType() ){
						getShareNews( dynamic.getDynamicTypeId() );
					}else if( OPTCATEGORY_PERSON_SHARE_RESOURCE == dynamic.getDynamicType() ){
						CourseDetailFragActivity.startActivity( mActivity, dynamic.getDynamicTypeId(), -1L, "");
					}else if( OPTCATEGORY_PERSON_SHARE_RESOURCE_FILE == dynamic.getDynamicType() ){
						ResourceDetailsActivity.startActivity(mActivity,
								dynamic.getDynamicTypeId());
					}
				}
			});
		}else{
            holder.shareLayout.setVisibility(View.GONE);
            holder.shareTitleMark.setVisibility(View.GONE);
		}
		// Runs after the share branch, so share posts always take the GONE path here because their
		// content was cleared above.
		if (TextUtils.isEmpty(dynamic.getContent())) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			// Emotion codes are first converted into HTML by FaceNewUtils, and Html.fromHtml then
			// resolves the image tags through FaceImageGetter into inline drawables.
			Spanned contentSpanString = Html.fromHtml(
					FaceNewUtils.convertEmotion(dynamic.getContent()),
					FaceImageGetter.getIntance(mActivity), null);
			holder.content.setText(contentSpanString);
		}
		DynamicBase mDynamicBase = dynamic.getReplyDynamic();
		// A reposted original takes the place of the post's own image grid, which is hidden; its
		// images go in the smaller retweet grid, using the narrower width.
		if (mDynamicBase != null) {
			holder.retweetLayout.setVisibility(View.VISIBLE);
            holder.sudokuImagesDisplay.setVisibility(View.GONE);
			User retweetUser = mDynamicBase.getSendUser();
			if (retweetUser != null) {
				if (!TextUtils.isEmpty(retweetUser.getAvatarUrl())) {
					ImageUtils.displayAvatar( AvatarUrlUtils.getMiddleAvatarUrl(retweetUser.getId()), holder.retweetPhoto);
					holder.retweetPhoto.setOnClickListener(new AvatarListener( mActivity,retweetUser));
				} else {
					holder.retweetPhoto.setImageResource(R.drawable.default_avatar);
					holder.retweetPhoto.setOnClickListener(null);
				}
				if (!TextUtils.isEmpty(retweetUser.getName())) {
					holder.retweetCreateuser_name.setText(retweetUser.getName());
				} else {
					holder.retweetCreateuser_name.setText("我");
				}
			}
			// Unlike the main time, the original's time string is shown as received, without
			// parsing.
			holder.retweetCreatetime.setText(mDynamicBase.getUpdateTime());

            // The text inside the repost box comes from the outer post's getReplyContent, not from
            // the original's own fields.
            if(TextUtils.isEmpty(dynamic.getReplyContent())){
                holder.retweetContent.setVisibility(View.GONE);
            } else {
                holder.retweetContent.setVisibility(View.VISIBLE);
                Spanned repContentSpanString = Html.fromHtml(
                        FaceNewUtils.convertEmotion(dynamic.getReplyContent()),
                        FaceImageGetter.getIntance(mActivity), null);
                holder.retweetContent.setText(repContentSpanString);
            }
            // Images are shown only when the list is non-null and non-empty; otherwise the grid is
            // hidden.
            if ( mDynamicBase.getImageList()!= null && mDynamicBase.getImageList().size() > 0) {
                holder.retweetSudokuImagesDisplay.setVisibility(View.VISIBLE);
                List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
                for (int i = 0; i < mDynamicBase.getImageList().size(); i ++) {
                    String url = (String) mDynamicBase.getImageList().get(i);
                    // The local file name is the part after the last slash, e.g. a URL ending in
                    // /pics/42.jpg gives 42.jpg under ImageDirPath; with no slash, lastIndexOf
                    // gives -1, so the whole string is used.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    final File file = new File(ImageDirPath, fileName);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(mActivity, BigImageActivity.class);
                            mIntent.putExtra("file_path", file.getAbsolutePath());
                            mActivity.startActivity(mIntent);
                        }
                    };
                    listeners.add(listener);
                }
                holder.retweetSudokuImagesDisplay.setImageUrls(mDynamicBase.getImageList(), limitRetweetWidth);
            } else {
                holder.retweetSudokuImagesDisplay.setVisibility(View.GONE);
            }
		} else {
			holder.retweetLayout.setVisibility(View.GONE);
            if (dynamic.getImageList() != null && dynamic.getImageList().size() > 0) {
                holder.sudokuImagesDisplay.setVisibility(View.VISIBLE);
                List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
                for (int i = 0; i < dynamic.getImageList().size(); i ++) {
                    String url = (String) dynamic.getImageList().get(i);
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    final File file = new File(ImageDirPath, fileName);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(mActivity, BigImageActivity.class);
                            mIntent.putExtra("file_path", file.getAbsolutePath());
                            mActivity.startActivity(mIntent);
                        }
                    };
                    listeners.add(listener);
                }
                holder.sudokuImagesDisplay.setImageUrls(dynamic.getImageList(), limitWidth);
            } else {
                holder.sudokuImagesDisplay.setVisibility(View.GONE);
            }
		}
		// A leading space separates the count from the like icon drawn on the left; the icon shows
		// whether the current user has liked the post.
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
				// State 0 asks DianZan to take the like back when the post is already liked, and 1
				// asks it to like; the row is found again by position.
				int state ;
				if(dynamic.isUp()){
					state = 0;
				}else{
					state = 1;
				}
				mDianZan.click(state,position);
			}
		});

		// The delete button appears only when a DynamicDelete was given and the author's id equals
		// the signed-in account's user id; with no author, it stays hidden.
		if (null != mDelete) {
			if (sendUser != null) {
				LogUtils.e(sendUser.getId()+"   dynamic.getUserId()");
			}
			LogUtils.e( BaseApplication.getInstance().getCurrentAccount().getUserId()+"   111");
			if (sendUser != null && sendUser.getId() == BaseApplication.getInstance().getCurrentAccount().getUserId()) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mDelete) {

						mDelete.click(position);
					}
				}
			});
		} else {
			holder.delete.setVisibility(View.GONE);
		}


		List<DynamicComment> comments = dynamic.getDynamicComments();
		// The comment list is always handed the comments before its visibility is chosen, so a
		// recycled row never shows an old list; an empty list hides it.
		holder.commentsInList.setComments(comments);
		if(comments.size() > 0){
			holder.commentsInList.setVisibility(View.VISIBLE);
		}else{
			holder.commentsInList.setVisibility(View.GONE);
		}

		// Copied into a final local so the anonymous listener can pass this row's comment view to
		// the editor callback.
		final ViewHolder holder1 = holder;
		holder.commentInputView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onEditCommentListener != null){
					onEditCommentListener.onShowCommentEdit( dynamic.getDynamicId(), holder1.commentsInList, position );
				}
			}
		});

		return convertView;
	}

	/**
	 * Returns the dynamicId of the last item in list order, or 0 when the list is empty.
	 */
	public long getMinId() {
		long minId = 0;
		if (mData.size() > 0) {
			Dynamic lastDynamic = (Dynamic) getItem(getCount() - 1);
			minId = lastDynamic.getDynamicId();
		}
		return minId;
	}

	/**
	 * POSTs news_id to the news-detail endpoint with a progress dialog open; the success and error
	 * callbacks both dismiss it. A response with result 1 is parsed into News and its detail
	 * screen opened, and a parse failure only prints the stack trace. Any other result goes to
	 * StatusUtils.handleStatus and a Volley error to handleError.
	 */
	private void getShareNews(long newsId){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("news_id", String.valueOf(newsId));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest((Consts.INTERFACE_SERVER+"/"
				+ Consts.SERVER_GetNewsDetail), Request.Method.POST, params,
				Boolean.valueOf(true), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ProgressDialogUtils.dismissProgressBar();
				LogUtils.d("news info response=" + response);
				if (response.optInt("result") == 1) {
					JSONObject jsonObj = response;
					try {
						News news = News.parseFromJson(jsonObj);
                        NewsDetailActivity.startActivity(mActivity, news);
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				} else {
					StatusUtils.handleStatus(response, mActivity);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDialogUtils.dismissProgressBar();
				StatusUtils.handleError(error, mActivity);
			}
		});

		// The dialog is shown before the request is queued, so a callback cannot dismiss it before
		// it appears; the request is queued under TAG.
		ProgressDialogUtils.showProgressDialog("获取新闻详细", mActivity,
				Boolean.valueOf(true));
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

    /**
     * Only one section exists, and every position maps to it.
     */
    @Override
    public Object[] getSections() {
        Object[] se = new Object[1];
        se[0] = 0;
        return se;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LogUtils.d(position + "");

        View view = LayoutInflater.from( mActivity.getApplicationContext() ).inflate( R.layout.dynamic_head_item, parent, false );

        RelativeLayout dynamic_layout = (RelativeLayout)  view.findViewById(R.id.dynamic_layout);
        dynamic_layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        } );

        RelativeLayout talk = (RelativeLayout)  view.findViewById(R.id.talk_layout);
        talk.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, PersonalTalkActivity.class));
            }
        } );

        RelativeLayout album_layout = (RelativeLayout)  view.findViewById(R.id.album_layout);
        album_layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, PersonSpaceAlbumActivity.class));
            }
        } );

        RelativeLayout diary_layout = (RelativeLayout)  view.findViewById(R.id.diary_layout);
        diary_layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, PersonDiaryActivity.class));
            }
        } );

        return  view;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }
}
