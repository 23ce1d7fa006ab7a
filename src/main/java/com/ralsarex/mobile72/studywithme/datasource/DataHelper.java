/*
 * Opens the app's history database and hands out its two ORMLite DAOs. getHelper builds one helper
 * on the application context and returns that same helper on every later call. The DAO getters
 * create their DAO on first use and then return the cached one, both under the helper's lock. The
 * open helper calls onCreate when the database is first created and onUpgrade when its version
 * rises.
 */
package com.ralsarex.mobile72.studywithme.datasource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.data.MCSeacherHisData;
import com.ralsarex.mobile72.studywithme.data.MCViewHisData;

import java.sql.SQLException;

/**
 * The ORMLite database of the search and viewing histories (MCDao), one for the app.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "mc_history.db";
    private static final int DATABASE_VERSION = 1;

    private static DataHelper helper;

    private Dao<MCSeacherHisData, Integer> seacherHisDao;
    private Dao<MCViewHisData, Integer> viewHisDao;

    private DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DataHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DataHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MCSeacherHisData.class);
            TableUtils.createTable(connectionSource, MCViewHisData.class);
        } catch (SQLException e) {
            // A failed table creation is only logged, not rethrown, so opening the database still
            // goes ahead.
            LogUtils.e("DataHelper onCreate", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        // Any upgrade drops both tables, ignoring errors for missing ones, and builds them anew,
        // so raising DATABASE_VERSION erases all stored history.
        try {
            TableUtils.dropTable(connectionSource, MCSeacherHisData.class, true);
            TableUtils.dropTable(connectionSource, MCViewHisData.class, true);
        } catch (SQLException e) {
            LogUtils.e("DataHelper onUpgrade", e);
        }
        onCreate(database, connectionSource);
    }

    public synchronized Dao<MCSeacherHisData, Integer> getMCSeacherHisDao() throws SQLException {
        if (seacherHisDao == null) {
            seacherHisDao = getDao(MCSeacherHisData.class);
        }
        return seacherHisDao;
    }

    public synchronized Dao<MCViewHisData, Integer> getMCViewHisData() throws SQLException {
        if (viewHisDao == null) {
            viewHisDao = getDao(MCViewHisData.class);
        }
        return viewHisDao;
    }
}
