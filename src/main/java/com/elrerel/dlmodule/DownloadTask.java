/*
 * Immutable description of one download, put together through the nested Builder. Callers set the
 * key, URL, save directory and checksum, then call build, which copies the builder's current
 * values into the final fields of a new task. Build checks nothing, so any field that was never
 * set stays null.
 */
package com.elrerel.dlmodule;

/**
 * A download request: fetch url into saveDir/fileKey. The file key is also the task id under
 * which DLDownLoadManager keeps the download.
 */
public class DownloadTask {

    private final String fileKey;
    private final String url;
    private final String saveDir;
    private final String checksum;

    private DownloadTask(Builder builder) {
        this.fileKey = builder.fileKey;
        this.url = builder.url;
        this.saveDir = builder.saveDir;
        this.checksum = builder.checksum;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public static class Builder {

        private String fileKey;
        private String url;
        private String saveDir;
        private String checksum;

        public Builder setFileKey(String fileKey) {
            this.fileKey = fileKey;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSaveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public Builder setChecksum(String checksum) {
            this.checksum = checksum;
            return this;
        }

        /**
         * The builder can be reused, and later setter calls do not change tasks already built,
         * because each build copies the current references into final fields.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
