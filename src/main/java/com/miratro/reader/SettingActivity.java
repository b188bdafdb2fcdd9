/*
 * Runs the settings screen, which shows the user's name and code, two auto-translate tip
 * checkboxes, and buttons for feedback, clearing the cache, app update and a second feedback page.
 * Each onResume refreshes the user labels from UserDataMan and asks AppUpdateDataMan for the
 * update list. The first returned AppUpdate is stored in the shared appUpdate field, which both
 * the version label and the update button read. An update click compares version codes, confirms
 * in a dialog, and then starts an ApkUpdater download. The appData field keeps the current
 * DownloadTask so a second download is refused while one is running.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.AppUpdate;
import com.solvano.xiaoyou.dta.AppUpdateDataMan;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.UserDataMan;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.download.ApkUpdater;
import com.solvano.xiaoyou.download.DownloadTask;
import com.solvano.xiaoyou.utils.DialogHelper;
import com.solvano.xiaoyou.utils.NetworkUtil;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class SettingActivity extends XiaoYouActivity {

	private TextView userNameText;
	private TextView settingsQcode;
	private View feedBtn;
	private View clearCacheBtn;
	private View updateAppBtn;
	private View fdToMeBtn;
	private TextView updateInfo;
	/**
	 * Last download task started from this screen, or null before the first one; it is used to
	 * detect a download already in progress.
	 */
	private DownloadTask appData;

	/**
	 * Null until an update response brings a non-empty list; later responses with an empty list
	 * keep the previous value.
	 */
	AppUpdate appUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		userNameText = (TextView) this.findViewById(R.id.settings_nickname_label);
		settingsQcode = (TextView) this.findViewById(R.id.idLabel);

		feedBtn = this.findViewById(R.id.feedBtn);
		updateAppBtn = this.findViewById(R.id.updateAppBtn);
		updateInfo = (TextView) this.findViewById(R.id.updateInfo);
		clearCacheBtn = this.findViewById(R.id.clearCacheBtn);

		final CheckBox aTransBox = (CheckBox) this.findViewById(R.id.automateTranslateCheckBtn);
		final CheckBox aContrastBox = (CheckBox) this.findViewById(R.id.automateContrastCheckBtn);
		// Initial states are set before the listeners are attached, so these setChecked calls do
		// not write the stored settings back.
		if (SystemDataMan.getSystemDataMan().isAutoIndexTranslateTip()) {
			aTransBox.setChecked(true);
		} else {
			aTransBox.setChecked(false);
		}
		if (SystemDataMan.getSystemDataMan().isAutoIndexTranslateContrastTip()) {
			aContrastBox.setChecked(true);
		} else {
			aContrastBox.setChecked(false);
		}

		aTransBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is written to SystemDataMan at once, so the setting is kept without
				// a save step.
				SystemDataMan.getSystemDataMan().setAutoIndexTranslateTip(aTransBox.isChecked());
			}
		});
		aContrastBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SystemDataMan.getSystemDataMan().setAutoIndexTranslateContrastTip(aContrastBox.isChecked());
			}
		});

		feedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForwardHelper.toFeedActivity(SettingActivity.this);
			}

		});

		clearCacheBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the confirm listener is passed; when it runs, it deletes stored news in the
				// database and then clears Tabhome's local tab data.
				DialogHelper.showDialog("清空缓存", "是否清楚所有的图片和缓存文章", "清除", "取消", SettingActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// delete db
						HSQLDataMan.getDbDataManager().deleteAllNews();
						// delete tab local data
						Tabhome.getInstance().clearData();
						ToastUtils.show("已清除");
					}
				});
			}

		});
		updateAppBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the update response arrives, or when the list was empty, the click does
				// nothing.
				if (appUpdate != null) {
					updateApp(appUpdate);
				}
			}

		});
		fdToMeBtn = this.findViewById(R.id.fdToMeBtn);
		fdToMeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForwardHelper.toFeedToMeActivity(SettingActivity.this);
			}

		});
		initSystemBar(this, R.color.white);
	}

	public void updateAppVersion() {
		// Failures are ignored, so the label keeps whatever text it had before.
		AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new HttpModuleHandleListener() {

			@Override
			public void onFail(Object from, String errMsg) {
			}

			@Override
			public void onComplete(Object from, Map map) {
				// The label is refreshed only when check accepts the response map, and only the
				// first element of "datas" is used.
				if (SettingActivity.this.check(map)) {
					List list = (List) map.get("datas");

					if (list != null && list.size() > 0) {
						appUpdate = (AppUpdate) list.get(0);
					}
					setUpdateVersionLabel();
				}
			}

		});
	}

	public void setUpdateVersionLabel() {
		if (appUpdate != null) {
			int vcode = appUpdate.getVerCode();
			String version = appUpdate.getVer();
			// For example, with a server code of 12 the label shows "发现新版本" plus the version name
			// if NetworkUtil judges 12 newer than the installed app.
			if (NetworkUtil.isNewerVersion(vcode, this)) {
				updateInfo.setText("发现新版本" + version);
			} else {
				updateInfo.setText("已是最新版本");
			}
		}
	}

	public void updateApp(AppUpdate appUpdate) {
		// The dialog appears only for a newer version; otherwise the click has no visible effect.
		if (NetworkUtil.isNewerVersion(appUpdate.getVerCode(), this)) {
			showUpdateNormalDia(appUpdate);
		}
	}

	private void showUpdateNormalDia(final AppUpdate update) {
		// The dialog title joins the update title and version code; for example, title "X" and
		// code 12 give "发现新版本：X 12".
		DialogHelper.showDialog("发现新版本：" + update.getTitle() + " " + update.getVerCode(), update.getRemark(), "升级", "取消", this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadApp(update.getTitle() + " " + update.getVerCode());
			}
		});
	}

	/**
	 * 下载apk
	 * 
	 * @param title
	 */
	public void downloadApp(String title) {

		// Only one download may run at a time; a new click during a download shows a toast and
		// returns.
		if (appData != null && appData.isDownloading()) {
			ToastUtils.show("已在下载了，请稍后!");
			return;
		}
		// The URL comes from the appUpdate field, and a fresh DownloadTask replaces the finished
		// one before ApkUpdater starts it.
		appData = new DownloadTask(appUpdate.getUrl(), "英语快读");
		ApkUpdater updater = new ApkUpdater(this, appData);
		updater.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user labels and the update state are reloaded on every return to the screen, not
		// only on creation.
		this.refreshUserData();
		updateAppVersion();
	}

	public void refreshUserData() {
		String username = UserDataMan.getUserDataMan().getUserName();
		// Null values leave the label's layout text unchanged.
		if (username != null) {
			userNameText.setText(username);
		}

		String id = UserDataMan.getUserDataMan().getQcode();
		if (id != null) {
			settingsQcode.setText(id);
		}
	}

}
