/*
 * Lists items from a single server endpoint and caches the last response in preferences, so
 * earlier content can show before the network returns. On the first resume, loadOld parses the
 * cached JSON and displays its "datas" list. onLoad then fetches fresh data, stores the whole
 * response under the same preference key and replaces the list. Only pull-to-refresh is active,
 * because load-more is switched off.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.NewsDataMan;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.ReflectionUtils;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineActivity extends XiaoYouActivity implements XListView.IXListViewListener {
	ExamineAdapter mAdapter;
	XListView mListView;
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.examine);
		mListView = (XListView)findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);		
		List<News> slist = new ArrayList<News>();
		mAdapter = new ExamineAdapter(this, slist);
		mListView.setAdapter(mAdapter);
		// This later call wins over the earlier one, so load-more stays off and the empty
		// onLoadMore is never needed.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The offset of one skips the header row that XListView adds at position 0.
					News news = (News) mAdapter.getItem(position-1);
					BrowserActivity.open(news, ExamineActivity.this);
				}
			});
		initSystemBar(this);
	}
	
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        // The cached list is shown first, then a network refresh starts, only once per
	        // activity instance.
	        if(isFirst){
			 isFirst = false;
 	       loadOld();
 	       reload();
	        }
	    }
	 
	 public void reload(){
		 onRefresh();
	 }

	@Override
	public void onRefresh() { onLoad(); }

	@Override
	public void onLoadMore() { }
	
	private void loadOld(){
		try{
			// Same key that onLoad writes. With nothing stored, the default "{}" is parsed, and
			// refreshData ignores a null list.
			String rawstr = SystemDataMan.getPref("news_cet_data", "{}");
			JSONObject jobj = new JSONObject(rawstr);
			@SuppressWarnings("rawtypes")
			Map newsmap = ReflectionUtils.jsonToMap(News.class, jobj);
			@SuppressWarnings("unchecked")
			List<News> list = (List<News>)newsmap.get("datas");
			refreshData(list);
		}catch(JSONException je){
		}
	}

	private void onLoad() {
		mListView.showRefresh();
		NewsDataMan.getNewsDataMan().listCet(new HttpModuleHandleListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onComplete(Object job, Map jobj) {
				List<News> list = (List<News>) jobj.get("datas");
				if(list == null || list.size() == 0){
					Log.i("index", "no more content");
				}
				// The full response map is serialized, not just the list, so loadOld can read
				// "datas" back from the same structure.
				SystemDataMan.savePref("news_cet_data", SoundPlayer.getInstance().getGson().toJson(jobj));
				refreshData(list);
				mListView.stopRefresh();
			}
			
			@Override
			public void onFail(Object job, String message) {
				mListView.stopRefresh();
				ToastUtils.show("recomment fail");
			}
		});
	}
	
	/**
	 * Replaces every item in one step. A null list leaves both the rows and the refresh header
	 * state untouched.
	 */
	public void refreshData(List<News> list) {
		if(list != null){
			mAdapter.refreshAll(list);
			 mListView.setRefreshTime(DateFormatUtil.getRefreshTime());
			mListView.stopRefresh();
		}
	}

}
