/*
 * Gson target for the update reply; data is null when the reply lacks it, and every version value
 * stays a string.
 */
package com.garberia.lee.data.entity;

import com.garberia.lee.base.BaseBean;

import java.io.Serializable;

/**
 * The update config (API_APP_UPDATE).
 */
public class AppUpdateBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String newVersion;
        /** 1: the update is forced */
        private int forceUpdate;
        /** The changes, separated by ";" or "；" */
        private String updateLog;
        private String updateUrl;

        public String getNewVersion() {
            return newVersion;
        }

        /**
         * Any value other than 1, including 0 when the field is absent, means the update is not
         * forced.
         */
        public int getForceUpdate() {
            return forceUpdate;
        }

        /**
         * Split on both forms, e.g. "a;b；c" gives three lines "a", "b" and "c".
         */
        public String getUpdateLog() {
            return updateLog;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}
