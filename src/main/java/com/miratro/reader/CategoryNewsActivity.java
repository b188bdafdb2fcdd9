/*
 * Shows the news list for the category passed in the intent extra "category". The first onResume
 * triggers a load through listCategory, and both pull-to-refresh and the refresh button reach the
 * same load path. A successful reply refills the adapter, and tapping a row opens that item in
 * BrowserActivity. Loading more is turned off.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.NewsDataMan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 根据category读取对应的新闻列表<br/>
 *
 */
public class CategoryNewsActivity extends XiaoYouActivity implements
        XListView.IXListViewListener {
    /**
     * Pull-to-refresh list; its header row occupies position 0, which the item click handler
     * offsets.
     */
    private XListView mListView;
    NewsAdapter mAdapter;

    private String category;
    /**
     * True until the first onResume, so the automatic load runs once per activity instance rather
     * than on every return to the screen.
     */
    private boolean isFirst = true;
    private TextView titleText;
    TextView refreshBtn;
    /**
     * Placeholder that stays visible until the first successful reply hides it.
     */
    View noListViewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_news);
        mListView = (XListView) findViewById(R.id.xListView);
        noListViewBtn = findViewById(R.id.noListViewBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        refreshBtn = (TextView) findViewById(R.id.refreshBtn);
        // 设置能否加载更多
        mListView.setPullLoadEnable(true);
        mAdapter = new NewsAdapter(this, new ArrayList<News>());

        mListView.setAdapter(mAdapter);
        // Pull-to-load is left off, and onLoadMore is empty, so the list only ever refreshes.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void onItemClick(AdapterView parent, View view,
                                    int position, long id) {
                // Subtracting one skips the list's header row, so tapping position 1 opens adapter
                // item 0.
                News news = mAdapter.getItem(position - 1);
                BrowserActivity.open(news, CategoryNewsActivity.this);
            }
        });


        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        this.category = getIntent().getStringExtra("category");
        // A missing or empty category closes the activity, since there is no category to load.
        if (TextUtils.isEmpty(this.category)) {
            finish();
        }
        titleText.setText("专题-" + (category));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isFirst) {
            // The placeholder is shown before the first load and hidden again in onComplete.
            noListViewBtn.setVisibility(View.VISIBLE);
            this.isFirst = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Pull refresh, the refresh button and the first resume all reach onLoad through here.
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        // The button text serves as the status line: a loading text here, and a retry text if the
        // request fails.
        refreshBtn.setText("正在加载，请稍等....");
        NewsDataMan.getNewsDataMan().listCategory(category, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                refreshBtn.setText("加载失败,请重试...");
                mListView.stopRefresh();
            }

            @Override
            public void onComplete(Object tag, Map result) {
                noListViewBtn.setVisibility(View.GONE);
                // If the reply has no datas list, the adapter keeps its old items, but the
                // placeholder is still hidden and the refresh indicator stopped.
                List news = (List) result.get("datas");
                if (news != null) {
                    refreshData(news);
                }
                mListView.stopRefresh();
            }
        });

    }

    /**
     * Clears the adapter and hands it the new items, then stamps the refresh time on the list
     * header; a null list changes nothing.
     */
    public void refreshData(List news) {
        if (news != null) {
            mAdapter.clear();
            mAdapter.updateHeadNews(news);
            mListView.setRefreshTime(DateFormatUtil.getCurrentTime());
            mListView.stopRefresh();
        }
    }

}
