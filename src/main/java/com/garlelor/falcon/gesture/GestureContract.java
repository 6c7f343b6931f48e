/*
 * Names of the SQLite table and its columns, shared by GestureDbHelper for the schema and by
 * GestureDao for its queries.
 */
package com.garlelor.falcon.gesture;

public class GestureContract {

    public static final String tableName = "table_gesture";

    public static final String currentAccountColumn = "current_account";

    public static final String gestureStatusColumn = "gesture_status";

    public static final String gestureValueColumn = "gesture_value";

    public static final String gestureTrackColumn = "gesture_track";

    public static final String fingerprintStatusColumn = "fingerprint_status";
}
