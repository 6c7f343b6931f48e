/*
 * Opens gesture.db at version 1 and creates the single gesture table the first time the database
 * is created. The account column is NOT NULL and UNIQUE, so each account has at most one row, and
 * it is the key every GestureDao update and query matches on. The other setting columns are
 * nullable, so a row can hold only some settings. onUpgrade is empty, so raising DATABASE_VERSION
 * leaves existing tables unchanged. Schema changes therefore need upgrade steps there, because
 * onCreate runs only for a new database.
 */
package com.garlelor.falcon.gesture;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class GestureDbHelper extends SQLiteOpenHelper{

    private final static int DATABASE_VERSION = 1;
    private final static String DATABASE_NAME = "gesture.db";

    public GestureDbHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public GestureDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public GestureDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("create table if not exists ")
                .append(GestureContract.tableName).append("(")
                .append(BaseColumns._ID).append(" INTEGER primary key autoincrement,")
                .append(GestureContract.currentAccountColumn).append(" text not null unique,")
                .append(GestureContract.gestureStatusColumn).append(" INTEGER,")
                .append(GestureContract.gestureTrackColumn).append(" INTEGER,")
                .append(GestureContract.gestureValueColumn).append(" text,")
                .append(GestureContract.fingerprintStatusColumn).append(" INTEGER")
                .append(")");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
