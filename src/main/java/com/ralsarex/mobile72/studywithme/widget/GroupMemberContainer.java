/*
 * Lays members out as a vertical stack of horizontal rows, COLUMNS cells to a row, each cell a
 * round avatar over a one-line name. Every setMembers call removes the old views and builds all
 * rows again. Cells share each row's width by equal weight, and the last row is padded with empty
 * cells so its columns line up with the full rows above.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.List;

/**
 * 班级成员：头像加昵称，每行COLUMNS个；点头像查看个人资料
 */
public class GroupMemberContainer extends LinearLayout {

    private static final int COLUMNS = 4;
    /**
     * The avatar side in dp, turned into pixels for the device in setMembers.
     */
    private static final int AVATAR_DP = 48;

    public GroupMemberContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GroupMemberContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the shown members with the given ones.
     */
    public void setMembers(List<ClazzWorkContact> members) {
        removeAllViews();
        if (members == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The + 0.5f rounds to the nearest pixel: at density 3, 48 dp gives 144 px and the 6 dp
        // padding gives 18 px.
        int avatarSize = (int) (AVATAR_DP * density + 0.5f);
        int padding = (int) (6 * density + 0.5f);
        LinearLayout row = null;
        for (int i = 0; i < members.size(); i++) {
            // A new row starts at every COLUMNS-th member, so with 6 members rows begin at indexes
            // 0 and 4.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ClazzWorkContact contact = members.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(padding, padding, padding, padding);

            CircularImage avatar = new CircularImage(getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(contact.getUserid()), avatar);
            // A tap is handed to AvatarListener together with this member's contact.
            avatar.setOnClickListener(new AvatarListener(getContext(), contact));
            cell.addView(avatar, new LayoutParams(avatarSize, avatarSize));

            TextView name = new TextView(getContext());
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            name.setText(contact.getNickName());
            cell.addView(name, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Width 0 with weight 1 gives every cell an equal share of the row.
            row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row keeps the same column widths as the full ones.
        if (row != null) {
            // With 6 members, 6 % 4 = 2, so the loop adds filler cells 2 and 3. With 8 members the
            // remainder is 0 and i > 0 stops the loop, since the last row is already full.
            for (int i = members.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new LinearLayout(getContext()),
                        new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
