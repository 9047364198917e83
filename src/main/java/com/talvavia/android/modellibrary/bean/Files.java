/*
 * Gson target for the upload reply; it has only getters, so every value comes from the
 * deserialized JSON.
 */
package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the file upload: one entry per uploaded file.
 */
public class Files {

    @SerializedName("files")
    private List<FilesBean> files;

    public List<FilesBean> getFiles() {
        return files;
    }

    public static class FilesBean {
        /**
         * A boxed Long, so an entry without an id stays null rather than 0.
         */
        @SerializedName("id")
        private Long id;
        @SerializedName("source")
        private String source;
        @SerializedName("url")
        private String url;

        public Long getId() {
            return id;
        }

        public String getSource() {
            return source;
        }

        public String getUrl() {
            return url;
        }
    }
}
