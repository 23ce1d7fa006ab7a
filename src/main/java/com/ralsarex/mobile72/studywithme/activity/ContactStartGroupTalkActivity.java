/*
 * Shows the start-group-chat screen with a fixed title; its only interaction is the left title
 * image, which finishes the activity and returns to the screen that launched it.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;

public class ContactStartGroupTalkActivity extends BaseActivity implements View.OnClickListener{
    
    private ImageView common_title_left ;
    private TextView common_title_middle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_grouptalk_layout);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_left.setOnClickListener(this);
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_middle.setText("发起群聊");
        
    }

    @Override
    public void onClick(View v) {
        // Only the left title image registers this listener, so the switch needs no other branch.
        switch(v.getId()){
        case R.id.common_title_left:
            finish();
            break;
        }
    }

}
