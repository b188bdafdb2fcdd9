/*
 * Splash screen. A background thread waits one second, then posts to the handler, which opens the
 * main screen and, three seconds later, turns the title and welcome text white. The activity also
 * stores itself in a static field.
 */
package com.miratro.reader;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.solvano.xiaoyou.store.PrefsHelper;

public class MainActivity extends XiaoYouActivity {
	Handler mHandler = new Handler(); 
	TextView startWelcomeCopyright;
	TextView title;
	TextView welcome;
	static MainActivity instance;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		startWelcomeCopyright = (TextView) findViewById(R.id.start_welcome_copyright);
		title = (TextView) findViewById(R.id.title);
		welcome = (TextView) findViewById(R.id.start_welcome_copyright);
		startSplashActivity();
		// Replacing the handler here still works because the thread reads mHandler only after its
		// one-second sleep.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loginForward();
			}
		};
		initSystemBar(this);
		instance = this;
	}

	public void startSplashActivity() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				// Only the arrival of this empty message matters, since handleMessage ignores its
				// contents.
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}).start();
	}

	
	public void loginForward() {
		if (PrefsHelper.isLoggedIn(this)) {
			ForwardHelper.toMain(this);
		} else {
			ForwardHelper.toMain(this);
		}
		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// Any exception from the colour change is swallowed.
				try{
					title.setTextColor(Color.WHITE);
					welcome.setTextColor(Color.WHITE);
				}catch(Exception ex){
				}
			}
			
		}, 3000);
	}
	int alpha=255;
	int welcomeFadeStep=0; 
	
}
