/*
 * Hosts three content panes (recommend, classify and history) in one container and switches
 * between them. Each switch hides every pane that already exists, then adds or shows the chosen
 * one in a single fragment transaction. Tab bar clicks go through onClick, which sets the title
 * and the right title action before calling setTabSelection. showSubjectChannel opens the classify
 * pane directly with a subject name and id. Panes are created the first time they are selected and
 * are found again by tag after the activity is recreated. The back key first gives the classify
 * pane a chance to close its screening layer.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.SearchResourcesActivity;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.fragment.ClassifyFragment;
import com.ralsarex.mobile72.studywithme.fragment.HistoryFragment;
import com.ralsarex.mobile72.studywithme.fragment.RecommendFragment;
import com.ralsarex.mobile72.studywithme.fragment.main.MicroClassFragment;

/**
 * @ClassName: MicroClassActivity
 * @Description: 微课
 */
public class MicroClassActivity extends BaseMainBaseFragmentActivity implements View.OnClickListener {

    // 最近浏览记录的碎片
    private HistoryFragment historyFragment;
    // 分类碎片
    private ClassifyFragment channelFragment;
    // 推荐碎片
    private RecommendFragment recommendFragment;
    // 用于对Fragment进行管理
    private FragmentManager fragmentManager;

    /**
     * Clickable tab cells; onClick tells them apart by view id.
     */
    private RelativeLayout recommendLayout;
    private RelativeLayout channelLayout;
    private RelativeLayout historyLayout;

    /**
     * Tab icons and labels that clearSelection resets to the normal look and setTabSelection
     * switches to the selected look.
     */
    private ImageView recommendImage;
    private ImageView channelImage;
    private ImageView historyImage;

    private TextView recommendText;
    private TextView channelText;
    private TextView historyText;
    private ImageView common_title_right;

    private static MicroClassFragment mTabFragment;

    /**
     * Each tag is used both when a pane is added and when it is looked up after recreation. If the
     * two uses stop matching, a restored pane is not found, and a second copy is added on top of
     * it.
     */
    private static final String TAG_RECOMMEND = "recommend";
    private static final String TAG_CHANNEL = "channel";
    private static final String TAG_HISTORY = "history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.microclass_layout);
        recommendLayout = (RelativeLayout) findViewById(R.id.recommend_re);
        channelLayout = (RelativeLayout) findViewById(R.id.channel_re);
        historyLayout = (RelativeLayout) findViewById(R.id.history_re);
        common_title_right = (ImageView) findViewById(R.id.common_title_right);

        recommendImage = (ImageView) findViewById(R.id.recommend_image);
        channelImage = (ImageView) findViewById(R.id.channel_image);
        historyImage = (ImageView) findViewById(R.id.history_image);

        recommendText = (TextView) findViewById(R.id.recommend_text);
        channelText = (TextView) findViewById(R.id.channel_text);
        historyText = (TextView) findViewById(R.id.history_text);

        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager re-adds the old panes itself. Finding them by tag
        // lets hideFragments hide them and setTabSelection show them, instead of creating
        // duplicates. On a fresh start the fields stay null, and each pane is built the first time
        // it is selected.
        if (savedInstanceState != null) {
            recommendFragment = (RecommendFragment) fragmentManager.findFragmentByTag(TAG_RECOMMEND);
            channelFragment = (ClassifyFragment) fragmentManager.findFragmentByTag(TAG_CHANNEL);
            historyFragment = (HistoryFragment) fragmentManager.findFragmentByTag(TAG_HISTORY);
        }

        recommendLayout.setOnClickListener(this);
        channelLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        setTitle(R.string.study_resource);
        setTitleRight(R.drawable.wk_search, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MicroClassActivity.this, SearchResourcesActivity.class));
            }
        });
        // The activity always starts on the recommend tab, even after a restore, because
        // hideFragments hides any restored panes first.
        setTabSelection(0);

    }

    @Override
    public void onClick(View v) {
        // Each case sets its own title before switching panes. Only the recommend and classify
        // cases also replace the right title action.
        switch (v.getId()) {
        case R.id.recommend_re:
            setTitle(R.string.study_resource);
            setTitleRight(R.drawable.wk_search, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MicroClassActivity.this, SearchResourcesActivity.class));
                }
            });
            setTabSelection(0);
            break;
        case R.id.channel_re:
            setTitle(R.string.mc_classify);
            // A transparent color with a null listener blanks out the search button while the
            // classify tab is shown.
            setTitleRight(R.color.transparent, null);
            setTabSelection(1);
            break;
        case R.id.history_re:
            setTitle(R.string.mc_his);
            setTabSelection(2);
            break;
        default:
            break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     * 
     * @param index
     *            每个tab页对应的下标。0表示推荐，1表示分类，2表示最近浏览。
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // 0 selects recommend and 1 selects classify; any other value falls through to history, so
        // an index of 2 or 7 both show history.
        switch (index) {
        case 0:
            // 当点击了推荐tab时，改变控件的图片和文字颜色
            recommendImage.setImageResource(R.drawable.wk_tj_dq);
            recommendText.setTextColor(getResources().getColor(R.color.blue));
            if (recommendFragment == null) {
                // 如果RecommendFragment为空，则创建一个并添加到界面上
                recommendFragment = new RecommendFragment();
                transaction.add(R.id.container, recommendFragment, TAG_RECOMMEND);
            } else {
                // 如果RecommendFragment不为空，则直接将它显示出来
                transaction.show(recommendFragment);
            }
            break;
        case 1:
            // 当点击了分类tab时，改变控件的图片和文字颜色
            channelImage.setImageResource(R.drawable.wk_fl_dq);
            channelText.setTextColor(getResources().getColor(R.color.blue));
            if (channelFragment == null) {
                // 如果ClassifyFragment为空，则创建一个并添加到界面上
                channelFragment = new ClassifyFragment();
                transaction.add(R.id.container, channelFragment, TAG_CHANNEL);
            } else {
                // 如果ClassifyFragment不为空，则直接将它显示出来
                transaction.show(channelFragment);
            }
            break;
        default:
            // 当点击了最近浏览tab时，改变控件的图片和文字颜色
            historyImage.setImageResource(R.drawable.wk_ls_dq);
            historyText.setTextColor(getResources().getColor(R.color.blue));
            if (historyFragment == null) {
                // 如果HistoryFragment为空，则创建一个并添加到界面上
                historyFragment = new HistoryFragment();
                // Sets the flag on the pane to false, where hideFragments sets it to true, so the
                // flag tracks whether the pane is on screen.
                historyFragment.setHidden(false);
                transaction.add(R.id.container, historyFragment, TAG_HISTORY);
            } else {
                // 如果HistoryFragment不为空，则直接将它显示出来
                historyFragment.setHidden(false);
                transaction.show(historyFragment);
                // Showing a hidden fragment does not resume it, so its resume code is run by hand
                // each time the history tab is chosen again.
                historyFragment.onResume();
            }
            break;
        }
        // A single commit applies all the hides together with the add or show, so two panes never
        // appear at once.
        transaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        recommendImage.setImageResource(R.drawable.wk_tj);
        recommendText.setTextColor(getResources().getColor(R.color.tab_txt_normal));
        channelImage.setImageResource(R.drawable.wk_fl);
        channelText.setTextColor(getResources().getColor(R.color.tab_txt_normal));
        historyImage.setImageResource(R.drawable.wk_ls);
        historyText.setTextColor(getResources().getColor(R.color.tab_txt_normal));
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // A pane that has not been created yet is skipped. Before any tab is chosen, all three
        // checks fail and nothing is hidden.
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);

        }
        if (channelFragment != null) {
            transaction.hide(channelFragment);
        }
        if (historyFragment != null) {
            transaction.hide(historyFragment);
            historyFragment.setHidden(true);
        }
    }

    /**
     * 显示分类碎片(传课程名和课程ID进去，直接到课程列表)
     * 
     * @param SubjectName
     *            课程名
     * @param SubjectId
     *            课程ID
     */
    public void showSubjectChannel(String SubjectName, long SubjectId) {

        // Does the same work as setTabSelection(1), plus it passes a subject to the classify pane.
        clearSelection();// 清除选中状态
        setTitle(R.string.mc_classify);
        setTitleRight(R.color.transparent);
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // 改变分类tab的图片和文字颜色
        channelImage.setImageResource(R.drawable.wk_fl_dq);
        channelText.setTextColor(getResources().getColor(R.color.blue));

        // A new pane gets the subject through its arguments under SUBJECT_ID and SUBJECT_NAME. An
        // existing pane is told about the subject by a direct call after the commit is queued.
        if (channelFragment == null) {
            // 如果ClassifyFragment为空，则创建一个并添加到界面上
            channelFragment = new ClassifyFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("SUBJECT_ID", SubjectId);
            bundle.putString("SUBJECT_NAME", SubjectName);
            channelFragment.setArguments(bundle);
            transaction.add(R.id.container, channelFragment, TAG_CHANNEL);
            transaction.commit();
        } else {
            // 如果ClassifyFragment不为空，则直接将它显示出来
            transaction.show(channelFragment);
            transaction.commit();
            channelFragment.getVideoListByScreening(SubjectName, SubjectId);
        }

    }

    /**
     * 分类碎片的筛选层若正显示，返回键先将其隐藏，否则按默认处理。
     */
    @Override
    public void onBackPressed() {
        // With no classify pane, back is handled normally. Otherwise hideSreeningLayout returns
        // true when it used up the press, and the activity stays open.
        if (channelFragment == null || !channelFragment.hideSreeningLayout()) {
            super.onBackPressed();
        }
    }

}
