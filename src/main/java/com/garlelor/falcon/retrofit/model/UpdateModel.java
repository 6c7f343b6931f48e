package com.garlelor.falcon.retrofit.model;

/**
 * Latest app version answer of the update check.
 */
public class UpdateModel extends BaseResponse {
    private Update data;

    public Update getData() {
        return data;
    }

    /**
     * Version name, status (1 = forced update), release notes and download url.
     */
    public static class Update {
        private String version;
        private int status;
        private String content;
        private String url;

        public String getVersion() {
            return version;
        }

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
