/*
 * Home page list with pull-to-refresh and load-more, built from the index API. Page 1 is rebuilt
 * as banner, menu and notice header rows followed by goods rows, and later pages append only goods
 * rows. It also runs a 10-minute trial countdown. Each handler tick adds one second to the
 * "count_down" preference, and reaching 600 reopens MainActivity on tab 0 and posts
 * CountDownEvent(false), which this fragment answers with a dialog offering membership. The
 * fragment is registered on the event bus from onCreateView to onDestroyView, where login events
 * trigger a refresh and countdown events start or end the trial.
 */
package com.garberia.lee.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseFragment;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.utils.DebugToastUtil;
import com.garberia.lee.common.utils.DialogUtil;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.HttpUtil;
import com.garberia.lee.common.utils.LogUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.constant.Api;
import com.garberia.lee.data.entity.GoodsListBean;
import com.garberia.lee.data.entity.HomeBean;
import com.garberia.lee.data.entity.IndexBean;
import com.garberia.lee.data.entity.UserEntity;
import com.garberia.lee.data.event.CountDownEvent;
import com.garberia.lee.data.event.LoginEvent;
import com.garberia.lee.ui.activity.MainActivity;
import com.garberia.lee.ui.adapter.HomePageAdapter;
import com.garberia.lee.ui.widget.RecyclerViewSpacesItem;
import com.garberia.lee.view.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function: 首页
 */
public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.rv_goods)
    RecyclerView rvGoods;
    Unbinder unbinder;
    @BindView(R.id.refresh_layout)
    VpSwipeRefreshLayout refreshLayout;

    private  HomePageAdapter        homePageAdapter;
    /**
     * One-based page number, reset to 1 by onRefresh and raised by load-more.
     */
    private  int                    currPage           = 1;
    /**
     * Taken from each successful response that has data, and compared against currPage in
     * onLoadMoreRequested.
     */
    private  int                    totalPage          = 1;
    /**
     * Paired by index with img, and initData walks mTitle's length while indexing img, so both
     * arrays need the same length.
     */
    private  String[]               mTitle             = new String[]{"神童早教", "同步学习", "语文素质", "英语能力", "寓教于乐", "小纵同学",};
    private  int[]                  img                = new int[]{R.drawable.ico01,
            R.drawable.ico02, R.drawable.ico03, R.drawable.ico04, R.drawable.ico05, R.drawable.ico06,};
    /**
     * Menu entries for the type-2 header row, rebuilt by initData on every first-page response.
     */
    private  ArrayList<IndexBean.DataBean.MenuListBean> listSort = new ArrayList<>();
    private  View                   noData;
    private  MainActivity           mainActivity;
    // 10分钟检测倒计时
    private final int               COUNT_DOWN_BEGIN   = 100;
    private final int               COUNT_DOWN_END     = 101;
    /**
     * Each COUNT_DOWN_BEGIN message is one one-second tick, and COUNT_DOWN_END stops the chain of
     * ticks.
     */
    @SuppressLint("HandlerLeak")
    private       Handler           handler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN_BEGIN:
                    // The count lives in preferences, so elapsed seconds carry over between
                    // fragment instances and app launches.
                    int s = SPUtils.getInstance().getInt("count_down", 0);
                    // Starting from 0, each tick stores s+1 and schedules the next one. After the
                    // tick that stores 600, the next tick takes the end branch, so 600 ticks cover
                    // about 10 minutes. A value above 600 matches neither branch and schedules
                    // nothing.
                    if (s < 600) {
                        LogUtil.e("HomePageFragment", "second = " + s);
                        handler.sendEmptyMessageDelayed(COUNT_DOWN_BEGIN, 1000);
                        s++;
                        SPUtils.getInstance().put("count_down", s);
                    } else if (s == 600) {
                        // The count stays at 600, so any later BEGIN tick goes straight to this
                        // branch again.
                        SPUtils.getInstance().put("count_down_boo", false);
                        // Queues END, which removes any BEGIN tick still waiting in the queue.
                        handler.sendEmptyMessage(COUNT_DOWN_END);
                        Bundle b = new Bundle();
                        b.putInt("tab_index", MainActivity.Companion.getTAB_0());
                        // Passes the index of tab 0 under "tab_index" to the MainActivity that is
                        // started.
                        start(MainActivity.class, b);
                        // While this fragment is registered, the event comes back to
                        // onCountDownEvent with isBegin false and shows the membership dialog.
                        EventBusManager.getEventBust()
                                .post(new CountDownEvent(false));
                    }
                    break;
                case COUNT_DOWN_END:
                    // Stops the ticking loop. The stored count is kept, so the next BEGIN resumes
                    // from it.
                    handler.removeMessages(COUNT_DOWN_BEGIN);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void init() {
        refreshLayout.setOnRefreshListener(this);
        homePageAdapter = new HomePageAdapter(new ArrayList<HomeBean>());
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rvGoods.setLayoutManager(lm);
        // Reaching the end of the list calls onLoadMoreRequested.
        homePageAdapter.setOnLoadMoreListener(this, rvGoods);
        rvGoods.setAdapter(homePageAdapter);
        HashMap<String, Integer> m = new HashMap<>(16);
        m.put("top_decoration", 0);
        // Only a 20 bottom gap separates rows. Left, right and top spacing are 0.
        m.put("bottom_decoration", 20);
        m.put("left_decoration", 0);
        m.put("right_decoration", 0);
        RecyclerViewSpacesItem spacesItem = new RecyclerViewSpacesItem(m);
        rvGoods.addItemDecoration(spacesItem);
        // Inflated without a parent. It becomes the adapter's empty view when page 1 brings no
        // data.
        noData = LayoutInflater.from(getActivity())
                .inflate(R.layout.empty_view, null);
        // Fills the menu entries before any response arrives.
        initData();

        LogUtil.e(getClass().getName(), "boo = " + SPUtils.getInstance().getBoolean("count_down_boo", true));
        LogUtil.e(getClass().getName(), "second = " + SPUtils.getInstance().getInt("count_down", 0));
    }

    private void initData() {
        listSort = new ArrayList<>();
        // For example, i = 0 gives the title mTitle[0], icon ico01 and sign id 0. Every entry gets
        // custom 2.
        for (int i = 0, len = mTitle.length; i < len; i++) {
            IndexBean.DataBean.MenuListBean s = new IndexBean.DataBean.MenuListBean();
            s.setTitle(mTitle[i]);
            s.setResId(img[i]);
            s.setCustom(2);
            s.setSignId(i);
            listSort.add(s);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(getClass().getName(), "onResume");
        // Every resume sends END, so a running countdown stops whenever this fragment comes back
        // to the foreground.
        handler.sendEmptyMessage(COUNT_DOWN_END);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(getClass().getName(), "onPause");

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e(getClass().getName(), "hidden = " + hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast, so this fragment must be attached to a MainActivity. mainActivity
        // is later used to switch tabs from the dialog.
        mainActivity = (MainActivity) context;
    }

    @Override
    protected void setListeners() {
    	// The first page request starts here.
    	getIndex();
    }

    /**
     * 首页接口
     */
    private void getIndex() {
        // During a pull-to-refresh the swipe indicator already shows progress, so the dialog is
        // shown only for a non-refresh first page.
        if (currPage == 1 && !refreshLayout.isRefreshing()) {
            showLodingDialog();
        }
        HashMap<String, String> m = new HashMap<>(16);
        m.put("loginToken", MemberUtils.getToken());
        m.put("currPage", String.valueOf(currPage));
        m.put("pageSize", "20");
        HttpUtil.sendHttpPost(getActivity(), Api.API_APP_INDEX, m, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                if (rvGoods == null) {
                    return;
                }
                IndexBean ib = GsonUtil.jsonToBean(json, IndexBean.class);
                // Missing data leaves totalPage unchanged. On page 1 the empty view is shown
                // instead.
                if (ib.getData() == null) {
                    if (currPage == 1) {
                        homePageAdapter.setEmptyView(noData);
                    }
                    return;
                }
                totalPage = ib.getData().getTotalPage();
                List<HomeBean> homeBeans = new ArrayList<>();
                // Page 1 clears the adapter and adds the banner (type 1), menu (type 2) and notice
                // (type 3) rows ahead of the goods. For example, 20 goods on page 1 make 23 rows,
                // and 20 goods on page 2 append 20 type-4 rows.
                if (currPage == 1) {
                    initData();
                    homePageAdapter.replaceData(new ArrayList<HomeBean>());
                    homePageAdapter.disableLoadMoreIfNotFullPage(rvGoods);
                    // banner

                    HomeBean h1 = new HomeBean();
                    h1.setType(1);
                    h1.setBanner(ib.getData().getBannerList());
                    homeBeans.add(h1);
                    // menu
                    HomeBean h2 = new HomeBean();
                    h2.setType(2);
                    h2.setSort(listSort);
                    homeBeans.add(h2);
                    // notice
                    HomeBean h3 = new HomeBean();
                    h3.setType(3);
                    h3.setNotice(ib.getData().getAnnouncementList());
                    homeBeans.add(h3);
                }
                for (GoodsListBean g : ib.getData().getGoodsList()) {
                    HomeBean h4 = new HomeBean();
                    h4.setType(4);
                    h4.setGoodsListBean(g);
                    homeBeans.add(h4);
                }
                homePageAdapter.addData(homeBeans);
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showShort(message);
                // As in the goods list, a failed page is rolled back so it is retried. The empty
                // view is set only when nothing is shown at all.
                if (currPage > 1) {
                    currPage--;
                }
                if (currPage == 1 && homePageAdapter.getData()
                        .size() == 0) {
                    homePageAdapter.setEmptyView(noData);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dissmissDialog();
                // refreshLayout is checked because the callback may run after the views have been
                // unbound.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                homePageAdapter.loadMoreComplete();
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // The check keeps a recreated view from registering this fragment on the event bus twice.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust()
                    .register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        LogUtil.e(getClass().getName(), "onDestroyView");
        if (EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust()
                    .unregister(this);
        }
        // Drops queued ticks so the countdown does not keep running after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response rebuild the list with its header rows.
        currPage = 1;
        getIndex();
    }

    @Override
    public void onLoadMoreRequested() {
        if (currPage >= totalPage) {
            homePageAdapter.loadMoreEnd();
        } else {
            currPage++;
            getIndex();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        LogUtils.d("event.isSuccess==" + event.isSuccess);
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountDownEvent(CountDownEvent event) {
        LogUtils.d("event.isSuccess==" + event.isBegin);
        // When the trial starts, guests begin ticking at once. Logged-in users who are not VIP
        // fetch their profile first and tick only if they are still not VIP, and VIPs do nothing.
        if (event.isBegin) {
            if (!MemberUtils.isLogin()) {
                handler.sendEmptyMessage(COUNT_DOWN_BEGIN);
            } else {
                if (!MemberUtils.isVip()) {
                    getInfo();
                }
            }
        } else {
            // The positive button switches MainActivity to tab 2, and the negative button only
            // closes the dialog.
            DialogUtil.showDialog2Btn(getActivity(), "取消", "去开通", "提示", "尊敬的用户，您的体验时间已达10分钟，激活会员权限，可永久免费使用", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            mainActivity.setTabSelection(MainActivity.Companion.getTAB_2());
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }

    }

    /**
     * 获取个人信息
     */
    private void getInfo() {
        showLodingDialog();
        HashMap<String, String> m = new HashMap<>(16);
        m.put("loginToken", MemberUtils.getToken());
        HttpUtil.sendHttpPost(getActivity(), Api.API_APP_USERINFO, m, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                UserEntity entity = GsonUtil.jsonToBean(json, UserEntity.class);
                // Stores the fresh profile so that isVip below reflects it.
                MemberUtils.saveUserInfo(entity);
                DebugToastUtil.show("onSuccess");
                if (!MemberUtils.isVip()) {
                    handler.sendEmptyMessage(COUNT_DOWN_BEGIN);
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showShort(message);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dissmissDialog();
                // Also stops a pending refresh indicator once the profile request ends.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
