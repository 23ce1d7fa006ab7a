/*
 * Shows an add-friend detail screen whose list holds one fixed entry, built in code and bound
 * through a SimpleAdapter. Tapping any row reveals the bottom action bar, the cancel button hides
 * it again, and the title's left icon closes the screen.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactAddFriendDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView common_title_middle;
    private ImageView common_title_left;
    private LinearLayout bottomlayout;
    private TextView cancelBtn;
    private TextView beFriendBtn;

    private ListView friendList;
    private List<HashMap<String, Object>> list;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_addfriend_detail_layout);

        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_left.setOnClickListener(this);

        bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        beFriendBtn = (TextView) findViewById(R.id.befriend_btn);

        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_middle.setText("添加朋友");

        friendList = (ListView) findViewById(R.id.friendlist);
        // Each map is one row. Its keys must match the from-array given to SimpleAdapter below.
        list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("icon", R.drawable.friend_icon);
        hashMap.put("name", "阿鲁卡多");
        hashMap.put("phone", "110");
        list.add(hashMap);

        // SimpleAdapter binds by position across the two arrays: icon goes to R.id.icon, name to
        // R.id.name and phone to R.id.phone.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.addfriend_list_item, new String[]{
                "icon", "name", "phone"}, new int[]{
                R.id.icon, R.id.name, R.id.phone});
        friendList.setAdapter(adapter);
        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomlayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the cancel button send clicks here, since they are the only views
        // given this listener.
        switch (v.getId()) {
            case R.id.common_title_left:
                finish();
                break;
            case R.id.cancel_btn:
                bottomlayout.setVisibility(View.GONE);
                break;
        }
    }
}
