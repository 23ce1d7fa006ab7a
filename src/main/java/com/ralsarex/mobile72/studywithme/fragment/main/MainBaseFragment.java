/*
 * Base for the main-screen tab fragments: it supplies a default layout and, once the activity is
 * created, installs handlers on the inherited leftView. Subclasses that override onActivityCreated
 * must call super to keep those handlers.
 */
package com.ralsarex.mobile72.studywithme.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.fragment.BaseFragment;

public class MainBaseFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 消费左侧按钮的点击和长按事件
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        leftView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so nothing else reacts to it.
                return true;
            }
        });

    }

}
