/*
 * Hosts the micro-class screen with three tabs (recommend, classify, history), switched through
 * setTabSelection. Each child fragment stays alive: its first selection adds it to R.id.container,
 * and later selections only hide and show it. The child fragments sit in fields that stay null
 * until their tab is first chosen, which is how setTabSelection and hideFragments tell created
 * from not yet created. onViewCreated wires the tabs and selects the recommend tab.
 */
package com.ralsarex.mobile72.studywithme.fragment.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.fragment.ClassifyFragment;
import com.ralsarex.mobile72.studywithme.fragment.HistoryFragment;
import com.ralsarex.mobile72.studywithme.fragment.RecommendFragment;

public class MicroClassFragment extends MainBaseFragment implements View.OnClickListener{
    
    //主Rg的父容器
    private View recommendLayout;
    private View channelLayout;
    private View historyLayout;
    //主Rg的Text属性
    private TextView recommendText;
    private TextView channelText;
    private TextView historyText;
    //主Rg的Image属性
    private ImageView recommendImage;
    private ImageView channelImage;
    private ImageView historyImage;
    //碎片
    private RecommendFragment recommendFragment;
    private HistoryFragment historyFragment;
    private ClassifyFragment channelFragment;

    private FragmentManager fragmentManager;
    private Boolean is_EditFlag;
    private static MicroClassFragment mTabFragment;
    
    /**
     * Lazily creates one shared instance; later calls return the same object.
     */
    public static MicroClassFragment getInstance() {

        if(mTabFragment == null)
            mTabFragment = new MicroClassFragment();
        return mTabFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only the superclass work runs here, which installs MainBaseFragment's left-button
        // handlers.
        super.onActivityCreated(savedInstanceState);
         
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recommendLayout = (RelativeLayout) view.findViewById(R.id.recommend_re);
        channelLayout = (RelativeLayout) view.findViewById(R.id.channel_re);
        historyLayout = (RelativeLayout) view.findViewById(R.id.history_re);

        recommendImage = (ImageView) view.findViewById(R.id.recommend_image);
        channelImage = (ImageView) view.findViewById(R.id.channel_image);
        historyImage = (ImageView) view.findViewById(R.id.history_image);

        recommendText = (TextView) view.findViewById(R.id.recommend_text);
        channelText = (TextView) view.findViewById(R.id.channel_text);
        historyText = (TextView) view.findViewById(R.id.history_text);

        // Children are managed by the activity's own support fragment manager rather than the one
        // this fragment belongs to, and every transaction in setTabSelection goes through it.
        fragmentManager = getActivity().getSupportFragmentManager();
        recommendLayout.setOnClickListener(this);
        channelLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        setTitle(R.string.mc_recommend);
        setRightButton(R.drawable.wk_search, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});

        // Runs on every view creation, so recommend is selected and its fragment is added or shown
        // again.
        setTabSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.microclass_layout, container, false);
        return parentView;
    }
    @Override
    public void onClick(View v) {
        // Each case sets the matching title string and passes tab index 0, 1 or 2 to
        // setTabSelection.
        switch (v.getId()) {
        case R.id.recommend_re:
            setTitle(R.string.mc_recommend);
            setTabSelection(0);
            break;
        case R.id.channel_re:
            setTitle(R.string.mc_classify);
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
     * Index 0 selects recommend, 1 selects classify and any other value selects history. All the
     * work happens in one transaction: clearSelection resets every tab's look, hideFragments
     * queues a hide for each existing child, then the chosen tab is highlighted and its fragment
     * added if null or shown otherwise. Operations apply in order, so a show queued after its own
     * hide wins. For example, selecting 0 when recommend and history exist hides both, then shows
     * recommend, leaving only it visible.
     */
    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                recommendImage.setImageResource(R.drawable.wk_tj_dq);
                recommendText.setTextColor(getResources().getColor(R.color.tab_txt_press));
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                    transaction.add(R.id.container, recommendFragment);
                } else {
                    transaction.show(recommendFragment);
                }
                break;
            case 1:
                channelImage.setImageResource(R.drawable.wk_fl_dq);
                channelText.setTextColor(getResources().getColor(R.color.tab_txt_press));
                if (channelFragment == null) {
                    channelFragment = new ClassifyFragment();
                    transaction.add(R.id.container, channelFragment);
                } else {
                    transaction.show(channelFragment);
                }
                break;
            default:
                historyImage.setImageResource(R.drawable.wk_ls_dq);
                historyText.setTextColor(getResources().getColor(R.color.tab_txt_press));
                if (historyFragment == null) {
                    // The history fragment comes from its own factory, which is given the history
                    // tab icon.
                    historyFragment = HistoryFragment.getInstance(historyImage);
                    transaction.add(R.id.container, historyFragment);
                } else {
                    transaction.show(historyFragment);
                }
                break;
        }
        // commit schedules the transaction on the main thread rather than running it immediately.
        transaction.commit();
    }
    /**
     * Sets all three icons and labels to the unselected drawable and normal color; setTabSelection
     * then highlights one of them.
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
     * Hides only children that already exist; a null field has never been added, so it is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
        if (channelFragment != null) {
            transaction.hide(channelFragment);
        }
        if (historyFragment != null) {
            transaction.hide(historyFragment);
        }
    }
}
