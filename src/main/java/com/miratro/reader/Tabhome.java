/*
 * Runs the main screen: a four-page HomeViewPager with a bottom tab bar of icon, label and, on the
 * first two tabs, a "new" badge. Taps on a tab container only move the pager, and the page-change
 * listener restyles every tab, clears badges, shows the bottom panel and picks the system bar
 * color, so tab looks follow the pager whether it was swiped or tapped. The created activity is
 * kept in a static field for `getInstance`. On the first resume it checks once a day for a newer
 * APK and offers to download it. Leaving needs two Back presses within 800 ms.
 */
package com.miratro.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.xiaoyou.dta.AppUpdate;
import com.solvano.xiaoyou.dta.AppUpdateDataMan;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.download.ApkUpdater;
import com.solvano.xiaoyou.download.DownloadTask;
import com.solvano.xiaoyou.utils.DialogHelper;
import com.solvano.xiaoyou.utils.NetworkUtil;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tabhome extends XiaoYouFragmentActivity {

	private ImageView mTab1, mTab2, mTab3,mTab4;//4个ImageView
	private View index_tab1, index_tab2, index_tab3,index_tab4;//4个菜单按钮，也就是四个LinearLayout容器
	private ImageView index_tab1_newupdate, index_tab2_newupdate;//新提示面板
	private View mainBottomPanel;
	private TextView tView1, tView2, tView3,tView4;//按钮文字
	private HomeViewPager mTabPager;//页卡内容
	private View saveBtn,setHeadBtn,dancibenBtn;
	/**
	 * `one` is half the display width and `two` the full width (1080 px wide gives 540 and 1080).
	 * `zero` stays 0.
	 */
	private int zero = 0;
	private int currIndex = 0;// 当前页卡编号
	private int one;
	private int two;
	/**
	 * Time in milliseconds of the last Back press that only showed the exit toast; 0 until then.
	 */
	private long firstTime=0;
	/**
	 * Set in every `onCreate`, so it points at the most recently created instance.
	 */
	private static Tabhome instance = null;
	private DiscoveryFragment discoveryFragment;
	private VideoFragment videoFragment;
	private IndexTabFragment indexTabFragment;	
	private static boolean isShownTip = false;
	/**
	 * Per activity instance, so a recreated activity runs the update check again on its first
	 * resume.
	 */
	private boolean isFirstIn = true;
	/**
	 * The last download started, kept so a second tap while it is still downloading is refused.
	 */
	private DownloadTask appData;
	Handler handler = new Handler();
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhome);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		instance = this;

		mTabPager = (HomeViewPager) findViewById(R.id.tabhomepager);
		mTabPager.setOnPageChangeListener(new TabPageChangeListener());

		mTab1 = (ImageView) findViewById(R.id.index_tab1_img);
		mTab2 = (ImageView) findViewById(R.id.index_tab2_img);
		mTab3 = (ImageView) findViewById(R.id.index_tab3_img);
		mTab4 = (ImageView) findViewById(R.id.index_tab4_img);

		index_tab1 = findViewById(R.id.index_tab1);
		index_tab2 = findViewById(R.id.index_tab2);
		index_tab3 = findViewById(R.id.index_tab3);
		index_tab4 = findViewById(R.id.index_tab4);
		index_tab1_newupdate = (ImageView) findViewById(R.id.index_tab1_newupdate);
		index_tab2_newupdate = (ImageView) findViewById(R.id.index_tab2_newupdate);
		
		mainBottomPanel = this.findViewById(R.id.main_bottom);

		// These indices are pager positions and must match the order of the fragment list below.
		index_tab1.setOnClickListener(new TabClickListener(0));
		index_tab2.setOnClickListener(new TabClickListener(1));
		index_tab3.setOnClickListener(new TabClickListener(2));
		index_tab4.setOnClickListener(new TabClickListener(3));

		tView1 = (TextView) findViewById(R.id.index_tab1_text);
		tView2 = (TextView) findViewById(R.id.index_tab2_text);
		tView3 = (TextView) findViewById(R.id.index_tab3_text);
		tView4 = (TextView) findViewById(R.id.index_tab4_text);

		Display currDisplay = getWindowManager().getDefaultDisplay();
		one = currDisplay.getWidth() / 2;
		two = one * 2;

		// 将当前标签页的View放置在数组中管理
		indexTabFragment = new IndexTabFragment();
		// 重建时ViewPager用回已恢复的页，这里也要用它
		if (savedInstanceState != null) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof IndexTabFragment) {
					indexTabFragment = (IndexTabFragment) f;
				}
			}
		}
		discoveryFragment = new DiscoveryFragment();
		
		videoFragment = new VideoFragment();
		
		// List order fixes page positions: 0 index, 1 listen, 2 discovery, 3 video.
		// `TabClickListener` indices and the `onPageSelected` switch rely on this order.
		List<Fragment> fragments = new ArrayList<Fragment>(3);
		fragments.add(indexTabFragment);
		ListenFragment listenFragment = new ListenFragment("all", "all");
		fragments.add(listenFragment);
		fragments.add(discoveryFragment);		
		fragments.add(videoFragment);

		// 设置ViewPagerAdapter
		MainPagerAdapter mPagerAdapter = new MainPagerAdapter(
				getSupportFragmentManager(), fragments);
		mTabPager.setAdapter(mPagerAdapter);
		

		// The limit of 5 exceeds the four pages, so every page stays attached once created instead
		// of being destroyed when far from the current one.
		mTabPager.setOffscreenPageLimit(5);
		
		initSystemBar(this, R.color.main_color);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Flipped before the check so later resumes of the same activity skip it.
		if(isFirstIn){
			isFirstIn= false;
			updateAppVersion();
		}
	}

	public void clearData() {
		if (indexTabFragment != null) {
			indexTabFragment.clearDatas();
		}
	}

	/**
	 * Forwards to the translate fragment inside the index tab; the view argument is passed through
	 * untouched.
	 */
	public void translate(View view) {
		indexTabFragment.getTranslateFragment().translate(view);
	}

	/**
	 * Only indices 0 and 1 have badges; any other index does nothing. `hideShowTip` follows the
	 * same rule.
	 */
	public void showShowTip(int index) {

		if (index == 0) {
			index_tab1_newupdate.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			index_tab2_newupdate.setVisibility(View.VISIBLE);
		}
	}

	public void hideShowTip(int index) {
		if (index == 0) {
			index_tab1_newupdate.setVisibility(View.GONE);
		} else if (index == 1) {
			index_tab2_newupdate.setVisibility(View.GONE);
		}
	}

	/**
	 * When the pager is already on page 0 the change listener does not fire, so the icon, color
	 * and badge are set here directly.
	 */
	public void toIndex() {
		mTabPager.setCurrentItem(0);
		mTab1.setImageDrawable(getResources().getDrawable(
				R.drawable.news_icon_down));
		tView1.setTextColor(getResources().getColor(R.color.main_color));
		index_tab1_newupdate.setVisibility(View.GONE);
	}

	/**
	 * ViewPager切换监听方法
	 */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Resets all four tabs to the dimmed icon and color first, then highlights only the
		 * selected one, so exactly one tab looks active.
		 */
		@Override
		public void onPageSelected(int position) {
			mTab1.setImageDrawable(getResources().getDrawable(
					R.drawable.yuedu_blur));
			mTab2.setImageDrawable(getResources().getDrawable(
					R.drawable.listen_blur));
			mTab3.setImageDrawable(getResources().getDrawable(
					R.drawable.faxian_blur));
			mTab4.setImageDrawable(getResources().getDrawable(
					R.drawable.video_blur));
			tView1.setTextColor(getResources().getColor(
					R.color.main_color_disabled));
			tView2.setTextColor(getResources().getColor(
					R.color.main_color_disabled));
			tView3.setTextColor(getResources().getColor(
					R.color.main_color_disabled));
			tView4.setTextColor(getResources().getColor(
					R.color.main_color_disabled));
			switch (position) {
			case 0:
				mTab1.setImageDrawable(getResources().getDrawable(
						R.drawable.yuedu));
				tView1.setTextColor(getResources().getColor(R.color.main_color));
				if (position == 0) {
					hideShowTip(0);
				}
				// Page 0 gets a black system bar. It is the only page that does not call
				// `showMainBottomPanel`, so a panel hidden elsewhere stays hidden here.
				initSystemBar(Tabhome.this,R.color.black);
				break;
			case 1:
				mTab2.setImageDrawable(getResources().getDrawable(
						R.drawable.listen));
				tView2.setTextColor(getResources().getColor(R.color.main_color));
				if (position == 1) {
					hideShowTip(1);
				}
				
				showMainBottomPanel();
				initSystemBar(Tabhome.this,R.color.main_color);
				break;
			case 2:
				mTab3.setImageDrawable(getResources().getDrawable(
						R.drawable.faxian));
				tView3.setTextColor(getResources().getColor(R.color.main_color));
				// Pages 2 and 3 also clear the second tab's badge.
				hideShowTip(1);
				showMainBottomPanel();
				initSystemBar(Tabhome.this,R.color.main_color);
				break;
			case 3:
				mTab4.setImageDrawable(getResources().getDrawable(
						R.drawable.video));
				tView4.setTextColor(getResources().getColor(R.color.main_color));
				hideShowTip(1);
				showMainBottomPanel();
				initSystemBar(Tabhome.this,R.color.main_color);
				break;
			

			}
			currIndex = position;
		}
	}

	public void hideMainBottomPanel() {
		mainBottomPanel.setVisibility(View.GONE);
	}
	
	public void showMainBottomPanel() {
		mainBottomPanel.setVisibility(View.VISIBLE);
	}



	/**
	 * 顶部菜单点击监听
	 */
	public class TabClickListener implements View.OnClickListener {
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};

	

	/**
	 * Only a login result is handled: it brings the user back to the index tab. Other request
	 * codes are only logged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG",requestCode+" ： "+resultCode);
		switch (requestCode) {
		case Consts.USER_TYPE_LOGIN_CODE:
			toIndex();
			break;
		

		default:
			break;
		}
	}

	
	/**
	 * Finishes `MainActivity.instance` as well, so it expects that field to be set when this
	 * activity closes.
	 */
	public void finish() {

		MainActivity.instance.finish();
		super.finish();
	}

	/**
	 * Example: first press at t=5000 with `firstTime` 0 differs by 5000 > 800, so the toast shows,
	 * `firstTime` becomes 5000 and the key is not passed on. A press at t=5500 differs by 500 and
	 * goes to the default handling, which closes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			long secondTime = System.currentTimeMillis();

			if (secondTime - firstTime > 800) {

				Toast.makeText(Tabhome.this, "再按一次退出程序", 1000).show();

				firstTime = secondTime;

				return false;

			} else {

				return super.onKeyDown(keyCode, event);
			}

		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * The URL comes from the `appUpdate` field filled by `updateAppVersion`, so this runs only
	 * after an update was found.
	 */
	public void downloadApp(String appName) {

		if (appData != null && appData.isDownloading()) {
			ToastUtils.show("已在下载了，请稍后!");
		} else {
			appData = new DownloadTask(appUpdate.getUrl(), "英语快读");
			ApkUpdater updater = new ApkUpdater(getApplicationContext(), appData);
			updater.start();
		}
		
	}
	
	AppUpdate appUpdate;
	/**
	 * Returns at once if the dialog was already shown today. Otherwise it fetches the update list
	 * asynchronously and keeps its first entry.
	 */
	public void updateAppVersion(){
		if( SystemDataMan.getSystemDataMan().isShowUpdateToday() ){
			return ;
		}
		
		AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new HttpModuleHandleListener(){

			@Override
			public void onComplete(Object module, Map result) {
				if( check(result)){
					
					List<AppUpdate> mAppUpdates = (List<AppUpdate>) result.get("datas");
					if( mAppUpdates != null && mAppUpdates.size() >0 ){
						
						appUpdate = mAppUpdates.get(0);
					}
					
					// Runs even when the list is empty. `appUpdate` then keeps its earlier value,
					// possibly null, which `updateApp` filters out.
					updateApp(appUpdate);
				}
				
			}

			@Override
			public void onFail(Object module, String error) {
				
			}
			
		});
		
	}
	
	/**
	 * Shows the dialog only for a non-null update whose version code is newer than the installed
	 * app's.
	 */
	public void updateApp(final AppUpdate update) {
		if (update != null
				&& NetworkUtil.isNewerVersion(update.getVerCode(), this)) {
			showUpdateNormalDia(update);
		}
	}

	private void showUpdateNormalDia(final AppUpdate update) {
		
		// Marked before the dialog appears, so any choice, including cancel, suppresses further
		// checks for the rest of the day.
		SystemDataMan.getSystemDataMan().setShowUpdateToday();
		
		DialogHelper.showDialog("发现新版本：" + update.getTitle() + " "
				+ update.getVerCode(), update.getRemark(), "升级", "取消", this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadApp(update.getTitle() + " "
								+ update.getVerCode());
					}
				});
	}

	public static Tabhome getInstance() {
		
		return instance;
	}
}
