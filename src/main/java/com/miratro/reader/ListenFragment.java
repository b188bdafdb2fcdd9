/*
 * Shows the listen index as a list of menus grouped under category header rows. On the first
 * resume it fills the adapter from the JSON cached under listen_index_menus, then asks
 * ListenDataMan for the index. A successful reply is cached under the same key and appended
 * through refreshPullData, which first inserts headers with fixListMenu. Pull-to-refresh repeats
 * the network request. Tapping a header opens its category, and tapping any other entry opens its
 * file list.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.ListenDataMan;
import com.solvano.xiaoyou.dta.ListenMenu;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.ReflectionUtils;
import com.solvano.xiaoyou.view.SystemTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenFragment extends XiaoYouFragment implements XListView.IXListViewListener{
	
	private long maxNewsId = 0;
	private int fromIndex = 0;
	private int size = 10;
	private String channel = "all";
	private String label = "all";
	private boolean pullLoadFlag = true;
	private boolean isFirst = true;
	private boolean parentCallBack = true;
	
	public ListenFragment(){
	}

	public ListenFragment(String label, String channel){
		this.channel = channel;
		this.label = label;
	}
	
	private View titleBar;
	XListView mListView;
	ListenAdapter mAdapter;
	private SystemTextView tipText;
	private ImageView floatBtn;
	private View listViewBtn;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.listen, container, false);
        listViewBtn=view.findViewById(R.id.listViewBtn);
        tipText=(SystemTextView)view.findViewById(R.id.tipText);
        mListView = (XListView) view.findViewById(R.id.xListView);
        floatBtn=(ImageView)view.findViewById(R.id.fab);
        mListView.setPullLoadEnable(true);
		mAdapter = new ListenAdapter(getActivity(), new ArrayList());
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		titleBar=view.findViewById(R.id.titleBar);
		floatBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 0 is the list view's refresh header, so 1 is the first adapter row.
				mListView.setSelection(1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view counts its refresh header as position 0, so the adapter index is
				// one less.
				ListenMenu m=mAdapter.getItem(position-1);
				// entries without a category are the inserted category headers
				if(m.getCategory()==null){
					ForwardHelper.toListenCategoryActivity(getActivity(),m.getMenuName());
				}else{
					ForwardHelper.toListenListFileActivity(getActivity(),m);
				}
			}
			
		});
		// This last call wins over the earlier enables, so loading more stays off and the empty
		// onLoadMore goes unused.
		mListView.setPullLoadEnable(false);
		mListView.setRefreshTime(DateFormatUtil.getCurrentTime());
        return view;
    }

	public void onResume(){
		super.onResume();
		refreshDatas();
	}
	
	public void refreshDatas() {
		// isFirst makes the cache load and the request run once per fragment instance rather than
		// on every resume.
		if (isFirst) {
			isFirst = false;
			loadCache();
			onLoad();
		}
	}
	
	public void loadCache() {
		try {
			String json = SystemDataMan.getSystemDataMan().getPref("listen_index_menus", "{}");
			Map map = ReflectionUtils.jsonToMap(ListenMenu.class, new JSONObject(json));
			// Only the datas entry is used; if none comes back, refreshPullData gets null and
			// leaves the list as it is.
			refreshPullData((List) map.get("datas"));
		} catch (JSONException e) {
			Log.w("cache", e);
		}
	}

	
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void onLoad() {
		mListView.showRefresh();
		ListenDataMan.getListenDataMan().listIndex(new HttpModuleHandleListener() {

			@Override
			public void onFail(Object tag, String errMsg) {
				mListView.stopRefresh();
			}

			@Override
			public void onComplete(Object tag, Map result) {
				List lst = (List) result.get("datas");
				if (lst == null || lst.size() == 0) {
					Log.i("index", "no more content");
				}
				// The whole reply is stored so that the next loadCache can rebuild the list before
				// the network answers.
				String json = SoundPlayer.getInstance().getGson().toJson(result);
				SystemDataMan.getSystemDataMan().savePref("listen_index_menus",
						json);
				refreshPullData(lst);
				SystemDataMan.getSystemDataMan().saveRefreshTime(
						System.currentTimeMillis());
				mListView.stopRefresh();
			}
		});
	}
	public void refreshPullData(List lst) {
		if (lst != null) {
			// The button is shown once a non-empty list arrives and is not hidden again here.
			if(lst.size()>0){
				listViewBtn.setVisibility(View.VISIBLE);
			}
			fixListMenu(lst);
			mAdapter.addAll(lst);
			mListView.setRefreshTime(DateFormatUtil.getCurrentTime());
			mListView.stopRefresh();

		}
	}
	
	/**
	 * Inserts, in place, a header menu with a name and a null category before each run of items
	 * with the same category, compared ignoring case. Example: categories A, A, B become hA, A, A,
	 * hB, B. After hA goes in at 0 the first item sits at 1, so the scan starts at 2. After hB is
	 * inserted at 3 the B item moves to 4 and matches lastCategory. Items from index 1 on need a
	 * non-null category.
	 */
	public void fixListMenu(List lst){
		if(lst.size()>=1){
			String firstCategory=((ListenMenu)lst.get(0)).getCategory();
			ListenMenu menu =new ListenMenu();
			menu.setMenuName(firstCategory);
			lst.add(0,menu);
			String lastCategory=firstCategory;
			for(int i=2;i<lst.size();i++){
				String category=((ListenMenu)lst.get(i)).getCategory();
				if(!category.equalsIgnoreCase(lastCategory)){
					lastCategory=category;
					menu =new ListenMenu();
					menu.setMenuName(category);
					lst.add(i,menu);
				}
			}
		}
	}
}
