/*
 * Sends free-text feedback typed into an edit field through FeedDataMan when the send button is
 * tapped. Empty input only shows a toast. A failed send keeps the screen and its text open for a
 * retry, while a successful one toasts and closes the activity.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.FeedDataMan;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.Map;

public class FeedToMeActivity extends XiaoYouActivity {
	private TextView settingsQcode;
	private EditText fankuiEditText;
	private Button sendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedtome);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addContent();
			}
		});
		// The field may be looked up after the listener is set because addContent only runs on a
		// click, after onCreate returns.
		fankuiEditText = (EditText) findViewById(R.id.fankuiEditText);
		initSystemBar(this);
	}

	public void addContent() {
		String content = fankuiEditText.getText().toString();
		// isEmpty only rejects null or zero-length text, so whitespace-only feedback is still
		// sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show("please fill ");
		} else {
			// The result arrives later through one of these callbacks, so addContent returns
			// before the send finishes.
			FeedDataMan.getFeedDataMan().addFeed(content, new HttpModuleHandleListener() {

				@Override
				public void onFail(Object caller, String msg) {
					ToastUtils.show("send fail!");
				}

				@Override
				public void onComplete(Object caller, Map map) {
					ToastUtils.show("send successfully!");
					finish();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
