/*
 * Sets up a group-chat screen with a shared title bar: the left image closes the activity and the
 * right image, given an add icon, opens a popup built from two option labels. The popup is created
 * once in onCreate and reused by onClick, so onCreate must have run before any click reaches it.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.widget.ChooseDYorPhotoPop;

public class ContactGroupTalkActivity extends BaseActivity implements View.OnClickListener{
    private ChooseDYorPhotoPop mPop;
    private ImageView common_title_left ;
    private ImageView common_title_right;
    private TextView common_title_middle;
    
    /**
     * Option labels handed to the popup, in this order.
     */
    private String[] titles = new String[]{"发起会话", "发起群聊"};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_talk_layout);
        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        common_title_right.setOnClickListener(this);
        common_title_right.setBackgroundResource(R.drawable.add_btn);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_left.setOnClickListener(this);
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_middle.setText("群聊");
        mPop = new ChooseDYorPhotoPop(this,titles, new ChooseDYorPhotoPop.TypeChangeListener(){

            @Override
            public void changeType(int c) {
            }
            
        });
        
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the two title-bar images register this
        // activity as their listener.
        switch(v.getId()){
        case R.id.common_title_left:
            finish();
            break;
        case R.id.common_title_right:
            // Anchors the popup to the right title image that was clicked.
            mPop.show(common_title_right, this);
            break;
        default:
            break;
        }
        
    }
}
