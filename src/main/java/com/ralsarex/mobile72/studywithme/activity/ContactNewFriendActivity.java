/*
 * Shows the new-friend screen: the title bar's left image finishes the activity and the right
 * image opens a two-option popup, both routed through onClick by view id. onCreate also fills a
 * list of maps, one per friend, holding an icon resource, a name and a phone string. The popup is
 * built in onCreate and must exist before the right image is clicked.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.NewFriendListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.widget.ChooseDYorPhotoPop;
import com.ralsarex.ui.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactNewFriendActivity extends BaseActivity implements View.OnClickListener {
    private ImageView common_title_left, common_title_right;
    private TextView common_title_middle;
    private SwipeListView swipeListView;
    private NewFriendListAdapter adapter;
    /**
     * Each entry is a map with the keys "icon" (a drawable resource id), "name" and "phone" (both
     * strings).
     */
    private List<HashMap<String, Object>> list;
    private ChooseDYorPhotoPop mPop;

    private String[] titles = new String[] { "111", "222" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_newfriend_list_layout);

        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        common_title_right.setOnClickListener(this);
        common_title_right.setBackgroundResource(R.drawable.add_btn);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_left.setOnClickListener(this);
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_middle.setText("新的朋友");

        
        // Each entry gets its own map object, so the second set of put calls does not overwrite
        // the first entry.
        list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.drawable.friend_icon);
        map.put("name", "阿鲁卡多");
        map.put("phone", "110");
        list.add(map);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("icon", R.drawable.friend_icon);
        map1.put("name", "阿鲁");
        map1.put("phone", "120");
        list.add(map1);

        // The listener receives the chosen option as an int; the switch has no cases, so every
        // choice is ignored.
        mPop = new ChooseDYorPhotoPop(this, titles, new ChooseDYorPhotoPop.TypeChangeListener() {
            @Override
            public void changeType(int c) {
                switch (c) {

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall to default and do nothing.
        switch (v.getId()) {
        case R.id.common_title_left:
            finish();
            break;
        case R.id.common_title_right:
            mPop.show(common_title_right, this);
            break;
        default:
            break;
        }
    }
}
