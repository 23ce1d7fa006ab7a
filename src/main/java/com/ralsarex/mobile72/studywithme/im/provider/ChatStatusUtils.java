/*
 * Wraps the chatstatus table in insert, delete, update and lookup calls keyed by a file id. Each
 * call opens the database through ChatDBOpenHelper, runs one statement and closes it before
 * returning, so no handle stays open between calls.
 */
package com.ralsarex.mobile72.studywithme.im.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsarex.lib.util.LogUtils;

public class ChatStatusUtils {
	private ChatDBOpenHelper helper;
	private Context context;
	
	public ChatStatusUtils(Context context){
		helper = new ChatDBOpenHelper(context);
		this.context = context ;
	}
	
	 /**
     * 插入
     */
    public long insert(String fileId, int status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fileId", fileId);
        values.put("status", status);
        
        // Returns the new row id, or -1 on failure; an existing row with this fileId is not
        // checked for, so repeated inserts add duplicates.
        long rowid = db.insert("chatstatus", null, values);
        db.close();
        return rowid;
    }
    
    /**
     * 删除
     */
    public int delete(String fileId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete("chatstatus", "fileId=?",
                new String[] {fileId});
       
            db.close();
        return count ;
    }
    
    /**
     * 更新
     */
    public int update(String fileId, int status) {
    	LogUtils.i("CSD","调用了数据库update方法");
    	SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Changes every row with this fileId and returns how many changed, 0 when none match; a
        // missing row is not created.
        int count = db.update("chatstatus", values, "fileId=?",  new String[]{fileId});
        db.close();
        return count;
    }
    
    /**
     * 查询
     */
    public int find(String fileId) {
    	int mstatus = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("chatstatus", new String[]{"status"},
                "fileId=?", new String[]{fileId}, null, null, null);
        // Only the first match is read; with no match the result stays 0, the same as the column
        // default, so a missing file and status 0 look alike.
        if (cursor.moveToNext()) {
        	mstatus = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return mstatus;
    }
}
