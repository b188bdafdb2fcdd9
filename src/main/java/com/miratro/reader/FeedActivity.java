/*
 * Shows the static about layout with a white system bar; onResume only calls through to the
 * superclass.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.widget.TextView;

public class FeedActivity extends XiaoYouActivity {
	private TextView settingsQcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initSystemBar(this, R.color.white);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
