/*
 * Holds the parsed user reply: a wrapper whose data carries the token, profile texts and the
 * sections of the "mine" page, each section holding its own entries. Data flows one way, from the
 * reply into these fields and out through getters; only the token and the section fields can be
 * replaced through setters. Any list or object absent from the reply stays null, so callers must
 * check before iterating.
 */
package com.garberia.lee.data.entity;

import com.garberia.lee.base.BaseBean;

import java.util.List;

/**
 * The logged-in user (log-in, registration and user info replies); kept in SP "loginUserInfo".
 */
public class UserEntity extends BaseBean {

    /**
     * Null until set or filled from a reply; the getter hands back this same object, not a copy.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The only profile field with a setter, so the token can be replaced in place while the
         * other fields keep what the reply gave.
         */
        private String loginToken;
        /** Member level; above 1 is a VIP */
        private int level;
        /**
         * Kept as text exactly as received; nothing here parses it into a number.
         */
        private String balance;
        private String nickName;
        private String inviterName;
        private String headImgUrl;
        private String memberDesc;
        private int isUnreadMsg;
        private String bgImgUrl;
        /**
         * Sections in the order they arrived; null when the reply has none.
         */
        private List<ListBean> list;

        public String getLoginToken() {
            return loginToken;
        }

        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }

        public int getLevel() {
            return level;
        }

        public String getBalance() {
            return balance;
        }

        public String getNickName() {
            return nickName;
        }

        public String getInviterName() {
            return inviterName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getMemberDesc() {
            return memberDesc;
        }

        public int getIsUnreadMsg() {
            return isUnreadMsg;
        }

        public String getBgImgUrl() {
            return bgImgUrl;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One section of the "mine" page */
        public static class ListBean {
            /**
             * moduleName and moduleId describe the section itself; moduleList holds its entries in
             * the order the reply gave.
             */
            private String moduleName;
            private int moduleId;
            private List<ModuleListBean> moduleList;

            public String getModuleName() {
                return moduleName;
            }

            public void setModuleName(String moduleName) {
                this.moduleName = moduleName;
            }

            public int getModuleId() {
                return moduleId;
            }

            public void setModuleId(int moduleId) {
                this.moduleId = moduleId;
            }

            public List<ModuleListBean> getModuleList() {
                return moduleList;
            }

            public void setModuleList(List<ModuleListBean> moduleList) {
                this.moduleList = moduleList;
            }

            /** One entry of a section */
            public static class ModuleListBean {
                /**
                 * All entry fields are read-only here; the int fields hold 0 unless a value is
                 * set.
                 */
                private String title;
                private String imgUrl;
                private int dotNum;
                private int isEnter;
                private int signId;
                private int markId;
                private String serveDetailUrl;
                private String tipMsg;

                public String getTitle() {
                    return title;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public int getDotNum() {
                    return dotNum;
                }

                public int getIsEnter() {
                    return isEnter;
                }

                public int getSignId() {
                    return signId;
                }

                public int getMarkId() {
                    return markId;
                }

                public String getServeDetailUrl() {
                    return serveDetailUrl;
                }

                public String getTipMsg() {
                    return tipMsg;
                }
            }
        }
    }
}
