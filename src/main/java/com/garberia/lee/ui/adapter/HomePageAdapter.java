/*
 * Drives the home page list as one multi-type adapter. Each HomeBean's item type picks a layout
 * and a binding method: 1 is the image banner carousel, 2 is a 5-column menu grid backed by a
 * nested HomeSortAdapter, 3 is a vertically scrolling notice ticker, and 4 is a goods card
 * matching GoodsAdapter's layout and binding. Image and banner sizes are derived once from the
 * screen width when the adapter is created, and the same LayoutParams objects are reused on every
 * bind. Clicks are routed to SignMarkJumpHelper with H5 page addresses.
 */
package com.garberia.lee.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garberia.lee.R;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.utils.ImageDisplayUtil;
import com.garberia.lee.common.utils.StringUtil;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.entity.GoodsListBean;
import com.garberia.lee.data.entity.HomeBean;
import com.garberia.lee.data.entity.IndexBean;
import com.garberia.lee.ui.widget.RecyclerViewSpacesItem;
import com.garberia.lee.view.VerticalTextview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageAdapter extends BaseMultiItemQuickAdapter<HomeBean, BaseViewHolder> {
    private int ivWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20f);
    /**
     * The goods image is the screen width minus 20dp at a 0.51 ratio. For example, 1020px wide
     * gives 520px high.
     */
    private int ivHeight = (int) (ivWidth * 0.51f);
    private int bWidth = ScreenUtils.getScreenWidth();
    /**
     * The banner is full screen width at a 0.53 ratio. For example, a 1080px screen gives
     * (int)(1080 * 0.53) = 572px high.
     */
    private int bHeight = (int) (bWidth * 0.53f);
    private LinearLayout.LayoutParams  ivParams = new LinearLayout.LayoutParams(ivWidth, ivHeight);
    private LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(bWidth, bHeight);

    public HomePageAdapter(List<HomeBean> data) {
        // Each type registered here must match the value returned by HomeBean.getItemType. An
        // unregistered type reaches the empty default branch of convert and is left unbound.
        super(data);
        addItemType(1, R.layout.banner_home_page);
        addItemType(2, R.layout.sort_home_page);
        addItemType(3, R.layout.notice_home_page);
        addItemType(4, R.layout.adapter_goods_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        switch (item.getItemType()) {
            case 1:
                initBanner(item.getBanner(), helper);
                break;
            case 2:
                initSort(mContext, item.getSort(), helper);
                break;
            case 3:
                initNotice(mContext, item.getNotice(), helper);
                break;
            case 4:
                initGoodsList(item.getGoodsListBean(), helper);
                break;
            default:
                break;
        }
    }

    /**
     * This repeats GoodsAdapter.convert's binding on the same layout ids, so changes to
     * adapter_goods_list need both places updated.
     */
    private void initGoodsList(GoodsListBean goodsListBean, BaseViewHolder helper) {
        if (StringUtils.isEmpty(goodsListBean.getGoodsTypeStr())) {
            helper.setGone(R.id.tv_type_str, false);
        } else {
            helper.setText(R.id.tv_type_str, goodsListBean.getGoodsTypeStr());
            helper.setGone(R.id.tv_type_str, true);
        }
        helper.setText(R.id.tv_title, goodsListBean.getGoodsTitle());
        ImageView imageView = helper.getView(R.id.iv_icon);
        imageView.setLayoutParams(ivParams);
        ImageDisplayUtil.display(mContext, goodsListBean.getImgUrl(), imageView, R.drawable.bg_default);
        helper.setText(R.id.tv_money, StringUtil.getRMB(goodsListBean.getGoodsPrice()));
        helper.setText(R.id.tv_promotion, "推广奖金：" + StringUtil.getRMB(goodsListBean.getPromoteMoney()));
        helper.getView(R.id.cv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignMarkJumpHelper.goSignMark(0,0,H5.WEB_GOODS_INFO + goodsListBean.getGoodsId());
            }
        });
    }

    private void initBanner(List<IndexBean.DataBean.BannerListBean> banner, BaseViewHolder helper) {
        ConvenientBanner cbBanner = helper.getView(R.id.cb_banner);
        // The size is applied before the empty check, so the banner area keeps its height even
        // when there are no banner entries.
        cbBanner.setLayoutParams(bParams);
        if (banner == null || banner.size() <= 0) return;
        // Only a multi-page banner gets page indicators and auto-turning every 4000 ms. The
        // isTurning guard keeps a rebind from restarting the timer while it is already running.
        if (banner.size() > 1) {
            cbBanner.setPageIndicator(new int[]{R.drawable.img_page_indicator_focused, R.drawable.img_page_indicator});
            if (!cbBanner.isTurning()) {
                cbBanner.startTurning(4000L);
            }
        } else {
            // With exactly one page, looping is switched off.
            cbBanner.setCanLoop(false);
        }
        // setPages receives the banner list itself. The creator makes a fresh HomeBannerAdapter
        // for each page because a holder keeps only one ImageView.
        cbBanner.setPages(new CBViewHolderCreator<HomeBannerAdapter>() {
            @Override
            public HomeBannerAdapter createHolder() {
                return new HomeBannerAdapter();
            }
        }, banner);
    }

    private void initSort(Context context, List<IndexBean.DataBean.MenuListBean> data, BaseViewHolder helper) {
        // A new HomeSortAdapter is created and attached on every bind, and it starts from an empty
        // list.
        HomeSortAdapter adapter = new HomeSortAdapter(new ArrayList<>());
        RecyclerView rvSort = helper.getView(R.id.rv_sort);
        rvSort.setBackgroundColor(ColorUtils.getColor(R.color.white));
        rvSort.setLayoutManager(new GridLayoutManager(context, 5));
        rvSort.setAdapter(adapter);
        HashMap<String, Integer> map = new HashMap<>(16);
        map.put("top_decoration", 10);
        map.put("bottom_decoration", 10);
        map.put("left_decoration", 10);
        map.put("right_decoration", 10);
        RecyclerViewSpacesItem decoration = new RecyclerViewSpacesItem(map);
        // The spacing decoration is added only while none is attached. Without this check, every
        // rebind of a recycled row would stack another set of 10-unit margins.
        if (rvSort.getItemDecorationCount() == 0) {
            rvSort.addItemDecoration(decoration);
        }
        rvSort.setNestedScrollingEnabled(false);
        rvSort.setHasFixedSize(true);
        rvSort.setFocusable(false);
        // A null or empty menu list leaves the fresh adapter empty, which produces a blank grid.
        if (data != null && data.size() > 0) {
            adapter.replaceData(data);
        }
    }

    //公告
    private void initNotice(Context context, List<IndexBean.DataBean.AnnouncementListBean> listBean, BaseViewHolder helper) {
        VerticalTextview vtvNotice = helper.getView(R.id.vtv_notice);
        // The more icon opens the notice list page whether or not there are any notices.
        helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignMarkJumpHelper.goSignMark(0,0,H5.WEB_NOTICE_LIST);
            }
        });
        // With no announcements, the ticker is given no text and no scrolling is started.
        if (listBean != null && listBean.size() > 0) {
            // Titles are copied in list order so that a ticker position indexes the same
            // announcement in listBean when it is clicked.
            List<String> data = new ArrayList<>();
            int size = listBean.size();
            for (int i = 0; i < size; i++) {
                data.add(listBean.get(i).getAnnouncementTitle());
            }
            vtvNotice.setTextList(data);
            vtvNotice.setText(13, 5, ContextCompat.getColor(context, R.color.text_color_gray_3));
            vtvNotice.setTextStillTime(3000);
            vtvNotice.setAnimTime(350);
            // Auto-scroll starts only if the ticker is not already running, so a rebind does not
            // start a second scroll.
            if (!vtvNotice.isRunning()) {
                vtvNotice.startAutoScroll();
            }
            vtvNotice.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String id = listBean.get(position).getAnnouncementId();
                    SignMarkJumpHelper.goSignMark(0,0,H5.WEB_NOTICE_INFO+id);
                }
            });
        }
    }
}
