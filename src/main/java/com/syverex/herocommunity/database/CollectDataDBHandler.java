/*
 * Keeps collected samples in a local SQLite database whose tables are created, emptied and read
 * through a CollectedDataSQLiteModel rather than in onCreate. createTable must therefore run
 * before clearTable or getAll touch a table.
 */
package com.syverex.herocommunity.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of collected data; each table is described by the model passed in.
 */
public class CollectDataDBHandler extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "collectedData.db";
    static final int DATABASE_VERSION = 1;

    public CollectDataDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With the shown model this builds "CREATE TABLE IF NOT EXISTS COLLECTED_DATA (GAL TEXT, ACCX
     * TEXT, ACCY TEXT, ACCZ TEXT, TIME TEXT)". IF NOT EXISTS lets it be called again without
     * error.
     */
    public void createTable(CollectedDataSQLiteModel model) {
        // Every column is TEXT: Collector reads them back with getString.
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + model.getTableName()
                + " (" + String.join(" TEXT, ", model.getColumns()) + " TEXT)");
    }

    public void clearTable(CollectedDataSQLiteModel model) {
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(model.getTableName(), null, null);
    }

    public Cursor getAll(CollectedDataSQLiteModel model) {
        return getReadableDatabase().query(model.getTableName(), model.getColumns(), null, null, null, null, null);
    }
}
