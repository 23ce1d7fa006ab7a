/*
 * Binds a list of Blog posts to ListView rows. getView reuses or inflates a row and caches its
 * child views in a ViewHolder kept as the row's tag. It then fills the author, a formatted update
 * time and HTML content with emotions. It shows either the quoted reply blog with its image grid
 * or the post's own image grid, followed by a like button and inline comments. Like taps go to the
 * DianZan given at construction and comment taps to OnEditCommentListener, both with the row
 * position, so those callers can find the Blog in the same list this adapter reads.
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
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.BigImageActivity;
import com.ralsarex.mobile72.studywithme.data.Blog;
import com.ralsarex.mobile72.studywithme.data.BlogBase;
import com.ralsarex.mobile72.studywithme.data.BlogComment;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.DianZan;
import com.ralsarex.mobile72.studywithme.utils.FaceImageGetter;
import com.ralsarex.mobile72.studywithme.utils.FaceNewUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.TimeUtils;
import com.ralsarex.mobile72.studywithme.widget.BlogCommentsList;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.mobile72.studywithme.widget.SudokuImagesDisplay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersonalTalkListAdapter extends BaseAdapter {

    /**
     * The caller's list, stored by reference rather than copied; list positions index it directly.
     */
    private List<Blog> mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Receives like and unlike taps as (type, position); see the zan listener in getView.
     */
    private DianZan mDianZan;
    private Activity mActivity;
    /**
     * Pixel widths handed to the image grids, computed once in the constructor from the display
     * width and density.
     */
    private int limitWidth;
    private int limitRetweetWidth;
    private int limitHeight;
    /**
     * Absolute path of the workspace image directory; a tapped image is looked up here by the last
     * path segment of its URL.
     */
    private String ImageDirPath;

    private OnEditCommentListener onEditCommentListener;


    /**
     * Raised when the user taps a row's reply count or comment input. It gets the blog id, that
     * row's comment list view and the position, so the caller can open an editor and later update
     * that list.
     */
    public static interface OnEditCommentListener {
        public void onShowCommentEdit(long blogId, BlogCommentsList commentsList, int position);
    }


    /**
     * Precomputes the grid limits so getView does no display math per row.
     */
    public PersonalTalkListAdapter(Activity activity, List<Blog> talkList, DianZan dz,
                                   OnEditCommentListener onEditCommentListener) {
        mActivity = activity;
        ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
        mData = talkList;
        mDianZan = dz;
        this.onEditCommentListener = onEditCommentListener;
        mLayoutInflater = LayoutInflater.from(activity);
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Full width minus 32dp. For example, a 1080px display at density 3 gives 1080 - 96 =
        // 984px.
        limitWidth = screenWidth-(int)(32*scale);
        // A quoted blog's grid sits inside the retweet layout, so it gets 48dp less. At density 3
        // that is 1080 - 144 = 936px.
        limitRetweetWidth = screenWidth-(int)(48*scale);//RetweetLayout长度等于talkListItem长度减去layout_marginLeft和layout_marginRight和layout_margin(sudoku)
        limitHeight = (int)(120*scale);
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
        // The position doubles as the id, so an id names a slot, not a particular Blog.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view that carries no ViewHolder tag is not cast; a new row is inflated
        // instead.
        if (convertView == null || convertView.getTag() == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the ListView to attach it.
            convertView = mLayoutInflater.inflate(R.layout.person_talk_list_item,
                    parent, false);

            holder = new ViewHolder();
            holder.photo = (CircularImage) convertView.findViewById(R.id.photo);
            holder.createuser_name = (TextView) convertView.findViewById(R.id.createuser_name);
            holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.sudokuImagesDisplay = (SudokuImagesDisplay) convertView.findViewById(R.id.sudoku_images_display);
            holder.zan = (Button) convertView.findViewById(R.id.talk_zan);
            holder.replyCount = (TextView) convertView.findViewById(R.id.talk_reply);

            holder.retweetLayout = convertView.findViewById(R.id.retweet_layout);
            holder.retweetPhoto = (CircularImage) convertView.findViewById(R.id.retweet_photo);
            holder.retweetCreateuser_name = (TextView) convertView.findViewById(R.id.retweet_createuser_name);
            holder.retweetCreatetime = (TextView) convertView.findViewById(R.id.retweet_createtime);
            holder.retweetContent = (TextView) convertView.findViewById(R.id.retweet_content);
            holder.retweetSudokuImagesDisplay = (SudokuImagesDisplay) convertView.findViewById(R.id.retweet_sudoku_images_display);

            holder.commentsInList = (BlogCommentsList) convertView.findViewById(R.id.comment_list);
            holder.commentInputView = (TextView) convertView.findViewById(R.id.comment_input_layout);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Blog talk = (Blog) getItem(position);
        User sendUser = talk.getSendUser();
        // When the blog has no sender, the avatar, name and avatar listener keep whatever the
        // recycled row last showed.
        if (sendUser != null) {
            // The avatar URL is only checked for emptiness; the image itself is fetched by user
            // id. The else branch clears the click listener so a reused row does not open the
            // previous user's profile.
            if (!TextUtils.isEmpty(sendUser.getAvatarUrl())) {
                ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(sendUser.getId()), holder.photo);
                holder.photo.setOnClickListener(new AvatarListener(mActivity, sendUser));
            } else {
                holder.photo.setImageResource(R.drawable.default_avatar);
                holder.photo.setOnClickListener(null);
            }
            if (!TextUtils.isEmpty(sendUser.getName())) {
                holder.createuser_name.setText(sendUser.getName());
            } else {
                // An empty name is shown as "我" ("me").
                holder.createuser_name.setText("我");
            }
        }

        // The update time must match "yyyy-MM-dd HH:mm:ss". Any other string throws
        // ParseException, which is only printed, and the recycled row's old time text stays.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(talk.getUpdateTime());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            String time = TimeUtils.getSchoolTimeDateShowFormat(c);
            holder.createtime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(talk.getContent())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            // FaceNewUtils turns emotion codes into HTML. Html.fromHtml then asks FaceImageGetter
            // for any image it meets, so faces render inline.
            Spanned contentSpanString = Html.fromHtml(FaceNewUtils.convertEmotion(talk.getContent()), FaceImageGetter.getIntance(mActivity), null);
            holder.content.setText(contentSpanString);
        }

        BlogBase replyTalk = talk.getReplyBlog();
        // A quoted (reply) blog switches the row to retweet mode. The post's own grid is hidden
        // and only the quoted blog's images are shown, at the narrower retweet width.
        if (replyTalk != null) {
            holder.retweetLayout.setVisibility(View.VISIBLE);
            holder.sudokuImagesDisplay.setVisibility(View.GONE);
            User retweetUser = replyTalk.getSendUser();
            if (retweetUser != null) {
                if (!TextUtils.isEmpty(retweetUser.getAvatarUrl())) {
                    ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(retweetUser.getId()), holder.retweetPhoto);
                    holder.retweetPhoto.setOnClickListener(new AvatarListener(mActivity, retweetUser));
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
            // The quoted blog's time is shown as the raw string, without the parsing and
            // formatting applied to the post's own time.
            holder.retweetCreatetime.setText(replyTalk.getUpdateTime());
            if (TextUtils.isEmpty(talk.getReplyBlog().getContent())){
                holder.retweetContent.setVisibility(View.GONE);
            }else{
                holder.retweetContent.setVisibility(View.VISIBLE);
                Spanned repContentSpanString = Html.fromHtml(FaceNewUtils.convertEmotion(replyTalk.getContent()),FaceImageGetter.getIntance(mActivity), null);
                holder.retweetContent.setText(repContentSpanString);
            }
            if (replyTalk.getImageList() != null && replyTalk.getImageList().size() > 0) {
                holder.retweetSudokuImagesDisplay.setVisibility(View.VISIBLE);
                List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

                for (int i = 0; i < replyTalk.getImageList().size(); i++) {
                    final String url = replyTalk.getImageList().get(i);
                    // Maps a URL to a local file by its last path segment. For example,
                    // ".../img/a/pic.jpg" becomes ImageDirPath/pic.jpg, and the listener passes
                    // that path to BigImageActivity as "file_path".
                    String fileName = url.substring(url.lastIndexOf("/")+1);
                    final File file = new File(ImageDirPath,fileName);
                    View.OnClickListener listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(mActivity,
                                    BigImageActivity.class);
                            mIntent.putExtra("file_path", file.getAbsolutePath());
                            mActivity.startActivity(mIntent);
                        }
                    };
                    listeners.add(listener);
                }

                holder.retweetSudokuImagesDisplay.setImageUrls(replyTalk.getImageList(),limitRetweetWidth);
            } else {
                holder.retweetSudokuImagesDisplay.setVisibility(View.GONE);

            }
        } else {
            // Without a quoted blog, the retweet block is hidden and the post's own images fill
            // the wider grid.
            holder.retweetLayout.setVisibility(View.GONE);
            if (talk.getImageList() != null && talk.getImageList().size() > 0) {
                holder.sudokuImagesDisplay.setVisibility(View.VISIBLE);
                List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

                for (int i = 0; i < talk.getImageList().size(); i++) {
                    final String url = talk.getImageList().get(i);
                    String fileName = url.substring(url.lastIndexOf("/")+1);
                    final File file = new File(ImageDirPath,fileName);
                    View.OnClickListener listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(mActivity,
                                    BigImageActivity.class);
                            mIntent.putExtra("file_path", file.getAbsolutePath());
                            mActivity.startActivity(mIntent);
                        }
                    };
                    listeners.add(listener);
                }

                holder.sudokuImagesDisplay.setImageUrls(talk.getImageList(),limitWidth);
            } else {
                holder.sudokuImagesDisplay.setVisibility(View.GONE);

            }
        }

        //赞
        holder.zan.setText("" + talk.getUpCount());
        // The filled or empty thumb icon reflects whether the current user has liked this blog.
        if (talk.isUp()) {
            holder.zan.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.answer_zan_1, 0, 0, 0);
        } else {
            holder.zan.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.answer_zan_0, 0, 0, 0);
        }
        holder.zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads isUp at click time. Type 0 is sent for an already liked blog (unlike) and
                // 1 otherwise (like); DianZan finds the blog by position.
                int type = talk.isUp() ? 0 : 1;
                mDianZan.click(type, position);
            }
        });
        //评论
        final ViewHolder holderRef = holder;
        // The reply count and the comment input below share one callback, carrying this row's own
        // comment list view from holderRef.
        holder.replyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEditCommentListener != null) {
                    onEditCommentListener.onShowCommentEdit(talk.getBlogId(), holderRef.commentsInList, position);
                }

            }
        });


        // getBlogComments must return a list, possibly empty, because size() is called on it
        // without a null check.
        final List<BlogComment> comments = talk.getBlogComments();

        holder.commentsInList.setComments(comments);

        // The list is hidden when empty, so a post with no comments takes no space below it.
        if (comments.size() > 0) {
            holder.commentsInList.setVisibility(View.VISIBLE);
        } else {
            holder.commentsInList.setVisibility(View.GONE);
        }


        holder.commentInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onEditCommentListener != null) {
                    onEditCommentListener.onShowCommentEdit(talk.getBlogId(), holderRef.commentsInList, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Child views of one row, found once at inflation and reused whenever the row is recycled.
     */
    class ViewHolder {
        private CircularImage photo;
        private TextView createuser_name;
        private TextView createtime;
        private TextView content;
        private SudokuImagesDisplay sudokuImagesDisplay;
        private Button zan;
        private TextView replyCount;

        private View retweetLayout;
        private TextView talkRetweet;
        private CircularImage retweetPhoto;
        private TextView retweetCreateuser_name;
        private TextView retweetCreatetime;
        private TextView retweetContent;
        private SudokuImagesDisplay retweetSudokuImagesDisplay;

        private BlogCommentsList commentsInList;
        private TextView commentInputView;
        private View commentsDivider;
    }

    /**
     * Returns the id of the last blog in the list, or 0 when the list is empty. With three blogs
     * it reads getItem(2).
     */
    public long getMinId() {
        long id = 0;
        if (mData.size() > 0) {
            Blog talk = (Blog) getItem(getCount() - 1);
            id = talk.getBlogId();
        }
        return id;
    }
}
