/*
 * Shows the signed-in user's address book as one tab per contact group, with the selected group's
 * members in an alphabetically sectioned list and a letter bar for jumping between sections.
 * Display always reads from the local database. LoadGroupContacts reads the cached groups and
 * builds the tabs. LoadContactsInGroup reads one group's members and sorts and indexes them with
 * prepareDataForQuick before handing them to the adapter. getAddressListFromNetwork posts the user
 * id, replaces this account's cached groups and contacts with the reply, and then reruns
 * LoadGroupContacts. The boolean flags decide whether a fetch is started and which progress
 * indicator it uses.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.ClassesChoiceAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroupList;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.PinYinUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.HorizontalScrollTab;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;
import com.ralsarex.ui.widget.QuickAlphabeticBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the group chooser's callback: ClassesChoiceAdapter reports a picked group through
 * onClassChoice.
 */
public class AddressBookActivity extends BaseActivity implements ClassesChoiceAdapter.OnClassChoice {
    
	/*String tag for debug*/
    public static final String TAG = AddressBookActivity.class.getSimpleName();
    /**
     * Scrollable strip that holds selectTitleBar; kept hidden until LoadGroupContacts finds at
     * least one group.
     */
    private HorizontalScrollTab scrollTab;
    private TextView mEmpty;
    
    /**
     * The group member list; pulling down from the top refetches from the server for the currently
     * selected tab.
     */
    private PullToRefreshListView mList;
    private AddressBookPersonAdapter mAdapter;

    //Layout of tabs
    private LinearLayout selectTitleBar;
    private QuickAlphabeticBar mQuickAlphabeticBar;
    String[] letters = new String[]{ "",  "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Rows the adapter shows and the item click handler indexes; setIMContacts clears and refills
     * it, so its order must match mPositions.
     */
    List<ClazzWorkContact> list = new ArrayList<ClazzWorkContact>();
    /**
     * Section label to that section's contacts, filled by prepareDataForQuick; the rows shown come
     * from the sorted flat list, not from these per-label lists.
     */
    private Map<String, List<ClazzWorkContact>> mMap;
    /**
     * Row index where each section in mSections starts, in the same order as mSections;
     * getSectionForPosition binary-searches it, so it must stay ascending.
     */
    private List<Integer> mPositions;
    private List<String> mSections;
    /**
     * Section label to its first row, used when a letter on the alphabetic bar is tapped.
     */
    private Map<String, Integer> mIndexer;
    private Account mAccount;
    /**
     * Set while the full "Loading" progress dialog is shown for a first fetch; cleared when a
     * group's contacts start loading.
     */
    private boolean isLoading = false;
    private boolean isRefreshing = false ;
    /**
     * True once any network fetch has finished (success, empty reply or error). LoadGroupContacts
     * checks it so that reloading from the cache after a fetch does not start another fetch.
     */
    private boolean hasGetNet = false;
    /**
     * Set when cached groups are already on screen and a background refresh is requested; it
     * selects the update progress message instead of "Loading". Cleared in
     * LoadContactsInGroup.onPreExecute.
     */
    private boolean isUpdateOnly = false;
    
    /**
     * select view
     */
    private View displayLayout;
    private View screeningLayout;
    private View screeningArrow;
    private View displayArrow;
    private GridView screeningGrid;
    private ClassesChoiceAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        setTitle("通讯录");
        mAccount = BaseApplication.getInstance().getCurrentAccount();
        displayArrow = findViewById(R.id.arrow_display);
        screeningArrow = findViewById(R.id.arrow_screening);
        // The chooser arrow stays hidden until LoadGroupContacts finds more than three groups.
        screeningArrow.setVisibility(View.GONE);
        displayLayout = findViewById(R.id.display_layout);
        screeningLayout = findViewById(R.id.screening_layout);
        scrollTab = (HorizontalScrollTab) findViewById(R.id.scroll_view);
        scrollTab.setVisibility(View.GONE);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mEmpty.setText("该群组内无任何成员");
        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        selectTitleBar = (LinearLayout) findViewById(R.id.select_title);
        mQuickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.members_bladeview);
        screeningGrid = (GridView) findViewById(R.id.classes_grid);
        displayArrow.setOnClickListener(displayListener);
        screeningArrow.setOnClickListener(screeningListener);
        mAdapter = new AddressBookPersonAdapter();
        mList.setDivider(null);
        mList.setAdapter(mAdapter);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Tells getAddressListFromNetwork to skip the progress dialog and tells the reply
                // handlers to end the pull gesture instead of dismissing a dialog.
                isRefreshing = true;
                // LoadContactsInGroup disables the selected tab, so the disabled child marks the
                // current group. index stays -1 if no tab is disabled; if several were disabled,
                // the last one wins.
                int index = -1;
                for(int i=0; i<selectTitleBar.getChildCount();i++ ){
                    if(!selectTitleBar.getChildAt(i).isEnabled()){
                        index = i;
                    }
                }
                getAddressListFromNetwork(index);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mList.setOnItemClickListener(onItemClickListener);
        mQuickAlphabeticBar.setOnItemClickListener(new QuickAlphabeticBar.OnLetterClickListener() {
            @Override
            public void onItemClick(String s) {
                // mIndexer only holds letters that have a section. A letter with no contacts gets
                // null and is ignored, so the list does not move.
                if(mIndexer.get(s) != null){
                    mList.setSel(mIndexer.get(s));
                }
            }
        });
        // Starts from the local cache with the first tab selected; LoadGroupContacts decides
        // whether a network fetch is still needed.
        new LoadGroupContacts(0).execute("");
    }

    public void setEmpty(int resId) {
        mEmpty.setText(resId);
    }

    public void showEmpty(boolean show) {
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sorts the contacts and builds the section index used by the alphabetic bar.
     */
    private boolean prepareDataForQuick(List<ClazzWorkContact> ret) {
        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<ClazzWorkContact>>();
        mPositions = new ArrayList<Integer>();
        mIndexer = new HashMap<String, Integer>();

        Collections.sort(ret, new Comparator<ClazzWorkContact>() {
            @Override
            public int compare(ClazzWorkContact lhs, ClazzWorkContact rhs) {
                String l = TextUtils.isEmpty(lhs.getRealName()) ? lhs.getNickName() : lhs.getRealName();
                String lname = PinYinUtils.getPinYinString(l);
                String r = TextUtils.isEmpty(rhs.getRealName()) ? rhs.getNickName() : rhs.getRealName();
                String rname = PinYinUtils.getPinYinString(r);
                return Collator.getInstance(Locale.ENGLISH).compare(lname, rname);
            }
        });

        // Checking mSections with contains is linear, so this loop is quadratic in the number of
        // distinct labels, which is small for letter labels.
        for (ClazzWorkContact member : ret) {
            String firstName = member.getCategoryLabel();
            if (mSections.contains(firstName)) {
                mMap.get(firstName).add(member);
            } else {
                mSections.add(firstName);
                List<ClazzWorkContact> list = new ArrayList<ClazzWorkContact>();
                list.add(member);
                mMap.put(firstName, list);
            }
        }

        // Plain String order, which puts "#" ahead of the letters A–Z.
        Collections.sort(mSections);
        int position = 0;
        for (int i = 0; i < mSections.size(); i++) {
            mIndexer.put(mSections.get(i), position);
            mPositions.add(position);
            // Advance by this section's size so the next section starts right after it.
            position += mMap.get(mSections.get(i)).size();

            // Every contact in one bucket shares the same label, so this comparator returns equal
            // throughout. Because Collections.sort is stable, the pinyin order is kept.
            Collections.sort(mMap.get(mSections.get(i)), new Comparator<ClazzWorkContact>() {
                @Override
                public int compare(ClazzWorkContact lhs, ClazzWorkContact rhs) {
                    return Collator.getInstance(Locale.CHINESE).compare(lhs.getCategoryLabel(), rhs.getCategoryLabel());
                }
            });
        }
        return true;
    }

    /**
     * View holder cached in each row's tag, so recycled rows skip the findViewById lookups.
     */
    class EntityHolder {
        TextView categoryView;
        LinearLayout ly;
        ImageView avatarView;
        TextView nameView;
        ImageView sigView;

    }

    class AddressBookPersonAdapter extends BaseAdapter implements
            SectionIndexer ,AbsListView.OnScrollListener {

        /**
         * Last first-visible row and section seen by onScroll; starting at -1 makes the first
         * scroll event always update the letter bar.
         */
        private int curFirstVisibleItem = -1;
        private int curSection = -1;

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
        	return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The contact's user id serves as the row id; hasStableIds returns false, so the list
            // does not rely on it across data changes.
            return list.get(position).getUserid();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClazzWorkContact contact = (ClazzWorkContact) getItem(position);

            EntityHolder holder;
            // Inflate a new row when there is nothing to recycle or the recycled view carries some
            // other tag.
            if ((convertView == null) || !(convertView.getTag() instanceof EntityHolder)) {
                convertView = getLayoutInflater().inflate(R.layout.chat_contact_list_person_child_item, parent, false);
                holder = new EntityHolder();
                
                holder.categoryView = (TextView) convertView.findViewById(R.id.category);
                holder.ly = (LinearLayout) convertView.findViewById(R.id.category_ly);
                holder.nameView = (TextView) convertView.findViewById(R.id.name_text);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
                holder.sigView = (ImageView) convertView.findViewById(R.id.sig_image);
                convertView.setTag(holder);
            } else {
                holder = (EntityHolder) convertView.getTag();
            }
            
            //Set category
            if(position > 0) {
                ClazzWorkContact lastContact = (ClazzWorkContact) getItem(position - 1);
                if(lastContact.getCategoryLabel().equals(contact.getCategoryLabel())) {
                    holder.ly.setVisibility(View.GONE);
                } else {
                    holder.ly.setVisibility(View.VISIBLE);
                    holder.categoryView.setText(contact.getCategoryLabel());
                }
            } else {
                holder.ly.setVisibility(View.VISIBLE);
                holder.categoryView.setText(contact.getCategoryLabel());
            }
            
            // The badge is optional in the row layout. It is shown only for contacts whose role is
            // 1.
            if(holder.sigView != null) {
                if(contact.getRole() == 1) {
                    holder.sigView.setVisibility(View.VISIBLE);
                } else {
                    holder.sigView.setVisibility(View.GONE);
                }
            }
            String s = TextUtils.isEmpty(contact.getRealName()) ? contact.getNickName() : contact.getRealName();
            holder.nameView.setText(s);

            ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(contact.getUserid()), holder.avatarView);


            return convertView;
        }

        /**
         * Copies into the shared list instead of keeping the caller's list, then redraws.
         */
        public void setIMContacts(List<ClazzWorkContact> contacts) {
            list.clear();
            list.addAll(contacts);
            notifyDataSetChanged();
        }


        @Override
        public int getPositionForSection(int section) {
            // Out-of-range sections map to -1, the value SectionIndexer expects for an unknown
            // section.
            return section >= 0 && section < mPositions.size() ? mPositions.get(section) : -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            int section = -1;
            if (position >= 0 && position < getCount()) {
                // A hit means the position is the first row of that section. A miss returns
                // -(insertion point)-1, and -section-2 turns that into insertion point - 1, the
                // section that contains the row. Example: mPositions [0, 2, 3] and position 1 give
                // insertion point 1, a result of -2, and section 0.
                section = Arrays.binarySearch(mPositions.toArray(), position);
                if (section < 0) {
                    section = -section - 2;
                }
            }
            return section;
        }

        @Override
        public Object[] getSections() {
            return mSections.toArray();
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
            // Does work only when the first visible row changes, and moves the letter bar only
            // when that row falls in a different section.
            if (curFirstVisibleItem != firstVisibleItem) {
                curFirstVisibleItem = firstVisibleItem;
                int section = getSectionForPosition(firstVisibleItem);
                if (curSection != section) {
                    curSection = section;
                    String letter = (String)getSections()[curSection];
                    mQuickAlphabeticBar.setPositionByLetter(letter);
                }
            }
        }
    }
    
    public void getAddressListFromNetwork(final int index) {
        // The full "Loading" dialog is only for an initial fetch: not during a pull-to-refresh and
        // not during a background update of cached data.
        if(!isRefreshing) {
            if(!isUpdateOnly) {
                if (!isFinishing()) {
                    ProgressDialogUtils.showProgressDialog("Loading", this,
                        Boolean.valueOf(true));
                    isLoading = true;
                }
            }
        }
        if(isUpdateOnly) {
            if(!isFinishing()) {

                ProgressDialogUtils.showProgressDialog("更新联系人中", this,
                        Boolean.valueOf(true));
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The server is asked for the address list of the signed-in user by numeric id.
        params.put("id", String.valueOf(mAccount.getUserId()));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_AddressList, Request.Method.POST, params, Boolean.valueOf(true),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        LogUtils.i("CSD:response ="+response);

                        LogUtils.d("Address List :" + response);
                        // A nonzero ret is a server-side failure: end the refresh or dialog, let
                        // StatusUtils report it, and leave the cache untouched.
                        if (response.optInt("ret") != 0) {
                            mList.onRefreshComplete();
                            ProgressDialogUtils.dismissProgressBar();
                            StatusUtils.handleStatus(response, AddressBookActivity.this);
                            return ;
                        }
                        final ClazzWorkContactGroupList lists = new ClazzWorkContactGroupList();
                        JSONObject object = response.optJSONObject("body");
                        JSONArray jsonArrays;
                        // Parse failures are only printed. Groups parsed before the failure are
                        // kept, and a missing body or list ends up here with an empty result.
                        try {
                            jsonArrays = object.optJSONArray("list");
                            ClazzWorkContactGroup contactGroup;
                            for(int i=0;i<jsonArrays.length();i++) {
                                JSONObject jsonObj = (JSONObject) jsonArrays.opt(i);
                                contactGroup = ClazzWorkContactGroup.addressFromJsonObject(jsonObj);
                                lists.add(contactGroup);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a non-empty group list replaces the cache; an empty reply keeps the
                        // previously stored rows.
                        if (lists.getList() != null && lists.getList().size() > 0
                                && BaseApplication.getInstance().getDB() != null) {
                            SQLiteDatabase database = BaseApplication
                                    .getInstance().getDB()
                                    .getWritableDatabase();

                            ClazzWorkContactGroup clazzConGroup;
                            ClazzWorkContact clazzCon;
                            // Removes this account's old groups and contacts first, so the inserts
                            // below fully replace the cache instead of adding duplicates.
                            database.delete("addressbookgroup",
                                    "account_name=?",
                                    new String[] { mAccount.getLoginName() });

                            database.delete("addressbookcontact",
                                    "current_account=? ",
                                    new String[] { mAccount.getLoginName() });

                            for (int i = 0; i < lists.getList().size(); i++) {
                                clazzConGroup = (ClazzWorkContactGroup) lists.getList().get(i);
                                ContentValues contentValuesgroup = new ContentValues();
                                contentValuesgroup.put(
                                        "account_name",
                                        mAccount.getLoginName());
                                contentValuesgroup.put("id",
                                        clazzConGroup.getGroup_id());
                                contentValuesgroup.put("name",
                                        clazzConGroup.getGroup_name());
                                contentValuesgroup.put(
                                        "member_count",
                                        clazzConGroup
                                                .getGroup_members_count());
                                database.insert("addressbookgroup",
                                        null, contentValuesgroup);

                                // Each member row stores its group's id, which is how
                                // getAddressContactsByGroup finds the members of a tab later.
                                for (int j = 0; j < clazzConGroup.getGroup_members().size(); j++) {
                                    ContentValues contentValues = new ContentValues();
                                    clazzCon = (ClazzWorkContact) clazzConGroup.getGroup_members().get(j);
                                    contentValues.put(
                                            "current_account",
                                            mAccount.getLoginName());
                                    contentValues.put("name",
                                            clazzCon.getRealName());

                                    contentValues.put("nickname",
                                            clazzCon.getNickName());
                                    contentValues.put("group_id",
                                            clazzConGroup.getGroup_id());
                                    contentValues.put("role",
                                            clazzCon.getRole());
                                    contentValues.put("sex",
                                            clazzCon.getSex());
                                    contentValues.put(
                                            "schoolName",
                                            clazzCon.getSchoolName());
                                    contentValues.put(
                                            "phoneNum",
                                            clazzCon.getPhoneNum());
                                    contentValues.put("id",
                                            clazzCon.getUserid());
                                    contentValues.put("sort_key",
                                            clazzCon.getSortKey());
                                    contentValues.put(
                                            "category_label",
                                            clazzCon.getCategoryLabel());
                                    database.insert("addressbookcontact",
                                            null, contentValues);
                                }
                            }
                            // Set before reloading so that LoadGroupContacts shows the fresh data
                            // without starting another fetch.
                            hasGetNet = true;
                            // Rebuilds the tabs from the newly written cache and reopens the tab
                            // that was selected when the fetch began.
                            new LoadGroupContacts(index).execute("");
                            if (isRefreshing) {
                                mList.onRefreshComplete();
                            } else {
                                ProgressDialogUtils.dismissProgressBar();
                            }
                        } else {
                            // The server returned no groups: record that the fetch happened and
                            // show the no-groups message instead of reloading.
                            hasGetNet = true;
                            if (isRefreshing){
                                mList.onRefreshComplete();
                            }else {
                                ProgressDialogUtils.dismissProgressBar();
                            }
                            Toast.makeText(AddressBookActivity.this, "没有加入任何群组！", Toast.LENGTH_SHORT).show();
                            mEmpty.setText("没有加入任何群组！");
                            showEmpty(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On failure the screen still reloads from whatever is cached. hasGetNet is set
                // so that the reload does not start another fetch.
                hasGetNet = true;
                mList.onRefreshComplete();
                // Limits the list to pull-down refresh from the top after a failed request.
                mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                StatusUtils.handleError(arg0, AddressBookActivity.this);
                new LoadGroupContacts(index).execute("");
                ProgressDialogUtils.dismissProgressBar();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }


    /**
     * Opens the detail screen for the contact at the tapped row of the shared list.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AddressDetailActivity.startActivity(AddressBookActivity.this,list.get(position));
        }
    };

    /**
     * Reads the cached groups for the current account off the main thread and rebuilds the tab
     * strip and the group chooser. index is the tab whose members are loaded once the tabs exist.
     */
    private class LoadGroupContacts extends AsyncTask<String, Void, List<ClazzWorkContactGroup>> {
        int index  = 0;
        public LoadGroupContacts(int ind){
            index  = ind;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected List<ClazzWorkContactGroup> doInBackground(String... params) {
            String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
            return BaseApplication.getInstance().getDB().getAddressContactGroups(accountName, false);
        }

        /**
         * Three outcomes. If cached groups exist, show them and, if no fetch has happened yet,
         * refresh in the background with isUpdateOnly set. If there are none and a fetch already
         * ran, show the no-groups message. If there are none and no fetch has run (first launch),
         * fetch with the full progress dialog. Example first launch: empty cache → fetch(0) → rows
         * stored → this task again → tab 0 shown.
         */
        @Override
        protected void onPostExecute(List<ClazzWorkContactGroup> groupList) {
            if(groupList != null && groupList.size() > 0){
                scrollTab.setVisibility(View.VISIBLE);
                // Tabs are rebuilt from scratch on every run, so their child index always equals
                // the group's position in groupList.
                selectTitleBar.removeAllViews();
                ColorStateList color = null;
                try {
                    // Builds the tab text color list, which has a separate color for disabled
                    // (selected) tabs. If the resource fails to load, color stays null.
                    XmlResourceParser parser = getResources().getXml(R.drawable.indicator_textcolor);
                    color = ColorStateList.createFromXml(getResources(), parser);
                }catch (Exception e){
                    e.printStackTrace();
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(groupList.size() <= 3){
                    screeningArrow.setVisibility(View.GONE);
                }else {
                    screeningArrow.setVisibility(View.VISIBLE);
                }
                for (int i = 0 ; i < groupList.size() ; i++){
                    ClazzWorkContactGroup group = groupList.get(i);
                    TextView textView = new TextView(AddressBookActivity.this);
                    textView.setTextColor(color);
                    textView.setText(group.getGroup_name());
                    textView.setOnClickListener(new onSelectListener(i,group.getGroup_id()));
                    textView.setPadding(25,5,25,5);
                    textView.setGravity(Gravity.CENTER);
                    selectTitleBar.addView(textView,params);

                    // Only the requested tab's members are loaded. An index of -1 or past the end
                    // loads none.
                    if(i == index){
                        new LoadContactsInGroup(i, group.getGroup_id()).execute("");
                    }
                }
                gridAdapter = new ClassesChoiceAdapter(AddressBookActivity.this,0,groupList,AddressBookActivity.this);
                screeningGrid.setAdapter(gridAdapter);

                if(!hasGetNet){
                    isUpdateOnly = true;
                    getAddressListFromNetwork(index);
                }
            } else if (hasGetNet){
                Toast.makeText(AddressBookActivity.this, "没有加入任何群组！", Toast.LENGTH_SHORT).show();
                mEmpty.setText("没有加入任何群组！");
                showEmpty(true);
            }else{
                getAddressListFromNetwork(index);
            }
        }
    }

    /**
     * Loads and indexes one group's members off the main thread and shows them. position is the
     * tab index and groupId selects the stored rows.
     */
    private class LoadContactsInGroup extends AsyncTask<String,Void,List<ClazzWorkContact>> {
        private long groupId;
        private int position;

        public LoadContactsInGroup(int p,long g) {
            position = p;
            groupId = g;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Enable every tab and then disable the chosen one. The disabled state marks the
            // selection for the tab color and for the pull-to-refresh handler. The tab at position
            // must already exist.
            for(int i=0;i<selectTitleBar.getChildCount();i++){
                selectTitleBar.getChildAt(i).setEnabled(true);
            }
            selectTitleBar.getChildAt(position).setEnabled(false);
            // Starting a group load ends any pending refresh, first load or update state.
            if(isRefreshing) {
                isRefreshing = false ;
            }
            if(isLoading) {
                isLoading = false;
            }
            if(isUpdateOnly) {
                isUpdateOnly = false;
            }
        }

        @Override
        protected List<ClazzWorkContact> doInBackground(String... params) {
            String accountName = mAccount.getLoginName();
            List<ClazzWorkContact> contacts = BaseApplication.getInstance().getDB().
                    getAddressContactsByGroup(accountName, groupId, null);
            // Sorts contacts in place and rebuilds the section index on this background thread, so
            // the returned list is already in display order when the adapter receives it.
            prepareDataForQuick(contacts);
            return contacts;
        }

        @Override
        protected void onPostExecute(List<ClazzWorkContact> result) {
            mAdapter.setIMContacts(result);
            // An empty group hides the letter bar and shows the empty text.
            if(result == null || result.size() == 0){
                mQuickAlphabeticBar.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }else{
                mEmpty.setVisibility(View.GONE);
                mQuickAlphabeticBar.setVisibility(View.VISIBLE);
                mQuickAlphabeticBar.setSections(mSections);
            }
        }
    }

    /**
     * The two arrows switch between the tab strip and the grid group chooser.
     */
    private View.OnClickListener displayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayLayout.setVisibility(View.VISIBLE);
            screeningLayout.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener screeningListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayLayout.setVisibility(View.GONE);
            screeningLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Tab click handler. It loads the group's members, scrolls the strip to the tab and keeps the
     * grid chooser's selection in step.
     */
    private class onSelectListener implements View.OnClickListener {
        private long groupId;
        private int index;

        public onSelectListener(int i, long l){
            groupId = l;
            index = i;
        }

        @Override
        public void onClick(View v) {
            new LoadContactsInGroup(index,groupId).execute("");
            scrollTab.scrollToChild(index);
            gridAdapter.setSelectedPosition(index);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClassChoice(int position, long groupId) {
        displayLayout.setVisibility(View.VISIBLE);
        screeningLayout.setVisibility(View.GONE);
        new LoadContactsInGroup(position, groupId).execute("");
        scrollTab.scrollToChild(position);
    }
}
