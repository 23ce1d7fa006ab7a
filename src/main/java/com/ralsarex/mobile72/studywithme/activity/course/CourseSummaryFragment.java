/*
 * Shows the summary of the current course resource, which is taken from BaseApplication: creator,
 * video size, update time, introduction, and a list of its sources. The id of the source being
 * viewed comes from the "scid" fragment argument. The list highlights that source. Tapping any
 * other source asks the host CourseDetailFragActivity to reload itself with the tapped id. The
 * inner adapter reads the fragment's scid and srcList fields directly, so both must be set in
 * onCreateView before the list draws.
 */
package com.ralsarex.mobile72.studywithme.activity.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.ResItem;
import com.ralsarex.mobile72.studywithme.fragment.BaseFragment;
import com.ralsarex.mobile72.studywithme.widget.ListViewInScroll;

import java.util.ArrayList;
import java.util.List;

public class CourseSummaryFragment extends BaseFragment implements
        android.view.View.OnClickListener {
    public static final String TAG = CourseSummaryFragment.class.getSimpleName();
    
    private ListViewInScroll courseList;
    SrcAdapter mysrcAdapter;
    private ResItem res;
    TextView detail_item1,detail_item2,detail_item3,detail_item4,jianjie;
    private long scid;
    private List<ResItem.ResSrcItem> srcList;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.activity_study_course_detail, container, false);
		Bundle b=this.getArguments();
		// A missing "scid" key yields 0 from getLong, so then no row matches the current source
		// and every row is tappable.
		scid=b.getLong("scid");
		// The resource must be set on the application before this fragment is created; initViews
		// reads its fields straight away.
		res = BaseApplication.getInstance().getCurrentRes();
		initViews(view);

		return view;
	}
	/**初始化所有控件**/      
    private void initViews(View view) {
    	
        detail_item1 = (TextView) view.findViewById(R.id.item1);
        detail_item2 = (TextView) view.findViewById(R.id.item2);
        detail_item3 = (TextView) view.findViewById(R.id.item3);
        detail_item4 = (TextView) view.findViewById(R.id.item4);
        jianjie=(TextView) view.findViewById(R.id.res_detail);
        courseList = (ListViewInScroll) view.findViewById(R.id.course_list);
        detail_item1.setText(res.getCreater());
        detail_item3.setText(String.valueOf(res.getVideosize()));
        detail_item4.setText(res.getUpdatetime());
        jianjie.setText(res.getIntroduce());
        // initData creates mysrcAdapter, so it must run before the notifyDataSetChanged call
        // below.
        initData();
        mysrcAdapter.notifyDataSetChanged();
        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the source already shown does nothing; only a different srcid triggers a
				// reload.
				if(scid!=srcList.get(position).getSrcid()){
				// The cast holds only while this fragment is hosted by CourseDetailFragActivity.
				CourseDetailFragActivity detailActivity=(CourseDetailFragActivity) getActivity();
				detailActivity.refreashself(Long.valueOf(srcList.get(position).getSrcid()));
				}
			}
		});
    }

	private void initData() {
		// The source list is captured before res is replaced. The adapter keeps this same list
		// object, so srcList and the adapter's list refer to one list.
		srcList = res.getsrcList();
		res=new ResItem();
    	mysrcAdapter=new SrcAdapter(srcList,getActivity());
    	courseList.setAdapter(mysrcAdapter);
    }
    

	@Override
	public void onClick(View v) {
	}
	/**
	 * Binds one row per source, so getCount is the size of the resource's source list.
	 */
	class SrcAdapter extends BaseAdapter{
		List<ResItem.ResSrcItem> list=new ArrayList<ResItem.ResSrcItem>();
		private Context context;
		public SrcAdapter(List<ResItem.ResSrcItem> srcList, Context context) {
			list=srcList;
			this.context=context;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every visibility and colour below is set on both branches to
			// clear state left by a previous row.
			if(convertView==null){
				convertView=View.inflate(context, R.layout.course_list_item, null);
			}
			TextView srcname=(TextView) convertView.findViewById(R.id.course_name);
			ImageView left=(ImageView) convertView.findViewById(R.id.left_arrow);
			ImageView tryImg=(ImageView) convertView.findViewById(R.id.try_img);
			String provinceCode=BaseApplication.getInstance().getCurrentAccount().getProvinceCode()+"";
			// The account's province code is turned into a string and compared with a fixed code.
			// When it matches, the try icon is hidden for every row. Otherwise it shows only for
			// sources whose srctype is 1.
			if("410000".equals(provinceCode)){
				tryImg.setVisibility(View.GONE);
			} else {
				if (1 == srcList.get(position).getSrctype()) {
					tryImg.setVisibility(View.VISIBLE);
				} else {
					tryImg.setVisibility(View.GONE);
				}
			}
			// The row whose srcid equals scid gets the arrow and the blue title colour. All other
			// rows get the default colour and no arrow.
			if(scid==srcList.get(position).getSrcid()){
				left.setVisibility(View.VISIBLE);
				srcname.setTextColor(getResources().getColor(R.color.title_bg_blue));
				}else{
					left.setVisibility(View.GONE);
					srcname.setTextColor(getResources().getColor(R.color.res_course_list_item_default));
				}
			srcname.setText(list.get(position).getSrcname().toString());
			return convertView;
		}
	}
}
