/*
 * A WebView browser screen that lets the user pick words on a loaded page and see their meaning in
 * a translation bar. Page JavaScript calls the ReadBrowserApi bridge, which posts a WordQuery or
 * an Integer onto the default EventBus. The activity is registered on that bus between onCreate
 * and onDestroy, and it handles these events on the main thread by running query or by hiding the
 * bar. query answers from SpeakDataMan's cache or with a remote request, and showWordQuery fills
 * the bar only when the answer matches the word most recently requested. The volatile flags
 * isCanCatchWord and isCanForwardFlag are shared between the click handlers, the WebViewClient
 * callbacks and the catch-controller methods.
 */
package com.miratro.reader;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.SpeakDataMan;
import com.solvano.xiaoyou.dta.WordQuery;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class WebBrowserActivity extends XiaoYouActivity {
	WebView mWebView;
	TextView catchWordController;
	View wordTranslateBar;

	/**
	 * When true, shouldOverrideUrlLoading lets every link load; the address button and
	 * closeCatchController set it true, while openCatchController and a delayed task after each
	 * finished page set it false.
	 */
	volatile boolean isCanForwardFlag = true;
	/**
	 * Mirrors whether word catching is on, and the catchWordController click reads it to decide
	 * which way to toggle.
	 */
	volatile boolean isCanCatchWord = true;
	/**
	 * Created during field initialisation on the UI thread, so its delayed runnables run on that
	 * thread.
	 */
	Handler handler = new Handler();

	TextView waitLabel;
	/**
	 * The word most recently requested; showWordQuery compares answers against it to drop stale
	 * results.
	 */
	private WordQuery queryingWord;

	private TextView wordText;
	private TextView wordMeanText;
	private TextView wordSpellText;

	private View readBtn;
	private View favoriteWordBtn;
	ImageView forwardBtn, backBtn;
	String url = "";

	/**
	 * The last result actually shown in the bar, which the favorite button saves or removes.
	 */
	WordQuery mWordQuery;

	ReadBrowserApi readBrowserApi;

	NumberProgressBar progressBar;

	String speakRUrl;

	/**
	 * Uses request code 0, and onCreate sets RESULT_OK up front, so any later finish reports OK to
	 * the caller.
	 */
	public static void open(String url, Activity activity) {
		Intent intent = new Intent(activity, WebBrowserActivity.class);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.activity_open_in_anim,
				R.anim.activity_open_out_anim);

	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_OK);
		setContentView(R.layout.webbrowser);

		final EditText urlEdit = (EditText) findViewById(R.id.urlEdit);
		View urlForwardBtn = findViewById(R.id.urlForwardBtn);

		getIntent().getExtras();
		url = getIntent().getStringExtra("url");
		// With no url extra the address field is prefilled with the scheme alone, ready for the
		// user to type the host.
		if (TextUtils.isEmpty(url)) {
			urlEdit.setText("http://");
		} else {
			urlEdit.setText(url);
		}

		catchWordController = (TextView) this
				.findViewById(R.id.catchWordController);

		wordTranslateBar = this.findViewById(R.id.wordTranslateBar);
		wordText = (TextView) findViewById(R.id.word);
		wordMeanText = (TextView) findViewById(R.id.wordMeans);
		wordSpellText = (TextView) findViewById(R.id.wordSpell);
		readBtn = findViewById(R.id.readBtn);
		favoriteWordBtn = findViewById(R.id.favoriteWordBtn);

		forwardBtn = (ImageView) findViewById(R.id.login_forward_btn);
		waitLabel = (TextView) this.findViewById(R.id.waitLabel);

		backBtn = (ImageView) findViewById(R.id.login_reback_btn);

		mWebView = (WebView) findViewById(R.id.webview);
		progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		WebSettings mWebSettings = mWebView.getSettings();

		// Methods on the bridge run on a WebView background thread, so they only post events, and
		// the onEventMainThread handlers do the view work on the UI thread.
		this.readBrowserApi = new ReadBrowserApi();
		this.mWebView.addJavascriptInterface(this.readBrowserApi,
				"readBrowserApi");

		mWebSettings.setJavaScriptEnabled(true);
		// Registration must happen before page JavaScript can post events, and onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		
		urlForwardBtn
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						url = urlEdit.getText().toString();
						if (!url.startsWith("http://")
								&& !url.startsWith("https://")) {
							url = "http://" + url;
							urlEdit.setText(url);
						}
						mWebView.loadUrl(url);
						// Allows link navigation for this explicit load until the next page finish
						// closes it again.
						isCanForwardFlag = true;
						catchWordController
								.setVisibility(View.GONE);
					}
				});

		mWebSettings.setSupportZoom(false);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setUseWideViewPort(false);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				System.out.println("shouldInterceptRequest:" + url);
				url.endsWith("cj_all_picture.png");
				return null;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
			 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null url returns false and leaves loading to the WebView; with the forward
				// flag on, or with the view_escape_identify=1 parameter present, the link loads
				// and the bar hides; any other link is swallowed, so taps while catching words do
				// not navigate.
				if (url == null)
					return false;

				if (isCanForwardFlag) {
					wordTranslateBar.setVisibility(View.GONE);
					return false;
				}
				if (url.contains("view_escape_identify=1")) {
					wordTranslateBar.setVisibility(View.GONE);
					return false;
				}

				// 阻止跳转
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Navigation is closed again 500 ms after each page finishes.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeForwardController();
					}
				}, 500);
				catchWordController.setVisibility(View.GONE);

				// The catch-word script is loaded on every finished page before
				// openCatchController sends its setDisabled call, so catching is switched back on
				// for each new page whatever its previous state.
				BrowserActivity.loadCatchWordJs(view);
				openCatchController();

				// The back and forward buttons are shown only when WebView history allows that
				// move.
				if (mWebView.canGoBack()) {
					backBtn.setVisibility(View.VISIBLE);
				} else {
					backBtn.setVisibility(View.GONE);
				}
				if (mWebView.canGoForward()) {
					forwardBtn.setVisibility(View.VISIBLE);
				} else {
					forwardBtn.setVisibility(View.GONE);
				}
				
				progressBar.setVisibility(View.GONE);
			};
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				// Every received page title is stored together with the page's current URL.
				HSQLDataMan.getDbDataManager().saveOrUpdateWebAddrs(title, view.getUrl());
			}

			public void onProgressChanged(WebView view, int progress) {
				setTitle("Loading...");
				// WebView reports 0 to 100 while the window progress runs 0 to 10000, so 45
				// becomes 4500; at 100 the title switches from "Loading..." to the URL.
				setProgress(progress * 100);
				if (progress == 100) {
					setTitle(view.getUrl());
				}
				// The number bar takes the raw 0 to 100 value and is hidden again in
				// onPageFinished.
				progressBar.setProgress(progress);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return false;
			}
		});
		mWebView.getSettings().setAppCacheEnabled(true);

		enableCookies();

		mWebView.loadUrl(this.url);
		mWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tracks vertical drags by raw Y: a change of more than 10 px between two move
				// events, such as 300 to 315, hides the translation bar; returning false keeps the
				// WebView's own scrolling and clicks.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					float dY = event.getRawY() - touchY;
					touchY = event.getRawY();
					if (dY > 10 || dY < -10) {
						wordTranslateBar.setVisibility(View.GONE);
					}
				case MotionEvent.ACTION_UP:

					break;
				}
				return false;
			}
		});

		readBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays only when the current result supplied a URL starting with "http", and
				// starts the sound 100 ms after the toast.
				if (TextUtils.isEmpty(speakRUrl)
						|| !speakRUrl.startsWith("http")) {
					return;
				}
				ToastUtils.show("reading...");
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SoundPlayer.getInstance().play(speakRUrl);
					}
				}, 100);
			}
		});

		favoriteWordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the favorite state according to the database, and does nothing before
				// any result has been shown.
				if (mWordQuery != null) {
					if (!HSQLDataMan.getDbDataManager().isFavoriteWord(
							mWordQuery.getWord())) {
						HSQLDataMan.getDbDataManager()
								.setFavoriteWord(mWordQuery);
						ToastUtils.show("saved");
					} else {
						HSQLDataMan.getDbDataManager().deleteFavoriteWord(
								mWordQuery);
						ToastUtils.show("canceled");
					}
				}
			}
		});

		catchWordController.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCanCatchWord) {
					openCatchController();
				} else {
					closeCatchController();
				}
			}
		});

		forwardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});

		this.initSystemBar(this);
	}

	/**
	 * Enabling catching also blocks link navigation and tells the page script to resume catching.
	 */
	public void openCatchController() {
		this.closeForwardController();
		this.isCanCatchWord = true;
		this.catchWordController.setText("关闭\n取词");
		if (this.mWebView != null) {
			this.mWebView.loadUrl("javascript: window.catchWord.setDisabled(false);");
		}
	}

	/**
	 * Disabling catching reopens navigation, tells the page script to stop, and hides any open
	 * translation.
	 */
	public void closeCatchController() {
		this.openForwardController();
		this.isCanCatchWord = false;
		this.catchWordController.setText("开启\n取词");
		if (this.mWebView != null) {
			this.mWebView.loadUrl("javascript: window.catchWord.setDisabled(true);");
		}

		this.wordTranslateBar.setVisibility(View.GONE);
	}

	public void openForwardController() {
		this.isCanForwardFlag = true;
	}

	public void closeForwardController() {
		this.isCanForwardFlag = false;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(WordQuery event) {
		Log.w("browser activity", event.getWord()+ "---------------------------------");
		query(event);
	}

	/**
	 * Receives the View.GONE value posted by hideTranslate; any Integer on the default bus hides
	 * the bar, whatever its value.
	 */
	public void onEventMainThread(Integer event) {
		wordTranslateBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With the bar visible, back only hides it and the activity stays; otherwise back
		// finishes; other keys return false unhandled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (wordTranslateBar.getVisibility() == View.VISIBLE) {
				wordTranslateBar.setVisibility(View.GONE);
			} else {
				finish();
				return true;
			}
		}
		return false;
	}

	/**
	 * Answers are matched case-insensitively, so a result for "Apple" is shown for a query of
	 * "apple", while any other word is dropped as stale.
	 */
	public void showWordQuery(WordQuery wordQuery) {
		if (wordQuery == null) {
			return;
		}
		// 判断是否是同一个短语
		if (!queryingWord.getWord().equalsIgnoreCase(wordQuery.getWord())) {
			return;
		}

		mWordQuery = wordQuery;
		// The news id is set to 0 before this result becomes the one the favorite button uses.
		mWordQuery.setNewsId(0L);

		wordText.setText(wordQuery.getWord());
		if (!TextUtils.isEmpty(wordQuery.getMean())) {
			wordMeanText.setText(wordQuery.getMean());
		}

		// 显示发音
		if (!TextUtils.isEmpty(wordQuery.getSpell())) {
			wordSpellText.setText(wordQuery.getSpell());
			wordSpellText.setVisibility(View.VISIBLE);
			readBtn.setVisibility(View.VISIBLE);
			speakRUrl = wordQuery.getSpeakResourceUrl();
		} else {
			wordSpellText.setVisibility(View.GONE);
			readBtn.setVisibility(View.GONE);
		}
		wordTranslateBar.setVisibility(View.VISIBLE);
	}

	/**
	 * A cache hit refreshes its query time and is shown at once; otherwise the bar opens with a
	 * wait label and the word is requested with -1L, and the first element of the "datas" list, if
	 * any, is cached and shown.
	 */
	public void query(WordQuery wq) {

		queryingWord = wq;
		WordQuery cachedQuery = SpeakDataMan.getSpeakDataMan().getCacheQuery(
				queryingWord.getWord());
		if (cachedQuery != null) {
			cachedQuery.setQueryTime(System.currentTimeMillis());
			wordMeanText.setText("");
			showWordQuery(cachedQuery);
			waitLabel.setVisibility(View.GONE);
			return;
		}

		waitLabel.setText("正在查询...");
		waitLabel.setVisibility(View.VISIBLE);

		wordTranslateBar.setVisibility(View.VISIBLE);
		wordMeanText.setText("");
		SpeakDataMan.getSpeakDataMan().query(queryingWord.getWord(), -1L,
				new HttpModuleHandleListener() {

					@Override
					public void onFail(Object request, String errorMessage) {
						ToastUtils.show(WebBrowserActivity.this, "查询失败,请重试...");
						// On failure the bar stays open and the wait label shows the failure text.
						waitLabel.setText("查询失败,请重试...");
						
					}

					@Override
					public void onComplete(Object request,
							Map responseObject) {
						WordQuery wordQuery = null;
						if (responseObject != null) {
							List<WordQuery> datas = (List<WordQuery>) responseObject
									.get("datas");
							if (datas != null && datas.size() > 0) {
								wordQuery = datas.get(0);
							}
						}

						if (wordQuery != null) {
							SpeakDataMan.getSpeakDataMan().putCacheQuery(
									wordQuery);
							showWordQuery(wordQuery);
						}
						// The wait label is hidden after any completed reply, even one that
						// returned no data.
						waitLabel.setVisibility(View.GONE);

					}
				});
	}

	
	/**
	 * The sync manager instance is created here in onCreate, before onResume and onPause call
	 * getInstance.
	 */
	private void enableCookies() {
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit path, including the back key and loginBack, goes through this override.
		ForwardHelper.finish(this);
	}

	@SuppressLint("JavascriptInterface")
	class ReadBrowserApi {

		public ReadBrowserApi() {
		}

		@JavascriptInterface
		public void showTranslate(String text, Object left, Object top) {
			WebBrowserActivity.this.speakRUrl = null;
			final WordQuery lastQueryWord = new WordQuery();
			lastQueryWord.setWord(text);
			EventBus.getDefault().post(lastQueryWord);
		}

		@JavascriptInterface
		public void hideTranslate() {
			// View.GONE is boxed to an Integer, which routes it to onEventMainThread(Integer).
			EventBus.getDefault().post(View.GONE);
		}

	}

	private float touchX;
	/**
	 * The raw Y of the last down or move event, used to compute each drag step.
	 */
	float touchY;
}
