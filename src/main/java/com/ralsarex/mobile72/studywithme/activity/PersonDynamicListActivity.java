/*
 * A plain Activity that pushes itself onto ActivityMgr each time it resumes and removes itself
 * when destroyed, so the manager tracks this screen while it is alive.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonDynamicActivity;

public class PersonDynamicListActivity extends Activity{
    
    @SuppressLint({ "NewApi", "CommitTransaction" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getFragmentManager();  
        FragmentTransaction transaction = fm.beginTransaction();
        PersonDynamicActivity fragment = new PersonDynamicActivity();
    }
    
    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, pairing with the push done in onResume.
        ActivityMgr.getInstance().removeActivity(this);
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Pushed on every resume, not only at creation.
    	ActivityMgr.getInstance().push(this);
    }
}
