/*
 * Shows the chat threads of the current account and opens a chat when one is tapped. onCreate
 * queries the thread table for rows whose account_name matches, lets the activity manage that
 * cursor, and binds it through ThreadAdapter, which inflates and fills ChatListItem rows. A
 * content observer on the same cursor calls updateViews on each change, so the list and the empty
 * view swap as threads appear or vanish. Tapping a row reads its buddy id and chat type from the
 * cursor and looks up a display name before starting NewChatActivity.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB;
import com.ralsarex.mobile72.studywithme.im.provider.Ws;
import com.ralsarex.mobile72.studywithme.widget.ChatListItem;

/**
 * 消息列表
 */
public class ChatsActivity extends BaseActivity {
    private ListView mListView;
    private static final String EXTRAS_NOTIFY = "extras_notify";
    private Cursor mThreadsCursor;
    private ThreadAdapter mAdapter;

    /**
     * Builds an intent for this screen that carries the EXTRAS_NOTIFY extra set to "from_notify",
     * for callers such as a notification.
     */
    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, ChatsActivity.class);
        intent.putExtra(EXTRAS_NOTIFY, "from_notify");
        return intent;
    }

    /**
     * Columns read from the thread table. The index comments give each column's position in the
     * resulting cursor, so reordering the array shifts every index.
     */
    private static final String[] THREAD_PORJECTION = {
            "_id", 
            "buddy_id", // index 1
            "msg_body", // index 2
            "msg_id", // index 3
            "msg_is_inbound", // index 4
            "msg_outbound_status", // index 5
            "msg_receive_time", // index 6
            "msg_sent_time", // index 7 
            "msg_type", //index 8
            "chat_type", //index 9
            "user_id", //index 10
            "unread_count", //index 11
            "on_top"  //index 12
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_history_list);
        setTitle(R.string.jslt);
        mListView = (ListView) findViewById(R.id.list);
        ContentResolver cr = getContentResolver();
        mThreadsCursor = cr.query(
                Ws.ThreadTable.CONTENT_URI,
                THREAD_PORJECTION,
                "account_name=?",
                new String[]{getAccountName()}, null);
        startManagingCursor(mThreadsCursor);
        mAdapter = new ThreadAdapter(this, mThreadsCursor);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        updateViews();
        // The observer's Handler is created on the main thread here, so onChange and the view
        // toggling in updateViews run on that thread.
        mThreadsCursor.registerContentObserver(new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                updateViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mThreadsCursor != null)
            mThreadsCursor.close();
    }
    
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position maps directly to the cursor row, so moving the cursor there
            // exposes the tapped thread's columns.
            mThreadsCursor.moveToPosition(position);
            long buddyId = mThreadsCursor.getLong(
            		mThreadsCursor.getColumnIndexOrThrow(
                            "buddy_id"));
            int chatType = mThreadsCursor.getInt(
            		mThreadsCursor.getColumnIndexOrThrow(
            				"chat_type"));
            AccountDB db = BaseApplication.getInstance().getAccountDB();
            String name = "";
            // A non-zero chat type is looked up as a group, and the name is the group name or
            // empty if the group is not in the account database. Type 0 is looked up as a contact:
            // the name is the nickname, falls back to the real name when the nickname is empty,
            // and stays empty if the contact is missing.
            if(chatType != 0){
            	ClazzWorkContactGroup group = db.getContactGroupById(BaseApplication.getInstance().getCurrentAccount().getLoginName(), buddyId);
            	if(group != null){
                	name = group.group_name;
                }else {
					name = "";
				}
            } else {
            	ClazzWorkContact contact = db.getContactById(BaseApplication.getInstance().getCurrentAccount().getLoginName(), buddyId);
            	if(contact != null){
                	if(TextUtils.isEmpty(contact.getNickName())){
                		name = contact.getRealName();
                	} else {
                		name = contact.getNickName();
                	}
                }
            }
            browerHistoryChat(buddyId,chatType,name);
        }
    };
    
    void browerHistoryChat(long buddyId,int chatType,String name){
        // Type 0 chats open with just the buddy id; other types also pass the looked-up name.
        if(chatType == 0){
        	startActivity(NewChatActivity.getIntent(this, buddyId));
        }else {
        	startActivity(NewChatActivity.getIntent(this, buddyId,name));
        }
    }
    
    void updateViews() {
        // The list is shown only when the cursor has at least one row; a null or empty cursor
        // shows the singleChat view instead.
        if(mThreadsCursor != null && mThreadsCursor.getCount() > 0){
            findViewById(R.id.list).setVisibility(View.VISIBLE);
            findViewById(R.id.singleChat).setVisibility(View.GONE);
        }else {
            findViewById(R.id.list).setVisibility(View.GONE);
            findViewById(R.id.singleChat).setVisibility(View.VISIBLE);
        }
    }
    
    private final class ThreadAdapter extends CursorAdapter {
        private LayoutInflater mLayoutInflater;

        public ThreadAdapter(Context context, Cursor c) {
            super(context, c);
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((ChatListItem) view).bindView(cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // On first inflation, newView also calls init with the cursor; bindView then refreshes
            // each reused row from the cursor's current row.
            ChatListItem listItem = (ChatListItem) mLayoutInflater.inflate(
                    R.layout.chat_history_list_item, parent, false);
            listItem.init(cursor);
            return listItem;
        }
    }
 
}
