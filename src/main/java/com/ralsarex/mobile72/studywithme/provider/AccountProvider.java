/*
 * Exposes queries over three tables of AccountDB through content URIs under one authority. A
 * static UriMatcher maps each path to a code, and that code halved gives the index into
 * TABLE_NAMES. Codes must therefore stay in pairs, in the same order as the table names. Only
 * query reads data.
 */
package com.ralsarex.mobile72.studywithme.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.ralsarex.mobile72.studywithme.datasource.AccountDB;

public class AccountProvider extends ContentProvider {

	private final static String TAG = AccountProvider.class.getSimpleName();

	public final static String AUTHORITY = "com.ralsarex.mobile72.studywithme.provider";

	public final static Uri ACCOUNT_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/account");

	public final static Uri CONTACT_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/contact");

	public final static Uri GROUP_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/group");

	/**
	 * Codes run from this base in list/id pairs: account 0-1, contact 2-3, group 4-5.
	 */
	private final static int MATCH_BASE = 0;

	
	private final static int MATCH_ACCOUNT = MATCH_BASE + 0;
	private final static int MATCH_ACCOUNT_ID = MATCH_BASE + 1;

	private final static int MATCH_CLASS_CONTACT = MATCH_BASE + 2;
	private final static int MATCH_CLASS_CONTACT_ID = MATCH_BASE + 3;

	private final static int MATCH_CLASS_GROUP = MATCH_BASE + 4;
	private final static int MATCH_CLASS_GROUP_ID = MATCH_BASE + 5;

	
	
	/**
	 * Index i serves codes 2i and 2i+1, so the order here must match the account, contact and
	 * group code pairs.
	 */
	private final static String[] TABLE_NAMES = {
			"account",
			"clazzwork_contact",
			"clazzwork_contact_group" };

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);


	private AccountDB accountDB;

	
	static {
		sURIMatcher.addURI(AUTHORITY, "account", MATCH_ACCOUNT);
		sURIMatcher.addURI(AUTHORITY, "account/#", MATCH_ACCOUNT_ID);
		
		sURIMatcher.addURI(AUTHORITY, "contact", MATCH_CLASS_CONTACT);
		sURIMatcher.addURI(AUTHORITY, "contact/#", MATCH_CLASS_CONTACT_ID);
		
		sURIMatcher.addURI(AUTHORITY, "group", MATCH_CLASS_GROUP);
		sURIMatcher.addURI(AUTHORITY, "group/#", MATCH_CLASS_GROUP_ID);

	}

	@Override
	public boolean onCreate() {

		// The database helper is created once here and shared by every later query.
		accountDB = new AccountDB(getContext());

		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {


		Cursor cursor = null;
		int match = sURIMatcher.match(uri);
		// Integer division pairs each list code with its id code, so MATCH_CLASS_CONTACT_ID 3 / 2
		// = 1 selects clazzwork_contact. An unmatched URI gives NO_MATCH (-1), and -1 / 2 is 0,
		// but the default branch never uses it.
		int table = match / 2;
		// Only the plain list paths are handled; "/#" id paths and unknown URIs fall to default
		// and return a null cursor.
		switch (match) {
		case MATCH_ACCOUNT:
			// The account query ignores the caller's projection, selection and sort order, and
			// returns all columns of rows whose defaultaccount equals "2".
			cursor = accountDB.getReadableDatabase().query(
					TABLE_NAMES[table], null, "defaultaccount=?", new String[]{"2"}, null, null, null);
			break;
		case MATCH_CLASS_CONTACT:
			// Contact and group queries pass the caller's projection, selection, arguments and
			// sort order straight to the table.
			cursor = accountDB.getReadableDatabase().query(
					TABLE_NAMES[table], projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case MATCH_CLASS_GROUP:
			cursor = accountDB.getReadableDatabase().query(
					TABLE_NAMES[table], projection, selection, selectionArgs, null,
					null, sortOrder);
			break;

		default:
			break;

		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}

}
