/*
 * Lists micro-class viewing history records loaded through MCDao, with an edit mode driven from
 * the host MicroClassActivity's title-bar right button. Outside edit mode, tapping a row opens
 * RecommendDetailActivity for that record. In edit mode, taps toggle the record in selectedSet,
 * drawn as checkboxes. The delete button removes every selected record, reloads the list and
 * restores the pen button. onResume reloads only while hidden is false, and the host activity must
 * be a MicroClassActivity or the casts fail.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.RecommendDetailActivity;
import com.ralsarex.mobile72.studywithme.activity.main.MicroClassActivity;
import com.ralsarex.mobile72.studywithme.data.MCViewHisData;
import com.ralsarex.mobile72.studywithme.datasource.MCDao;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class HistoryFragment extends BaseFragment {
    /**
     * Lazily filled by getInstance; one instance serves every caller.
     */
    private static HistoryFragment historyFragment;
    private ListView mListView;
    private List<MCViewHisData> historyList;
    private HistoryAdapter mAdapter;
    /**
     * A fresh TreeSet is created each time edit mode starts, so membership tests use
     * MCViewHisData's natural ordering, compareTo, rather than equals.
     */
    private Set<MCViewHisData> selectedSet;
    private Boolean isEditFlag;
    private MCDao mcDao;
    /**
     * While true, onResume skips both the reload and the title-button setup; changed through
     * setHidden.
     */
    private Boolean hidden=false;

    public static HistoryFragment getInstance(ImageView img) {
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();
        }
        return historyFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume depends on mcDao, and the fragment lifecycle runs onActivityCreated before
        // onResume.
        mcDao = new MCDao(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden){
            // Each visible resume leaves edit mode and puts the pen button back.
            isEditFlag = false;
            MicroClassActivity activity = (MicroClassActivity) getActivity();
            activity.setTitleRight(R.drawable.titlebar_pen, startEditListener);
            try {
                // The first resume builds the list and the adapter. Later resumes refill the same
                // list object in place, because the adapter reads historyList directly, and they
                // reattach the adapter only if the list view holds a different one.
                if (historyList == null) {
                    historyList = mcDao.getAllMcViewHis();
                    mAdapter = new HistoryAdapter();
                    mListView.setAdapter(mAdapter);
                } else {
                    historyList.clear();
                    historyList.addAll(mcDao.getAllMcViewHis());
                    mAdapter.notifyDataSetChanged();
                    if (mListView.getAdapter() != mAdapter) {
                        mListView.setAdapter(mAdapter);
                    }
                }
            } catch (SQLException e) {
                // If the reload throws after clear, the list stays empty until the next successful
                // load.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.history_layout, container,
                false);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.history_list);
    }


    /*
    设置hidden
     */
    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the record's user id, not its position.
            return historyList.get(position).getUserid();
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EntityHolder holder = null;
            // Reuses the cached view references only when the recycled view carries an
            // EntityHolder tag; otherwise it inflates a new row.
            if (convertView != null && convertView.getTag() instanceof EntityHolder) {
                holder = (EntityHolder) convertView.getTag();
            } else {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.history_list_item, parent, false);
                holder = new EntityHolder();
                holder.source_text = (TextView) convertView.findViewById(R.id.source_text);
                holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
                holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                holder.voide_image = (ImageView) convertView.findViewById(R.id.voide_image);
                holder.his_linear = (LinearLayout) convertView.findViewById(R.id.his_linear);
                holder.voide_image_check = (ImageView) convertView.findViewById(R.id.voide_image_check);
                convertView.setTag(holder);
            }
            final MCViewHisData data = historyList.get(position);
            // Checkboxes appear only in edit mode, checked or unchecked according to selectedSet.
            if (isEditFlag) {
                holder.voide_image_check.setVisibility(View.VISIBLE);
                //判断该条记录是否被选中
                if (selectedSet.contains(data)) {
                    holder.voide_image_check.setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    holder.voide_image_check.setBackgroundResource(R.drawable.checkbox_unchecked);
                }
            } else {
                holder.voide_image_check.setVisibility(View.GONE);
            }
            // time_text shows the creator, while source_text below shows the view time as a
            // relative date.
            holder.time_text.setText(historyList.get(position).getCreater());
            holder.name_text.setText(historyList.get(position)
                    .getTitle());
            ImageUtils.displayWebImage(historyList.get(position).getCoverurl(), holder.voide_image);
            String View_time = Utilities.getRelativeDate(getActivity(),
                    historyList.get(position).getView_time());
            holder.source_text.setText(View_time);
            // A new listener is bound on every getView. It captures both position and the data
            // object: navigation re-reads the list at that position, and selection uses the
            // captured object.
            holder.his_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isEditFlag) {
                        Intent mIntent = new Intent(getActivity(), RecommendDetailActivity.class);
                        mIntent.putExtra("key_id", historyList.get(position).getdataid());
                        getActivity().startActivity(mIntent);
                    } else {
                        LogUtils.e("+++++++++++" + selectedSet.size());
                        // Toggles the record in or out of the selection and redraws, so its
                        // checkbox state flips.
                        if (selectedSet.contains(data)) {
                            LogUtils.e("删除前" + selectedSet.size());
                            selectedSet.remove(data);
                            LogUtils.e("删除后" + selectedSet.size());
                            notifyDataSetChanged();
                        } else {
                            selectedSet.add(data);
                            notifyDataSetChanged();
                        }

                    }
                }
            });
            return convertView;
        }

    }

    class EntityHolder {
        TextView time_text;
        TextView source_text;
        TextView name_text;
        ImageView voide_image;
        LinearLayout his_linear;
        ImageView voide_image_check;
    }

    HashMap<String,String> map = new HashMap<String, String>();

    /**
     * Enters edit mode with an empty selection and redraws to show checkboxes. With no records the
     * title button stays as the pen, so no delete button is offered.
     */
    View.OnClickListener startEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedSet = new TreeSet<MCViewHisData>();
            isEditFlag = true;
            if (historyList == null || historyList.size() == 0) {
            } else {
                MicroClassActivity activity = (MicroClassActivity) getActivity();
                activity.setTitleRight(R.drawable.delete, onDeleteEditListener);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    View.OnClickListener onDeleteEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A record whose deletion throws is logged and skipped, and the remaining selected
            // records are still deleted.
            for (MCViewHisData data : selectedSet) {
                try {
                    mcDao.delMcViewHis(data);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            selectedSet.clear();
            isEditFlag = false;
            MicroClassActivity activity = (MicroClassActivity) getActivity();
            activity.setTitleRight(R.drawable.titlebar_pen, startEditListener);
            // Reloads the surviving records into the same list the adapter reads.
            historyList.clear();
            try {
                historyList.addAll(mcDao.getAllMcViewHis());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}
