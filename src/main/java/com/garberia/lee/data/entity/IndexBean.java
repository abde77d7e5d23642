/*
 * Gson target for one home page reply: data holds the page count and three lists, and any list
 * missing from the reply stays null rather than empty.
 */
package com.garberia.lee.data.entity;

import com.garberia.lee.base.BaseBean;

import java.util.List;

/**
 * A page of the mall's home (API_APP_INDEX): banners, notices and goods.
 */
public class IndexBean extends BaseBean {

    /**
     * Null when the reply has no data, for example when the code is a failure.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The number of pages the server reports; use it to stop loading more, e.g. stop after
         * page 3 when it is 3.
         */
        private int totalPage;
        private List<BannerListBean> bannerList;
        private List<AnnouncementListBean> announcementList;
        /**
         * Each GoodsListBean here becomes one type 4 HomeBean row.
         */
        private List<GoodsListBean> goodsList;

        public int getTotalPage() {
            return totalPage;
        }

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public List<AnnouncementListBean> getAnnouncementList() {
            return announcementList;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        /**
         * Read-only slide data; detailUrl is kept as text.
         */
        public static class BannerListBean {
            private String imgUrl;
            /**
             * isLogin, signId and markId are plain ints passed through as sent; this class gives
             * them no meaning.
             */
            private int isLogin;
            private int signId;
            private int markId;
            private String detailUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public int getIsLogin() {
                return isLogin;
            }

            public int getSignId() {
                return signId;
            }

            public int getMarkId() {
                return markId;
            }

            public String getDetailUrl() {
                return detailUrl;
            }
        }

        /** A tile of the menu grid: custom 2 is a local module (resId), else a server entry */
        public static class MenuListBean {
            /**
             * title, resId, custom and signId have setters, so the app can build local tiles
             * (custom 2) itself; imgUrl, isLogin, markId and detailUrl have none and come only
             * from the reply.
             */
            private String title;
            /**
             * A local resource id, meaningful only for tiles the app built; a parsed server tile
             * leaves it 0.
             */
            private int resId;
            private int custom;
            private int signId;
            private String imgUrl;
            private int isLogin;
            private int markId;
            private String detailUrl;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getResId() {
                return resId;
            }

            public void setResId(int resId) {
                this.resId = resId;
            }

            public int getCustom() {
                return custom;
            }

            public void setCustom(int custom) {
                this.custom = custom;
            }

            public int getSignId() {
                return signId;
            }

            public void setSignId(int signId) {
                this.signId = signId;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public int getIsLogin() {
                return isLogin;
            }

            public int getMarkId() {
                return markId;
            }

            public String getDetailUrl() {
                return detailUrl;
            }
        }

        public static class AnnouncementListBean {
            /**
             * A string id, as appended to H5.WEB_NOTICE_INFO.
             */
            private String announcementId;
            private String announcementTitle;

            public String getAnnouncementId() {
                return announcementId;
            }

            public String getAnnouncementTitle() {
                return announcementTitle;
            }
        }
    }
}
