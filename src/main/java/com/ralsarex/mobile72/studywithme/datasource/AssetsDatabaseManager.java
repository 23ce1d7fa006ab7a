/*
 * Keeps one read-only SQLite handle per asset name for the whole app. initManager must run before
 * getManager returns anything but null, and it keeps the application context so no activity is
 * held. getDatabase reuses an open cached handle, or copies the asset and opens the copy.
 * closeDatabase drops a handle, so the next getDatabase reopens it. The database methods share the
 * cache under the manager's lock.
 */
package com.ralsarex.mobile72.studywithme.datasource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralsarex.lib.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the read-only databases the app ships in assets/ (screeningcondition3.sqlite): the
 * first time one is asked for, it is copied to the app's database directory.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager manager;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized void initManager(Context context) {
        if (manager == null) {
            manager = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    /**
     * The database of the asset with this name, or null when the asset cannot be copied.
     */
    public synchronized SQLiteDatabase getDatabase(String assetName) {
        SQLiteDatabase database = databases.get(assetName);
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = context.getDatabasePath(assetName);
        // An existing file is used as it is, so the asset is copied only on first use. When a copy
        // fails, nothing is left at this path and the next call tries again.
        if (!file.exists() && !copyAsset(assetName, file)) {
            return null;
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        databases.put(assetName, database);
        return database;
    }

    public synchronized boolean closeDatabase(String assetName) {
        SQLiteDatabase database = databases.remove(assetName);
        if (database == null) {
            return false;
        }
        database.close();
        return true;
    }

    private boolean copyAsset(String assetName, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The bytes go to a ".part" file that is renamed only after a full copy, so an interrupted
        // copy never leaves a half-written file under the database name.
        File part = new File(file.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            // The stream is closed before the rename so every byte is written, then cleared so the
            // finally block does not close it a second time.
            out = null;
            return part.renameTo(file);
        } catch (IOException e) {
            LogUtils.e("copy asset " + assetName, e);
            part.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
