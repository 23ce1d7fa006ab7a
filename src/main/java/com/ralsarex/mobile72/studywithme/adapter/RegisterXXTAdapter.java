/*
 * Fills a list whose position 0 is always the given header view and whose later positions show one
 * entry each from info. Each entry is a map with "type", "school", "grade" and "class_name". A
 * type ending in "class" hides the name and checkbox areas. Every other type also shows
 * "child_name". Row views are recycled through a ViewHolder kept as the tag.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;

import java.util.List;
import java.util.Map;

public class RegisterXXTAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> info;
    private int role;
    private View header;

    public RegisterXXTAdapter(Context context, int role, List<Map<String, Object>> info, View header) {
        this.context = context;
        this.role = role;
        this.info = info;
        this.header = header;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty info list still gives a count of 1.
        return info.size() + 1;
    }

    /**
     * Returns null for every position, so callers cannot get an entry through this adapter.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (position == 0) {
            // The same header object is returned each time and never passes through the ViewHolder
            // path.
            return header;
        }
        ViewHolder holder;
        // Only a convertView that carries a tag is reused; any other view leads to a fresh row.
        if (convertView == null || convertView.getTag() == null) {

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.register_xxt_teacher_item, viewGroup,
                            false);
            holder = new ViewHolder();
            holder.school = ((TextView) convertView
                    .findViewById(R.id.register_xxt_teacher_school));
            holder.grade = ((TextView) convertView
                    .findViewById(R.id.register_xxt_teacher_grade));
            holder.myclass = ((TextView) convertView
                    .findViewById(R.id.register_xxt_teacher_class));
            holder.ck = ((CheckBox) convertView
                    .findViewById(R.id.register_xxt_teacher_ck));
            holder.ly_ck = (LinearLayout) convertView
                    .findViewById(R.id.register_xxt_ly_ck);

            holder.ly_name = (LinearLayout) convertView
                    .findViewById(R.id.register_xxt_ly_name);

            holder.name = (TextView) convertView.findViewById(R.id.register_xxt_teacher_name);


            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Subtracts 1 to skip the header; position 3 reads info index 2. The toString calls
        // require each key to be present and non-null.
        String type = info.get(position - 1).get("type").toString();


        // Any type ending in "class" matches, including "class" itself.
        if (type.endsWith("class")) {

            holder.ly_name.setVisibility(View.GONE);
            holder.ly_ck.setVisibility(View.GONE);

            holder.school.setText(info.get(position - 1).get("school").toString());

            holder.grade.setText(info.get(position - 1).get("grade").toString());

            holder.myclass.setText(info.get(position - 1).get("class_name").toString());

            // Rows are recycled, so the checkbox state is reset on every bind.
            holder.ck.setChecked(false);

            holder.ck
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {


                            Map<String, Object> mMap = info.get(position - 1);
                            // Stores "1" under "ischeck" on any change, whether isChecked is true
                            // or false.
                            mMap.put("ischeck", "1");

                        }
                    });

        } else {

            // Non-class entries show the name area, so they also need a "child_name" value.
            holder.ly_name.setVisibility(View.VISIBLE);
            holder.ly_ck.setVisibility(View.GONE);

            holder.school.setText(info.get(position - 1).get("school").toString());

            holder.grade.setText(info.get(position - 1).get("grade").toString());

            holder.myclass.setText(info.get(position - 1).get("class_name").toString());

            holder.ck.setChecked(false);



            holder.name.setText(info.get(position - 1).get("child_name").toString());


        }


        return convertView;
    }

    /**
     * Views looked up once per inflated row and reused on later binds.
     */
    class ViewHolder {
        private TextView school;
        private TextView grade;
        private TextView myclass;
        private LinearLayout ly_ck;
        private LinearLayout ly_name;
        private CheckBox ck;
        private TextView name;
    }


}
