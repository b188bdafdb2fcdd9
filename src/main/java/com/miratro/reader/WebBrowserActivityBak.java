/*
 * An activity that shows a web page in a WebView and lets the user tap English words on it to look
 * them up. After each page finishes loading, a script injected into the page listens for taps,
 * finds the word under the finger, highlights it and calls back into the ReadBrowserApi bridge.
 * The bridge posts a WordQuery on the EventBus, and the activity resolves it from a cache or a
 * network query before filling the translation bar. Two volatile flags, shared between UI handlers
 * and the WebViewClient, decide whether link taps may navigate and whether word catching is on.
 * The EventBus registration made in onCreate is undone in onDestroy.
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

public class WebBrowserActivityBak extends XiaoYouActivity {
	WebView mWebView;
	TextView catchWordController;

	/**
	 * While false, shouldOverrideUrlLoading blocks link navigation except for URLs containing
	 * view_escape_identify=1. The URL button and closeCatchController set it true;
	 * openCatchController and the delayed task after each page load set it false. It is read in
	 * WebView callbacks and written from UI handlers.
	 */
	volatile boolean isCanForwardFlag = true;
	/**
	 * Tracks whether the injected script is enabled; the catch-word toggle reads it to choose
	 * between opening and closing.
	 */
	volatile boolean isCanCatchWord = true;
	Handler handler = new Handler();
	String url = "";
	

	NumberProgressBar progressBar;

	private TextView wordText;

	private TextView wordMeanText;

	private WordQuery queryingWord;

	private TextView wordSpellText;

	private View readBtn;

	private View favoriteWordBtn;

	private float touchX;
	/**
	 * Last raw Y position seen by the WebView touch listener, used to measure each move step.
	 */
	float touchY;

	WordQuery mWordQuery;
	ImageView forwardBtn;
	TextView waitLabel;
	ImageView backBtn;
	ReadBrowserApi readBrowserApi;

	/**
	 * Passes the URL as the "url" extra with request code 0, then plays the open animation.
	 */
	public static void open(String url, Activity act) {
		Intent intent = new Intent(act, WebBrowserActivityBak.class);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivityForResult(intent, 0);
		act.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	@Override
	public void loginBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before anything else, so every way of finishing returns RESULT_OK to the caller.
		setResult(RESULT_OK);
		setContentView(R.layout.webbrowser);

		final EditText urlEdit = (EditText) findViewById(R.id.urlEdit);
		View urlForwardBtn = findViewById(R.id.urlForwardBtn);

		getIntent().getExtras();
		url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			urlEdit.setText("http://");
		} else {
			urlEdit.setText(url);
		}

		catchWordController = (TextView) findViewById(R.id.catchWordController);

		wordTranslateBar = findViewById(R.id.wordTranslateBar);
		wordText = (TextView) findViewById(R.id.word);
		wordMeanText = (TextView) findViewById(R.id.wordMeans);
		wordSpellText = (TextView) findViewById(R.id.wordSpell);
		readBtn = findViewById(R.id.readBtn);
		favoriteWordBtn = findViewById(R.id.favoriteWordBtn);
		forwardBtn = (ImageView) findViewById(R.id.login_forward_btn);// 前进
		waitLabel = (TextView) findViewById(R.id.waitLabel);
		backBtn = (ImageView) findViewById(R.id.login_reback_btn);

		mWebView = (WebView) findViewById(R.id.webview);// 浏览器界面
		progressBar = (NumberProgressBar) findViewById(R.id.progressBar);// 进度条

		mWebView.setHorizontalScrollBarEnabled(false);// 隐藏水平滚动条
		mWebView.setVerticalScrollBarEnabled(false);

		WebSettings settings = mWebView.getSettings();

		readBrowserApi = new ReadBrowserApi();
		// Exposed to page scripts as window.readBrowserApi; the injected script's dict functions
		// call showTranslate and hideTranslate on it.
		mWebView.addJavascriptInterface(readBrowserApi, "readBrowserApi");
		settings.setJavaScriptEnabled(true);
		
		EventBus.getDefault().register(this);
		urlForwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				url = urlEdit.getText().toString();
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
					urlEdit.setText(url);
				}
				mWebView.loadUrl(url);
				isCanForwardFlag = true;
				catchWordController.setVisibility(View.GONE);
			}
		});

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false); // false为不出现缩放工具
		settings.setUseWideViewPort(false); // html标签中标签可以设置网页宽度
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				System.out.println("shouldInterceptRequest:" + url);
				if (url.endsWith("cj_all_picture.png")) {
				}

				return null;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null) {
					if (!isCanForwardFlag) {
						if (url.contains("view_escape_identify=1")) {
							wordTranslateBar.setVisibility(View.GONE);
							return false;
						}
						return true;
					} else {
						wordTranslateBar.setVisibility(View.GONE);
					}
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
	
				// Defines window.dict, whose two functions forward to the bridge, then binds body
				// touch listeners. In 'click' mode, used here, a touchend with no touchmove runs
				// mainDic on the touchstart event. mainDic hides the last result and skips
				// disabled state and video, audio or img targets. It takes the word from
				// caretRangeFromPoint expanded to a word, and requires letters or hyphens that
				// appear in the element's text. Coordinates are sent as viewport fractions:
				// clientX 180 in a 360-wide window gives 0.5. The word is wrapped in a span styled
				// by class hl, and removeHighlight puts the extracted contents back.
				view.loadUrl("javascript:"
						+"var dict ={};"
						+"dict.queryWordNative=function(cword,x,y){"
						+"window.readBrowserApi.showTranslate(cword,x,y);"
						+"};"
						+"dict.closeNativeQueryWord=function(){"
						+"window.readBrowserApi.hideTranslate();"
						+"};"
						
						+"(function () {"
						+"'use strict';"
						+"var targetTouch,"
						+"targetCoord = {},"

						+"currentWord,"
						+"content,"
						+"range,"
						+"click, driver, isDisabled = false,  ignored = ['video', 'audio', 'img'];"

						+"var isEngWord = function (chars) {"
						+"return (/^[a-zA-Z\\-]+$/).test(chars);"
						+"};"

						+"var highlightTargetHtml = function () {"
						+"content = range.extractContents();"
						+"var node = document.createElement('span');"
						+"node.className = 'hl';"
						+"node.innerHTML = currentWord;"
						+"range.insertNode(node);"
						+"};"

						+"var removeHighlight = function () {"
						+"if (!range || !content) {"
						+"return;"
						+"}"

						+"range.deleteContents();"
						+"range.insertNode(content);"
						+"range = null;"
						+"};"

						+"var hideResult = function () {"

						+"if (driver.closeNativeQueryWord) {"
						+"driver.closeNativeQueryWord();" 
						+"}"

						+"removeHighlight();"
						+"};"

						+"var getWord = function (x, y) {"
						+"range = document.caretRangeFromPoint(x, y);" 
						+"if (!range) {"
						+"return '';"
						+"}"

						// 选中最近的一个单词。
						+"range.expand(\"word\");"

						+"return range.cloneContents().textContent;"
						+"};"

						+"var mainDic = function (event) {"
						+"hideResult();"

						+"if (isDisabled) return;"

						+"targetTouch = event.touches[0];"
						+"targetCoord.px = targetTouch.pageX;"
						+"targetCoord.py = targetTouch.pageY;"
						+"targetCoord.cx = targetTouch.clientX;"
						+"targetCoord.cy = targetTouch.clientY;"

						+"var element = document.elementFromPoint(targetCoord.cx, targetCoord.cy);" 
						+"if (ignored.indexOf(element.tagName.toLowerCase()) > -1) {"
						+"return;" 
						+"}"

						+"currentWord = getWord(targetCoord.cx, targetCoord.cy);" 
						+"if (!isEngWord(currentWord) "
						+"|| element.innerText.indexOf(currentWord) < 0) {"
						+"range = null;" 
						+"return;" 
						+"}"

						+"if (driver.queryWordNative) {"
						+"driver.queryWordNative(currentWord,"
						+"targetCoord.cx / window.innerWidth,"
						+"targetCoord.cy / window.innerHeight);"
						+"}"

						+"highlightTargetHtml();"
						+"};"

						+"var tapHoldTriger = null, move = false, startE = null,"
						+"init = function (mode) {"
						+"var body = document.body;"

						+"click = mode === 'click';" 
						+"driver = window.dict ? window.dict : {};" // 将字典对象暂存。

						// 给 Body 绑定事件。
						+"body.addEventListener(\"touchstart\", function(event){"
						+"hideResult();" 
						+"move = false;"

						+"startE = event;" 
						+"if (!click) {"
						+"tapHoldTriger = setTimeout(function () {"
						+"mainDic(startE);" 						
						+"}, 500);" // 长按触发
						+"}"
						+"}, false);"

						+"body.addEventListener(\"touchmove\", function(){"
						+"move = true;"
						+"clearTimeout(tapHoldTriger);"
						+"}, false);"

						+"body.addEventListener(\"touchend\", function(){"
						+"clearTimeout(tapHoldTriger);"
						+"if (!move && click) {"
						+"mainDic(startE);" 
						+"}"
						+"}, false);"

						// 创建样式表以供字典使用。
						+"var styleTag = document.createElement('style'),"
						+"defaultCSS = (['.hl{','background-color: #3399dd;',"
						+"'color: #ffffff;',"
						+"'}']).join('\\n');"
						+"styleTag.id = 'catchword-style';"
						+"styleTag.innerHTML = defaultCSS;"
						+"document.querySelector('head').appendChild(styleTag);"
						+"};"

						+"window.catchWord = {"
						+"init: init,"
						+"setDisabled: function (val) { isDisabled = !!val; }"
						+"};"

						+"init('click');"
						+"}());");
				// openCatchController on the next lines already clears the flag. This task clears
				// it again 500 ms later, overriding a closeCatchController made within that
				// window.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeForwardController();
					}
				}, 500);
				// Each finished page shows the toggle and re-enables catching, whatever it was set
				// to before; this matches the new script, which starts with isDisabled false.
				catchWordController.setVisibility(View.VISIBLE);
				openCatchController();
				// Back and forward buttons are shown only when the WebView history allows that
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
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Each received title is stored with the view's current URL through the database
				// manager.
				HSQLDataMan.getDbDataManager().saveOrUpdateWebAddrs(title, view.getUrl());
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				WebBrowserActivityBak.this.setTitle("Loading...");
				// The activity's progress uses a 0–10000 scale, so the 0–100 value is multiplied
				// by 100: 45 becomes 4500. The number bar gets the raw value and stays visible
				// until onPageFinished hides it.
				WebBrowserActivityBak.this.setProgress(newProgress * 100);
				if (newProgress == 100) {
					WebBrowserActivityBak.this.setTitle(view.getUrl());
				}
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Returning false leaves console messages to the WebView's default handling.
				return false;
			}

		});

		mWebView.getSettings().setAppCacheEnabled(true);

		enableCookies();

		mWebView.loadUrl(url);

		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only vertical dragging is tracked. A step of more than 10 px either way hides
				// the translation bar: a move from 400 to 412 (12 px) hides it, while 400 to 405
				// does not. Returning false lets the WebView still scroll and deliver taps.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					float moveY = event.getRawY() - touchY;
					touchY = event.getRawY();
					if (moveY > 10 || moveY < -10) {
						wordTranslateBar.setVisibility(View.GONE);
					}
					break;
				}
				return false;
			}
		});

		/* 朗读按钮 */
		readBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// speakRUrl is set only by showWordQuery when a spelling exists, and it is cleared
				// on each new tap. Playback starts 100 ms later, and only for http-prefixed URLs.
				if (!TextUtils.isEmpty(speakRUrl)
						&& speakRUrl.startsWith("http")) {
					ToastUtils.show("reading...");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							SoundPlayer.getInstance().play(speakRUrl);
						}
					}, 100);
				}
			}
		});

		/* 是否收藏 */
		favoriteWordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the shown word's favorite state in the database; nothing happens before
				// a result has been displayed.
				if (mWordQuery != null) {
					if (!HSQLDataMan.getDbDataManager().isFavoriteWord(
							mWordQuery.getWord())) {
						HSQLDataMan.getDbDataManager().setFavoriteWord(
								mWordQuery);
						ToastUtils.show("saved");
					} else {
						HSQLDataMan.getDbDataManager().deleteFavoriteWord(
								mWordQuery);
						ToastUtils.show("canceled");
					}
				}
			}
		});

		/* 是否取词的开关控制 */
		catchWordController.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button label is kept in step with the state by openCatchController and
				// closeCatchController.
				if (!isCanCatchWord) {
					openCatchController();
				} else {
					closeCatchController();
				}
			}
		});

		/* 下一页按钮 */
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});

		/* 返回上一页按钮 */
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});

		initSystemBar(this);
	}

	/**
	 * Turning catching on also closes forwarding, so link taps look words up instead of
	 * navigating. The javascript: URL enables the page script.
	 */
	public void openCatchController() {
		closeForwardController();
		isCanCatchWord = true;
		catchWordController.setText("关闭\n取词");
		if (mWebView != null) {
			mWebView.loadUrl("javascript: window.catchWord.setDisabled(false);");
		}
	}

	/**
	 * Turning catching off reopens link navigation, disables the page script and hides any shown
	 * translation.
	 */
	public void closeCatchController() {
		openForwardController();
		isCanCatchWord = false;
		catchWordController.setText("开启\n取词");
		if (mWebView != null) {
			mWebView.loadUrl("javascript: window.catchWord.setDisabled(true);");
		}
		wordTranslateBar.setVisibility(View.GONE);
	}

	public void openForwardController() {
		isCanForwardFlag = true;
	}

	public void closeForwardController() {
		isCanForwardFlag = false;
	}

    @Override
	protected void onDestroy() {
		// Unregistering here stops the bus from delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

    /**
     * The bus delivers the WordQuery posted by the bridge on the main thread. Bridge methods run
     * off the UI thread, so the UI work is routed through here.
     */
    public void onEventMainThread(WordQuery wordQuery){
    	Log.w("browser activity", wordQuery.getWord()+"---------------------------------");
    	query(wordQuery);
	}
    
    /**
     * Receives the View.GONE posted by hideTranslate; any Integer posted on the bus hides the bar,
     * whatever its value.
     */
    public void onEventMainThread(Integer es){
    	wordTranslateBar.setVisibility(View.GONE);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The first back press only closes a visible translation bar; the next one
				// finishes the activity.
				if(wordTranslateBar.getVisibility()==View.VISIBLE){
					wordTranslateBar.setVisibility(View.GONE);
				}else{
					finish();
					return true;
				}

				break;
			default:
				break;
		}
		return false;
	}
    
    /**
     * Results whose word differs from queryingWord (ignoring case) are dropped, so a late reply
     * for an earlier tap cannot overwrite the current one. query must therefore set queryingWord
     * first. The meaning is replaced only when non-empty, which is why query clears it beforehand.
     */
    public void showWordQuery(WordQuery wordQuery) {
    	if(wordQuery != null && queryingWord.getWord().equalsIgnoreCase(wordQuery.getWord())) {
    		mWordQuery = wordQuery;
    		mWordQuery.setNewsId(0L);
    		wordText.setText(wordQuery.getWord());
    		if(!TextUtils.isEmpty(wordQuery.getMean())) {
    			wordMeanText.setText(wordQuery.getMean());
    		}
    		if(!TextUtils.isEmpty(wordQuery.getSpell())) {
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
    }
    
    /**
     * On a cache hit, the result's query time is refreshed and it is shown at once. On a miss, the
     * bar opens with the waiting label and a network query starts. Its first "datas" entry is
     * cached and shown; an empty result only hides the label. A failure leaves the label visible
     * with the error text.
     */
    public void query(WordQuery wordQuery) {
    	queryingWord = wordQuery;
    	WordQuery q = SpeakDataMan.getSpeakDataMan().getCacheQuery(wordQuery.getWord());
    	if(q != null) {
    		q.setQueryTime(System.currentTimeMillis());
    		wordMeanText.setText("");
    		showWordQuery(q);
    		waitLabel.setVisibility(View.GONE);
    	} else {
    		waitLabel.setText("正在查询...");
    		waitLabel.setVisibility(View.VISIBLE);
    		wordTranslateBar.setVisibility(View.VISIBLE);
    		wordMeanText.setText("");
    		SpeakDataMan.getSpeakDataMan().query(wordQuery.getWord(), -1L, new HttpModuleHandleListener() {
    			
    			@Override
    			public void onFail(Object tag, String msg) {
    				ToastUtils.show(WebBrowserActivityBak.this, "查询失败,请重试...");
    				waitLabel.setText("查询失败,请重试...");
    			}
    			
    			@SuppressWarnings({ "unchecked", "rawtypes" })
    			@Override
    			public void onComplete(Object tag, Map data) {
    				WordQuery q = null;
    				if(data != null) {
    					List<WordQuery> list = (List)data.get("datas");
    					if(list != null && list.size() > 0) {
    						q = list.get(0);
    					}
    				}
    				if(q != null) {
    					SpeakDataMan.getSpeakDataMan().putCacheQuery(q);
    					showWordQuery(q);
    				}
    				waitLabel.setVisibility(View.GONE);
    			}
    		});
    	}
    }

	/**
	 * Panel holding the word, meaning, spelling and the read and favorite buttons. It is hidden by
	 * drags, link navigation, the back key, hideTranslate events and closeCatchController.
	 */
	View wordTranslateBar;

	/**
	 * Pronunciation URL for the word currently shown, used by the read button.
	 */
	String speakRUrl;

	/**
	 * createInstance must run before any getInstance call; it happens in onCreate, ahead of the
	 * onResume and onPause calls that start and stop syncing.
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

	/**
	 * Every finish path, including loginBack and the back key, also goes through
	 * ForwardHelper.finish.
	 */
	@Override
	public void finish() {
		super.finish();
		ForwardHelper.finish(this);
	}
	
	
	/**
	 * Methods called from the page script. showTranslate ignores the coordinates, clears speakRUrl
	 * and posts a WordQuery carrying only the word. hideTranslate posts the Integer View.GONE.
	 */
	@SuppressLint("JavascriptInterface")
	class ReadBrowserApi {
		public ReadBrowserApi(){
		}
		
		@JavascriptInterface
		public void showTranslate(String word, Object px,Object py) {
			speakRUrl=null;
			WordQuery query = new WordQuery();
			query.setWord(word);
			EventBus.getDefault().post(query);
	    }
		
		@JavascriptInterface
		public void hideTranslate() {
			EventBus.getDefault().post(View.GONE);
	    }
	}
}
