/*
 * Shows a paged news feed for one channel, merging items cached in the local database with newer
 * ones fetched from the server. On the first resume it reads a page from the database and, a
 * second later, asks the server for items newer than maxNewsId. The server's items are saved to
 * the database and added at the head of the adapter. Load-more reads further database pages
 * through fromIndex until a page comes back empty. maxNewsId, fromIndex and pullLoadFlag are the
 * state shared by these paths.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.NewsDataMan;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.ImageUtils;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class DiscoveryFragment extends XiaoYouFragment implements XListView.IXListViewListener {
	ChineseNewsAdapter mAdapter;
	XListView  mListView;
	private View listViewBtn;
	
	/**
	 * Id sent to the server as the lower bound for newer items. It only changes through Math.max
	 * with the id returned by updateHeadNews, so it never decreases.
	 */
	private long maxNewsId = 0l;
	/**
	 * Offset of the next database page. After each load it is set to the adapter's item count:
	 * with size 10, the first page reads rows 0 to 9 and the next starts at 10.
	 */
	private int fromIndex = 0;
	private int size = 10;
	private ImageView floatBtn;
	
	/**
	 * Cleared by the first empty database page. From then on loadOldData does nothing and
	 * load-more stays disabled for this fragment instance.
	 */
	private boolean pullLoadFlag = true;
	/**
	 * Makes refreshDatas run its initial load only on the first onResume, not on later ones.
	 */
	private boolean isFirst = true;
	String channel = "chinese";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootview = inflater.inflate(R.layout.discovery, container, false);
		listViewBtn = rootview.findViewById(R.id.listViewBtn);
		mListView = (XListView)rootview.findViewById(R.id.xListView);
		floatBtn = (ImageView)rootview.findViewById(R.id.fab);
		
		mListView.setPullLoadEnable(true);
		mAdapter = new ChineseNewsAdapter(getActivity(), new ArrayList<News>());
		AnimationAdapter animAdapter = new ScaleInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView puts its pull-to-refresh header at position 0, so list position 1 is
				// adapter item 0.
				News news = mAdapter.getItem(position-1);
				news.setShowType(1);
				BrowserActivity.open(news, getActivity());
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
		 // Database items are shown first. The network fetch is posted one second later on the
		 // main thread's handler, because onResume runs on that thread.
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
	 
	 /**
	  * Unlike refreshDatas, this runs at once and on every call. It appends the next database page
	  * and then fetches newer items.
	  */
	 public void reload(){
		 loadOldData();
		 onRefresh();
	 }

	@Override
	public void onRefresh() { onLoad(); }

	/**
	 * Shows the refresh header, then requests items newer than maxNewsId for the channel. Both
	 * callbacks close the header, whether the request succeeds or fails.
	 */
	final void onLoad() {
		mListView.showRefresh();
		NewsDataMan.getNewsDataMan().listChineseAll(maxNewsId, channel, new HttpModuleHandleListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onComplete(Object job, Map jobj) {
				List<News> list = (List<News>) jobj.get("datas");
				if (list == null || list.size() == 0) {
					Log.i("index", "no more content");
				}else{
					ToastUtils.show("刷新 "+list.size()+" 条信息");
				}
				// A null list skips saving and merging. An empty list is still saved and passed
				// on, which can make the list button visible only if items arrived.
				if (list != null) {
					HSQLDataMan.getDbDataManager().saveNewses(channel,list);
					refreshPullData(list);
				}
				// The refresh time is stored even when no new items came back.
				SystemDataMan.getSystemDataMan().saveRefreshTime(System.currentTimeMillis());
				mListView.stopRefresh();
			}
			
			@Override
			public void onFail(Object job, String message) {
				mListView.stopRefresh();
			}
		});
	}
	
	/**
	 * Warms the image cache with the 200-size variant, only for items whose view type is 1 and
	 * whose image URL is not empty. A null listener means nothing is done with the result.
	 */
	public void preloadImage(List<News> list){
		for(News news : list){
			if (!TextUtils.isEmpty(news.getImageUrls())) {
				if (news.getViewType() == 1) {
					ImageLoader.getInstance().loadImage(ImageUtils.appendSize200(news.getImageUrls()), null);
				}
			}
		}
	}

	/**
	 * Adds no items. It only redraws the list, and only when the given list has at least one
	 * entry.
	 */
	public void refreshHeadDatas(List<News> list) {
		if (list != null && list.size() >= 1) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Does nothing for a null list. Otherwise it preloads images, merges the list at the head,
	 * raises maxNewsId and realigns fromIndex so the next database page starts after everything
	 * now shown.
	 */
	public void refreshPullData(List<News> list) {
		if (list != null) {
			preloadImage(list);
			if (list.size() > 0) {
				listViewBtn.setVisibility(View.VISIBLE);
			}
			long lastid = mAdapter.updateHeadNews(list);
			maxNewsId = Math.max(lastid, maxNewsId);
			fromIndex = mAdapter.getCount();
			mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
			mListView.stopRefresh();
		}
	}
	
	public void loadOldData(){
		if(pullLoadFlag){
			// Reads up to size rows for the channel, starting at fromIndex.
			List<News> newsList = HSQLDataMan.getDbDataManager().listNews(channel, fromIndex, size);
			if(newsList == null || newsList.size() == 0){
				pullLoadFlag = false;
				ToastUtils.show(getActivity(), "No More Data!");
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
			}else{
				// The null checks let this run through onLoadMore or reload without failing when
				// the views are missing.
				if (mAdapter != null) {
					mAdapter.updateTailNews(newsList);
					fromIndex = mAdapter.getCount();
				}
				if (mListView != null){
					mListView.stopLoadMore();
				}
			}
		}
	}
	
	@Override
	public void onLoadMore() {
		loadOldData();
	}
}
