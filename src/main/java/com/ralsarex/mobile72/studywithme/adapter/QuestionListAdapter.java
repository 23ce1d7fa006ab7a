/*
 * Binds a list of Question objects to rows of a list and caches each row's child views in a
 * ViewHolder kept as the row's tag. Each bind fills in grade and subject, author, content, a
 * relative creation time, an optional cover image, the avatar, the answer count and the favourite
 * state. The answer button opens QuestionDetailActivity with the question. The favourite icon
 * sends a request through the application's request queue. On success the handler changes the
 * shared Question in place and calls notifyDataSetChanged, so the next getView shows the new
 * state.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QuestionDetailActivity;
import com.ralsarex.mobile72.studywithme.data.Question;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QuestionListAdapter extends BaseAdapter {

    private static final String TAG = QuestionListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show up only after
     * notifyDataSetChanged.
     */
    private List<Question> mData;
    private LayoutInflater mLayoutInflater;
    private OnEditCommentListener onEditCommentListener;

    /**
     * Bottom margin of a row's ask_list_item_ly as set by the layout file; 0 means it has not been
     * read yet.
     */
    private int margin = 0;
    /**
     * Height given to the constructor; the cover image is capped at a quarter of it.
     */
    private int MaxHeight = 0;


    public QuestionListAdapter(Context context, List<Question> list_adapter,
                               View listview,
                               OnEditCommentListener onEditCommentListener, int MaxHeight) {


        this.mContext = context;
        this.mData = list_adapter;

        mLayoutInflater = LayoutInflater.from(mContext);
        this.onEditCommentListener = onEditCommentListener;

        DisplayMetrics displaysMetrics = new DisplayMetrics();
        this.MaxHeight = MaxHeight;
    }

    /**
     * Returns the id of the last question in the list, not its position; for questions with ids
     * [5, 9] it returns 9, and for an empty list it returns 0.
     */
    public long getLastItemId() {
        int size = mData.size();
        return size > 0 ? mData.get(size - 1).getId() : 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Returns the row position, not the question's id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.question_list_item, parent, false);
            holder = new ViewHolder();

            holder.gradesubjInfo = (TextView) convertView
                    .findViewById(R.id.gradesubjInfo);
            holder.favNumtxt = (TextView) convertView
                    .findViewById(R.id.favNumtxt);
            holder.favImg = (ImageView) convertView
                    .findViewById(R.id.favImg);
            holder.v_line = convertView.findViewById(R.id.view_line);
            holder.createuser_name = (TextView) convertView
                    .findViewById(R.id.createuser_name);
            holder.createtime = (TextView) convertView
                    .findViewById(R.id.createtime);
            holder.content = (TextView) convertView
                    .findViewById(R.id.content);
            holder.answercount_ck = (Button) convertView
                    .findViewById(R.id.question_btn_02);
            holder.answercount_ck_01 = (TextView) convertView
                    .findViewById(R.id.question_tv_01);
            holder.coverImage = (ImageView) convertView
                    .findViewById(R.id.cover_image);
            holder.senderAvatar = (CircularImage) convertView
                    .findViewById(R.id.sender_avatar);
            holder.createdate = (TextView) convertView.findViewById(R.id.createdate);


            holder.ly = (RelativeLayout) convertView
                    .findViewById(R.id.ask_list_item_ly);

            // Caps the cover image height, e.g. MaxHeight 1600 gives a cap of 400.
            holder.coverImage.setMaxHeight(MaxHeight / 4);

            // remember the bottom margin from the layout once
            if (margin == 0) {
                // The margin is read from a freshly inflated row, before getView replaces the
                // row's params further down, so it comes from the layout file. The cast needs the
                // row's params to be MarginLayoutParams.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.ly
                        .getLayoutParams();
                margin = lp.bottomMargin;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners below can capture the question for this position.
        final Question mQuestion = mData.get(position);

        // Joins grade and subject with a dash, e.g. "7" and "Math" give "7-Math".
        String strGradeSubInfo = mQuestion.getGrade() + "-"
                + mQuestion.getSubject();


        holder.gradesubjInfo.setText(strGradeSubInfo);

        holder.createuser_name.setText(mQuestion.getCreateuser_name());

        holder.content.setText(mQuestion.getContent());

        // createtime must begin with a value in this pattern. Parsing with a ParsePosition returns
        // null instead of throwing; a missing or mismatched time clears the date text.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        ParsePosition po = new ParsePosition(0);

        // A new ParsePosition is needed on each bind because parsing moves its index. Parsing
        // stops at the end of the pattern, so trailing text such as seconds is ignored.
        Date dateValue = mQuestion.getCreatetime() == null ? null : sdf1.parse(mQuestion.getCreatetime(), po);
        if (dateValue != null) {

        // Reformatting normalises the text, so its first 10 characters are always the yyyy-MM-dd
        // part.
        String datetime = sdf1.format(dateValue);

        Date date2 = new Date(System.currentTimeMillis());


        // Elapsed milliseconds since creation. A creation time in the future gives a negative
        // value and falls into the first branch.
        long jiange = date2.getTime() - dateValue.getTime();
        if (jiange <= 1000 * 60l) {

            holder.createdate.setText("1分钟前");

        } else if (jiange <= 1000 * 60l * 60l) {

            // Integer division truncates; 150,000 ms gives 150000/60/1000 = 2, shown as "2分钟前".
            holder.createdate.setText(jiange / 60 / 1000 + "分钟前");

        } else if (jiange < 1000l * 60l * 60l * 24l) {

            // For 90 minutes, 5,400,000 ms is over the one-hour limit and under 86,400,000, so it
            // shows 5400000/60/60/1000 = 1 hour.
            holder.createdate.setText(jiange / 60 / 60 / 1000
                    + "小时前");

        } else {
            // A day or more ago shows only the date part of the reformatted time.
            holder.createdate.setText(datetime.subSequence(0, 10));
        }
        } else {
            holder.createdate.setText("");
        }


        // Only the first image URL is shown. Setting GONE in the else branch matters because a
        // recycled row may still show the previous question's image.
        if (mQuestion.getImgsurl().size() > 0) {

            holder.coverImage.setVisibility(View.VISIBLE);

            ImageUtils.displayWebImage(mQuestion.getImgsurl().get(0), holder.coverImage);

        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        ImageUtils.displayAvatar(
                AvatarUrlUtils.getMiddleAvatarUrl(mQuestion.getCreateuser_id()),
                holder.senderAvatar);
        // A new listener is set on every bind so a recycled row opens the question now at this
        // position, not the one it showed before.
        holder.answercount_ck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(mContext,
                        QuestionDetailActivity.class);

                // Putting the Question object itself as an extra requires it to be Serializable or
                // Parcelable.
                mIntent.putExtra("record_id", mQuestion);

                mIntent.putExtra("tag", true);

                mContext.startActivity(mIntent);

            }
        });

        // Concatenating with an empty string passes a String, so a numeric count is shown as text
        // and not looked up as a resource id.
        holder.answercount_ck_01.setText("" + mQuestion.getAnswercount());

        // The last row gets no bottom margin and every other row gets the stored margin. Both
        // branches must set params because recycled rows move between positions. The params type
        // means ly's parent is a LinearLayout.
        if (position + 1 == mData.size()) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            lp.setMargins(0, 0, 0, 0);
            holder.ly.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            lp.setMargins(0, 0, 0, margin);
            holder.ly.setLayoutParams(lp);
        }
        holder.favNumtxt.setText("" + mQuestion.getFav_count());

        //是否收藏
        if (mQuestion.getIsfav() == 1) {
            // Only isfav 1 shows the filled icon; any other value shows the plain one.
            holder.favImg.setImageResource(R.drawable.fav_blue_on);
        } else {
            holder.favImg.setImageResource(R.drawable.fav_blue);
        }

        holder.favImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isfav 0 sends a request; any other value just shows the "already saved"
                // toast.
                if (mQuestion.getIsfav() == 0) {
                    favQuestion(mQuestion);
                } else {
                    Toast.makeText(mContext, "本问题已收藏", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    /**
     * Sends the question's id and content with type "1" to the favourite endpoint; the response
     * listener decides whether the local state changes.
     */
    protected void favQuestion(final Question question) {
        HashMap<String, String> params = new HashMap<String, String>();

        //传消息id、内容和type：1问题
        params.put("msgid", "" + question.getId());
        params.put("content", question.getContent());
        params.put("type", "1");

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_insertStorewd,
                1,
                params,
                true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("lf favQuestion response=" + response);
                        // optInt returns 0 when "ret" is missing, so a response without it goes to
                        // the status handler.
                        if (response.optInt("ret") == 1) {
                            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                            // Updates the shared question, e.g. a count of 4 becomes 5. After the
                            // rebind, further taps on this row only show the toast.
                            question.setIsfav(1);
                            question.setFav_count(question.getFav_count() + 1);
                            notifyDataSetChanged();
                        } else {
                            StatusUtils.handleStatus(response, mContext);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, mContext);
            }
        });
        // Queued under this class's TAG.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }


    /**
     * Holds the views found once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder {

        private View v_line;
        private Button answercount_ck;
        private TextView gradesubjInfo;
        private TextView favNumtxt;
        private ImageView favImg;
        private TextView createtime;
        private TextView content;
        private TextView createuser_name;
        private TextView answercount_ck_01;
        private ImageView coverImage;

        private RelativeLayout ly;
        private CircularImage senderAvatar;
        private TextView createdate;

    }

    public interface OnEditCommentListener {
        void onShowCommentEdit(Question record);
    }

}
