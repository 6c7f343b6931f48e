/*
 * Reports whether the device can use fingerprint authentication, starts a scan backed by an
 * AndroidKeyStore AES key, and runs a 30-second lockout. getFingerprintState stores in shared
 * preferences whether the platform fingerprint class can be loaded, then asks
 * queryFingerprintStatus, which relies on hasPermission, for -1 (unusable), 0 (nothing enrolled)
 * or 1 (ready). authenticate builds its CryptoObject through CryptoHelper, which generates the key
 * on first use. startLockout clears the shared enabled flag and starts a timer whose LockoutTask
 * counts lockoutCountdown down once a second and restores the flag at zero; all this state is
 * static and shared by every caller.
 */
package com.garlelor.falcon.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.content.PermissionChecker;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import java.security.Key;
import java.security.KeyStore;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class FingerprintHelper {
    private static String settingsName = "sunrise_setting_finger_print";
    private static String hasFingerprintApiKey = "sunrise_has_finger_print_api";
    /**
     * Read by isFingerprintEnabled on any thread while the timer thread writes it, hence volatile.
     */
    private static volatile boolean fingerprintEnabled = true;
    /**
     * Last result of getFingerprintState, one of -1, 0 or 1 as produced by queryFingerprintStatus.
     */
    private static int cachedFingerprintState = -1;
    /**
     * Seconds left in a running lockout; set back to 30 when the lockout ends.
     */
    private static volatile int lockoutCountdown = 30;
    /**
     * Non-null only while a lockout runs; startLockout and LockoutTask both touch it under the
     * class lock.
     */
    private static Timer timer;

    /**
     * Returns -1 for a null context or when fingerprint cannot be used, 0 with hardware but no
     * enrolled fingerprints, and 1 when ready.
     */
    public static int getFingerprintState(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences preferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            // Once the probe result is stored, later calls skip the reflection and re-query the
            // status only when the stored answer is true.
            if (preferences.contains(hasFingerprintApiKey)) {
                if (preferences.getBoolean(hasFingerprintApiKey, false)) {
                    cachedFingerprintState = queryFingerprintStatus(context);
                } else {
                    cachedFingerprintState = -1;
                }
                return cachedFingerprintState;
            } else {
                // Throws ClassNotFoundException where the platform fingerprint API is absent; the
                // catch then stores false so the probe is not repeated.
                Class.forName("android.hardware.fingerprint.FingerprintManager");
                editor.putBoolean(hasFingerprintApiKey, true);
                cachedFingerprintState = queryFingerprintStatus(context);
            }
        } catch (Exception e) {
            editor.putBoolean(hasFingerprintApiKey, false);
            cachedFingerprintState = -1;
            e.printStackTrace();
        }
        // Reached only on the first-probe path, success or failure, so the stored flag is written
        // once.
        editor.apply();
        editor.commit();
        return cachedFingerprintState;
    }

    /**
     * Returns null for a null context, otherwise the signal the caller uses to cancel the scan;
     * the crypto object passed on may itself be null if the cipher could not be built.
     */
    public static CancellationSignal authenticate(Context context, FingerprintManagerCompat.AuthenticationCallback callback) {
        CancellationSignal cancelSignal = null;
        if (context == null) {
            return cancelSignal;
        }
        FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(context);
        cancelSignal = new CancellationSignal();
        managerCompat.authenticate(new CryptoHelper().createCryptoObject(), 0, cancelSignal, callback, null);
        return cancelSignal;
    }

    /**
     * Shares the class lock with LockoutTask, so a second call during a lockout neither starts
     * another timer nor resets the countdown.
     */
    public static synchronized void startLockout() {
        fingerprintEnabled = false;
        if (timer == null) {
            timer = new Timer();
            LockoutTask task = new LockoutTask();
            // The first tick runs at once, so the countdown goes from 30 to 29 immediately and
            // reaches 0, re-enabling fingerprint, about 29 seconds later.
            timer.schedule(task, 0, 1000);
        }
    }

    public static int getLockoutCountdown() {
        return lockoutCountdown;
    }

    public static boolean isFingerprintEnabled() {
        return fingerprintEnabled;
    }

    /**
     * Returns -1 without the permission or without hardware, 0 with hardware but nothing enrolled,
     * and 1 otherwise.
     */
    private static int queryFingerprintStatus(Context context) {
        int state = -1;
        FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(context);
        if (hasPermission(context, Manifest.permission.USE_FINGERPRINT)) {
            if (!managerCompat.isHardwareDetected()) {
                return state;
            } else if (!managerCompat.hasEnrolledFingerprints()) {
                state = 0;
            } else {
                state = 1;
            }
        } else {
            managerCompat.hasEnrolledFingerprints();
        }
        return state;
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned; false is returned if
     * the package info cannot be read.
     */
    private static boolean hasPermission(Context context, String permissionName) {
        boolean hasPermission = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= 23) {
                // Apps targeting below 23 on a 23+ device go through the support library
                // PermissionChecker instead of the platform check.
                if (targetSdkVersion >= 23) {
                    hasPermission = context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasPermission = PermissionChecker.checkSelfPermission(context, permissionName) == PermissionChecker.PERMISSION_GRANTED;
                }
            } else {
                hasPermission = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * Holds the AndroidKeyStore handle and builds the cipher whose key can only be used after the
     * user authenticates.
     */
    private static class CryptoHelper {


        private KeyStore keyStore;
        private static String keystoreProvider = "AndroidKeyStore";
        private static String keyAlias = "com.garlelor.falcon.fingerprint_authentication_key";

        private static final String algorithm = KeyProperties.KEY_ALGORITHM_AES;
        private static final String blockMode = KeyProperties.BLOCK_MODE_CBC;
        private static final String padding = KeyProperties.ENCRYPTION_PADDING_PKCS7;
        /**
         * Builds "AES/CBC/PKCS7Padding" from the three KeyProperties constants.
         */
        private static String transformation = algorithm + "/" + blockMode + "/" + padding;

        /**
         * If loading fails, the keystore stays unusable and the later cipher creation fails inside
         * createCryptoObject, which then returns null.
         */
        public CryptoHelper() {
            try {
                keyStore = KeyStore.getInstance(keystoreProvider);
                keyStore.load(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates a {@link javax.crypto.Cipher} which is needed for creating a {@link android.support.v4.hardware.fingerprint.FingerprintManagerCompat.CryptoObject}.
         * <code>null</code> is returned if the cipher cannot be created.
         */
        public FingerprintManagerCompat.CryptoObject createCryptoObject() {
            Cipher cipher = null;
            FingerprintManagerCompat.CryptoObject cryptoObject = null;
            try {
                cipher = createCipher();
                cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cryptoObject;
        }

        private Cipher createCipher() throws Exception {
            try {
                Key key = getOrCreateKey();
                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.ENCRYPT_MODE | Cipher.DECRYPT_MODE, key);
                return cipher;
            } catch (Exception e) {
                e.printStackTrace();
                // Deleting the key on any failure lets the next attempt generate a fresh one, for
                // instance after a key becomes unusable because enrollments changed.
                keyStore.deleteEntry(keyAlias);
                throw new Exception("Could not create the cipher for fingerprint authentication.", e);
            }
        }

        private Key getOrCreateKey() throws Exception {
            // Generates the key only on first use or after createCipher deleted it.
            if (!keyStore.isKeyEntry(keyAlias)) {
                generateKey();
            }
            return keyStore.getKey(keyAlias, null);
        }

        /**
         * KeyGenParameterSpec exists only from API 23.
         */
        @TargetApi(Build.VERSION_CODES.M)
        private void generateKey() throws Exception {
            KeyGenerator keyGenerator = KeyGenerator
                    .getInstance(algorithm, keystoreProvider);
            keyGenerator.init(new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(blockMode)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(padding)
                    .build());
            keyGenerator.generateKey();
        }
    }

    /**
     * Runs once a second on the Timer thread.
     */
    private static class LockoutTask extends TimerTask {

        @Override
        public void run() {
            // Same lock as startLockout, so the timer reference cannot change between the check
            // and the cancel.
            synchronized (FingerprintHelper.class) {
                lockoutCountdown--;
                if (lockoutCountdown == 0) {
                    lockoutCountdown = 30;
                    fingerprintEnabled = true;
                    // Cancels its own timer and clears the reference so the next startLockout
                    // schedules a new one.
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }
}
