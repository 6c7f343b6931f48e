package org.lzh.framework.updatepluginlib.strategy;

import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Stand-in for UpdatePlugin's UpdateStrategy (org.lzh.framework.updatepluginlib), which can't be had
 * here: decides which steps of an update the user sees.
 */
public interface UpdateStrategy {

    /** Whether the user is asked before the download starts. */
    boolean isShowUpdateDialog(Update update);

    /** Whether the installer opens as soon as the download is complete. */
    boolean isAutoInstall();

    /** Whether the download shows its progress (the DownloadCreator's callback). */
    boolean isShowDownloadDialog();
}
