package org.lzh.framework.updatepluginlib.strategy;

import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.NetworkUtil;

/**
 * Stand-in for UpdatePlugin's WifiFirstStrategy (org.lzh.framework.updatepluginlib), which can't be
 * had here: on Wi-Fi the update downloads quietly and installs; on other networks the user is asked
 * first and sees the download's progress.
 */
public class WifiFirstStrategy implements UpdateStrategy {

    @Override
    public boolean isShowUpdateDialog(Update update) {
        return !NetworkUtil.isConnectedByWifi();
    }

    @Override
    public boolean isAutoInstall() {
        return true;
    }

    @Override
    public boolean isShowDownloadDialog() {
        return !NetworkUtil.isConnectedByWifi();
    }
}
