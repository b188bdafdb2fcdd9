/*
 * Fragment form of the profile page; it inflates the same layout and wires the same views and
 * buttons, using getActivity() as the context for navigation and image loading. onCreateView fills
 * the labels from stored UserDataMan data and returns the inflated root. On resume it calls
 * UserDataMan.bind, and on success it saves the first returned User and refreshes the labels.
 * showNewTipMark and hideNewTipMark set the message badge and Tabhome tip 1.
 */
package com.miratro.reader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.User;
import com.solvano.xiaoyou.dta.UserDataMan;
import com.solvano.xiaoyou.utils.ImageUtils;

import java.util.List;
import java.util.Map;

public class SettingListFragment extends XiaoYouFragment {
	/**
	 * Starts true and is the condition for the bind call in onResume.
	 */
	private boolean firstFlag = true;

	TextView settingsQcode;
	TextView todayInfoText;
	private ImageView photoImage;

	View setHeadBtn;
	View favoriteBtn;
	View favoriteWordBtn;

	private TextView talkMsgBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.wo, container, false);

		settingsQcode = (TextView) root.findViewById(R.id.settings_qcode);
		todayInfoText = (TextView) root.findViewById(R.id.todayInfo);
		photoImage = (ImageView) root.findViewById(R.id.photoImage);

		setHeadBtn = root.findViewById(R.id.setHeadBtn);
		favoriteBtn = root.findViewById(R.id.favoriteBtn);
		favoriteWordBtn = root.findViewById(R.id.favoriteWordBtn);

		// The Context comes from getActivity(), which is available during onCreateView; the photo
		// is cropped to a circle only when decoding returned a bitmap.
		Bitmap bitmap = ImageUtils.getBitmapFromResource(getActivity(), R.drawable.defaultphoto);
		if (bitmap != null) {
			Bitmap b = ImageUtils.toCircleBitmap(bitmap);
			photoImage.setImageBitmap(b);
		}

		favoriteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ForwardHelper.toFavoriteNewsActivity(getActivity());
			}
		});

		favoriteWordBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ForwardHelper.toFavoriteWordsActivity(getActivity());
			}
		});

		setHeadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ForwardHelper.toSettingActivity(getActivity());
			}
		});

		// Runs after every view lookup, because refreshUserData writes into settingsQcode and
		// todayInfoText.
		this.refreshUserData();
		return root;
	}

	public void refreshUserData() {
		String username = UserDataMan.getUserDataMan().getUserName();
		if (username != null) {
			// The user name is written into the view with the id settings_qcode.
			settingsQcode.setText(username);
		}

		String todaySaid = UserDataMan.getUserDataMan().getTodayInfo();
		if (todaySaid != null) {
			todayInfoText.setText(todaySaid);
		}
	}

	public void showNewTipMark(int newsnum) {
		// Counts below 1 change nothing, and counts above 99 are capped; for example, 7 shows "7"
		// and 250 shows "99+".
		if (newsnum >= 1) {
			String n = String.valueOf(newsnum);
			if (newsnum > 99) {
				n = "99+";
			}
			// The badge is updated only when talkMsgBtn is set, while the Tabhome tip is shown
			// whenever Tabhome has an instance.
			if (talkMsgBtn != null) {
				talkMsgBtn.setBackgroundResource(R.drawable.talkmsg_remind);
				talkMsgBtn.setText(n);
			}

			// show talk tab remind
			if (Tabhome.getInstance() != null) {
				Tabhome.getInstance().showShowTip(1);
			}
		}
	}

	/**
	 * Reverses showNewTipMark: it clears the badge text, restores the plain background and hides
	 * Tabhome tip 1.
	 */
	public void hideNewTipMark() {
		if (talkMsgBtn != null) {
			talkMsgBtn.setText("");
			talkMsgBtn.setBackgroundResource(R.drawable.talkmsg);
		}

		// hide talk tab remind
		if (Tabhome.getInstance() != null) {
			Tabhome.getInstance().hideShowTip(1);
		}
	}

	@Override
    public void onResume() {
        super.onResume();
        if(firstFlag) {
            // On success, the first User in "datas" replaces the stored user and the labels
            // refresh; failures and empty lists leave everything unchanged.
            UserDataMan.getUserDataMan().bind(new HttpModuleHandleListener() {
                @SuppressWarnings("rawtypes")
                @Override
                public void onFail(Object from, String err) {}

                @SuppressWarnings("rawtypes")
                @Override
                public void onComplete(Object from, Map m) {
                    if(m != null) {
                        List list = (List) m.get("datas");
                        if(list != null && list.size() > 0) {
                            UserDataMan.getUserDataMan().saveUser((User)list.get(0));
                            refreshUserData();
                        }
                    }
                }

            });
        }
    }
}
