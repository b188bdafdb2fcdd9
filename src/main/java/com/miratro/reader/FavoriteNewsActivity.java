/*
 * Shows the favorite items stored in the local database. The whole list is reloaded on every
 * resume and after each deletion. A tap opens an item in the browser. A long press asks for
 * confirmation, then deletes the favorite and reloads. Rows whose title is empty are ignored for
 * both actions.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.utils.DialogHelper;
import com.solvano.xiaoyou.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class FavoriteNewsActivity extends XiaoYouActivity implements XListView.IXListViewListener {
	FavoriteNewsAdapter mAdapter;
	private XListView  mListView;
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.favorite_news);
		mListView = (XListView)findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);		
		List<News> slist = new ArrayList<News>();
		mAdapter = new FavoriteNewsAdapter(this, slist);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					News news = (News) mAdapter.getItem(position-1);
					BrowserActivity.open(news, FavoriteNewsActivity.this);
				}
			});
		
		// Position minus one accounts for XListView's header row. Items with an empty title are
		// not opened.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				News news = (News) mAdapter.getItem(position-1);
				if (!TextUtils.isEmpty(news.getTitle())) {
					BrowserActivity.open(news, FavoriteNewsActivity.this);
				}
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final News news = (News) mAdapter.getItem(position-1);
				if (!TextUtils.isEmpty(news.getTitle())) {
					DialogHelper.showDialog("Deleted", "Are you deleting this News?",
							"delete", "cancel",
							FavoriteNewsActivity.this,  new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteNews(news);
							}
						});
				}
				// Returning true consumes the long press, so it is not also handled as a tap, even
				// when the title is empty and no dialog appears.
				return true;
			}
			
		});
		
		initSystemBar(this);
	}
	
	/**
	 * Removes the item from the database first, then reloads from it, so the list shows what is
	 * stored.
	 */
	public void deleteNews(News news){
		HSQLDataMan.getDbDataManager().deleteFavorite(news);
		onRefresh();
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
 	       // Reloads on every resume, so favorites added elsewhere show up when returning to this
 	       // screen.
 	       onRefresh();
	    }

	@Override
	public void onRefresh() { onLoad(); }

	@Override
	public void onLoadMore() { }
	
	private void onLoad() {
		List<News> newsList = HSQLDataMan.getDbDataManager().listFavoriteNews();
		refreshData(newsList);
	}
	
	/**
	 * clear does not notify on its own. updateTailNews notifies after appending, so the list
	 * redraws once with the complete set.
	 */
	public void refreshData(List<News> list) {
		if(list != null){
			mAdapter.clear();
			mAdapter.updateTailNews(list);
			 mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
			mListView.stopRefresh();
		}
	}

}
