/*
 * Shows incoming friend requests, choosing a layout by each RawFriend's status. Status 2 shows a
 * plain friend row. Any other status shows a request row whose agree button is live only at status
 * 0. Pressing agree calls doConfirm, which queues a confirm request and at once sets status 1 so
 * the row shows a processing label with its listeners cleared. On success an agreed request moves
 * to status 2, and the contact is marked as a friend in the account's local SQLite database. On
 * failure or a network error the status goes back to 0, and every outcome ends with
 * notifyDataSetChanged.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.RawFriend;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 好友申请列表
 *
 */
public class RawFriendListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Width of the delete view, measured on the first bind of a request row; 0 means not measured
     * yet.
     */
    private int deleteWidth;
    /**
     * Values sent as confirm_friendship in doConfirm.
     */
    private static final int AGREE_VALUE = 1;
    private static final int REFUSE_VALUE = 2;
    private List<RawFriend> friendsList;
    private Context mContext;
    private PullToRefreshListView mSwipeListView;
    private static final String TAG = RawFriendListAdapter.class.getSimpleName();

    public RawFriendListAdapter(Context mContext, PullToRefreshListView swipeListView, List<RawFriend> resultList) {
        this.friendsList = resultList;
        this.mContext = mContext;
        this.mSwipeListView = swipeListView;
        inflater = LayoutInflater.from(mContext);
        deleteWidth = 0;

    }

    @Override
    public int getCount() {
        return friendsList.size();
    }

    @Override
    public RawFriend getItem(int position) {
        return friendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RawFriend friend = getItem(position);


        // status 2: already a friend
        if (friend.getStatus() == 2) {
            // Friend rows are inflated fresh each time and ignore convertView. With a null parent,
            // the layout's root layout_ attributes are not applied.
            convertView = inflater.inflate(R.layout.is_friend_item_layout, null);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
            TextView tv_name = (TextView) convertView.findViewById(R.id.nickname);
            tv_name.setText(friend.getName());
            ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(friend.getId()), avatar);
            avatar.setOnClickListener(new AvatarListener(mContext, friend));

        } else {
            // A convertView is reused only when it is a FrameLayout; any other recycled view is
            // replaced by a newly inflated request row.
            if (null == convertView
                    || !(convertView instanceof FrameLayout)) {
                convertView = inflater.inflate(R.layout.new_friend_item_layout, null);
            }
            ImageView avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
            TextView tv_name = (TextView) convertView.findViewById(R.id.nickname);
            TextView agree = (TextView) convertView.findViewById(R.id.agree_btn);
            TextView delete = (TextView) convertView.findViewById(R.id.delete);

            TextView tv_left = (TextView) convertView.findViewById(R.id.leave_msg);

            // Measured once and kept for all later rows.
            if (deleteWidth == 0) {
                deleteWidth = measureDeleteWidth(mContext, delete);
            }

            tv_name.setText(friend.getName());
            tv_left.setText(friend.getLeavemsg());

            ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(friend.getId()), avatar);
            avatar.setOnClickListener(new AvatarListener(mContext, friend));
            // status 0: request not yet handled
            if (friend.getStatus() == 0) {

                // Status 0 is the only state that wires agree to doConfirm; the delete view is
                // hidden.
                delete.setVisibility(View.GONE);
                agree.setText("同意");
                agree.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        doConfirm(friend, AGREE_VALUE, position);
                    }
                });
            } else {

                // Any status other than 0 and 2, which means 1 after doConfirm, clears both
                // listeners. Taps while a request is in flight therefore do nothing.
                delete.setOnClickListener(null);

                agree.setText("处理中...");
                agree.setOnClickListener(null);
            }
        }
        // Clears any click listener on the whole row, including one left on a recycled view.
        convertView.setOnClickListener(null);
        return convertView;
    }

    /**
     * Sends the friend's id, invite id and the choice. For an agree, the row goes 0 → 1 right
     * away, then 1 → 2 on success or 1 → 0 on failure, with a rebind after each change.
     */
    public void doConfirm(final RawFriend friend, final int friendship, final int position) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(friend.getId()));
        params.put("inviteid", String.valueOf(friend.getInviteId()));
        params.put("confirm_friendship", String.valueOf(friendship));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_ConfirmFriendShip,
                1, params,

                true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt returns 0 when "result" is missing, so such a response counts as
                        // a failure.
                        if (response.optInt("result") == 1) {
                            if (friendship == AGREE_VALUE) {
                                friend.setStatus(2);
                            }
                            ContentValues values = new ContentValues();
                            values.put("isFriend", 1);
                            SQLiteDatabase db = BaseApplication.getInstance().getAccountDB().getWritableDatabase();
                            String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
                            // Sets isFriend to 1 only on rows that match both the current
                            // account's login name and this friend's id.
                            db.update("clazzwork_contact", values, "current_account=? and id=?", new String[]{accountName, String.valueOf(friend.getId())});
                            BaseApplication.getInstance().getAccountDB().newFriend(accountName, friend);
                        } else {
                            // Going back to status 0 brings the agree button back so the user can
                            // try again.
                            friend.setStatus(0);
                            StatusUtils.handleStatus(response, mContext);
                        }
                        notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error also resets to status 0 so the row becomes actionable again.
                friend.setStatus(0);
                StatusUtils.handleError(error, mContext);

                notifyDataSetChanged();

            }
        });

        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        // status 1: request is being handled
        friend.setStatus(1);
        notifyDataSetChanged();
    }

    /***
     * 计算指定的 View 的宽度
     *
     * @param context 当前页面的 Context
     * @param view    需要计算的 View
     * @return 测量得到的宽度
     */
    private int measureDeleteWidth(Context context, View view) {
        // UNSPECIFIED specs with size 0 let the view report its natural size, i.e. its content
        // plus padding.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        /***
         * 这个 view就是指定需要计算宽高的 View 对象，主要使用 int width 去接收数据
         */
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        LogUtils.d("getMeasuredWidth():" + width);
        return width;
    }
}
