package org.lzh.framework.updatepluginlib.creator;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Stand-in for UpdatePlugin's DialogCreator (org.lzh.framework.updatepluginlib), which can't be had
 * here: makes the dialog that offers an update; its buttons answer through the send methods.
 */
public abstract class DialogCreator {

    private UpdateBuilder builder;

    public abstract Dialog create(Update update, Activity activity);

    /** Set by the UpdateBuilder before it calls create, so the answers reach the running check. */
    public void setBuilder(UpdateBuilder builder) {
        this.builder = builder;
    }

    /** The user wants the update: the download starts. */
    public void sendDownloadRequest(Update update, Activity activity) {
        if (builder != null) {
            builder.download(activity, update);
        }
    }

    /** The user closed the dialog: this check ends here and the next one asks again. */
    public void sendUserCancel() {
    }

    /** The user ignores this version: later checks do not offer it again. */
    public void sendUserIgnore(Update update) {
        if (builder != null) {
            builder.ignore(update);
        }
    }
}
