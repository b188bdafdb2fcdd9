/*
 * Shows one server-fetched list of selected news, with pull-to-refresh but no paging. The first
 * onResume shows the placeholder view and starts a request. Later loads come from pulling the list
 * or tapping the refresh text, which also reports loading and failure. A successful response hides
 * the placeholder and replaces the whole adapter contents, and tapping a row opens the category
 * screen for that item's category.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.NewsDataMan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

public class SelectNewsActivity extends XiaoYouActivity implements IXListViewListener{
	SelectNewsAdapter mAdapter;
	XListView mListView;
	View noListViewBtn;
	TextView refreshBtn;
	private boolean isFirst=true;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_news);
		mListView = (XListView) findViewById(R.id.xListView);
		noListViewBtn = findViewById(R.id.noListViewBtn);
		refreshBtn=(TextView) findViewById(R.id.refreshBtn);
		mListView.setPullLoadEnable(true);
		mAdapter = new SelectNewsAdapter(this, new ArrayList<News>());
		mListView.setAdapter(mAdapter);
		// This later call overrides the earlier setPullLoadEnable(true), so the list has no
		// load-more action.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
     	mListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header, so the adapter index is position minus 1.
				News news=(News)mAdapter.getItem(position-1);
                ForwardHelper.toCategoryNewsActivity(SelectNewsActivity.this,news.getCategory());
			}
		});
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume loads automatically; later loads need a pull or a tap.
		if(isFirst){
			noListViewBtn.setVisibility(View.VISIBLE);
			isFirst=false;
			onRefresh();
		}
	}
	
	@Override
	public void onRefresh() {
		onLoad();
	}

	private void onLoad() {
		refreshBtn.setText("正在加载，请稍等....");
		NewsDataMan.getNewsDataMan().listSelect(new HttpModuleHandleListener(){
			@Override
			public void onFail(Object requestParam, String message) { 
				refreshBtn.setText("加载失败,请重试...");
				mListView.stopRefresh();
			} 
			@Override
			public void onComplete(Object requestParam,Map resultMap) {
				// The placeholder is hidden on any successful response, even one without a datas
				// list.
				noListViewBtn.setVisibility(View.GONE);
				List datas=(List)resultMap.get("datas");
				if(datas!=null)refreshData(datas);
				mListView.stopRefresh();
			}
		 });
	}
	public void refreshData(List datas) {
		if(datas!=null){
			// Clearing first empties the adapter's id map too, so every returned item is shown
			// again instead of being skipped as already seen.
			mAdapter.clear();
			mAdapter.updateHeadNews(datas);
			mListView.setRefreshTime(DateFormatUtil.getNowString());
			mListView.stopRefresh();
		}
	} 
    /**
     * Left empty because pull-load is disabled in onCreate.
     */
    @Override
    public void onLoadMore() {
    }
}
