/*
 * Shows the listen menus of one category, named by the "category" intent extra, in a
 * pull-to-refresh XListView. The first onResume and every later pull-down call onLoad. onLoad asks
 * SystemDataMan whether a refresh may run, requests the menus through ListenDataMan.listMenu and
 * passes the returned "datas" list to refreshPullData, which adds it to the adapter and stops the
 * spinner. Tapping a row forwards its ListenMenu to ForwardHelper.toListenListFileActivity.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.ListenDataMan;
import com.solvano.xiaoyou.dta.ListenMenu;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.view.SystemTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 听力上的分类，点击听力
 */
public class ListenCategoryActivity extends XiaoYouActivity implements XListView.IXListViewListener {

    private View                   titleBar;
    private View                   listViewBtn;

    private long                   maxNewsId              = 0;

    private int                    fromIndex              = 0;

    private int                    size                   = 10;

    private boolean                pullLoadFlag           = true;

    private boolean                isFirst                = true;

    private boolean                parentCallBack         = true;

    private String                 channel                = "all";

    private String                 label                  = "all";

    XListView                      mListView;

    ListenAdapter              mAdapter;


    private ImageView              floatBtn;

    private SystemTextView         tipText;

    private String                 categoryName;
    private TextView               titleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_category);

        listViewBtn = findViewById(R.id.listViewBtn);
        tipText = (SystemTextView) findViewById(R.id.tipText);

        mListView = (XListView) findViewById(R.id.xListView);
        floatBtn = (ImageView) findViewById(R.id.fab);
        //设置可以上拉加载更多内容
        mListView.setPullLoadEnable(true);

        List<ListenMenu> datas = new ArrayList<ListenMenu>();
        mAdapter = new ListenAdapter(this, datas);
        // Wraps the adapter so rows scale in as they first appear; the wrapper is bound to the
        // list view before it is installed as the list's adapter.
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(mAdapter);
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);

        // The same value is the key sent to listMenu, so a missing extra leaves the layout's title
        // unchanged and requests with null.
        this.categoryName = getIntent().getStringExtra("category");

        titleText = (TextView) findViewById(R.id.titleText);
        if (categoryName != null) {
            titleText.setText(categoryName);
        }

        //开启上拉操作
        mListView.setPullLoadEnable(true);
        //开启下拉刷新操作
        mListView.setPullRefreshEnable(true);
        // The later setPullLoadEnable(false) wins over the two enables, so only pull-down refresh
        // reaches this listener, which matches the empty onLoadMore.
        mListView.setXListViewListener(this);
        titleBar = findViewById(R.id.titleBar);

        //点击列表，进入查看详情
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the refresh header above the rows, so one is subtracted:
                // tapping position 1 opens adapter item 0.
                ListenMenu menu = mAdapter.getItem(position - 1);

                ForwardHelper.toListenListFileActivity(ListenCategoryActivity.this, menu);
            }
        });

        //默认不启用上拉加载
        mListView.setPullLoadEnable(false);
        mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
    }

    @Override
    public void onResume() {
        super.onResume();

        //继续加载上次没有加载的内容
        refreshDatas();

    }

    /** 
     * 刷新所有数据
     */
    public void refreshDatas() {
        // isFirst limits the automatic load to the first onResume; coming back to this screen does
        // not reload, and after that new data comes only from a pull-down.
        if (isFirst) {
            isFirst = false;
            onLoad();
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
     * Shared by the first resume and every pull-down. When SystemDataMan.checkAndSetRefresh
     * returns false, no request is sent and the spinner is stopped, so the header never stays
     * open.
     */
    private void onLoad() {
        //设置是否刷新成功
        if (SystemDataMan.getSystemDataMan().checkAndSetRefresh()) {
            mListView.showRefresh();

            ListenDataMan.getListenDataMan().listMenu(this.categoryName, new HttpModuleHandleListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onFail(Object tag, String errMsg) {
                    mListView.stopRefresh();
                }

                @SuppressWarnings("rawtypes")
                @Override
                public void onComplete(Object tag, Map result) {

                    // The response map carries the menus under "datas"; a null or empty list is
                    // only logged, and refreshPullData then ignores a null.
                    List<ListenMenu> datas = (List<ListenMenu>) result.get("datas");

                    if (datas == null || datas.size() == 0) {
                        Log.i("index", "no more content");
                    }
                    refreshPullData(datas);
                    mListView.stopRefresh();

                    // Stored only on success, after the rows are added; onFail leaves the saved
                    // refresh time as it was.
                    SystemDataMan.getSystemDataMan().saveRefreshTime(System.currentTimeMillis());
                }
            });
        } else {
            mListView.stopRefresh();
        }
    }

    /**
     * 添加新闻
     */
    public void refreshPullData(List news) {

        // A null list returns before stopRefresh, and the caller stops the spinner right after.
        if (news == null) {
            return;
        }

        if (news.size() > 0) {
            // The list button is shown once any rows arrive and is never hidden again here.
            listViewBtn.setVisibility(View.VISIBLE);
        }

        this.mAdapter.addAll(news);
        mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
        mListView.stopRefresh();
    }

}
