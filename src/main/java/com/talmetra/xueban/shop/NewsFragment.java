/*
 * Shows one sub-tab of the shop as a list, filtered from the host activity's resource list, with
 * download, unzip and open actions on each row. onCreate reads the sub-tab from the "item"
 * argument, builds a URL-keyed snapshot of download records and registers a book broadcast
 * receiver. onCreateView shows dialog 1 and starts loadData, which filters on a worker thread and
 * posts message 0 so the handler attaches the adapter. Each row looks itself up in the snapshot to
 * pick its labels and click actions. A finished download is unzipped by ZipTask, which broadcasts
 * and posts message 1, and every broadcast re-reads the records through fresh.
 */
package com.talmetra.xueban.shop;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cm.nate.ilesson.Menu;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Resource;
import com.talmetra.ui.act.WordLearnActivity;
import com.talmetra.ui.fragment.TongBuFragment;
import com.talmetra.xueban.Consts;
import com.talmetra.xueban.act.ActBookMenu;
import com.talmetra.xueban.act.MusicPlayerNew;
import com.talmetra.xueban.act.ShopNew;
import com.talmetra.xueban.lib.utils.FileTool;
import com.talmetra.xueban.reader.Read;
import com.talmetra.xueban.shop.pinyin.PinYinTool;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.utils.ZipTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;
import org.xutils.download.DownloadViewHolder;
import org.xutils.ex.DbException;

/**
 * The extra constructor taking a Slide is why lint's ValidFragment check is suppressed; an
 * instance the system re-creates through the no-arg constructor is registered with no Slide.
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment implements Slide.OnSlideChangeListener{

    public NewsFragment(){
    }
    public NewsFragment(Slide slide){
        // The Slide can call back from construction on, before onCreate has set cx, which is why
        // onSlideChange returns early while cx is null.
        slide.registerListener(this);
    }

    /**
     * Sub-tab index taken from the "item" argument; every filter method and several row labels
     * branch on it, and search copies it into the host as currentItem.
     */
    private int childItem;
    private static final String TAG = "NewsFragment";
    private ListView listView;
    /**
     * Name-to-row index of the filtered list; in this class only getDataBySubject fills it, so for
     * other item codes it keeps whatever was last set, null at first.
     */
    private Map<String, Integer> readerMap;
    /**
     * Save paths whose extraction has already been started; entries are only added, so each
     * archive path gets at most one ZipTask per fragment instance.
     */
    private Map<String, String> zipMap;
    /**
     * Filtered rows backing the adapter; each filter method replaces it with a new list on the
     * loader thread, and the adapter, searches and index jumps read it.
     */
    private ArrayList<Resource> resources;

    /**
     * Snapshot of every known download record keyed by its full URL; rows use it to choose between
     * the download, in-progress and open states, and ZipTask adds the record after extraction.
     */
    private Map<String, DownloadInfo> map;
    private DownloadManager mDownloadManager;

    /**
     * Rebuilds map from the manager's current records; if two records share a URL the later one in
     * the list wins. It must run before any row is drawn, because getView reads map with no null
     * check.
     */
    private void query() {
        mDownloadManager = DownloadManager.getInstance();
        List<DownloadInfo> infos = mDownloadManager.getInfos();
        map = new HashMap<String, DownloadInfo>();
        for (DownloadInfo downloadInfo : infos) {
            map.put(downloadInfo.getUrl(), downloadInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        query();

        // Without arguments, or without an "item" key, the fragment shows sub-tab 0.
        childItem = args!= null ? args.getInt("item") : 0;

        super.onCreate(savedInstanceState);
        // The cast ties this fragment to a ShopNew host, and any other activity throws
        // ClassCastException; cx is read by every filter, the adapter and the slide handler.
        cx = (ShopNew) getActivity();
        zipMap = new HashMap<String, String>();

        // All three book actions lead to the same fresh call, so a download, delete or book change
        // announced anywhere re-reads the records and redraws the rows.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TongBuFragment.BOOK_BROADCAST);
        intentFilter.addAction(TongBuFragment.BOOK_DOWNLOAD_BROADCAST);
        intentFilter.addAction(TongBuFragment.BOOK_DELETE_BROADCAST);
        // Paired with the unregister in onDestroy; both go through the same activity, so the
        // receiver stays registered for the fragment's whole life.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * A new map alone changes nothing on screen; notifyDataSetChanged makes getView run again so
     * every row re-reads its download state.
     */
    private void fresh(){
        query();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Filtering runs on a plain thread so the UI stays responsive; message 0 brings control back
     * to the handler, which attaches the adapter on the main thread.
     */
    public void loadData(){
        new Thread(new Runnable() {
            public void run() {
                getResourceByItemAndChildItem();
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Picks a filter from the host's item code; for any other code resources keeps its old value,
     * null on first load, and getCount then reports zero rows.
     */
    private void getResourceByItemAndChildItem() {
        switch (cx.item) {
            case 0:
                getDataBySubject();
                break;
            case 1:
                getListenData();
                break;
            case 7:
                getReaderVoiceData();
                break;
            case 5:
                getReaderData();
                break;
            case 10:
                getQuickReaderData();
                break;
            default:
                break;
        }
    }

    /**
     * The sub-tab matches info one higher: tab 0 keeps info 1, tab 1 info 2, tab 2 info 3. Empty,
     * null or non-numeric info throws in parseInt and leaves 0, which no tab keeps; e.g. info "2"
     * on tab 1 is kept.
     */
    private void getQuickReaderData() {
        resources = new ArrayList<Resource>();
        for (int i = 0; i < cx.resources.size(); i++) {
            Resource resource = cx.resources.get(i);
            String resourceInfo = resource.getInfo();
            int info = 0;
            try {
                info = Integer.parseInt(resourceInfo);
            } catch (NumberFormatException e) {e.printStackTrace();}
            if(childItem == 0 && 1 == info){
                resources.add(resource);
            }
            if(1 == childItem && 2 == info){
                resources.add(resource);
            }
            if(2 == childItem && 3 == info){
                resources.add(resource);
            }
        }
    }

    private ShopNew cx;
    /**
     * Empty info is turned into "0" before parsing, so untagged resources land on tab 0; tabs 0 to
     * 3 keep info 0 to 3 exactly, and text that still fails to parse also counts as 0.
     */
    private void getListenData() {
        resources = new ArrayList<Resource>();
        for (int i = 0; i < cx.resources.size(); i++) {
            Resource resource = cx.resources.get(i);
            String resourceInfo = resource.getInfo();
            if (TextUtils.isEmpty(resourceInfo)) {
                resourceInfo = "0";
            }
            int info = 0;
            try {
                info = Integer.parseInt(resourceInfo);
            } catch (NumberFormatException e) {e.printStackTrace();}
            if(childItem == 0 && 0 == info){
                resources.add(resource);
            }
            if(1 == childItem && 1 == info){
                resources.add(resource);
            }
            if(2 == childItem && 2 == info){
                resources.add(resource);
            }
            if(3 == childItem && 3 == info){
                resources.add(resource);
            }
        }
    }

    /**
     * Splits by grade: tab 0 takes grades up to 7, tab 1 grades 8 to 10, tab 2 grades 11 and up;
     * e.g. grade 9 appears only on tab 1.
     */
    private void getReaderData() {
        resources = new ArrayList<Resource>();
        for (int i = 0; i < cx.resources.size(); i++) {
            Resource resource = cx.resources.get(i);
            if(childItem == 0 && resource.getGrade() < 8){
                resources.add(resource);
            }
            if(1 == childItem && resource.getGrade() > 7 && resource.getGrade() < 11){
                resources.add(resource);
            }
            if(2 == childItem && resource.getGrade() > 10){
                resources.add(resource);
            }
        }
    }

    /**
     * Tabs 0 and 1 select by parsed info 0 or 1, and tab 0 also drops grade 1; tab 2 ignores info
     * and keeps only grade 1. So a grade 1 item with info 0 shows on tab 2, not on tab 0.
     */
    private void getReaderVoiceData() {
        resources = new ArrayList<Resource>();
        for (int i = 0; i < cx.resources.size(); i++) {
            Resource resource = cx.resources.get(i);
            if(childItem == 0 || childItem == 1){
                String info = resource.getInfo();
                Integer infoInt = 0;
                try {
                    infoInt = Integer.parseInt(info);
                } catch (NumberFormatException e) {e.printStackTrace();}
                if(childItem == 0 && 0 == infoInt
                        && resource.getGrade() != 1){
                    resources.add(resource);
                }
                if(1 == childItem  && 1 == infoInt){
                    resources.add(resource);
                }
            }else{
                if (resource.getGrade() == 1) {
                    resources.add(resource);
                }
            }
        }
    }

    /**
     * Tabs 0, 1 and 2 keep subject codes 1, 2 and 3; other codes appear on no tab.
     */
    private void getDataBySubject() {
        resources = new ArrayList<Resource>();
        for (int i = 0; i < cx.resources.size(); i++) {
            Resource resource = cx.resources.get(i);
            if (childItem == 0 && 1 == resource.getSubject()) {
                resources.add(resource);
            }
            if (1 == childItem && 2 == resource.getSubject()) {
                resources.add(resource);
            }
            if (2 == childItem && 3 == resource.getSubject()) {
                resources.add(resource);
            }
        }

        // Duplicate names keep the later row index, since put overwrites.
        Map<String, Integer> map = new HashMap<String, Integer>();
        for(int i = 0;i<resources.size();i++){
            map.put(resources.get(i).getName(),i);
        }
        setReaderMap(map);
    }

    /**
     * Scrolls to the row whose name scores highest against key. Only a strictly higher score
     * replaces the pick, so ties keep the earlier row, and if every score is 0 the list goes to
     * row 0. resources must already be loaded; there is no null check.
     */
    public void searchBook(String key){
        if(resources.isEmpty()){
            return;
        }

        int select = 0;
        double max = 0;
        for (int i = 0; i < resources.size(); i++) {
            double degree =  Similarity.SimilarDegree(resources.get(i).getName(), key);
            if(degree > max){
                max = degree;
                select = i;
            }
        }
        listView.setSelection(select);
    }

    public Map<String, Integer> getReaderMap() {
        return readerMap;
    }

    public void setReaderMap(Map<String, Integer> readerMap) {
        this.readerMap = readerMap;
    }

    /**
     * The Handler binds to the looper of the thread that builds the fragment, normally the main
     * thread, so both messages change views there; 0 ends loading, 1 follows an extraction.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Dismisses the dialog from onCreateView; attaching the adapter only now keeps the
                // list empty until filtering has finished.
                cx.removeDialog(1);
                listView.setAdapter(adapter);
            }else if(msg.what == 1){
                // currentView is the button of the row whose archive ZipTask just handled; ZipTask
                // sets it before sending this message.
                currentView.setText("打开");
                adapter.notifyDataSetChanged();
                Log.d(TAG,"msg.what == 1");
            }
        }
    };

    /**
     * Extracts a downloaded archive off the main thread, then tells other screens and this list.
     * Only doInBackground does work; the other overrides only call super or log.
     */
    class ZipTask extends AsyncTask<String, Integer, Boolean> {

        String path;
        DownloadItemViewHolder holder;

        public ZipTask(String path,DownloadItemViewHolder holder){
            this.path = path;
            this.holder = holder;
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            aBoolean.booleanValue();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d(TAG,"values="+values);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                // Extracts into a folder named after the archive minus its extension, e.g.
                // "/a/b.zip" goes to "/a/b". With no dot in the path, lastIndexOf gives -1 and
                // substring throws, which the catch turns into a false result.
                result = ZipTool.unZipFile(path, path.substring(0, path.lastIndexOf(".")));

                if(result){
                    // Book type 0 sends the download broadcast with the record attached; types 1
                    // and 5 send the general book broadcast; other types send nothing. This
                    // fragment's own receiver also hears these and calls fresh.
                    if(holder.downloadInfo.getBookType() == 0) {
                        Intent intent = new Intent(TongBuFragment.BOOK_DOWNLOAD_BROADCAST);
                        intent.putExtra("book", holder.downloadInfo);
                        getActivity().sendBroadcast(intent);
                    }else if(holder.downloadInfo.getBookType() == 1) {
                        Intent intent = new Intent(TongBuFragment.BOOK_BROADCAST);
                        getActivity().sendBroadcast(intent);
                    }else if(holder.downloadInfo.getBookType() == 5){
                        Intent intent = new Intent(TongBuFragment.BOOK_BROADCAST);
                        getActivity().sendBroadcast(intent);
                    }
                }
                // Runs whatever unZipFile returned, so the row's button gets the open label and
                // map gets the record in either case.
                currentView = holder.btn1;
                map.put(holder.downloadInfo.getUrl(), holder.downloadInfo);
                handler.sendEmptyMessage(1);

                // The archive is removed after extraction, and the task reports true whenever no
                // exception was thrown, whatever the unzip result.
                new File(path).delete();
                result = true;
            } catch (Exception e) {e.printStackTrace();}
            return result;
        }
    }

    private TextView currentView;
    /**
     * The path goes into zipMap before the task starts and is never removed, so a repeated success
     * callback for the same path does nothing. A missing file returns after being recorded, so
     * that path is not tried again in this fragment.
     */
    private void performUnZip(DownloadItemViewHolder holder) {
        String path = holder.downloadInfo.getFileSavePath();
        if(zipMap.get(path)!=null){
            return;
        }
        if(zipMap.get(path) == null){
            zipMap.put(path,path);
        }else{
            return;
        }
        final File unzipSrc = new File(path);
        if(!unzipSrc.exists()){
            return;
        }
        new ZipTask(path,holder).execute(path);
    }

    /**
     * Canonical paths resolve ".." segments and links, so a name like "../x" that climbs out of
     * dir is refused. The separator on the base stops a sibling such as "dir2" from matching
     * "dir". An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Host item codes that choose the filter and the row layout; they match the cases in
     * getResourceByItemAndChildItem.
     */
    private static final int ITEM_SUBJECT = 0;
    private static final int ITEM_LISTEN = 1;
    private static final int ITEM_READER_VOICE = 7;
    private static final int ITEM_READER = 5;
    private static final int ITEM_QUICK_READER = 10;

    /**
     * Each row is built from resources and map. Several item blocks below can apply to one row in
     * turn, and a later block overwrites texts and click listeners set by an earlier one.
     */
    public BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            if(resources != null){
                return resources.size();
            }
            return 0;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a new row and builds new download
            // holders for it.
            View item = getActivity().getLayoutInflater().inflate(R.layout.shop_item_new, null);
            Cover cover = (Cover) item.findViewById(R.id.cover);
            TextView name = (TextView) item.findViewById(R.id.name);
            name.setSelected(true);
            final TextView download = (TextView) item.findViewById(R.id.download);
            final Resource res = resources.get(position);
            cover.binderResource(res);
            final TextView grade = (TextView) item.findViewById(R.id.grade);
            final TextView subject = (TextView) item.findViewById(R.id.subject);
            TextView bak = (TextView) item.findViewById(R.id.bak);
            TextView open = (TextView) item.findViewById(R.id.online_open);
            TextView space = (TextView) item.findViewById(R.id.space);
            View buttom = item.findViewById(R.id.buttom);

            // For resource types 8 and 3 the button bar and note line are hidden.
            if(cx.resType == 8 || cx.resType == 3){
                buttom.setVisibility(View.GONE);
                bak.setVisibility(View.GONE);
            }

            bak.setSelected(true);
            name.setText(res.getName());
            if(cx.item == ITEM_SUBJECT || cx.item == ITEM_LISTEN){
                // Grade and subject codes index the Consts arrays directly, so a code outside an
                // array throws.
                grade.setText(Consts.grades[res.getGrade()]);
                subject.setText(Consts.subjects[res.getSubject()]);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(cx,ActBookMenu.class);
                        intent.putExtra("subject",res.getSubject());
                        intent.putExtra("name",res.getName());
                        intent.putExtra("id",res.getId());
                        startActivity(intent);
                    }
                });
            }

            if(cx.item == ITEM_LISTEN){
                grade.setText(Consts.grades[res.getGrade()]);
                subject.setText(Consts.subjects[res.getSubject()]);
                // Listen and reader downloads are keyed by the service-prefixed URL, while the
                // subject tab uses the shorter base prefix, so records from one never match rows
                // of the other.
                DownloadInfo downloadInfo = map.get("http://d.bookstore.example/service" + res.getDownload_url());
                // the holder hooks itself to the download button
                new DownloadItemViewHolder(item, download, open, space, downloadInfo);
                // A finished record makes the button open the book; any other state shows the
                // in-progress label and leaves the holder's pause/resume listener in place.
                if (downloadInfo != null) {
                    if (downloadInfo.getState() == DownloadState.FINISHED) {
                        download.setText("打开");
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBook(downloadInfo);
                            }
                        });
                    } else {
                        download.setText("下载中");
                    }
                } else {
                    System.out.println("下载");
                    download.setText("下载");
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The label check keeps a second tap from queuing the file again
                                // once the text has become the in-progress label below.
                                if(download.getText().toString().equals("下载")) {
                                    String path = FileTool.getRootDir("/.ilesson_zonglian") + "/同步朗读/";
                                    String tmpPath = FileTool.getDir(path);
                                    // Parentheses are dropped from the name before building the
                                    // save path; isInsideDir then refuses a name that would land
                                    // outside the listen folder.
                                    String savePath = tmpPath + res.getName().replace("(", "").replace(")", "") + ".zip";
                                    if (!isInsideDir(tmpPath, savePath)) {
                                        return;
                                    }

                                    // The holder gets this download's progress callbacks; it is
                                    // built with map's entry for the URL, normally null, since
                                    // this branch runs only when no record existed at draw time.
                                    mDownloadManager.startDownload("http://d.bookstore.example/service" + res.getDownload_url(),
                                            "http://d.bookstore.example/service" + res.getImage_url(),
                                            savePath,
                                            res.getName(), true, true,
                                            new DownloadItemViewHolder(item, download, open, space,
                                                    map.get("http://d.bookstore.example/service" + res.getDownload_url())),
                                            cx.item,res.getId());
                                    Toast.makeText(getActivity(), "已加入下载列表",Toast.LENGTH_LONG).show();
                                    download.setText("下载中");
                                }
                            } catch (DbException e) {e.printStackTrace(); }
                        }
                    });
                }
            }

            // Subject rows show the online button; it, and the whole row while nothing is
            // downloaded, opens the book through playOnline.
            if (cx.item == ITEM_SUBJECT) {
                open.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
                grade.setText(Consts.grades[res.getGrade()]);
                subject.setText(Consts.subjects[res.getSubject()]);
                DownloadInfo downloadInfo = map.get("http://d.bookstore.example" + res.getDownload_url());
                open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playOnline(res);
                    }
                });
                if (downloadInfo == null) {
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playOnline(res);
                        }
                    });
                    download.setText("下载");
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG,"download.setOnClickListener");
                            try {
                                if(download.getText().toString().equals("下载")) {
                                    String path = FileTool.getRootDir("/.ilesson_zonglian") + "/同步教材/";
                                    String tmpPath = FileTool.getDir(path);
                                    // Unlike the listen path, the name keeps its parentheses here.
                                    String savePath = tmpPath + res.getName() + ".zip";
                                    if (!isInsideDir(tmpPath, savePath)) {
                                        return;
                                    }
                                    System.out.println("教材http://d.bookstore.example" + res.getDownload_url());
                                    mDownloadManager.startDownload("http://d.bookstore.example" + res.getDownload_url(),
                                            "http://d.bookstore.example" + res.getImage_url(),
                                            savePath,
                                            res.getName(), true, true,
                                            new DownloadItemViewHolder(item, download, open, space,
                                                    map.get("http://d.bookstore.example" + res.getDownload_url())),
                                            cx.item,res.getId());
                                }
                            } catch (DbException e) {e.printStackTrace(); }
                        }
                    });
                } else {
                    // A finished download opens locally: with a positive resType the word-learning
                    // screen, otherwise openBook on the extracted files.
                    if (downloadInfo.getState() == DownloadState.FINISHED) {
                        download.setText("本地打开");
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(cx.resType > 0){
                                    learnWord(res);
                                }else {
                                    openBook(downloadInfo);
                                }
                            }
                        });
                        open.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playOnline(res);
                            }
                        });
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(cx.resType > 0){
                                    learnWord(res);
                                }else {
                                    openBook(downloadInfo);
                                }
                            }
                        });
                    }
                    else if (downloadInfo.getState() == DownloadState.STARTED) {
                        // A running download is handed a holder for this newly inflated row, so
                        // progress shows there, and the holder's click handler becomes the
                        // button's pause/resume action.
                        mDownloadManager.startDownload2(downloadInfo,
                                new DownloadItemViewHolder(item, download, open, space,
                                        map.get("http://d.bookstore.example" + res.getDownload_url())));
                    } else {
                        // Any other state shows the pause label, and a tap restarts the download
                        // with a new holder for this row.
                        open.setVisibility(View.VISIBLE);
                        space.setVisibility(View.VISIBLE);
                        download.setText("暂停");
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDownloadManager.startDownload2(downloadInfo,
                                        new DownloadItemViewHolder(item, download, open, space,
                                                map.get("http://d.bookstore.example" + res.getDownload_url())));
                            }
                        });
                    }
                }
            }
            // Tabs 0 and 1 show the stored grade minus one, e.g. grade 3 shows as level 2; tab 2
            // shows the grade unchanged with the music label.
            if(cx.item == ITEM_READER_VOICE){
                if(childItem == 0){
                    grade.setText((res.getGrade() - 1) + "级");
                    subject.setText("英文");
                }else if(childItem == 1){
                    grade.setText(( res.getGrade() - 1) + "级");
                    subject.setText("中文");
                }else{
                    grade.setText(res.getGrade() + "级");
                    subject.setText("音乐");
                }
            }
            if(cx.item ==  ITEM_READER){
                // Reader rows hide the online button; a finished record opens in the reader
                // through openReadBook rather than openBook.
                open.setVisibility(View.GONE);
                space.setVisibility(View.GONE);
                grade.setText(Consts.grades[res.getGrade()]);
                subject.setText(Consts.subjects[res.getSubject()]);

                DownloadInfo downloadInfo = map.get("http://d.bookstore.example/service" + res.getDownload_url());
                if(downloadInfo != null){
                    if(downloadInfo.getState() == DownloadState.FINISHED){
                        download.setText("打开");
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openReadBook(downloadInfo);
                            }
                        });
                    }else if(downloadInfo.getState() == DownloadState.STARTED){
                        // As on the subject tab, a running download is re-attached so this row
                        // shows its progress.
                        mDownloadManager.startDownload2(downloadInfo,new DownloadItemViewHolder(item, download, open, space, downloadInfo));
                    }else{
                        space.setVisibility(View.VISIBLE);
                        download.setText("暂停");
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDownloadManager.startDownload2(downloadInfo,
                                        new DownloadItemViewHolder(item,download,open,space,downloadInfo));
                            }
                        });
                    }
                }else {
                    // The save path goes under the reader folder; the holder is built with
                    // downloadInfo, which is null in this branch.
                    download.setText("下载");
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (download.getText().toString().equals("下载")) {
                                    String path = FileTool.getRootDir("/.ilesson_zonglian") + "/名著阅读/";
                                    String tmpPath = FileTool.getDir(path);
                                    String savePath = tmpPath + res.getName() + ".zip";
                                    if (!isInsideDir(tmpPath, savePath)) {
                                        return;
                                    }
                                    System.out.println("教材http://d.bookstore.example" + res.getDownload_url());
                                    mDownloadManager.startDownload("http://d.bookstore.example/service" + res.getDownload_url(),
                                            "http://d.bookstore.example/service" + res.getImage_url(),
                                            savePath,
                                            res.getName(), true, true,
                                            new DownloadItemViewHolder(item, download, open, space,
                                                    downloadInfo),
                                            cx.item,res.getId());
                                    download.setText("下载中");
                                }
                            } catch (DbException e) {e.printStackTrace();}
                        }
                    });
                }
            }

            if(cx.item == ITEM_QUICK_READER){
                // Quick-reader rows hide the subject label and show a per-tab title in the grade
                // field.
                download.setText("收 藏");
                subject.setVisibility(View.GONE);
                if(childItem == 0){
                    grade.setText("阅读浏览");
                }
                if(1 == childItem){
                    grade.setText("中考专题");
                }
                if(2 == childItem){
                    grade.setText("高考专题");
                }
            }

            // For listen items the subject label is then replaced by a per-tab language or
            // category, overriding the Consts subject set earlier.
            if(cx.item == 1){
                if(childItem == 0){
                    subject.setText("英语");
                }
                if(1 == childItem){
                    subject.setText("语文");
                }
                if(2 == childItem){
                    subject.setText("音乐");
                }
                if(3 == childItem){
                    subject.setText("其它");
                }
            }

            bak.setText(res.getBak());
            return item;
        }
    };

    /**
     * Ties one row's button to one download record: the manager's callbacks rewrite the button
     * text, and a tap toggles the record between running and stopped. Building one replaces the
     * button's click listener.
     */
    class DownloadItemViewHolder extends DownloadViewHolder implements View.OnClickListener{

        public TextView btn1;
        public TextView open;
        public TextView space;

        public DownloadItemViewHolder(View view, TextView btn, TextView open, TextView space,DownloadInfo downloadInfo) {
            super(view,downloadInfo);
            this.btn1 = btn;
            this.open = open;
            this.space = space;
            btn1.setOnClickListener(this);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void update(DownloadInfo downloadInfo) {
            super.update(downloadInfo);
        }

        @Override
        public void onWaiting() {
            btn1.setText("等待");
        }

        @Override
        public void onStarted() {
            btn1.setText("开始");
        }

        @Override
        public void onLoading(long total, long current) {
            // The text uses the record's own progress value, not the byte counts passed in.
            btn1.setText("下载(" + downloadInfo.getProgress() + "%)");
        }

        @Override
        public void onSuccess(File result) {
            // Extraction starts first; until message 1 from ZipTask sets the open label, tapping
            // the button only shows a wait toast.
            performUnZip(DownloadItemViewHolder.this);
            btn1.setText("正在解压");
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "正在解压请稍等！",Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        }

        @Override
        public void onClick(View v){
            // Waiting or running records are stopped and show pause; error or stopped ones restart
            // with this same holder. Other states are ignored. downloadInfo must be non-null when
            // the button is tapped.
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    mDownloadManager.stopDownload(downloadInfo);
                    btn1.setText("暂停");
                    Log.d(TAG, "case STARTED:");
                    break;
                case ERROR:
                case STOPPED:
                    mDownloadManager.startDownload2(downloadInfo, DownloadItemViewHolder.this);
                    btn1.setText("开始");
                    break;
            }
        }
    }

    /**
     * Hears the three actions registered in onCreate, including the broadcasts ZipTask sends, and
     * answers each with fresh.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            fresh();
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list is inflated with the host's inflater and returned as the whole view; dialog 1
        // stays up until loadData's message 0 arrives.
        listView = (ListView)cx.getLayoutInflater().inflate(R.layout.shop_list, null);
        cx.showDialog(1);
        loadData();
        return listView;
    }

    /**
     * Matches when key contains a row's whole name, not the other way round; e.g. key "read X now"
     * matches a row named "X". The first match stores a found flag, this sub-tab and the row index
     * in the host.
     */
    public boolean search(String key){
        if(resources == null || resources.size() <= 0){
            return false;
        }
        for (int i = 0; i < resources.size(); i++) {
            if(key.contains(resources.get(i).getName())){
                ((ShopNew)this.cx).find = true;
                ((ShopNew)this.cx).currentItem = this.childItem;
                ((ShopNew)this.cx).pos = i;
                return true;
            }
        }
        return false;
    }

    public void setSelect(int select){
        // listView exists only after onCreateView, so this must not be called earlier.
        listView.setSelection(select);
    }

    /**
     * Gets the book folder by removing ".zip" from the save path, lets FileTool.getBook pick the
     * file inside, and opens the reader only if that file exists; otherwise nothing happens.
     * replace removes every ".zip" in the path, not only the suffix.
     */
    private void openReadBook(DownloadInfo downloadInfo) {
        Intent intent = new Intent(getActivity(), Read.class);
        String path = downloadInfo.getFileSavePath();
        path = path.replace(".zip", "");
        path = FileTool.getBook(path);
        File file = new File(path);
        Log.d(TAG,"openReadBook="+path);
        Log.d(TAG,"openReadBook--file.exists()="+file.exists());
        if (file.exists()) {
            intent.putExtra("title", downloadInfo.getBookName());
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }

    /**
     * Book type 1 goes to the music player, every other type to Menu with the book id; both
     * receive the extracted path from ZipTool.getFilePath.
     */
    private void openBook(DownloadInfo downloadInfo) {
        if(downloadInfo.getBookType() == 1){
            Intent intent = new Intent(getActivity(), MusicPlayerNew.class);
            intent.putExtra("path", ZipTool.getFilePath(downloadInfo.getFileSavePath()));
            intent.putExtra("name",downloadInfo.getBookName());
            startActivity(intent);
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), Menu.class);
            intent.putExtra("name",downloadInfo.getBookName());
            intent.putExtra("path", ZipTool.getFilePath(downloadInfo.getFileSavePath()));
            intent.putExtra("id", downloadInfo.getBookId());
            startActivity(intent);
        }
    }

    /**
     * The same resType split as the finished-download click: positive goes to word learning,
     * otherwise to the book menu. The word-learning extras here are book_name and book_id, while
     * learnWord sends name and id.
     */
    private void playOnline(Resource res) {
        Intent intent = new Intent();
        if (cx.resType > 0) {
            intent = new Intent(getActivity(), WordLearnActivity.class);
            intent.putExtra("subject", res.getSubject());
            intent.putExtra("book_name", res.getName());
            intent.putExtra("book_id", res.getId());
            intent.putExtra("res_type", cx.resType);
        }else {
            intent = new Intent(getActivity(), ActBookMenu.class);
            intent.putExtra("subject", res.getSubject());
            intent.putExtra("name", res.getName());
            intent.putExtra("id", res.getId());
        }
        startActivity(intent);
    }

    private void learnWord(Resource res){
        Intent intent = new Intent(getActivity(), WordLearnActivity.class);
        intent.putExtra("subject", res.getSubject());
        intent.putExtra("name",res.getName());
        intent.putExtra("id",res.getId());
        intent.putExtra("res_type", cx.resType);
        startActivity(intent);
    }

    /**
     * Grade-based items show "N年级" for position+1 and jump to grade position+2; reader items show
     * a pinyin initial and jump to the first name with it; reader-voice shows level position+1.
     */
    @Override
    public void onSlideChange(int position) {
        if(cx == null){
            return;
        }
        switch (cx.item){
            case ITEM_SUBJECT:
            case ITEM_LISTEN:
                cx.showPopupWindow((1 + position)+ "年级");
                setIndex(position);
                break;
            case ITEM_READER:
            case ITEM_QUICK_READER:
                cx.showPopupWindow(PinYinTool.pinyin[position]);
                setIndexPinYin(position);
                break;
            case ITEM_READER_VOICE:
                cx.showPopupWindow((1 + position)+ "级");
                setIndex(position);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the first row whose name's PinYinTool first-char index equals pos; with no match the
     * list stays where it is.
     */
    public void setIndexPinYin(int pos){
        if(resources ==null){
            return;
        }
        for (int i = 0; i < resources.size(); i++) {
            int firstChar = PinYinTool.getFirstChar(resources.get(i).getName());
            if(pos == firstChar){
                listView.setSelection(i);
                return;
            }
        }
    }

    /**
     * Selects the first row whose grade equals index+2; e.g. slide position 0, shown as "1年级",
     * goes to the first grade 2 row. Posting the selection puts it after the focus clear has been
     * handled.
     */
    public void setIndex(int index) {
        if(resources ==null){
            return;
        }
        for (int i = 0; i < resources.size(); i++) {
            if(resources.get(i).getGrade() == index+2){
                Log.d(TAG, "setIndex: ==="+index);
                listView.clearFocus();
                final int select = i;
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(select);
                    }
                });
                break;
            }
        }
    }
}
