/*
 * Shows the signed-in user's apps in a draggable grid, lets the user reorder or remove them, and
 * keeps the local "appdatas" table in step with the server. Rows are loaded from the local store
 * into listAppDatas and copied into copyListAppDatas, which is the list the adapter draws. Drags
 * reorder only the copy, so listAppDatas keeps the last loaded order for undo. The title button
 * switches between an edit label and a confirm label; confirming posts the new id order and, on
 * success, rewrites the table. Server fetches refresh the table on first load or when it is empty,
 * and removals call the server before the local row is touched.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.ui.widget.DragGridView;
import com.ralsarex.ui.widget.DragGridView.DragGridBaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAppActivity extends BaseActivity{

    private static final String TAG = PersonalAppActivity.class.getSimpleName();

    /**
     * Rows as last read from the local store; doBack uses them to undo an unsaved reorder, and the
     * network merge compares against them to find stale rows.
     */
    private List<AppData> listAppDatas;
    private List<AppData> netList;
    /**
     * Ids in the order to submit; rebuilt by getSortedIdsList and left empty when nothing was
     * dragged.
     */
    private List<Long> sortedIdsList;
    /**
     * Bound to copyListAppDatas, so swaps inside the adapter change that list directly.
     */
    private DragGridApdater mAdapter;
    private XXTDB db;
    private long userId;
    private DragGridView mDragGridView;

    private View backBtn;
    
    private ImageView rightdelete;
    private Button rightBtn;
    private TextView mEmpty;
    
    /**
     * Set by swapView after any drag; it gates whether a sort request is sent and whether doBack
     * restores the old order.
     */
    private boolean hasChange = false;
    private List<AppData> copyListAppDatas ;
    
    /**
     * Set once any server response arrives, success or not, so getAppDatasFromDB stops starting
     * new fetches; an error response leaves it false and a later empty load fetches again.
     */
    private boolean hasGetNet = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_personal);
        setTitle("我的应用");
        db = BaseApplication.getInstance().getDB();
        userId = BaseApplication.getInstance().getCurrentAccount().getUserId();
        listAppDatas = new ArrayList<AppData>();
        netList = new ArrayList<AppData>();
        sortedIdsList = new ArrayList<Long>();
        copyListAppDatas = new ArrayList<AppData>();
        mAdapter = new DragGridApdater(copyListAppDatas);
        backBtn = findViewById(R.id.common_title_left);
        mDragGridView = (DragGridView) findViewById(R.id.drag_grid);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        
        rightBtn = (Button)findViewById(R.id.common_title_right_btn);
        rightdelete = (ImageView)findViewById(R.id.common_title_right);
        rightdelete.setVisibility(View.GONE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("编辑");
        rightBtn.setTextColor(Color.WHITE);
        backBtn.setOnClickListener(backListener);
        mEmpty.setText("还没有应用，赶快去添加吧！");
        rightBtn.setOnClickListener(titleRightListener);
        mDragGridView.setSelector(new ColorDrawable(0));
        mDragGridView.setAdapter(mAdapter);
        // The first load asks for a server fetch and rebuilds the display copy from the stored
        // order.
        getAppDatasFromDB(true,true);
    }
    
    /**
     * The button's own text holds the mode: with the edit label it enters edit mode, and with the
     * confirm label it submits the order.
     */
    private OnClickListener titleRightListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // An empty list cannot be edited, so only a toast is shown and the mode stays
            // unchanged.
            if(listAppDatas.size()>0){
                if(rightBtn.getText().toString().equals("编辑")){
                    rightBtn.setText("确定");
                    mAdapter.showX(true);
                    mAdapter.notifyDataSetChanged();
                    mDragGridView.setIsDrag(true);
                    mDragGridView.setIsEdit(true);
                }else if(rightBtn.getText().toString().equals("确定")){
                    sortMyAppDatas();
                }
                rightBtn.setTextColor(Color.WHITE);
            }else{
                UIUtilities.showToast(PersonalAppActivity.this, "暂无应用！");
            }
        }
    };

    /**
     * Sends the current grid order to the server, or simply leaves edit mode when no drag happened
     * since the last save.
     */
    private void sortMyAppDatas() {
        getSortedIdsList(copyListAppDatas);
        
        // The list is empty when hasChange is false, so no request is made for an unchanged order.
        if(sortedIdsList != null && sortedIdsList.size() != 0){
            ProgressDialogUtils.showProgressDialog("正在提交",this,true);
            HashMap <String,String>params = new HashMap<String,String>();
            Iterator<Long> it = sortedIdsList.iterator();
            StringBuffer sBuffer = new StringBuffer();
            // Joins ids with commas and no trailing comma, for example ids 12, 7, 30 become
            // "12,7,30".
            while (it.hasNext()) {
                sBuffer.append(it.next());
                if (it.hasNext()) {
                    sBuffer.append(",");
                }
            }
            sortedIdsList.toString();
            params.put("sorted_ids", sBuffer.toString());
            params.put("userId", String.valueOf(userId));
            params.put("app_type", "1");
            // On failure the button is set back to the confirm label, so the user stays in edit
            // mode and can retry.
            WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_SORTLAPP, Request.Method.POST, params,true,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d(TAG + "sortApp  response=" + response);
                            // This endpoint reports success under "result", while the other two
                            // calls here read "ret".
                            if (response.optInt("result") == 0) {
                                // Clears the whole table and re-inserts the rows in the order
                                // shown, so the saved rows follow the new grid order.
                                db.getWritableDatabase().delete("appdatas", null, null);
                                for(AppData appData : copyListAppDatas){
                                    db.insertAppData(appData);
                                }
                                // Passing false for isGetNet avoids a new fetch while rows exist;
                                // passing true for isClearCopy rebuilds the copy from what was
                                // just written.
                                getAppDatasFromDB(false,true);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                rightBtn.setText("编辑");
                                mAdapter.showX(false);
                                mAdapter.notifyDataSetChanged();
                                mDragGridView.setIsDrag(false);
                                mDragGridView.setIsEdit(false);
                                hasChange = false;
                                UIUtilities.showToast(PersonalAppActivity.this, "成功");
                            } else {
                                rightBtn.setText("确定");
                                StatusUtils.handleStatus(response, PersonalAppActivity.this);
                            }
                            ProgressDialogUtils.dismissProgressBar();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressDialogUtils.dismissProgressBar();
                            // The progress dialog is dismissed first on both paths, so a failed
                            // request never leaves it on screen.
                            rightBtn.setText("确定");
                            StatusUtils.handleError(error, PersonalAppActivity.this);
                        }
                    });
            BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        }else{
            rightBtn.setText("编辑");
            mAdapter.showX(false);
            mAdapter.notifyDataSetChanged();
            mDragGridView.setIsDrag(false);
            mDragGridView.setIsEdit(false);
            hasChange = false;
        }
        
    }

    /**
     * Status 0 asks the server to remove the app and status 1 to add it; the local table changes
     * only after the server replies with "ret" equal to 0.
     */
    private void addOrDelMyAppDatas(final AppData appData,final long status) {
        HashMap <String,String>params = new HashMap<String,String>();
        params.put("appId", String.valueOf(appData.getId()));
        params.put("status", String.valueOf(status));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_ADDORDELAPP,
                Request.Method.POST, params,true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + "addOrDelApp  response=" + response);
                        // The local change mirrors the status: 0 deletes the row and 1 inserts it,
                        // and other values change nothing locally.
                        if (response.optInt("ret") == 0) {
                            if (status == 0) {
                                BaseApplication.getInstance().getDB().deleteAppData(appData);
                            } else if (status == 1) {
                                BaseApplication.getInstance().getDB().insertAppData(appData);
                            }
                            // Uses false for isClearCopy, so a drag order still pending in the
                            // copy survives and only the removed app drops out of it.
                            getAppDatasFromDB(false,false);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            StatusUtils.handleStatus(response, PersonalAppActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, PersonalAppActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

    }

    /**
     * Requests the first page of up to 100 apps and merges it into the local table.
     */
    private void getMyAppDatasFromNetwork() {
        HashMap <String,String> params = new HashMap<String,String>();
        params.put("userId", String.valueOf(userId));
        params.put("pageSize", String.valueOf(100));
        params.put("page", String.valueOf(1));
        params.put("app_type", "1");
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_USERAPP_v3, Request.Method.POST, params,true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response){
                        LogUtils.d(TAG + "getApp  response=" + response);
                        // Set before checking the result, so even an error status stops repeat
                        // fetches from later reloads.
                        hasGetNet = true;
                        if(netList != null){
                            netList.clear();
                        }
                        if (response.optInt("ret") == 0) {
                            try {
                                JSONObject body = response.optJSONObject("body");
                                JSONArray array = body.optJSONArray("items");
                                if (array != null) {
                                    // Each item is inserted as parsed; an item that fails with
                                    // JSONException is skipped and the rest still load.
                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            AppData t = AppData.parseFromJson(array.getJSONObject(i));
                                            db.insertAppData(t);
                                            netList.add(t);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Rows shown before the fetch that are not in the server list
                                    // are deleted locally; the check uses AppData equality through
                                    // contains.
                                    for(int i = 0 ;i < listAppDatas.size() ;i ++){
                                        if(!netList.contains(listAppDatas.get(i))){
                                            db.deleteAppData(listAppDatas.get(i));
                                        }
                                    }
                                } else {
                                    // A response without an items array counts as no apps, so the
                                    // whole table is cleared.
                                    db.getWritableDatabase().delete("appdatas", null, null);
                                }
                                // hasGetNet is already true here, so this reload cannot start
                                // another fetch.
                                getAppDatasFromDB(false,true);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            StatusUtils.handleStatus(response, PersonalAppActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, PersonalAppActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

    }

    /**
     * Reloads each time the screen returns, rebuilding the copy from stored order, so a drag not
     * yet confirmed is undone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAppDatasFromDB(false,true);
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * isGetNet asks for a server fetch even when local rows exist, and isClearCopy chooses between
     * rebuilding the display copy and only pruning it.
     */
    private void getAppDatasFromDB(boolean isGetNet,boolean isClearCopy) {
        if(listAppDatas != null){
            listAppDatas.clear();
        }
        
        if(db != null){
            listAppDatas.addAll(db.getAppDatas());
            if(copyListAppDatas!=null){
                // Rebuild: the copy takes the stored order, dropping any unsaved drag order.
                if(isClearCopy){
                    copyListAppDatas.clear();
                    for (int i = 0; i < listAppDatas.size(); i++) {
                        copyListAppDatas.add(listAppDatas.get(i));
                    }
                }else{
                    // Prune: keep the user's current order and remove only entries that no longer
                    // exist in the table.
                    Iterator<AppData> iterator = copyListAppDatas.iterator();  
                    while (iterator.hasNext()) {  
                        AppData s = iterator.next();  
                        if(!listAppDatas.contains(s)){
                            iterator.remove();
                        }
                    }
                }
            }
            // A non-empty table fetches only when asked and not yet fetched; an empty table
            // fetches whenever no response has arrived yet, whatever isGetNet says.
            if(listAppDatas.size()>0){
                if(!hasGetNet && isGetNet){
                    getMyAppDatasFromNetwork();
                }
            }else{
                if(!hasGetNet){
                    getMyAppDatasFromNetwork();
                }
            }
        }
        
        // The empty label follows the adapter's count, which is the copy, not listAppDatas.
        mAdapter.notifyDataSetChanged();
        if (mAdapter.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over the list passed in, which is copyListAppDatas; swaps edit that list in place
     * and mark hasChange.
     */
    private class DragGridApdater extends BaseAdapter implements DragGridBaseAdapter{

        /**
         * The cell at this position is drawn invisible; INVALID_POSITION means every cell is
         * visible.
         */
        private int hidePosition = AdapterView.INVALID_POSITION;
        private List<AppData> list;
        /**
         * Edit-mode flag that makes eligible items show their delete mark.
         */
        private boolean isCheck;

        public DragGridApdater(List<AppData> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public AppData getItem(int position) {
            return list.get(position);
        }

        /**
         * The id is only the position, so it changes when items are swapped.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AppData appData = getItem(position);
            EntityHolder holder = null;
            
            if(convertView == null){
                convertView = LayoutInflater.from(PersonalAppActivity.this).inflate(R.layout.apps_grid_item, parent, false);
                holder = new EntityHolder();
                holder.mTextView = (TextView)convertView.findViewById(R.id.item_text);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.item_image);
                holder.uncheckBox = (ImageView) convertView.findViewById(R.id.uncheck_image);
                holder.checkBox = (ImageView)convertView.findViewById(R.id.check_image);
                convertView.setTag(holder);
            }else{
                holder = (EntityHolder) convertView.getTag();
            }
            
            holder.mTextView.setText(appData.getName());
            ImageUtils.displayAppIcon(appData.getApplogo(), holder.mImageView);
            // In edit mode the delete mark shows when the app is not bought, not on sale, or has
            // one of two price labels; an item marked as bought that matches none of these hides
            // it.
            if(isCheck){
                if(appData.getIsBuy() == 0 || appData.getIsSales() == 0 
                        || appData.getPriceContent().equals("免费") 
                        || appData.getPriceContent().equals("体验")){
                    holder.checkBox.setVisibility(View.VISIBLE);
                }else if(appData.getIsBuy() == 1){
                    holder.checkBox.setVisibility(View.GONE);
                }
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the mark opens the delete confirmation (command 1), which removes
                    // the app through the server.
                    showDialog(appData,1);
                }
            });
            // Recycled views may have been hidden before, so visibility is set on every bind.
            if(position == hidePosition){
                convertView.setVisibility(View.INVISIBLE);
            }else if(position != hidePosition){
                convertView.setVisibility(View.VISIBLE);
            }
            convertView.setId(position);

            return convertView;
        }

        /**
         * Exchanges two entries of the shared list and redraws; the new order is sent only when
         * the user confirms.
         */
        @Override
        public void swapView(int oldPosition, int newPosition) {
            AppData temp = list.get(oldPosition);
            list.set(oldPosition, list.get(newPosition));
            list.set(newPosition, temp);
            notifyDataSetChanged();
            hasChange = true;
        }

        /**
         * Marks one position to be drawn invisible and redraws.
         */
        @Override
        public void hideView(int pos) {
            hidePosition = pos;
            notifyDataSetChanged();
        }

        /**
         * Clears the hidden position so every cell is drawn again.
         */
        @Override
        public void showHideView() {
            hidePosition = AdapterView.INVALID_POSITION;
            notifyDataSetChanged();
        }

        /**
         * Besides toggling the marks, turning edit on also sets the button to the confirm label;
         * turning it off leaves the text to the caller.
         */
        @Override
        public void showX(boolean isChecked) {
            isCheck = isChecked;
            notifyDataSetChanged();
            if(isChecked){
                rightBtn.setText("确定");
            }
        }
        
        /**
         * View holder kept in the cell's tag so that recycled cells skip findViewById.
         */
        final class EntityHolder{
            TextView mTextView;
            ImageView mImageView;
            ImageView uncheckBox;
            ImageView checkBox;
        }
        
    }
    
    
    /**
     * Fills sortedIdsList with the ids of the given list in order, but only when a drag has
     * changed the order; otherwise it stays empty.
     */
    private void getSortedIdsList(List<AppData> list){
        if(sortedIdsList != null){
            sortedIdsList.clear();
        }
        if(hasChange){
            for(AppData appData : list){
                sortedIdsList.add(appData.getId());
            }
        }
    }


    private OnClickListener backListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            doBack();
        }
    };
    
    /**
     * In edit mode back leaves edit mode instead of closing the screen; outside edit mode it
     * finishes the activity.
     */
    private void doBack(){
        if (rightBtn.getText().toString().equals("确定")) {
            rightBtn.setText("编辑");
            mAdapter.showX(false);
            mDragGridView.setIsDrag(false);
            mDragGridView.setIsEdit(false);
            // Restores the copy from listAppDatas, so an unsaved drag order is discarded.
            if(hasChange){
                copyListAppDatas.clear();
                for (int i = 0; i < listAppDatas.size(); i++) {
                    copyListAppDatas.add(listAppDatas.get(i));
                }
            }
            mAdapter.notifyDataSetChanged();
        }else{
            finish();
        }
    }
    
    /**
     * Only the first back-key event goes to doBack; repeats from holding the key are passed to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doBack();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Returns true when the current time is later than the start of the given yyyy-MM-dd day.
     */
    private boolean isMature(String endData){
        boolean isMature = true;
        Date date = new Date(); 
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd"); 
        try {
            Date endDate = formatter.parse(endData);
            // A difference of zero or less means now is at or before that day's midnight, so the
            // result is false; if parsing fails the result stays true.
            long test = date.getTime() - endDate.getTime();
            if(test <= 0){
                isMature = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } 
        return isMature;
    }
    
    /**
     * Builds a confirmation dialog by command: 1 and 5 confirm a removal with status 0, 3 opens
     * the app's link, and any other value gets a plain dialog with no OK action set here.
     */
    private void showDialog(final AppData appData,int cmd){
        final CommonDialogwithBtn btn ;
        switch (cmd) {
        case 1:
            btn = new CommonDialogwithBtn(this, "", "确定删除这个应用吗？", "取消", "确定", true, true, true);
            btn.setOkListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOrDelMyAppDatas(appData,0L);
                    if(btn.isShowing()){
                        btn.dismiss();
                    }
                }
            });
            break;
        case 3:
            btn = new CommonDialogwithBtn(this, "", "即将开始下载" + appData.getName(), "取消", "确定", true, true, true);
            btn.setOkListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(appData.getLink());
                        intent.setData(content_url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if(btn.isShowing()){
                            btn.dismiss();
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(PersonalAppActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            break;
        case 5:
            btn = new CommonDialogwithBtn(this, "", "该产品已经下架，从我的应用删除？", "取消", "确定", true, true, true);
            btn.setOkListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOrDelMyAppDatas(appData,0L);
                    if(btn.isShowing()){
                        btn.dismiss();
                    }
                }
            });
            break;
        default:
            btn = new CommonDialogwithBtn(this);
            break;
        }
        
        // Cancel only closes the dialog, whichever command built it.
        btn.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(btn.isShowing()){
                    btn.dismiss();
                }
            }
        });
        btn.show();
    }
}
