/*
 * Hands out DbContext objects over one of two databases. The first is the app's internal database,
 * opened through DBConnection with the application context. The second is a database file at a
 * given path, opened read-write. The default file path sits under external storage and can be
 * changed with setDbPath.
 */
package com.solvano.xiaoyou.dta.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.miratro.reader.XiaoYouApplication;

public class DbSupport {

    public static final String DB_PATH = "/security/db/data.db";
    private String dbPath = Environment.getExternalStorageDirectory() + DB_PATH;

    public static final String SYSTEM_DATABASE_NAME = "wenlu.db";
    public static final int SYSTEM_DATABASE_VERSION = 1;

    private DBConnection dbConnection = new DBConnection(
            XiaoYouApplication.getInstance());

    /**
     * Returns a new context on each call. This is needed because DbContext closes the database
     * after most operations, so each statement needs its own context.
     */
    public DbContext getSystemDbContext() {
        return new DbContext(dbConnection.getWritableDatabase());
    }

    public DbContext getDefaultDbContext() {
        return new DbContext(getDefaultDB());
    }

    public DbContext getDbContext(String dbPath) {

        return new DbContext(getDB(dbPath));
    }

    public SQLiteDatabase getDefaultDB() {
        return getDB(dbPath);
    }

    public SQLiteDatabase getDB(String path) {
        // Opens only an existing file, because no create flag is passed. If the file is missing,
        // openDatabase throws.
        return SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

}
