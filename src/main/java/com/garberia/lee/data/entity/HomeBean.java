/*
 * Flattens a home page into list rows: getItemType returns type, which a multi-type adapter from
 * that library uses to choose each row's layout.
 */
package com.garberia.lee.data.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A row of the home list: type 1 banner, 2 menu grid, 3 notices, 4 one goods item.
 */
public class HomeBean implements MultiItemEntity {
    /**
     * Set it with setType before the row reaches the adapter; an unset row reports 0, which
     * matches none of the four types.
     */
    private int type;
    private List<IndexBean.DataBean.BannerListBean> banner;
    private List<IndexBean.DataBean.MenuListBean> sort;
    private List<IndexBean.DataBean.AnnouncementListBean> notice;
    /**
     * Set for type 4 rows; banner, sort and notice serve types 1 to 3 and reuse IndexBean's nested
     * lists.
     */
    private GoodsListBean goodsListBean;

    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<IndexBean.DataBean.BannerListBean> getBanner() {
        return banner;
    }

    public void setBanner(List<IndexBean.DataBean.BannerListBean> banner) {
        this.banner = banner;
    }

    public List<IndexBean.DataBean.MenuListBean> getSort() {
        return sort;
    }

    public void setSort(List<IndexBean.DataBean.MenuListBean> sort) {
        this.sort = sort;
    }

    public List<IndexBean.DataBean.AnnouncementListBean> getNotice() {
        return notice;
    }

    public void setNotice(List<IndexBean.DataBean.AnnouncementListBean> notice) {
        this.notice = notice;
    }

    public GoodsListBean getGoodsListBean() {
        return goodsListBean;
    }

    public void setGoodsListBean(GoodsListBean goodsListBean) {
        this.goodsListBean = goodsListBean;
    }
}
