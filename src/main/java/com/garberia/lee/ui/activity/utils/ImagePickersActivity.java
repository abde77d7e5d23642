/*
 * Lets the user pick up to a set number of images from device storage, shown in a four-column grid
 * and grouped into folders that can be switched from a popup. Images are loaded through
 * ImageModel, whose callback posts the folder list to the handler. The handler shows the first
 * folder's images and stores the list. checkList holds the picks: it starts from the launching
 * intent's "data" extra, and the cap comes from "count". Tapping a checkbox toggles it within the
 * cap, tapping an image opens it full-screen, and the share button posts the picks in a
 * ChooseImgEvent and closes the screen.
 */
package com.garberia.lee.ui.activity.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.utils.ImageModel;
import com.garberia.lee.data.entity.Folder;
import com.garberia.lee.data.entity.ImgBean;
import com.garberia.lee.data.event.ChooseImgEvent;
import com.garberia.lee.ui.adapter.ImagePickersAdapter;
import com.garberia.lee.ui.popupwindow.SwitchFilePop;
import com.garberia.lee.ui.widget.RecyclerViewSpacesItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class ImagePickersActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemChildClickListener, EasyPermissions.PermissionCallbacks {
    public static final int CHOOSEIMG = 100;
    /**
     * Message code that every loading callback here uses to hand the folder list to the handler.
     */
    public static final int SCREEN_SUCCESS = 200;
    @BindView(R.id.ll_toolbar)
    RelativeLayout llToolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.rv_imgs)
    RecyclerView rvImgs;
    @BindView(R.id.tv_switch)
    TextView tv_switch;
    @BindView(R.id.rl_root_view)
    RelativeLayout rl_root_view;
    private ImagePickersAdapter adapter;
    // 筛选文件
    private ArrayList<Folder> screenFolders = new ArrayList<>();
    /**
     * Maximum number of images that may be checked. It is replaced by the "count" extra and falls
     * back to 1 when that extra is absent.
     */
    private int max = 1;
    /**
     * Index in screenFolders of the folder marked as checked, or -1 before any folders arrive. The
     * handler sets it to 0 when a non-empty list loads.
     */
    private int checkPosition = -1;
    // 选择的图片
    private List<ImgBean> checkList = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case SCREEN_SUCCESS:
                    ArrayList<Folder> folders = (ArrayList<Folder>) message.obj;
                    // For a non-empty list, the first folder is marked checked and its images fill
                    // the grid. For example, with three folders the grid shows folder 0's images
                    // and checkPosition becomes 0.
                    if (folders != null && folders.size() > 0) {
                        List<ImgBean> images = folders.get(0).getImages();
                        folders.get(0).setCheck(true);
                        checkPosition = 0;
                        adapter.replaceData(images);
                    }
                    // The list is cleared before adding, so each reload leaves a single copy of
                    // the folders instead of appending.
                    screenFolders.clear();
                    screenFolders.addAll(folders);
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Permission is checked on every start. When it is missing, it is requested with request
        // code 0 and the answer comes back through onRequestPermissionsResult.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "需要获取读取相册权限，请选择同意授权", 0, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Once permission is granted, images are loaded and handed to the handler the same way as
        // in init.
        ImageModel.loadImageForSDCard(ImagePickersActivity.this, new ImageModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<Folder> folders) {
                Message message = new Message();
                message.what = SCREEN_SUCCESS;
                message.obj = folders;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.showShort("请去手机设置里开启权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what leads to onPermissionsGranted or
        // onPermissionsDenied being called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void init() {
        // Four images per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rvImgs.setLayoutManager(manager);
        adapter = new ImagePickersAdapter();
        adapter.setOnItemChildClickListener(this);
        rvImgs.setAdapter(adapter);

        // Spacing for each grid item is passed to RecyclerViewSpacesItem by key name.
        HashMap<String, Integer> configMap = new HashMap<>(16);
        configMap.put("top_decoration", 0);
        configMap.put("bottom_decoration", 10);
        configMap.put("left_decoration", 5);
        configMap.put("right_decoration", 5);
        RecyclerViewSpacesItem mRecyclerViewSpacesItem = new RecyclerViewSpacesItem(configMap);
        rvImgs.addItemDecoration(mRecyclerViewSpacesItem);

        // Images the caller already chose arrive as a serializable list under "data". They are
        // added to checkList, so they count against max and are included when sharing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            List<ImgBean> data = (List<ImgBean>) bundle.getSerializable("data");
            max = bundle.getInt("count", 1);
            if (data != null && data.size() > 0) {
                checkList.addAll(data);
            }
        }
        ImageModel.loadImageForSDCard(this, new ImageModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<Folder> folders) {
                Message message = new Message();
                message.what = SCREEN_SUCCESS;
                message.obj = folders;
                handler.sendMessage(message);
            }
        });

        // The counter text is filled with checkList.size() and max, for example 2 and 9 after two
        // preselected images with a count of 9.
        tvShare.setText(getString(R.string.str_share_moment_choose_img_num, checkList.size(), max));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rvImgs.setLayoutManager(manager);
        adapter = new ImagePickersAdapter();
        adapter.setOnItemChildClickListener(this);
        rvImgs.setAdapter(adapter);

        HashMap<String, Integer> configMap = new HashMap<>(16);
        configMap.put("top_decoration", 10);
        configMap.put("bottom_decoration", 0);
        configMap.put("left_decoration", 0);
        configMap.put("right_decoration", 10);
        RecyclerViewSpacesItem mRecyclerViewSpacesItem = new RecyclerViewSpacesItem(configMap);
        rvImgs.addItemDecoration(mRecyclerViewSpacesItem);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            List<ImgBean> data = (List<ImgBean>) bundle.getSerializable("data");
            max = bundle.getInt("count", 1);
            if (data != null) {
                // Entries whose image path is already in checkList are skipped, so an image
                // passed again is counted once.
                for (ImgBean img : data) {
                    if (!isInCheckList(img.getImgPath())) {
                        checkList.add(img);
                    }
                }
            }
        }
        ImageModel.loadImageForSDCard(this, new ImageModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<Folder> folders) {
                Message message = new Message();
                message.what = SCREEN_SUCCESS;
                message.obj = folders;
                handler.sendMessage(message);
            }
        });
        tvShare.setText(getString(R.string.str_share_moment_choose_img_num, checkList.size(), max));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the @BindView fields and connects the @OnClick handler to the back, share
        // and switch views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_share, R.id.tv_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.tv_share://分享
                // Every checked image is sent in the event, including any passed in through the
                // intent, and then the screen closes.
                ChooseImgEvent event = new ChooseImgEvent(true, checkList);
                EventBusManager.getEventBust().post(event);
                finish();
                break;
            case R.id.tv_switch:
                // The folder popup is offered only after a folder list has loaded.
                if (screenFolders.size() > 0) {
                    final SwitchFilePop pop = new SwitchFilePop(context, screenFolders);
                    pop.setListener(new SwitchFilePop.OnSwitchListener() {
                        @Override
                        public void onSwitchListener(int position) {
                            // Choosing a folder marks it checked, unmarks the folder at
                            // checkPosition, shows the chosen folder's images in the grid and
                            // labels the switch button with the folder's name.
                            if (screenFolders != null) {
                                Folder folder = screenFolders.get(position);
                                if (folder != null) {
                                    folder.setCheck(true);
                                    if (checkPosition != -1) {
                                        screenFolders.get(checkPosition).setCheck(false);
                                        checkPosition = position;
                                    }
                                    adapter.replaceData(folder.getImages());
                                    pop.dismiss();
                                }
                                tv_switch.setText(folder.getName());
                            }
                        }
                    });
                    // The x offset is minus the popup's height, so a height of 400 shifts the
                    // popup 400 to the left of tv_switch.
                    int xoff = 0 - pop.getHeight();
                    pop.showAsDropDown(tv_switch, xoff, 0);
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the adapter by position; the iv_icon branch dereferences bean
        // without the null check used for rl_check.
        ImgBean bean = this.adapter.getItem(position);

        switch (view.getId()) {
            case R.id.iv_icon:
                Bundle bundle1 = new Bundle();
                List<String> list = new ArrayList<>();
                list.add(bean.getImgPath());
                // The viewer gets a one-item list, so it starts on its only page.
                bundle1.putInt("position", 0);
                bundle1.putSerializable("data", (Serializable) list);
                start(LargerImageActivity.class, bundle1);
                break;
            case R.id.rl_check:
                if (bean == null) {
                    return;
                }
                // Unchecking is always allowed. Checking is allowed only while checkList has fewer
                // than max entries. For example, with max 9 and nine picks, a tenth tap only shows
                // the limit message.
                if (bean.isCheck()) {
                    bean.setCheck(!bean.isCheck());
                    this.adapter.notifyItemChanged(position);
                    checkList.remove(bean);
                } else {
                    if (checkList.size() < max) {
                        bean.setCheck(!bean.isCheck());
                        this.adapter.notifyItemChanged(position);
                        checkList.add(bean);
                    } else {
                        ToastUtils.showShort(getString(R.string.str_choose_max, max));
                    }
                }
                // The counter is refreshed after every checkbox tap, even when the limit blocked
                // the change.
                tvShare.setText(getString(R.string.str_share_moment_choose_img_num, checkList.size(), max));
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_image_pickers;
    }

    /**
     * Linear scan that compares image paths. Entries with a null path never match, and a null path
     * argument matches nothing because equals(null) is false.
     */
    private boolean isInCheckList(String path) {
        for (ImgBean item : checkList) {
            if (item.getImgPath() != null && item.getImgPath().equals(path)) {
                return true;
            }
        }
        return false;
    }
}
