/*
 * Lists the articles of one listen menu, passed in the "menu" intent extra, and manages
 * downloading each article's audio and text. On the first onResume it shows the list cached under
 * a per-menu preference key. One second later it fetches fresh data through
 * ListenDataMan.listArticle, caches the raw result and replaces the rows. A one-second Timer posts
 * refreshDownload to the main thread so the adapter can redraw download percentages. Tapping a row
 * opens ListenerBrowserActivity when both the mp3 and its ".html" companion are downloaded;
 * otherwise it warns that a download is under way or offers to start both downloads.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.download.DownloadProgressCache;
import com.solvano.xiaoyou.download.DownloadTask;
import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.ListenActicle;
import com.solvano.xiaoyou.dta.ListenDataMan;
import com.solvano.xiaoyou.dta.ListenMenu;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.DialogHelper;
import com.solvano.xiaoyou.utils.ReflectionUtils;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenFileListActivity extends XiaoYouActivity implements XListView.IXListViewListener {

    private View                listViewBtn;

    private boolean             isFirst        = true;

    private boolean             parentCallBack = true;

    XListView                   mListView;

    ListenFileListAdapter       mAdapter;


    /**
     * The menu whose articles are shown; its id builds both the cache key and the listArticle
     * request.
     */
    ListenMenu                  menu;

    /**
     * Checked for being positive and incremented only inside the audio download's completion
     * callback.
     */
    int                         openTimes;

    Timer                       timer;

    /**
     * Set in onDestroy so that download callbacks arriving after the screen is gone skip the
     * adapter and the browser.
     */
    boolean                     isDestroy      = false;

    /**
     * Created with the activity on the main thread, so Runnables posted from the Timer thread run
     * where views may be changed.
     */
    Handler                     handler        = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_filelist);

        listViewBtn = findViewById(R.id.listViewBtn);

        mListView = (XListView) findViewById(R.id.xListView);
        //设置可以上拉加载更多内容
        mListView.setPullLoadEnable(true);

        List<ListenActicle> datas = new ArrayList<ListenActicle>();
        mAdapter = new ListenFileListAdapter(this, datas);

        menu = (ListenMenu) getIntent().getSerializableExtra("menu");

        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(mAdapter);
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (menu != null) {
            titleText.setText(menu.getMenuName());
        }

        //默认不启用上拉加载
        mListView.setPullLoadEnable(false);
        // Pull-down refresh is on, and the call above leaves load-more off, so the empty
        // onLoadMore has nothing to handle.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        timer = new Timer();
        // Fires at once and then every 1000 ms on the Timer's own thread until onDestroy cancels
        // it. The work is handed to the handler because views can only be changed on the main
        // thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                //切换到主线程更新下载进度
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownload();

                    }
                });
            }
        }, 0, 1000);

        //点击列表，进入查看详情
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's refresh header, so position 1 is item 0; a tap on the
                // header gives -1, for which getItem returns null and nothing happens.
                final ListenActicle item = mAdapter.getItem(position - 1);
                if (item != null) {
                    // A row counts as ready only when both files exist: the audio under its mp3
                    // path and the article under that path plus ".html", the tags given to the two
                    // download tasks below. Failing that, a positive cached progress means a
                    // download has already started, so no second one is offered.
                    if (FileDownloader.isDownloaded(item.getMp3path())
                        && FileDownloader.isDownloaded(item.getMp3path() + ".html")) {
                        ListenerBrowserActivity.open(item, ListenFileListActivity.this);
                    } else if (DownloadProgressCache.getInstance().getProgress(item.getMp3path()) > 0) {
                        ToastUtils.showToast("已开始下载,请等待");
                    } else {
                        //展示对话框让用户下载
                        DialogHelper.showDialog("确定", "确定要下载吗", "下载", "取消",
                            ListenFileListActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checked again because a download for this item may have
                                    // started between the dialog opening and this tap, for example
                                    // from a second dialog on the same row.
                                    if (DownloadProgressCache.getInstance().getProgress(
                                        item.getMp3path()) > 0) {
                                        ToastUtils.showToast("已开始下载,请等待");
                                        return;
                                    }

                                    //下载流文件
                                    String encodedMp3Path = item.getMp3path().replace(" ", "%20");
                                    //请求下载
                                    DownloadTask audioTask = new DownloadTask(
                                        "http://k.reader.example/ireader/detailnews.s?type=listen_file&mp3path="
                                                + encodedMp3Path, item.getTitle());
                                    // Only spaces are escaped for the query string, so "a b.mp3"
                                    // becomes "a%20b.mp3". The tag keeps the unescaped path, the
                                    // key that isDownloaded and DownloadProgressCache use, so the
                                    // row's progress and ready checks find this task.
                                    audioTask.setTag(item.getMp3path());
                                    FileDownloader audioDownloader = new FileDownloader(
                                        ListenFileListActivity.this, audioTask);
                                    //监听下载完成的回调,
                                    audioDownloader
                                        .setListener(new FileDownloader.CompletionListener() {

                                            @Override
                                            public void complete() {

                                                // If the screen is alive and openTimes is positive,
                                                // the rows are redrawn. When both files then exist,
                                                // the browser opens and the method returns before
                                                // addDownload. In every other case the item id is
                                                // passed to ListenMgr.addDownload.
                                                if (!isDestroy && openTimes > 0) {

                                                    mAdapter.notifyDataSetChanged();
                                                    openTimes++;
                                                    if (FileDownloader.isDownloaded(item
                                                        .getMp3path())
                                                            && FileDownloader
                                                                .isDownloaded(item.getMp3path()
                                                                              + ".html")) {
                                                        ListenerBrowserActivity.open(item,
                                                            ListenFileListActivity.this);
                                                        return;
                                                    }
                                                }

                                                ListenMgr.addDownload(item.getId());

                                            }
                                        });
                                    audioDownloader.start();

                                    //下载文章内容
                                    DownloadTask articleTask = new DownloadTask(
                                        "http://k.reader.example/ireader/detailnews.s?type=listen_content&id="
                                                + item.getId(), item.getTitle() + "(文章)");
                                    // The article downloads alongside the audio under its own task
                                    // with no completion listener, so only a later tap or the
                                    // audio callback's check can open it.
                                    articleTask.setTag(item.getMp3path() + ".html");
                                    FileDownloader articleDownloader = new FileDownloader(
                                        ListenFileListActivity.this, articleTask);
                                    articleDownloader.start();

                                }
                            });
                    }
                }
            }

        });


        mListView.setRefreshTime(DateFormatUtil.getRefreshTime());

        initSystemBar(this);
    }

    public void refreshDownload() {
        // Runs once a second from the timer; only rows the adapter has recorded as not yet
        // downloaded are updated.
        mAdapter.refreshProgress();

    }


    @Override
    public void onResume() {
        super.onResume();

        //继续加载上次没有加载的内容
        refreshDatas();

    }

    /**
     * Reads the last saved result for this menu, defaulting to "{}", and shows its "datas" list.
     * An empty object yields no list, which refreshPullData ignores. Malformed JSON is logged, and
     * the screen waits for the network load.
     */
    public void loadCache() {
        try {
            String key = "listen_index_article_" + menu.getId();
            String cache = SystemDataMan.getSystemDataMan().getPref(key, "{}");
            Map m = ReflectionUtils.jsonToMap(ListenActicle.class, new JSONObject(cache));
            List datas = (List) m.get("datas");

            refreshPullData(datas);
        } catch (JSONException e) {
            Log.w("cache", e);
        }
    }

    /** 
     * 刷新所有数据
     */
    public void refreshDatas() {
        // Runs once per activity: the cache is shown at once and the network load starts 1000 ms
        // later; later resumes do nothing.
        if (isFirst) {
            isFirst = false;
            loadCache();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);

        }

    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * When SystemDataMan.checkAndSetRefresh returns false, no request is sent and the spinner is
     * just stopped.
     */
    final void onLoad() {
        //设置是否刷新成功
        if (SystemDataMan.getSystemDataMan().checkAndSetRefresh()) {
            mListView.showRefresh();

            ListenDataMan.getListenDataMan().listArticle(menu.getId(), new HttpModuleHandleListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onFail(Object tag, String errMsg) {
                    mListView.stopRefresh();
                }

                @SuppressWarnings("rawtypes")
                @Override
                public void onComplete(Object tag, Map result) {

                    List<ListenActicle> datas = (List<ListenActicle>) result.get("datas");

                    if (datas == null || datas.size() == 0) {
                        Log.i("index", "no more content");
                    }
                    //缓存数据
                    String data = SoundPlayer.getInstance().getGson().toJson(result);
                    // The whole result map, serialized with Gson just above, is stored under the
                    // same key loadCache reads, so the next visit starts from this response even
                    // when its list is empty.
                    String cacheKey = "listen_index_article_" + menu.getId();

                    SystemDataMan.getSystemDataMan().savePref(cacheKey, data);

                    // The adapter's addAll replaces its contents, so these rows take the place of
                    // the cached ones instead of being appended.
                    refreshPullData(datas);
                    mListView.stopRefresh();
                }
            });
        } else {
            mListView.stopRefresh();
        }
    }

    /**
     * Empties the rows and redraws the list.
     */
    public void clearData() {
        this.mAdapter.clear();
        this.mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List news) {

        // A null list returns before stopRefresh, and onLoad stops the spinner itself right after.
        if (news == null) {
            return;
        }

        if (news.size() > 0) {
            listViewBtn.setVisibility(View.VISIBLE);
        }

        this.mAdapter.addAll(news);
        mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
        mListView.stopRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, download callbacks skip their work, and cancelling the timer stops any new
        // refreshDownload posts; a task already posted to the handler can still run once.
        isDestroy = true;
        if (timer != null) {
            timer.cancel();
        }
    }

}
