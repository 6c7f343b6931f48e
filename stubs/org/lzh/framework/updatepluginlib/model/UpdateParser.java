package org.lzh.framework.updatepluginlib.model;

/**
 * Stand-in for UpdatePlugin's UpdateParser (org.lzh.framework.updatepluginlib), which can't be had
 * here: turns the text fetched from the configured address into an Update.
 */
public interface UpdateParser {

    Update parse(String response);
}
