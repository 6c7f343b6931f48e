/*
 * Stores per-account lock settings (gesture status and value, track flag and fingerprint status)
 * in one row per account of the gesture table. A single, lazily created instance owns a
 * GestureDbHelper built on the application context. Writers pick insert or update by first calling
 * hasGesture, which only checks whether the current account has any row. Readers query one column
 * and fall back to a default when there is no row. Failures inside the query and write blocks are
 * printed and swallowed, so they show only as unchanged data or default results.
 */
package com.garlelor.falcon.gesture;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.garlelor.falcon.AppApplication;
import com.garlelor.falcon.prefs.LoginManager;

/**
 * Every read and write is scoped to LoginManager.getUsername(), so results follow whichever
 * account is current.
 */
public class GestureDao {

    private static volatile GestureDao instance;

    private GestureDbHelper dbHelper;

    private GestureDao(){
        dbHelper = new GestureDbHelper(AppApplication.getInstance());
    }

    /**
     * The method is synchronized, so concurrent first calls still build only one instance and one
     * database helper.
     */
    public synchronized static GestureDao getInstance(){
        if (instance == null)
            instance = new GestureDao();
        return instance;
    }

    private void insertGesture(int status,String content){
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            contentValues.put(GestureContract.currentAccountColumn, LoginManager.getUsername());
            contentValues.put(GestureContract.gestureStatusColumn, status);
            if (content != null)
                contentValues.put(GestureContract.gestureValueColumn, content);
            // Because current_account is UNIQUE, REPLACE would delete an existing row and drop its
            // track and fingerprint values. saveGesture reaches this method only when no row
            // exists.
            db.insertWithOnConflict(GestureContract.tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void saveGesture(int status,String content){
        // The path depends on whether a row exists. A row created only by saveFingerprintStatus
        // counts, so a first gesture save then updates that row and keeps its fingerprint status.
        if (hasGesture())
            updateGesture(status,content);
        else
            insertGesture(status,content);
    }

    private void updateGesture(int status,String content){
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            contentValues.put(GestureContract.gestureStatusColumn, status);
            // A null content leaves the stored gesture value as it is, so the status can change
            // without supplying the value again.
            if (content != null)
                contentValues.put(GestureContract.gestureValueColumn, content);
            db.update(GestureContract.tableName, contentValues, GestureContract.currentAccountColumn + "=?",
                    new String[]{LoginManager.getUsername()});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void saveTrack(int status){
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            contentValues.put(GestureContract.gestureTrackColumn, status);
            // This only updates. If the account has no row, zero rows change and the track flag is
            // not stored, so a row must be created by a gesture or fingerprint save first.
            db.update(GestureContract.tableName, contentValues, GestureContract.currentAccountColumn + "=?",
                    new String[]{LoginManager.getUsername()});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void saveFingerprintStatus(int status){
        // The row check runs before this method opens its own transaction.
        boolean hasGesture = hasGesture();
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        contentValues.put(GestureContract.fingerprintStatusColumn,status);
        String whereClause = GestureContract.currentAccountColumn + "=?";
        String[] args = new String[]{LoginManager.getUsername()};
        db.beginTransaction();
        if (hasGesture){
            try {
                db.update(GestureContract.tableName, contentValues, whereClause, args);
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }else{
            try {
                // The new row holds only the account and the fingerprint status. Gesture status
                // and value stay NULL, so isGestureEnabled returns false and getGestureValue
                // returns null.
                contentValues.put(GestureContract.currentAccountColumn, LoginManager.getUsername());
                db.insert(GestureContract.tableName, null, contentValues);
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    public boolean hasGesture(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean hasGesture = false;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery("select * from " + GestureContract.tableName + " where "
                    + GestureContract.currentAccountColumn +"=?", new String[]{LoginManager.getUsername()});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The row check happens in finally, after the transaction ends. If rawQuery threw,
            // cursor is still null and the result stays false.
            if (cursor != null && cursor.moveToFirst())
                hasGesture = true;
            if (cursor != null)
                cursor.close();
        }
        return hasGesture;
    }

    public boolean isGestureEnabled(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean enabled = false;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            String[] args = new String[]{LoginManager.getUsername()};
            cursor = db.rawQuery("select " + GestureContract.gestureStatusColumn + " from "
                    + GestureContract.tableName + " where "
                    + GestureContract.currentAccountColumn +"=?", args);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (cursor != null && cursor.moveToFirst()){
                // Only a stored 1 counts as enabled. A 0, any other number, a NULL (read as 0) or
                // a missing row all give false.
                if (cursor.getInt(0) == 1)
                    enabled = true;
            }
            if (cursor != null)
                cursor.close();
        }
        return enabled;
    }

    public String getGestureValue(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String value = null;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            String[] args = new String[]{LoginManager.getUsername()};
            cursor = db.rawQuery("select " + GestureContract.gestureValueColumn + " from "
                    + GestureContract.tableName + " where "
                    + GestureContract.currentAccountColumn +"=?", args);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (cursor != null && cursor.moveToFirst()){
                // Returns null when the account has no row or its value column is NULL.
                value = cursor.getString(0);
            }
            if (cursor != null)
                cursor.close();
        }
        return value;
    }

    public boolean isFingerprintEnabled(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean enabled = false;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            String[] args = new String[]{LoginManager.getUsername()};
            cursor = db.rawQuery("select " + GestureContract.fingerprintStatusColumn + " from "
                    + GestureContract.tableName + " where "
                    + GestureContract.currentAccountColumn +"=?", args);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (cursor != null && cursor.moveToFirst()){
                // Same rule as the gesture status: only a stored 1 enables, and a missing row
                // gives false.
                if (cursor.getInt(0) == 1)
                    enabled = true;
            }
            if (cursor != null)
                cursor.close();
        }
        return enabled;
    }

    /**
     * 无记录或轨迹值为0时返回true
     */
    public boolean isTrackEnabled(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A NULL track reads as 0 through getInt, so a row whose track was never saved also counts
        // as enabled (0 means on).
        boolean enabled = true;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            String[] args = new String[]{LoginManager.getUsername()};
            cursor = db.rawQuery("select " + GestureContract.gestureTrackColumn + " from "
                    + GestureContract.tableName + " where "
                    + GestureContract.currentAccountColumn +"=?", args);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (cursor != null && cursor.moveToFirst()){
                // Any nonzero value, for example 1 or 2, disables; saveTrack(0) enables again.
                if (cursor.getInt(0) != 0)
                    enabled = false;
            }
            if (cursor != null)
                cursor.close();
        }
        return enabled;
    }
}
