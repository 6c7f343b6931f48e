/*
 * Simulates a Back key press through Instrumentation on a background thread, because
 * sendKeyDownUpSync must not run on the main thread.
 */
package com.garlelor.falcon.account;

import android.app.Instrumentation;
import android.os.AsyncTask;

public class SendBackKeyTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
        Instrumentation mInst = new Instrumentation();
        mInst.sendKeyDownUpSync(android.view.KeyEvent.KEYCODE_BACK);
        return null;
    }

}
