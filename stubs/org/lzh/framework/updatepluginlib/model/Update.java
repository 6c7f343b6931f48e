package org.lzh.framework.updatepluginlib.model;

/**
 * Stand-in for UpdatePlugin's Update (org.lzh.framework.updatepluginlib), which can't be had here:
 * one available version, its download address and what it changes.
 */
public class Update {

    /** The text the update was parsed from, when it was made by a parser. */
    private String original;
    private String updateUrl;
    private String versionName;
    private String versionCode;
    private String updateContent;
    /** A forced update offers no way to skip it. */
    private boolean forced;
    /** The user may ignore this version, and is then not asked about it again. */
    private boolean ignore;

    public Update(String original) {
        this.original = original;
    }

    public Update(String updateUrl, String versionName, String versionCode, String updateContent) {
        this.updateUrl = updateUrl;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.updateContent = updateContent;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
