/*
 * Creates and opens the local "chat.db" SQLite file, which holds one chatstatus table mapping a
 * file id string to an integer status that defaults to 0.
 */
package com.ralsarex.mobile72.studywithme.im.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDBOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "chat.db";
	public static final int DB_VERSION = 1;
	
	public ChatDBOpenHelper(Context context){
		super(context,DB_NAME,null,DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL("create table chatstatus ("
	            + "_id integer primary key autoincrement,"
	            + "fileId TEXT, "
	            + "status INTEGER DEFAULT 0);");
		
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}

}
