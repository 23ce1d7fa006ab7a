/*
 * Shows the current account's friends as a sectioned, searchable pull-to-refresh list with a side
 * letter bar. Contacts are read from the account database on background tasks. Pulling to refresh
 * fetches the friend list from the server, stores it in that database, then reloads from it. Each
 * full load rebuilds the section index (labels, start positions, label-to-position map), which
 * feeds both the letter bar and the adapter's SectionIndexer. Typed search text filters the
 * database query but reuses the index from the last full load. Deleting a friend calls the server
 * first, then removes the local row and reloads.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MyClassActivity;
import com.ralsarex.mobile72.studywithme.activity.NewChatActivity;
import com.ralsarex.mobile72.studywithme.activity.NewFriendsActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ClazzChatContact;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFriendFragment extends BaseFragment {

    private static final String TAG = ContactFriendFragment.class.getSimpleName();
    /**
     * Lazily created shared instance; getInstance hands out the same fragment on every later call.
     */
    private static ContactFriendFragment contactFriendFragment;

    public static ContactFriendFragment getInstance() {
        if (contactFriendFragment == null) {
            contactFriendFragment = new ContactFriendFragment();
        }
        return contactFriendFragment;
    }

    String[] letters = {"", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q","R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    protected TextView mEmpty;


    protected View mProgressBar;
    private ChatContactPersonAdapter mAdapter;
    private PullToRefreshListView mListView;
    private EditText search_key;
    private View headerView;
    private View classHeadView;

    private QuickAlphabeticBar mQuickAlphabeticBar;
    /**
     * Maps a section label to the index of the first contact with that label; read when a letter
     * on the side bar is tapped.
     */
    private Map<String, Integer> mIndexer;
    /**
     * Groups contacts by category label; used while building the index to count each section's
     * size.
     */
    private Map<String, List<ClazzChatContact>> mMap;
    /**
     * Start index of each section in label-sorted order; must stay ascending for the binary search
     * in getSectionForPosition.
     */
    private List<Integer> mPositions;
    private List<String> mSections;
    /**
     * Current search key, written by the text watcher on the UI thread and read by
     * SearchLoadContacts in the background; LoadContacts resets it to null.
     */
    private String serachKeyStr;

    private Button deleteTalk;
    private Button exitChoose;

    private CommonDialogwithBtn dialog;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the local database each time the fragment returns to the foreground, so
        // changes made in other screens (such as new friends) show up. It passes false, so an
        // empty result ends the refresh state instead of starting a server sync.
        loadLocalContacts(false);
    }

    private List<ClazzChatContact> mContacts = new ArrayList<ClazzChatContact>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_contact_fragment_layout, container, false);
        // Inflated without a parent because it is attached later as a ListView header in
        // onActivityCreated.
        headerView = inflater.inflate(R.layout.chat_contact_header, null);
        headerView.findViewById(R.id.new_friend_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewFriendsActivity.class);
                startActivity(intent);
            }
        });

        // Second header; together with headerView it takes list positions 0 and 1, which is why
        // the item click handler subtracts 2.
        classHeadView = inflater.inflate(R.layout.chat_contact_class_header, null);
        classHeadView.findViewById(R.id.my_class_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent =new Intent(getActivity(), MyClassActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmpty = (TextView) view.findViewById(android.R.id.empty);
        mListView = ((PullToRefreshListView) view.findViewById(R.id.base_pull_list));
        mProgressBar = view.findViewById(R.id.progress_container);
        search_key = (EditText) view.findViewById(R.id.search_key);
        search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new database search. A clear done by LoadContacts also
                // fires this callback.
                serachKeyStr = search_key.getText().toString();
                loadSearchLocalContacts(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new ChatContactPersonAdapter();
        // Headers are added before setAdapter further down, the order older ListView versions
        // require for headers to be accepted.
        mListView.getRefreshableView().addHeaderView(classHeadView);
        mListView.getRefreshableView().addHeaderView(headerView);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // The adapter also listens to scrolling, so it can move the letter bar to the section of
        // the first visible row.
        mListView.setOnScrollListener(mAdapter);
        mListView.setDivider(null);

        // First load: if the database is empty, the list switches to the refreshing state instead
        // of showing the empty view.
        loadLocalContacts(true);
        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mQuickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.members_bladeview);
        mQuickAlphabeticBar.setOnItemClickListener(new QuickAlphabeticBar.OnLetterClickListener() {
            @Override
            public void onItemClick(String s) {
                // mIndexer holds only labels present in the current data, so tapping a letter with
                // no contacts does nothing.
                if (mIndexer.get(s) != null) {
                    mListView.setSel(mIndexer.get(s));
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    public PullToRefreshListView getList() {
        return mListView;
    }

    public void setEmpty(int resid) {
        mEmpty.setText(resid);
    }

    public void showProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showList(boolean show) {
        mListView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean show) {
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the spinner only when nothing is listed yet; a search over an already filled list
     * keeps the current rows visible while it runs.
     */
    private void showProgressIfNeed() {
        if (mAdapter.isEmpty()) {
            showList(false);
            showProgressBar(true);
            showEmpty(false);
        }
    }

    /**
     * Ends any load: shows the list, hides the spinner, shows the empty text only when the adapter
     * has no rows, and stops the pull-to-refresh animation.
     */
    private void onSyncEnd() {
        showList(true);
        showProgressBar(false);
        showEmpty(mAdapter.isEmpty());
        mListView.onRefreshComplete();
    }

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            syncSmsContact();
        }
    };

    private android.widget.AdapterView.OnItemClickListener mOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 and 1 are the two header views, so contact rows start at position 2; for
            // example, position 5 maps to mContacts index 3.
            if (position - 2 < 0) {
                return;
            }
            ClazzChatContact contact = mContacts.get(position - 2);
            // Display name falls back to the real name when the nickname is empty; getView uses
            // the same rule.
            String s = TextUtils.isEmpty(contact.getNickName()) ? contact.getRealName() : contact.getNickName();
            Intent intent = NewChatActivity.getOthersIntent(getActivity(), contact.getUserid(), s);
            startActivity(intent);
        }
    };

    class ChatContactPersonAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
        /**
         * Last first-visible row seen by onScroll, so the section is looked up only when scrolling
         * crosses a row; -1 forces the first lookup.
         */
        private int curFirstVisibleItem = -1;
        /**
         * Section currently shown on the letter bar; -1 means none yet, so the first valid section
         * always updates the bar.
         */
        private int curSection = -1;

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Object getItem(int i) {
            return mContacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The user id serves as the row id. hasStableIds returns false, so the list does not
            // rely on these ids staying stable across data changes.
            return mContacts.get(i).getUserid();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            EntityHolder holder;
            ClazzChatContact contact = (ClazzChatContact) getItem(i);
            // Reuses a recycled row only when its tag holds our holder; any other view is replaced
            // with a newly inflated row.
            if (convertView != null && convertView.getTag() instanceof EntityHolder) {
                holder = (EntityHolder) convertView.getTag();
            } else {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.chat_contact_list_person_child_item, viewGroup, false);

                holder = new EntityHolder();
                holder.categoryView = (TextView) convertView.findViewById(R.id.category);
                holder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.category_ly);
                holder.nameView = (TextView) convertView.findViewById(R.id.name_text);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
                convertView.setTag(holder);
            }
            // A section heading is shown only on the first row of a run of equal labels. With
            // labels A, A, B, row 0 shows A, row 1 hides it, and row 2 shows B. This needs the
            // list to arrive grouped by label.
            if (i > 0) {
                ClazzChatContact lastContact = (ClazzChatContact) getItem(i - 1);
                if (lastContact.getCategoryLabel().equals(contact.getCategoryLabel()))
                    holder.categoryLayout.setVisibility(View.GONE);
                else {
                    holder.categoryLayout.setVisibility(View.VISIBLE);
                    holder.categoryView.setText(contact.getCategoryLabel());
                }
            } else {
                holder.categoryLayout.setVisibility(View.VISIBLE);
                holder.categoryView.setText(contact.getCategoryLabel());
            }
            String s = TextUtils.isEmpty(contact.getNickName()) ? contact.getRealName() : contact.getNickName();
            holder.nameView.setText(s);
            ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(contact.getUserid()), holder.avatarView);

            User user = new User();
            user.setId(contact.getUserid());
            // The avatar click target gets the nickname even when the row displays the real name.
            user.setName(contact.getNickName());
            user.setType(contact.getRole());
            holder.avatarView.setOnClickListener(new AvatarListener(getActivity(), user));
            return convertView;
        }

        /**
         * Replaces the shared mContacts list in place, so the item click handler and the adapter
         * always read the same rows.
         */
        public void setIMContacts(List<ClazzChatContact> contacts) {
            mContacts.clear();
            mContacts.addAll(contacts);
            notifyDataSetChanged();
        }

        @Override
        public int getPositionForSection(int section) {
            // Sections out of range return -1 instead of throwing.
            if (section < 0 || section >= mPositions.size()) {
                return -1;
            }
            return mPositions.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            // Positions outside the contact rows have no section and return -1.
            if (position < 0 || position >= getCount()) {
                return -1;
            }

            // Binary search over section start positions; a miss maps to the preceding section
            int index = Arrays.binarySearch(mPositions.toArray(), position);
            // A miss returns -(insertion point) - 1, so -index - 2 is insertion point - 1, the
            // section that starts before the position. With positions [0, 3, 7] and position 5:
            // insertion point 2, index -3, result 1, the section starting at 3.
            return index >= 0 ? index : -index - 2;
        }

        @Override
        public Object[] getSections() {
            return mSections.toArray();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (curFirstVisibleItem != firstVisibleItem) {
                curFirstVisibleItem = firstVisibleItem;
                int section = getSectionForPosition(firstVisibleItem);
                // Skips positions without a section (-1) and repeat visits to the same section, so
                // the bar is updated only when the section changes.
                if (section >= 0 && curSection != section) {
                    curSection = section;
                    String letter = (String) getSections()[curSection];
                    mQuickAlphabeticBar.setPositionByLetter(letter);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {

        }
    }

    class EntityHolder {
        TextView categoryView;
        LinearLayout categoryLayout;
        TextView nameView;
        ImageView avatarView;
    }

    private void syncSmsContact() {
        HashMap<String, String> params = new HashMap<>();
        // The server is asked for the friends of the logged-in user, identified by its numeric id.
        params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getFriends,
                Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG + " response=" + response);
                // The refresh animation stops before the data is stored; the list contents change
                // later, when SaveContactTask's reload finishes.
                mListView.onRefreshComplete();
                // ret of 0 marks success; any other value is passed to StatusUtils and leaves the
                // local data as it was.
                if (response.optInt("ret") == 0) {
                    JSONArray array = null;
                    try {
                        array = response.optJSONObject("body").optJSONArray("users");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    ArrayList<ClazzChatContact> tempContacts = new ArrayList<ClazzChatContact>();
                    // A missing users array still saves an empty list. Entries that fail to parse
                    // are skipped, and the rest are kept.
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                tempContacts.add(ClazzChatContact.fromJsonObject(array.optJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    syncContactsSucced(tempContacts);

                } else {
                    StatusUtils.handleStatus(response, getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mListView.onRefreshComplete();
                // After a failed sync the list is switched to PULL_FROM_START mode.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                StatusUtils.handleError(arg0, getActivity());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    public void delete_Friend(final long userId){
        HashMap<String, String> params = new HashMap<>();
        // The request carries only the friend's id. Local deletion waits until the server reports
        // success.
        params.put("id", String.valueOf(userId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.IM_Delete_Friend,
                Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG + " response=" + response);
                showProgressBar(false);
                // Here success is result == 1, unlike the friend list request, which checks ret ==
                // 0.
                if (response.optInt("result") == 1) {
                    // The empty view follows the adapter contents from before the deletion; the
                    // reload below brings the rows up to date.
                    if(mAdapter.isEmpty()){
                        mEmpty.setVisibility(View.VISIBLE);
                    }else{
                        mEmpty.setVisibility(View.GONE);
                    }
                    String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
                    BaseApplication.getInstance().getAccountDB().deleteFriend(accountName,String.valueOf(userId));
                    loadLocalContacts(false);
                } else {
                    StatusUtils.handleStatus(response, getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showProgressBar(false);
                StatusUtils.handleError(arg0, getActivity());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    @Override
    public void onDestroy() {
        // Every request in this fragment is queued with TAG, so this cancels any pending sync or
        // delete when the fragment is destroyed.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    /**
     * Server results always pass through the database. The list shows them only after
     * SaveContactTask reloads from there.
     */
    private void syncContactsSucced(List<ClazzChatContact> result) {
        SaveContactTask saveTask = new SaveContactTask(result);
        saveTask.execute();
    }

    private void loadLocalContacts(boolean firstload) {
        LogUtils.d("loadLocalContacts");
        new LoadContacts(firstload).execute();
    }

    private void loadSearchLocalContacts(boolean firstload) {
        LogUtils.d("loadSearchLocalContacts");
        new SearchLoadContacts(firstload).execute();
    }

    /**
     * Runs on LoadContacts' background thread. It replaces all four index fields with new objects,
     * and the UI thread reads them afterwards. It returns true every time.
     */
    private boolean prepareDataForQuick(List<ClazzChatContact> ret) {
        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<ClazzChatContact>>();
        mPositions = new ArrayList<Integer>();
        mIndexer = new HashMap<String, Integer>();

        String firstName;
        List<ClazzChatContact> list;
        for (ClazzChatContact member : ret) {
            firstName = member.getCategoryLabel();
            // The first contact seen with a label creates its section; later ones join that
            // section's group.
            if (mSections.contains(firstName)) {
                mMap.get(firstName).add(member);
            } else {
                mSections.add(firstName);
                list = new ArrayList<ClazzChatContact>();
                list.add(member);
                mMap.put(firstName, list);
            }
        }
        // Labels are sorted in natural String order. The start positions below follow this order,
        // so they match the rows only if the database returns contacts grouped in the same order.
        Collections.sort(mSections);
        int position = 0;
        for (int i = 0; i < mSections.size(); i++) {
            mIndexer.put(mSections.get(i), position);
            mPositions.add(position);
            // Start positions are running totals of group sizes. For labels B, A, B, sections
            // become [A, B], A starts at 0 and B at 1.
            position += mMap.get(mSections.get(i)).size();
            Collections.sort(mMap.get(mSections.get(i)), new Comparator<ClazzChatContact>() {
                @Override
                public int compare(ClazzChatContact arg0, ClazzChatContact arg1) {
                    return Collator.getInstance(java.util.Locale.CHINESE).compare(arg0.getCategoryLabel(), arg1.getCategoryLabel());
                }
            });
        }
        return true;
    }

    class SaveContactTask extends AsyncTask<Void, Void, Boolean> {
        private List<ClazzChatContact> tempContacts;

        SaveContactTask(List<ClazzChatContact> tempContacts) {
            this.tempContacts = tempContacts;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String accountName = BaseApplication.getInstance().getCurrentAccount().getLoginName();
            // The whole downloaded list is written under the current login name. The task always
            // reports success, so a reload always follows.
            BaseApplication.getInstance().getAccountDB().insertFriends(accountName, tempContacts);
            return true;
        }
        @Override
        protected void onPostExecute(Boolean succed) {
            if (succed) {
                loadLocalContacts(false);
            }
        }
    }

    private class SearchLoadContacts extends AsyncTask<Integer, Void, List<ClazzChatContact>> {
        boolean firstload = true;

        public SearchLoadContacts(boolean firstload) {
            this.firstload = firstload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the query, so the spinner appears only when the list is
            // currently empty.
            showProgressIfNeed();
        }

        @Override
        protected List<ClazzChatContact> doInBackground(Integer... params) {
            Account myAccount = BaseApplication.getInstance().getCurrentAccount();
            String accountName = myAccount.getLoginName();
            long userId = myAccount.getUserId();

            // Passes the live search key. If the user types again before this runs, the newer text
            // is used.
            List<ClazzChatContact> contacts = BaseApplication.getInstance().getAccountDB().getFriendNonMe(userId, accountName, serachKeyStr);

            return contacts;
        }

        @Override
        protected void onPostExecute(List<ClazzChatContact> result) {
            // Search results replace the rows but do not rebuild the section index, which keeps
            // the positions from the last full load.
            mAdapter.setIMContacts(result);
            if (firstload && mAdapter.isEmpty()) {
                mListView.setRefreshing();
            } else {
                onSyncEnd();
            }
        }
    }

    private class LoadContacts extends AsyncTask<Integer, Void, List<ClazzChatContact>> {
        boolean firstload = true;

        public LoadContacts(boolean firstload) {
            this.firstload = firstload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ClazzChatContact> doInBackground(Integer... params) {
            Account myAccount = BaseApplication.getInstance().getCurrentAccount();
            String accountName = myAccount.getLoginName();
            long userId = myAccount.getUserId();

            List<ClazzChatContact> contacts = BaseApplication.getInstance().getAccountDB().getFriendNonMe(userId, accountName, null);
            // The section index is built here, off the UI thread, from the same list that becomes
            // the adapter's rows.
            prepareDataForQuick(contacts);
            return contacts;
        }

        @Override
        protected void onPostExecute(List<ClazzChatContact> result) {
            // Clearing the box fires the text watcher, which starts a search load. serachKeyStr is
            // then set to null right after.
            search_key.setText("");
            serachKeyStr =null;
            mAdapter.setIMContacts(result);
            // Only the very first load with no stored contacts switches the list to refreshing;
            // every other case finishes the load normally.
            if (firstload && mAdapter.isEmpty()) {
                mListView.setRefreshing();
            } else {
                onSyncEnd();
            }
            // Hands the letter bar the labels built in doInBackground, so its letters match the
            // sections just loaded.
            mQuickAlphabeticBar.setSections(mSections);
        }
    }
}
