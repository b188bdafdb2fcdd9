/*
 * Shows the welcome layout; toLook opens the main screen through ForwardHelper and finishes this
 * activity so it is not returned to.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.view.View;

public class WelcomeActivity extends XiaoYouActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
    }

    public void toLook(View v) {
        ForwardHelper.toMain(WelcomeActivity.this);

        finish();
    }

}
