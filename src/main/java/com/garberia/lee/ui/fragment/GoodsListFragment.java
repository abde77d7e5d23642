/*
 * Shows a vertical, paged list of goods loaded from the index API. firstLoad resets to page 1 and
 * posts a delayed message, and the handler turns that message into a request only when the
 * fragment's type is 1. getIndex sends the token, currPage and a page size of 20. The first page
 * replaces the list and later pages are appended. onLoadMoreRequested advances currPage until it
 * reaches the totalPage from the last response, so currPage and totalPage are shared between the
 * request callbacks.
 */
package com.garberia.lee.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseFragment;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.common.utils.DebugToastUtil;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.HttpUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.constant.Api;
import com.garberia.lee.data.entity.IndexBean;
import com.garberia.lee.ui.adapter.GoodsAdapter;
import com.garberia.lee.ui.widget.RecyclerViewSpacesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_goods)
    RecyclerView rvGoods;
    Unbinder unbinder;
    /**
     * Read from the arguments in init; only the value 1 leads to any request.
     */
    private int type;
    private GoodsAdapter adapter;
    /**
     * Overwritten from each successful response, and it starts at 1, so load-more ends at once
     * until the first page arrives.
     */
    private int totalPage = 1;
    /**
     * One-based page number. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int currPage  = 1;
    private View noData;

    public GoodsListFragment() {

    }

    /**
     * Stores the type under "type", which init reads back with getArguments, so instances need to
     * be created through this factory.
     */
    public static GoodsListFragment newInstance(int param) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle args = new Bundle();
        args.putInt("type", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_goods_list;
    }

    @Override
    protected void init() {
        type = getArguments().getInt("type");
        adapter = new GoodsAdapter(new ArrayList<>());
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rvGoods.setLayoutManager(lm);
        rvGoods.setAdapter(adapter);
        // Item spacing is 0 on top and 10 at the bottom, left and right, keyed by the names
        // RecyclerViewSpacesItem reads.
        HashMap<String, Integer> m = new HashMap<>(16);
        m.put("top_decoration", 0);
        m.put("bottom_decoration", 10);
        m.put("left_decoration", 10);
        m.put("right_decoration", 10);
        RecyclerViewSpacesItem spacesItem = new RecyclerViewSpacesItem(m);
        rvGoods.addItemDecoration(spacesItem);
        // Binds the adapter's load-more footer to rvGoods, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, rvGoods);
        // Inflated against the list's parent for its layout parameters but not attached (false).
        noData = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) rvGoods.getParent(), false);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (type == 1) {
                    getIndex();
                }
            }
        }
    };


    @Override
    protected void loadData() {

    }

    /**
     * Each call posts its own message. Two calls within 500 ms therefore lead to two page-1
     * requests when type is 1.
     */
    public void firstLoad() {
        currPage = 1;
        Message m = new Message();
        m.what = 1;
        handler.sendMessageDelayed(m, 500);
    }

    /**
     * 首页接口
     */
    private void getIndex() {
        // Only the first page shows the blocking dialog. Later pages rely on the adapter's
        // load-more footer.
        if (currPage == 1) {
            showLodingDialog();
        }
        HashMap<String, String> m = new HashMap<>(16);
        m.put("loginToken", MemberUtils.getToken());
        m.put("currPage", String.valueOf(currPage));
        m.put("pageSize", "20");
        HttpUtil.sendHttpPost(getActivity(), Api.API_APP_INDEX, m, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // rvGoods is nulled by unbind in onDestroyView, so a response that arrives after
                // the view is gone is dropped.
                if (rvGoods == null) {
                    return;
                }
                IndexBean ib = GsonUtil.jsonToBean(json, IndexBean.class);
                totalPage = ib.getData().getTotalPage();
                // Page 1 replaces everything. If those rows do not fill the screen, load-more is
                // turned off so the footer does not fire at once.
                if (currPage == 1) {
                    adapter.replaceData(ib.getData().getGoodsList());
                    adapter.disableLoadMoreIfNotFullPage(rvGoods);
                } else {
                    adapter.addData(ib.getData().getGoodsList());
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Undoes the increment from onLoadMoreRequested. For example, a failed page 3 sets
                // currPage back to 2, so the next scroll asks for page 3 again.
                if (currPage > 1) {
                    currPage--;
                }
                ToastUtils.showShort(message);
            }

            @Override
            public void onFinished() {
                // Clears the dialog and the load-more state for this request.
                super.onFinished();
                dissmissDialog();
                adapter.loadMoreComplete();
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls rvGoods through the generated binding, which the response callback checks.
        unbinder.unbind();
    }

    @Override
    public void onLoadMoreRequested() {
        // With totalPage 3, a currPage of 3 shows the end footer, while a currPage of 2 becomes 3
        // and requests that page.
        if (currPage >= totalPage) {
            adapter.loadMoreEnd();
        } else {
            DebugToastUtil.show("onLoadMoreRequested");
            currPage++;
            getIndex();
        }
    }
}
