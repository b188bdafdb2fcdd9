/*
 * Collects static navigation helpers that build an Intent for a target screen, attach any extras
 * and start it from the given activity. Every to* method except toExternBrowser pairs the start
 * with the shared open-in and open-out animations. The two image methods start for a result
 * instead, so their outcome returns to the caller's onActivityResult under a Consts request code.
 * toVideo also records a page view for the news item, without waiting for the result.
 */
package com.miratro.reader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.ListenMenu;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.StaticsDataMan;
import com.solvano.xiaoyou.imageviewer.select.PhotoActivity;
import com.solvano.xiaoyou.imageviewer.select.TestPicActivity;

import java.util.Map;

public class ForwardHelper {

	/**
	 * Does not finish the activity; it only replaces the pending transition, so it takes effect
	 * when called right after the caller's own finish().
	 */
	public static void finish(Activity activity) {
		activity.overridePendingTransition(0, R.anim.activity_close_out_anim);
	}

	public static void startImageDetail(Activity activity, int position) {
		Intent intent = new Intent(activity, PhotoActivity.class);
		// The list position travels under the key "ID".
		intent.putExtra("ID", position);
		activity.startActivityForResult(intent, Consts.IMAGEVIEWER_IMAGE_DETAIL);
	}

	public static void startImagePicker(Activity activity) {
		Intent intent = new Intent(activity, TestPicActivity.class);
		activity.startActivityForResult(intent, Consts.IMAGEVIEWER_IMAGE_PICKER);
	}

	public static void toMain(Activity activity) {
		final Intent iMain = new Intent(activity, Tabhome.class);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toFavoriteNewsActivity(Activity activity) {
		activity.startActivity(new Intent(activity, FavoriteNewsActivity.class));
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toListenCategoryActivity(Activity activity, String name) {
		Intent intent = new Intent(activity, ListenCategoryActivity.class);
		// The same "category" key carries a name here but an id in toCategoryNewsActivity.
		intent.putExtra("category", name);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toVideo(News news, Activity activity) {
		// Either argument being null makes this a silent no-op: no screen starts and no page view
		// is counted.
		if (news == null || activity == null) {
			return;
		}
		final Intent iView = new Intent(activity, VideoActivity.class);
		// Putting News into the Intent requires it to be Serializable or Parcelable.
		iView.putExtra("news", news);
		iView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(iView, 0);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
		// The page view is fire-and-forget: both callbacks are empty, so a failed count is neither
		// retried nor reported.
		StaticsDataMan.getStaticsDataMan().addPageView(news.getId(), new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object caller, Map retData) {
			}

			@Override
			public void onFail(Object caller, String errMsg) {
			}
		});
	}

	public static void toListenListFileActivity(Activity activity, ListenMenu menu) {
		Intent iMain = new Intent(activity, ListenFileListActivity.class);
		iMain.putExtra("menu", menu);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toExamineActivity(Activity activity) {
		activity.startActivity(new Intent(activity, ExamineActivity.class));
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toFavoriteWordsActivity(Activity activity) {
		activity.startActivity(new Intent(activity, FavoriteWordsActivity.class));
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toSelectActivity(Activity activity) {
		activity.startActivity(new Intent(activity, SelectNewsActivity.class));
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toWebBrowserActivity(Activity activity) {
		activity.startActivity(new Intent(activity, WebBrowserActivity.class));
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toWebListActivity(Activity activity) {
		activity.startActivity(new Intent(activity, WebListActivity.class));
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toCategoryNewsActivity(Activity activity, String id) {
		Intent iMain = new Intent(activity, CategoryNewsActivity.class);
		iMain.putExtra("category", id);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toSettingActivity(Activity activity) {
		Intent iMain = new Intent(activity, SettingActivity.class);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toSettingListActivity(Activity activity) {
		Intent iMain = new Intent(activity, SettingListActivity.class);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toLevelActivity(Activity activity) {
		Intent iMain = new Intent(activity, LevelSettingActivity.class);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toFeedActivity(Activity activity) {
		Intent iMain = new Intent(activity, FeedActivity.class);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toFeedToMeActivity(Activity activity) {
		Intent iMain = new Intent(activity, FeedToMeActivity.class);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toIndexTabActivity(Activity activity) {
		Intent iMain = new Intent(activity, IndexTabFragment.class);
		activity.startActivity(iMain);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for it, with no custom animation.
	 * startActivity throws ActivityNotFoundException if no app can handle the URI.
	 */
	public static void toExternBrowser(Activity activity, String url) {
		Intent in = new Intent();
		in.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		in.setData(uri);
		activity.startActivity(in);
	}

}
