/*
 * Holds one page of the VIP tab as parsed from the reply: the page count, a single advert and the
 * goods of that page. All fields are read through getters only, and the nested advert and goods
 * list stay null when the reply lacks them.
 */
package com.garberia.lee.data.entity;

import com.garberia.lee.base.BaseBean;

import java.util.List;

/**
 * A page of the VIP tab (API_APP_VIP): one advert and goods.
 */
public class VipBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Total page count the reply reports; goodsList holds only the current page.
         */
        private int totalPage;
        private AdvertBean advert;
        private List<GoodsListBean> goodsList;

        public int getTotalPage() {
            return totalPage;
        }

        public AdvertBean getAdvert() {
            return advert;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public static class AdvertBean {
            private String imgUrl;
            private int signId;
            private int markId;
            private String detailUrl;

            public String getImgUrl() {
                return imgUrl;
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
    }
}
