/*
 * Keeps the logged-in user's profile, several status flags and the gesture and fingerprint
 * security settings behind static calls on CacheManager's key-value storage. The User object is
 * stored whole, and each profile accessor reads it again and falls back to a fixed value when no
 * user is stored. The balance is kept as text and parsed back into a number. The security settings
 * are written both to CacheManager and to GestureDao. Their getters read the SharedPreferences
 * from CacheManager, and when that store is missing or lacks the key they ask GestureDao and copy
 * its answer into the cache, so later reads skip the DAO.
 */
package com.garlelor.falcon.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garlelor.falcon.gesture.GestureDao;
import com.garlelor.falcon.retrofit.model.User;

public class UserStore {

    /**
     * Each key pairs one setter with one getter, so renaming a key strands any value already saved
     * under the old name.
     */
    private static final String userKey = "user";
    private static final String newMsgKey = "new_msg";
    private static final String activityStatusKey = "activityStatus";
    private static final String noviceItemSendStatusKey = "noviceItemSendStatus";
    private static final String fiveCouponsSendStatusKey = "fiveCouponsSendStatus";
    private static final String newLocalPointKey = "newLocalPoint";
    private static final String availableBalanceKey = "available_balance";
    private static final String gesturePwdTagKey = "gesture_pwd_tag";
    private static final String hasGesturePwdKey = "has_gesture_pwd";
    private static final String gestureTrackKey = "gesture_track";
    private static final String hasFingerPrintKey = "hasFingerPrint";

    /* newLocalPoint */
    public static void setNewLocalPoint(String newLocalPoint) {
        CacheManager.putString(newLocalPointKey, newLocalPoint);
    }

    public static String getNewLocalPoint() {
        return CacheManager.getString(newLocalPointKey, "");
    }

    /* fiveCouponsSendStatus */
    public static void setFiveCouponsSendStatus(int value) {
        CacheManager.putInt(fiveCouponsSendStatusKey, value);
    }

    public static int getFiveCouponsSendStatus() {
        // No default is passed, so what an absent key returns is left to CacheManager.
        return CacheManager.getInt(fiveCouponsSendStatusKey);
    }

    /* noviceItemSendStatus */
    public static void setNoviceItemSendStatus(int value) {
        CacheManager.putInt(noviceItemSendStatusKey, value);
    }

    public static int getNoviceItemSendStatus() {
        return CacheManager.getInt(noviceItemSendStatusKey);
    }

    /* activityStatus */
    public static void setActivityStatus(int value) {
        CacheManager.putInt(activityStatusKey, value);
    }

    public static int getActivityStatus() {
        return CacheManager.getInt(activityStatusKey);
    }

    /* user */
    public static void setUser(User user) {
        CacheManager.putObject(userKey, user);
    }

    public static User getUser() {
        // The cast relies on setUser being the writer of this key; any other object stored under
        // it would throw ClassCastException here.
        return (User) CacheManager.getObject(userKey);
    }

    /* new msg */
    public static void setNewMsg(boolean hasNew) {
        CacheManager.putBoolean(newMsgKey, hasNew);
    }

    public static boolean getNewMsg() {
        return CacheManager.getBoolean(newMsgKey, false);
    }

    /* available balance */
    public static void setAvailableBalance(double balance) {
        // The value is saved as text, so 12.5 is stored as "12.5" and read back with parseDouble.
        CacheManager.putString(availableBalanceKey, String.valueOf(balance));
    }

    public static double getAvailableBalance() {
        String balance = CacheManager.getString(availableBalanceKey);
        // An empty or missing value returns 0.0, but any stored text that is not a number would
        // make parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(balance)) {
            return 0.0;
        } else {
            return Double.parseDouble(balance);
        }

    }

    public static String getUsername() {
        User user = getUser();
        // When no user is stored, the fallbacks differ: username and bind-card mobile return "",
        // mobile, bank account, id and cust info id return null, and bank verify returns 0.
        return user == null ? "" : user.getUsername();
    }

    public static String getMobile() {
        User user = getUser();
        return user == null ? null : user.getMobile();
    }

    public static String getBankAccount() {
        User user = getUser();
        return user == null ? null : user.getBankAccount();
    }

    public static String getUserId() {
        User user = getUser();
        return user == null ? null : user.getId();
    }

    public static String getCustInfoId() {
        User user = getUser();
        return user == null ? null : user.getCustInfoId();
    }

    public static int getBankVerify() {
        User user = getUser();
        return user == null ? 0 : user.getBankVerify();
    }

    public static String getBindCardMobile() {
        User user = getUser();
        return user == null ? "" : user.getBindCardMobile();
    }

    // 手势密码开关
    public static void setGesturePwdEnabled(boolean enabled) {
        CacheManager.putBoolean(hasGesturePwdKey, enabled);
        // The DAO gets status 1 or 0 and a null tag, so what toggling does to an existing tag in
        // the DAO depends on saveGesture.
        GestureDao.getInstance().saveGesture(enabled ? 1 : 0, null);
    }

    public static boolean isGesturePwdEnabled() {
        SharedPreferences sp = CacheManager.getSharedPreferences();
        // If the key is absent, for example on the first read, GestureDao decides the value, and
        // writing it to the cache lets the next call take the branch below.
        if (sp == null || (!sp.contains(hasGesturePwdKey))) {
            boolean isOpen = GestureDao.getInstance().isGestureEnabled();
            CacheManager.putBoolean(hasGesturePwdKey, isOpen);
            return isOpen;
        }
        return CacheManager.getBoolean(hasGesturePwdKey, false);
    }

    // 设置手势密码的tag
    public static void setGesturePwdTag(String tag) {
        CacheManager.putString(gesturePwdTagKey, tag);
        // Saving a tag also passes status 1 to the DAO, but it leaves hasGesturePwdKey in the
        // cache unchanged.
        GestureDao.getInstance().saveGesture(1, tag);
    }

    public static String getGesturePwdTag() {
        SharedPreferences sp = CacheManager.getSharedPreferences();
        if (sp == null || (!sp.contains(gesturePwdTagKey))) {
            String tag = GestureDao.getInstance().getGestureValue();
            CacheManager.putString(gesturePwdTagKey, tag);
            return tag;
        }
        return CacheManager.getString(gesturePwdTagKey, "");
    }

    // 手势密码痕迹的开关
    public static void setGestureTrackEnabled(boolean enabled) {
        CacheManager.putBoolean(gestureTrackKey, enabled);
        // The DAO code is the inverse of the flag: enabled true is saved as 0 and false as 1.
        int open = !enabled ? 1 : 0;//0开启，1关闭
        GestureDao.getInstance().saveTrack(open);
    }

    public static boolean isGestureTrackEnabled() {
        SharedPreferences sp = CacheManager.getSharedPreferences();
        if (sp == null || !sp.contains(gestureTrackKey)) {
            boolean trackEnabled = GestureDao.getInstance().isTrackEnabled();
            CacheManager.putBoolean(gestureTrackKey, trackEnabled);
            return trackEnabled;
        }
        // The default is true here and false in the other getters, but it only applies if the
        // contains check passes and the read still finds nothing.
        return CacheManager.getBoolean(gestureTrackKey, true);
    }

    public static void setFingerPrintEnabled(boolean enabled) {
        CacheManager.putBoolean(hasFingerPrintKey, enabled);
        // Unlike the track setting, fingerprint uses 1 for enabled and 0 for disabled in the DAO.
        GestureDao.getInstance().saveFingerprintStatus(enabled ? 1 : 0);
    }

    public static boolean isFingerPrintEnabled() {
        SharedPreferences sp = CacheManager.getSharedPreferences();
        // This uses the same fallback as the gesture getters: GestureDao answers and seeds the
        // cache when the key is missing.
        if (sp == null || !sp.contains(hasFingerPrintKey)) {
            boolean isOpen = GestureDao.getInstance().isFingerprintEnabled();
            CacheManager.putBoolean(hasFingerPrintKey, isOpen);
            return isOpen;
        }
        return CacheManager.getBoolean(hasFingerPrintKey, false);
    }
}
