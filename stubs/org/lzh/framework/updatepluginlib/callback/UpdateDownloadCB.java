package org.lzh.framework.updatepluginlib.callback;

import java.io.File;

/**
 * Stand-in for UpdatePlugin's UpdateDownloadCB (org.lzh.framework.updatepluginlib), which can't be
 * had here: the steps of one download, each called on the main thread.
 */
public interface UpdateDownloadCB {

    void onUpdateStart();

    /** totalBytes is -1 when the server does not tell the length. */
    void onUpdateProgress(long currentBytes, long totalBytes);

    void onUpdateComplete(File file);

    /** errorCode is the HTTP status of a refused download, else -1. */
    void onUpdateError(int errorCode, String message);
}
