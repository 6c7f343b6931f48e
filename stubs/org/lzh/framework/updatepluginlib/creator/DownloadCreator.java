package org.lzh.framework.updatepluginlib.creator;

import android.app.Activity;

import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Stand-in for UpdatePlugin's DownloadCreator (org.lzh.framework.updatepluginlib), which can't be had
 * here: makes the view of a download's progress, as the callback the download reports to.
 */
public interface DownloadCreator {

    UpdateDownloadCB create(Update update, Activity activity);
}
