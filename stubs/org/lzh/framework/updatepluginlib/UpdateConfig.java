package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.model.UpdateParser;

/**
 * Stand-in for UpdatePlugin's UpdateConfig (org.lzh.framework.updatepluginlib), which can't be had
 * here: the app-wide settings of an update check, the address to ask and the parser of its answer.
 */
public class UpdateConfig {

    private static UpdateConfig config;

    private String url;
    private UpdateParser jsonParser;

    public static synchronized UpdateConfig getConfig() {
        if (config == null) {
            config = new UpdateConfig();
        }
        return config;
    }

    /** The address whose answer tells the newest version. */
    public UpdateConfig url(String url) {
        this.url = url;
        return this;
    }

    /** Turns the answer of {@link #url(String)} into an Update. */
    public UpdateConfig jsonParser(UpdateParser jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    String getUrl() {
        return url;
    }

    UpdateParser getJsonParser() {
        return jsonParser;
    }
}
