/*
 * Shows a pull-to-refresh list of web addresses and opens the tapped one in WebBrowserActivity.
 * Each load asks WebAddrDataMan for the remote list asynchronously. In the callback the adapter is
 * cleared, onLoad appends the locally stored history from HSQLDataMan under its own title row, and
 * any remote entries are then inserted in front under a second title row. Title rows are WebAddr
 * objects that carry only a title, and WebListAdapter draws them with its header layout because
 * they have no URL.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.WebAddr;
import com.solvano.xiaoyou.dta.WebAddrDataMan;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class WebListActivity extends XiaoYouActivity implements XListView.IXListViewListener {

    private XListView mListView;
    WebListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_addrs);

        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        mAdapter = new WebListAdapter(this, new ArrayList());

        mListView.setAdapter(mAdapter);

        // Pull-to-load is switched off again here, so only pull-to-refresh is left on.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position,
                    long id) {
                // the list header takes position 0
                WebAddr webAddr = (WebAddr) mAdapter.getItem(position - 1);
                WebBrowserActivity.open(webAddr.getUrl(), WebListActivity.this);
            }
        });

        loadTopWebAddrs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs after onCreate on the first start, so the list is requested twice when
        // the screen first opens.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadTopWebAddrs();
    }

    @Override
    public void onLoadMore() {

    }

    public void loadTopWebAddrs() {
        WebAddrDataMan.getWebAddrDataMan().listAll(
                new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object response, String errMsg) {
                        // On failure the remote part is dropped, but the local history is still
                        // shown.
                        mAdapter.clear();
                        onLoad();
                    }

                    @Override
                    public void onComplete(Object response, Map result) {
                        List<WebAddr> adds = (List<WebAddr>) result
                                .get("datas");
                        // A result without "datas" leaves the list as it was.
                        if (adds != null) {
                            mAdapter.clear();
                            // History is appended first so the remote block, inserted at index 0
                            // next, ends up above it. For example, 3 remote and 2 history records
                            // give: remote title, 3 remote rows, history title, 2 history rows.
                            onLoad();
                            if (adds.size() > 0) {
                                WebAddr dateAdd = new WebAddr();
                                dateAdd.setTitle("常用网址");
                                adds.add(0, dateAdd);
                                mAdapter.addWebAddrsAtFirst(adds);
                            }
                        }
                    }
                });
    }

    final void onLoad() {
        List<WebAddr> records = HSQLDataMan.getDbDataManager().listWebAddrs();
        refreshData(records);
    }

    /**
     * Null or empty records only stop the refresh animation. Otherwise a title row is prepended to
     * the given list, which is changed in place, the rows go after whatever the adapter already
     * holds, and the refresh time label is updated.
     */
    public void refreshData(List<WebAddr> records) {
        if (records == null || records.size() == 0) {
            mListView.stopRefresh();
        } else {

            WebAddr dateAdd = new WebAddr();
            dateAdd.setTitle("历史记录");
            records.add(0, dateAdd);
            mAdapter.addWebAddrs(records);

            mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
            mListView.stopRefresh();
        }
    }

}
