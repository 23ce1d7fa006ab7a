/*
 * Drives a one-to-one chat screen: the title shows the "name" passed in the starting intent, and
 * the bottom bar switches between a text field and a voice button and can reveal a grid of extra
 * tools. initViewAndData wires the controls to onClick, which toggles the visibility of paired
 * views so only one input mode shows at a time. The title-bar popup offers two options, and its
 * listener opens the group-talk starter screen for choice 1.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.widget.ChooseDYorPhotoPop;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSingleTalkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container holding the tools grid; add_more flips it between shown and gone.
     */
    private LinearLayout toolsPanel;
    /**
     * Paired buttons: choose_voice shows while typing, and choose_menu shows while in voice mode.
     */
    private ImageButton choose_menu, choose_voice;
    private ImageView common_title_left, common_title_right;
    private TextView common_title_middle;
    private EditText input_message;
    private Button btn_yuyin, add_more;
    private GridView tools_more;

    private String[] titles = new String[] { "发起会话", "发起群聊" };
    private ChooseDYorPhotoPop mPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_singletalk_laout);
        initViewAndData();
    }

    /**
     * Must run after setContentView, because every lookup by id searches the inflated layout.
     */
    private void initViewAndData() {
        add_more = (Button) findViewById(R.id.add_more);
        add_more.setOnClickListener(this);
        choose_menu = (ImageButton) findViewById(R.id.choose_menu);
        choose_menu.setOnClickListener(this);
        choose_voice = (ImageButton) findViewById(R.id.choose_voice);
        choose_voice.setOnClickListener(this);
        toolsPanel = (LinearLayout) findViewById(R.id.tools_panel);
        input_message = (EditText) findViewById(R.id.input_message);
        btn_yuyin = (Button) findViewById(R.id.btn_yuyin);
        btn_yuyin.setOnClickListener(this);
        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        common_title_right.setOnClickListener(this);
        common_title_right.setBackgroundResource(R.drawable.add_btn);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_left.setOnClickListener(this);
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        // Read as a serializable extra and cast, so the caller must put a String under "name"; any
        // other type throws ClassCastException here.
        String name = (String) getIntent().getSerializableExtra("name");
        common_title_middle.setText(name);

        // Each map is one grid cell; the adapter's from and to arrays match by position, so
        // "image" fills more_image and "txt" fills more_txt.
        ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("image", R.drawable.more_pic);
        map.put("txt", "照片");
        imagelist.add(map);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("image", R.drawable.more_camera);
        map1.put("txt", "拍照");
        imagelist.add(map1);

        tools_more = (GridView) findViewById(R.id.tools);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagelist, R.layout.tools_panel_item,
                new String[] {"image", "txt"},new int[] {R.id.more_image,R.id.more_txt});
        tools_more.setAdapter(simpleAdapter);

        mPop = new ChooseDYorPhotoPop(this, titles, new ChooseDYorPhotoPop.TypeChangeListener() {

            @Override
            public void changeType(int c) {
                // Only value 1 starts an activity; any other value leaves the screen unchanged.
                switch (c) {
                case 1:
                    Intent i = new Intent(ContactSingleTalkActivity.this, ContactStartGroupTalkActivity.class);
                    startActivity(i);
                default:
                    break;
                }

            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_title_left:
            finish();
            break;
        case R.id.common_title_right:
            mPop.show(common_title_right, this);
            break;
        case R.id.choose_voice:// 打开录音
            // The keyboard is hidden using the text field's window token before the field is set
            // to GONE, while the field is still showing.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 关闭软键盘
            imm.hideSoftInputFromWindow(input_message.getWindowToken(), 0);
            choose_menu.setVisibility(View.VISIBLE);
            choose_voice.setVisibility(View.GONE);
            btn_yuyin.setVisibility(View.VISIBLE);
            input_message.setVisibility(View.GONE);
            break;
        case R.id.choose_menu:// 打开键盘
            choose_menu.setVisibility(View.GONE);
            choose_voice.setVisibility(View.VISIBLE);
            btn_yuyin.setVisibility(View.GONE);
            input_message.setVisibility(View.VISIBLE);
            // Focus is enabled before requestFocus because a view that is not focusable cannot
            // take focus, and showSoftInput needs the focused field to attach the keyboard to.
            input_message.setFocusable(true);
            input_message.setFocusableInTouchMode(true);
            input_message.requestFocus();
            InputMethodManager immm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 显示软键盘
            immm.showSoftInput(input_message, 0);

            break;
        case R.id.add_more:
            // Any state other than GONE, including INVISIBLE, counts as shown, so the click hides
            // the panel.
            if (toolsPanel.getVisibility() == View.GONE) {
                toolsPanel.setVisibility(View.VISIBLE);
            } else {
                toolsPanel.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }
}
