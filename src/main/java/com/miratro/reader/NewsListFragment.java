/*
 * Shows one channel's news in a pull-to-refresh list that combines pages read from the local
 * database with fresh results from the server. On the first onResume it reads the cached head news
 * and one database page, then posts a server request one second later. Results of that request are
 * stored in the database, handed to the adapter, and used to raise maxNewsId for the next request.
 * Load-more pages through the database with fromIndex and size until a page comes back empty, and
 * scrolling switches full translation on and off for the rows near the top.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.ImageUtils;
import com.solvano.xiaoyou.utils.ToastUtils;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.NewsDataMan;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.TranslateDataMan;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.view.SystemTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

public class NewsListFragment extends Fragment implements OnDismissCallback, IXListViewListener{
	NewsAdapter mAdapter;
	private View listViewBtn;
	XListView mListView;
	SystemTextView tipText;
	private ImageView floatBtn;
    private View titleBar;
    /**
     * Passed to listAll on every refresh; refreshPullData only ever raises it.
     */
    private long maxNewsId=0;
    /**
     * fromIndex is the database offset for the next page and is reset to the adapter's count after
     * each merge; size is the page length.
     */
    private int fromIndex=0,size=10;
    /**
     * Set to false once a database page comes back empty, and nothing in this class sets it back
     * to true.
     */
    private boolean pullLoadFlag = true;
    /**
     * Makes refreshDatas act only on the first onResume.
     */
    private boolean isFirst=true;
	private boolean parentCallBack=true;
    private ViewPager mViewPager;
    String channel;
    private String label;
	/**
	 * The framework recreates fragments through this constructor and restores the arguments
	 * Bundle, which onCreateView reads.
	 */
	public NewsListFragment() {
	}
	/**
	 * Keeps label and channel in the arguments Bundle rather than in fields, so they survive
	 * recreation.
	 */
	public NewsListFragment(String label,String channel) {
		Bundle args=new Bundle();
		args.putString("label",label);
		args.putString("channel",channel);
		setArguments(args);
	} 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channel=getArguments().getString("channel");
		label=getArguments().getString("label");
		View v = inflater.inflate(R.layout.news, container,false);
		listViewBtn = v.findViewById(R.id.listViewBtn);
		tipText = (SystemTextView) v.findViewById(R.id.tipText);
		mListView = (XListView) v.findViewById(R.id.xListView);
		floatBtn = (ImageView) v.findViewById(R.id.fab);
		mListView.setPullLoadEnable(true);
		mAdapter = new NewsAdapter(getActivity(),new ArrayList<News>());
		ScaleInAnimationAdapter scaleInAnimationAdapter=new ScaleInAnimationAdapter(mAdapter);
		scaleInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(scaleInAnimationAdapter);
		mListView.setPullLoadEnable(true);

		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
    	titleBar = v.findViewById(R.id.titleBar);
    	floatBtn.setOnClickListener(new OnClickListener(){
            	@Override
    			public void onClick(View v) {
            		// Position 0 is the list header, so 1 is the first news row.
            		mListView.setSelection(1);
    			} 
        	});
    	mListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// the list header occupies position 0
				BrowserActivity.open(mAdapter.getItem(position-1), getActivity());
			} 
		});  
    	 mListView.setOnScrollListener(new OnScrollListener(){ 
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			} 
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {  
				 // firstVisibleItem counts the header, so with firstVisibleItem 3 the flag is
				 // cleared on adapter items 2 and 4, and item 3 is sent for full translation.
				 if(firstVisibleItem>0)mAdapter.getItem(firstVisibleItem-1).setFullTranslate(false);
				 if((firstVisibleItem+1)>0&&(firstVisibleItem+1)<mAdapter.getCount())
					 mAdapter.getItem(firstVisibleItem+1).setFullTranslate(false);
				// Skipped while the header is the top row, and bounded by the adapter size.
				if(firstVisibleItem>0&&firstVisibleItem<mAdapter.getCount()){
					News news = mAdapter.getItem(firstVisibleItem); 
					TranslateDataMan.getTranslateDataMan().translateFullAnotationSet(news,mAdapter); 
				}
			}}); 
		 mListView.setRefreshTime(DateFormatUtil.getNowString());
		return  v;
	}
	
	public void showProgress(){
		// The adapter exists only after onCreateView has run.
		if(mAdapter!=null)mAdapter.refreshProgress();
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshDatas();
	}
	public void refreshDatas(){
        if(isFirst){ 
        	isFirst=false;
			// Database rows are shown first, and the server request is posted 1000 ms later.
			loadOldData();
            new Handler().postDelayed(new Runnable() {
                @Override
				public void run() {
                    onLoad();
                }
            }, 1000);
        }
	}
	
	public void checkFullTranslateTip(){
		// The tip shows until the saved flag is set, which happens 5 seconds after it appears, so
		// it is seen once.
		if(!SystemDataMan.getSystemDataMan().getFullTranslateTipFlag()){
			tipText.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
                @Override
				public void run() {
                	SystemDataMan.getSystemDataMan().saveFullTranslateTipFlag();
                	tipText.setVisibility(View.GONE);
                }
            }, 5000);
		}
	}
 
	public void reload(){
		 // loadOldData continues from the current fromIndex rather than from 0, so this adds the
		 // next database page before the server refresh.
		 loadOldData();
	     onRefresh();
	}
	@Override
	public void onRefresh() {
        onLoad();
	}
	final void onLoad(){
		// When checkAndSetRefresh returns false, no request is made.
		if(SystemDataMan.getSystemDataMan().checkAndSetRefresh()){
			mListView.showRefresh(); 
			String topics=SystemDataMan.getSystemDataMan().toTopics();
			NewsDataMan.getNewsDataMan().listAll(maxNewsId,topics,
					new HttpModuleHandleListener(){
                        @Override
                        public void onFail(Object requestParam, String message) {
                            mListView.stopRefresh();
                        }

                        @Override
                        public void onComplete(Object requestParam,Map resultMap) {
                            List datas=(List)resultMap.get("datas");
                            // A null list and an empty list both give the toast, but only a
                            // non-null list is saved and merged.
                            if(datas==null||datas.size()==0){
                                Log.i("index","no more content");
                                ToastUtils.show("no more content");
                            }
                            else{
                                ToastUtils.show( "recommend "+ datas.size() +" news");
                            }
                            if(datas!=null){
                                // Saved before display, so later load-more pages read from the
                                // database can include these items.
                                HSQLDataMan.getDbDataManager().saveNewses(channel,datas);
                                refreshPullData(datas);
                            }
                            mListView.stopRefresh();
                            SystemDataMan.getSystemDataMan().saveRefreshTime(System.currentTimeMillis());
                            // headdatas is passed on even when null; refreshHeadDatas ignores null
                            // or empty lists.
                            List headDatas=(List)resultMap.get("headdatas");
                            refreshHeadDatas(headDatas);
                            NewsDataMan.getNewsDataMan().saveChannelHeadNews(channel,headDatas);
                        }
                    }); 
		}
	}

	public  void refreshHeadDatas(List headDatas) {
		// Redraws when at least one head item is present; the list itself is only checked for its
		// size.
		if(headDatas!=null&&headDatas.size()>=1){
			mAdapter.notifyDataSetChanged();
		} 
	} 
	
	public void clearData(){
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	 public void preloadImage(List datas){
		 for(Object obj:datas){
			 News news=(News)obj;
		 	// Only items of view type 1 with an image URL are requested, at the 700x400 variant,
		 	// so loading starts before the row needs the image.
		 	if(!TextUtils.isEmpty(news.getImageUrls())&&news.getViewType()==1){
		 		ImageLoader.getInstance().loadImage(ImageUtils.appendSize700x400(news.getImageUrls()), null);
		 	}
		 }
	 }
	 public void refreshPullData(List datas) {  
		 if(datas!=null){
			 if(datas.size()>0)listViewBtn.setVisibility(View.VISIBLE); 
			 // Taking the max keeps the id from dropping: a batch topping out at 120 leaves 150 at
			 // 150.
			 maxNewsId=Math.max(mAdapter.updateHeadNews(datas),maxNewsId);
			 // With 10 rows shown and 5 merged, fromIndex becomes 15, so the next database page
			 // skips every row already on screen.
			 fromIndex=mAdapter.getCount();  
			 mListView.setRefreshTime(DateFormatUtil.getNowString());
			 mListView.stopRefresh();
			 preloadImage(datas);
		 }
	} 
	 
	 public void loadOldData(){
		 refreshHeadDatas(NewsDataMan.getNewsDataMan().getChannelHeadNews(channel));
		 if(pullLoadFlag){
			List oldDatas= HSQLDataMan.getDbDataManager().listNews(channel,fromIndex,size);
			// A null or empty page ends paging: the flag goes false, a toast shows, and the
			// load-more footer is disabled.
			if(oldDatas!=null&&oldDatas.size()!=0){
				if(mAdapter!=null){
					mAdapter.updateTailNews(oldDatas);
					fromIndex=mAdapter.getCount();
				}
				if(mListView!=null){ 
					mListView.stopLoadMore();
				}
			} else{
				pullLoadFlag = false;
				ToastUtils.show(getActivity(),"No More Data!");
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
			}
		 }
	 }

    @Override
    public void onLoadMore() {
         loadOldData();
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
    	ToastUtils.show("已删除");
        // Positions arrive highest first, so each removal leaves lower indexes valid; minus 1
        // skips the header.
        for (int position : reverseSortedPositions) {
            mAdapter.remove(position-1);
        }
    }
}
