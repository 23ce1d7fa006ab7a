/*
 * Join-class screen for parents that shows the class_join_parent layout; tapping the manual-input
 * row opens ParentClassInfoActivity without extras.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;

/** 家长输入邀请码加入班级界面 **/
public class JoinClassParentActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout manual_input_layout;			//手动输入邀请码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_join_parent);
        setTitle(R.string.joinclass);
        manual_input_layout = (LinearLayout)findViewById(R.id.manual_input_layout);
        manual_input_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the manual-input row is wired to this listener, so any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.manual_input_layout://手动输入邀请码
                Intent intent = new Intent(JoinClassParentActivity.this,ParentClassInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

}
