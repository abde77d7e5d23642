/*
 * Read-only goods data filled by Gson; ids and prices stay strings as sent, so show them as text
 * and parse them before any arithmetic.
 */
package com.garberia.lee.data.entity;

/**
 * One goods item of the home page and the VIP page.
 */
public class GoodsListBean {
    private String goodsId;
    private String goodsTypeStr;
    private String goodsTitle;
    private String imgUrl;
    private String goodsPrice;
    private String promoteMoney;

    public String getGoodsId() {
        // The id that follows H5.WEB_GOODS_INFO.
        return goodsId;
    }

    public String getGoodsTypeStr() {
        return goodsTypeStr;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getPromoteMoney() {
        return promoteMoney;
    }
}
