package com.miratro.reader;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.NewsDataMan;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class VideoFragment extends XiaoYouFragment implements XListView.IXListViewListener {
	VideoNewsAdapter mAdapter;
	XListView mListView;

	private long maxNewsId = 0l;
	private int fromIndex = 0;
	private int size = 10;

	private boolean pullLoadFlag = true;
	private boolean isFirst = true;
	String channel = "video";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootview = inflater.inflate(R.layout.discovery, container, false);
		mListView = (XListView)rootview.findViewById(R.id.xListView);

		mAdapter = new VideoNewsAdapter(getActivity(), new ArrayList<News>());
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				News news = mAdapter.getItem(position-1);
				VideoMgr.play(view, news, position-1);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				VideoMgr.refreshPlay(firstVisibleItem-1, visibleItemCount);
			}
		});

		mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshDatas();
	}

	public void refreshDatas(){
		if(isFirst){
			isFirst = false;
			loadOldData();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					onLoad();
				}
			}, 1000);
		}
	}

	@Override
	public void onRefresh() { onLoad(); }

	final void onLoad() {
		mListView.showRefresh();
		NewsDataMan.getNewsDataMan().listVideoAll(maxNewsId, channel, new HttpModuleHandleListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onComplete(Object tag, Map result) {
				List<News> list = (List<News>) result.get("datas");
				if (list == null || list.size() == 0) {
					Log.i("video", "no more content");
				}else{
					ToastUtils.show("刷新 "+list.size()+" 条视频");
				}
				if (list != null) {
					HSQLDataMan.getDbDataManager().saveNewses(channel,list);
					maxNewsId = Math.max(mAdapter.updateHeadNews(list), maxNewsId);
					fromIndex = mAdapter.getCount();
				}
				SystemDataMan.getSystemDataMan().saveRefreshTime(System.currentTimeMillis());
				mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
				mListView.stopRefresh();
			}

			@Override
			public void onFail(Object tag, String message) {
				mListView.stopRefresh();
			}
		});
	}

	public void loadOldData(){
		if(pullLoadFlag){
			List<News> newsList = HSQLDataMan.getDbDataManager().listNews(channel, fromIndex, size);
			if(newsList == null || newsList.size() == 0){
				pullLoadFlag = false;
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
			}else{
				mAdapter.updateTailNews(newsList);
				fromIndex = mAdapter.getCount();
				mListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onLoadMore() {
		loadOldData();
	}
}
