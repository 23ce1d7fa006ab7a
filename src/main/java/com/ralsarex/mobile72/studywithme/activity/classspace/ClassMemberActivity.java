/*
 * Shows the class member screen: onCreate only sets the class_member layout and the title 班级成员.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.os.Bundle;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;

public class ClassMemberActivity extends BaseActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_member);
        setTitle("班级成员");
    }
}
