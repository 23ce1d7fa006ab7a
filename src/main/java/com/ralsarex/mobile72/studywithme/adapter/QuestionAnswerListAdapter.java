/*
 * Feeds a ListView whose row 0 is a question detail view supplied by the caller and whose later
 * rows show QuestionAnswer items, shifted by one. Each answer row shows the author, date and text,
 * plus the first image as a cover loaded asynchronously, with discussion and like counts. Like
 * taps go to QuestionAnswerFragment.DianZan with the list position, and the discuss button opens
 * AnswerDiscussListActivity for a result. setQuestionDetailView has to be called before the list
 * draws position 0, because getView returns that field as it is.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.AnswerDiscussListActivity;
import com.ralsarex.mobile72.studywithme.activity.BigImageActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.QuestionAnswer;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.fragment.QuestionAnswerFragment;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.widget.SlidingImageGroupForQuestion;

import java.util.List;

public class QuestionAnswerListAdapter extends BaseAdapter {

    /**
     * Answers in display order; list position n shows mData[n - 1].
     */
    private List<QuestionAnswer> mData;
    private LayoutInflater mLayoutInflater;
    private QuestionAnswerFragment.DianZan mDianZan;
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private int limitWidth;
    private int limitHeight;
    private String ImageDirPath;
    /**
     * Header returned for position 0; it is set by the caller, not inflated here.
     */
    private View questionDetailView;


    public QuestionAnswerListAdapter(Activity activity, List<QuestionAnswer> list_adapter, QuestionAnswerFragment.DianZan dz) {
        this.activity = activity;
        ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();
        mData = list_adapter;
        mDianZan = dz;
        mLayoutInflater = LayoutInflater.from(activity);
        // Reads the real display size in pixels. The width yields limitWidth (screen minus 32dp)
        // and the height caps the cover image.
        DisplayMetrics outMetics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(outMetics);
        this.screenWidth = outMetics.widthPixels;
        this.screenHeight = outMetics.heightPixels;
        LogUtils.d(""+screenWidth);
        final float scale = activity.getResources().getDisplayMetrics().density;
        limitWidth = screenWidth-(int)(32*scale);
        limitHeight = (int)(120*scale);
        LogUtils.e("limitWidth:" + limitWidth + "limitHeight:" + limitHeight);
    }
    public void setQuestionDetailView(View questionDetailView) {
        this.questionDetailView = questionDetailView;
    }

    @Override
    public int getCount() {
        // One extra slot for the header, so an empty answer list still has a count of 1.
        return mData.size() + 1;
    }

    /**
     * Id of the last answer, or 0 when there are none; the header is not counted.
     */
    public long getLastItemId(){
        int size = mData.size();
        return size > 0 ? mData.get(size -1).getId(): 0;
    }

    @Override
    public Object getItem(int position) {
        // Undoes the header offset. Position 0 gives null and position 1 gives mData[0].
        return position == 0 ? null : mData.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The header ignores convertView and is returned as it is, whatever view the list offers
        // for reuse.
        if(position == 0){
            return questionDetailView;
        }else{
            ViewHolder holder;
            if (convertView == null|| convertView.getTag()==null) {
                convertView = mLayoutInflater.inflate(R.layout.question_answer_list_item,
                        parent, false);

                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.createuser_name = (TextView) convertView.findViewById(R.id.createuser_name);
                holder.craatetime = (TextView) convertView.findViewById(R.id.craatetime);
                holder.content =(TextView) convertView.findViewById(R.id.content);
                holder.slidingimagegroup=(SlidingImageGroupForQuestion) convertView.findViewById(R.id.slidingimagegroup);
                // The limits are fixed for the adapter's lifetime, so they are set once per
                // inflated row rather than on every bind.
                holder.slidingimagegroup.setLimitLength(limitWidth,limitHeight);
                holder.addfriend = (Button) convertView.findViewById(R.id.addfriend);
                holder.discuss = (Button) convertView.findViewById(R.id.discuss);
                holder.zan = (Button) convertView.findViewById(R.id.zan);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_image);
                // Caps the cover at a quarter of the screen height. On a 1920px-tall screen that
                // is 480px.
                holder.coverImage.setMaxHeight(screenHeight / 4);

                holder.rlyagree = (RelativeLayout) convertView.findViewById(R.id.rly_agree);
                holder.tvagreenum = (TextView) convertView.findViewById(R.id.tvagreenum);
                holder.imgzan = (ImageView) convertView.findViewById(R.id.imgzan);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final QuestionAnswer mQa = (QuestionAnswer)getItem(position);

            // The avatar is fetched by user id. A User is built from the answer's id and name only
            // to feed AvatarListener.
            ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(mQa.getUsrid()),holder.photo);
            User user = new User();
            user.setId(mQa.getUsrid());
            user.setName(mQa.getUsrname());
            holder.photo.setOnClickListener(new AvatarListener(activity,user));
            holder.createuser_name.setText(mQa.getUsrname());
            holder.craatetime.setText(mQa.getDate());
            holder.content.setText(mQa.getContent());

            // Only the first image is shown. The click listener is cleared first so a recycled row
            // cannot open the previous answer's image before this load completes and sets a new
            // one.
            if(mQa.getImgsurl() != null && mQa.getImgsurl().size() > 0){
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.setOnClickListener(null);
                final String urlString = mQa.getImgsurl().get(0);
                ImageUtils.displayImagePager(urlString, holder.coverImage, new BitmapLoadCallBack<ImageView>() {

                    @Override
                    public void onLoadFailed(ImageView view, String url,Drawable failDrawable) {
                        view.setBackgroundResource(R.drawable.default_fail_image);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLoadCompleted(ImageView view, String url,
                                                Bitmap bitmap, BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                        view.setImageBitmap(bitmap);
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(activity,
                                        BigImageActivity.class);
                                // Opens the locally cached file that ImageUtils keeps for this
                                // URL.
                                mIntent.putExtra("file_path",ImageUtils.getDiskFile(urlString));
                                activity.startActivity(mIntent);
                            }
                        });

                    }
                });



            }else{
                holder.coverImage.setVisibility(View.GONE);
            }

            holder.addfriend.setVisibility(View.GONE);
            holder.discuss.setText("讨论("+mQa.getDiscussioncount()+")");
            holder.zan.setText("("+mQa.getZancount() + ")");
            //设置文本
            holder.tvagreenum.setText("" +mQa.getZancount());
            //设置图片
            if (mQa.getZan_current() == 1) {
                holder.imgzan.setImageResource(R.drawable.answer_zan_1);
            }else{
                holder.imgzan.setImageResource(R.drawable.answer_zan_0);
            }
            // 1 - zan_current flips the flag, so 1 (liked) sends 0 and 0 sends 1; the flag is
            // treated as 0 or 1.
            holder.zan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDianZan.click(1 - mQa.getZan_current(), position);
                }
            });
            final ViewHolder holder1 = holder;
            // Sends the same toggle as the zan button and sets the filled icon at once, without
            // waiting for the refreshed data.
            holder.rlyagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDianZan.click(1 - mQa.getZan_current(), position);
                    holder1.imgzan.setImageResource(R.drawable.answer_zan_1);
                }
            });


            // The discussion screen gets the answer id under "answer", and its result comes back
            // to the activity with request code 3001.
            holder.discuss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(activity,
                            AnswerDiscussListActivity.class);
                    mIntent.putExtra("answer", mQa.getId());
                    activity.startActivityForResult(mIntent, 3001);
                }
            });
            return convertView;
        }

    }




    /**
     * Reads the current account from the application instance on each call; nothing is cached
     * here.
     */
    public Account getCurAccount(){
        return BaseApplication.getInstance().getCurrentAccount();
    }

    /**
     * Child views of one answer row, found once at inflation and reused when the row is recycled.
     */
    class ViewHolder {
        private ImageView photo;
        private TextView createuser_name;
        private TextView craatetime;
        private TextView content;
        private SlidingImageGroupForQuestion slidingimagegroup;
        private Button discuss;
        private Button addfriend;
        private Button zan;
        private ImageView coverImage;
        //赞
        private  RelativeLayout rlyagree;
        private TextView tvagreenum;
        private Button btnagree;
        private ImageView imgzan;
    }

}
