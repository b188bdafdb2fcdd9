/*
 * Shows one news article in a WebView and layers word lookup, level annotations, vocabulary
 * statistics, an image viewer and a favourites popup on top of it. The page HTML is not loaded
 * from a URL: loadAnnotation fetches annotated content and statistics, and refreshAnnotation fills
 * the statistics panel and hands the HTML to loadData. Page scripts call the ReadBrowserApi
 * bridge, which posts EventBus events that the onEventMainThread handlers receive on the UI
 * thread, so all view changes stay on that thread. Chosen annotation levels are saved in
 * SystemDataMan by the level toggles and replayed into the page by refreshAnnotationCheck.
 */
package com.miratro.reader;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miratro.alert.AnimHelper;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.SpeakDataMan;
import com.solvano.xiaoyou.dta.StaticsDataMan;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.WordQuery;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.imageviewer.ImageViewerHelper;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowserActivity extends XiaoYouActivity {

	/**
	 * Starts the reader for an article and returns silently if either argument is null. The News
	 * object travels as a serializable extra, which onCreate reads back. The caller marks the
	 * article read and sends a page-view count as soon as the start is requested; the page-view
	 * listener ignores both success and failure.
	 */
	public static void open(News news, Activity activity) {
		if (news == null || activity == null) {
			return;
		}
		
		Intent i = new Intent(activity, BrowserActivity.class);
		i.putExtra("id", String.valueOf(news.getTitle()));
		i.putExtra("title", news.getTitle());
		i.putExtra("news", news);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(i, 0);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
		SystemDataMan.getSystemDataMan().setReaded(news.getId(), true);
		StaticsDataMan.getStaticsDataMan().addPageView(news.getId(), new HttpModuleHandleListener() {

			@Override
			public void onComplete(Object w, Map result) {
			}

			@Override
			public void onFail(Object w, String error) {
			}
		});
	}
	

	/**
	 * Article from the launching intent; its id, show type and URL path are used for page loading,
	 * image paths, favourites and word queries.
	 */
	News news;
	TextView waitLabel;
	WebView mWebView;
	NewsPopupWindow popupWindow;
	/**
	 * Word most recently requested; showWordQuery uses it to drop replies that belong to an
	 * earlier tap.
	 */
	private WordQuery queryingWord;
	/**
	 * Last lookup result actually shown in the translation bar; the favourite-word button acts on
	 * it.
	 */
	WordQuery mWordQuery;
	
	private TextView wordText, wordMeanText, wordSpellText;
	private View favoriteWordBtn, readBtn;
	/**
	 * Audio URL for the shown word; cleared on every new tap and set again only when the result
	 * has a spelling.
	 */
	String speakRUrl;
	
	private TextView scoresLabel, totalNumLabel, basicLabel, cet4Label, cet6Label, grdLabel, greLabel, otherNumLabel;
	private TextView basicBar, cet4Bar, cet6Bar, grdBar, greBar, otherBar;
	private View cet4Container, cet6Container, grdContainer, greContainer;
	View greCheckView, cet4CheckView, cet6CheckView, grdCheckView;
	
	View headView;
	ImageView refreshDrawable;
	
	View  wordTranslateBar;
	AnimationDrawable rocketAnimation;
	
	private View categoryBtn, cetBtn;
	ImageView categoryImageBtn;
	
	TextView cetTextBtn;
	
	ReadBrowserApi readBrowserApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result is set to OK up front, so the caller of startActivityForResult gets OK however
        // this screen is closed.
        setResult(RESULT_OK);
        try {
        	 // Window features must be requested before setContentView; the try keeps a refused
        	 // request from aborting onCreate.
        	 getWindow().requestFeature(Window.FEATURE_PROGRESS);
             getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        	
		}
        setContentView(R.layout.readerbrowser);
        getIntent().getExtras();
        news = (News)getIntent().getSerializableExtra("news");
        
        wordTranslateBar = findViewById(R.id.wordTranslateBar);
        wordText = (TextView)findViewById(R.id.word);
        wordMeanText = (TextView)findViewById(R.id.wordMeans);
        wordSpellText = (TextView)findViewById(R.id.wordSpell);
        readBtn = findViewById(R.id.readBtn);
        favoriteWordBtn = findViewById(R.id.favoriteWordBtn);
        
        waitLabel = (TextView)findViewById(R.id.waitLabel);
        mWebView = (WebView)findViewById(R.id.webview);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        readBrowserApi = new ReadBrowserApi();
		// Exposes the bridge to page scripts under the global name readBrowserApi; its methods are
		// invoked on a WebView thread, not the UI thread.
		mWebView.addJavascriptInterface(readBrowserApi, "readBrowserApi");
        webSettings.setJavaScriptEnabled(true);
        // Registration lets the onEventMainThread methods below receive posted events; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
       
        headView = findViewById(R.id.headView);
        categoryBtn = findViewById(R.id.categoryBtn);
        cetBtn = findViewById(R.id.cetBtn);
        cetTextBtn =(TextView) findViewById(R.id.cetTextBtn);
        
        categoryImageBtn = (ImageView)findViewById(R.id.categoryImageBtn);
        categoryBtn.setOnClickListener(new BrowserCategoryToggleListener(this));
        
        cetBtn.setOnClickListener(new BrowserContrastToggleListener(this));
        
        // Articles with show type 1 never offer the contrast button; refreshAnnotation applies the
        // same rule after it makes the buttons visible.
        if(news.getShowType() == 1){
        	cetBtn.setVisibility(View.GONE);
        }
        
        refreshDrawable = (ImageView)findViewById(R.id.refreshDrawable);
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        // The cast holds only because refreshdrawable, set as the background just above, is an
        // animation drawable.
        rocketAnimation = (AnimationDrawable) refreshDrawable.getBackground();
        
        wordTranslateBar.setOnClickListener(new BrowserWordBarCloseListener(this));
        
    	webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(false);
		
		View lightBtn = findViewById(R.id.lightBtn);
		final ImageView lightImageBtn = (ImageView)findViewById(R.id.lightImgBtn);
		lightBtn.setOnClickListener(new BrowserPopupOpenListener(this, lightImageBtn));
		
        mWebView.setWebViewClient(new BrowserWebViewClient(this));
        
        mWebView.setWebChromeClient(new BrowserChromeClient(this));
        
        mWebView.getSettings().setAppCacheEnabled(true);
        enableCookies();
        rocketAnimation.start();

        // The article body arrives only through this request's callback, which passes it to
        // loadData.
        this.loadAnnotation();
        mWebView.setOnTouchListener(new BrowserScrollTouchListener(this));
        
        readBtn.setOnClickListener(new BrowserSpeakWordListener(this));
        
        favoriteWordBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Does nothing until a word has been shown; otherwise flips the saved state of that
			// word and reports which way it went.
			if(mWordQuery != null){
				boolean favorite = HSQLDataMan.getDbDataManager().isFavoriteWord(mWordQuery.getWord());
				if(!favorite){
					HSQLDataMan.getDbDataManager().setFavoriteWord(mWordQuery);
					ToastUtils.show("saved");
				}else{
					HSQLDataMan.getDbDataManager().deleteFavoriteWord(mWordQuery);
					ToastUtils.show("canceled");
				}
			}
				
			}
		});
        
       // initLevel looks up the statistics labels and bars that refreshAnnotation writes, so those
       // lookups must be done before annotation results are applied.
       initSystemBar(BrowserActivity.this);
       initPopWindow();
       initLevel();
	}

	float touchY;
	private float touchX;
	
	/**
	 * Applies one annotation reply: fills the score and count labels, sizes the level bars, then
	 * loads the returned HTML. All seven count keys must be present and numeric; each value goes
	 * through String.valueOf and parseFloat and is truncated, so a count sent as "12.0" shows as
	 * 12.
	 */
	public void refreshAnnotation(Map result){
		Object scores = result.get("scores");
        String cet4num = String.valueOf(result.get("cet4num"));
        String cet6num = String.valueOf(result.get("cet6num"));
        String highschoolnum = String.valueOf(result.get("highschoolnum"));
        String totalnum = String.valueOf(result.get("totalnum"));
        String grenum = String.valueOf(result.get("grenum"));
        String grdnum = String.valueOf(result.get("grdnum"));
        String othernum = String.valueOf(result.get("othernum"));
        
        Object content = result.get("content");
        
        scoresLabel.setText(String.valueOf(scores));
        
        int totals = (int) Float.parseFloat(totalnum);
        int cet4Nums = (int) Float.parseFloat(cet4num);
        int cet6Nums = (int) Float.parseFloat(cet6num);
        int basicNums = (int) Float.parseFloat(highschoolnum);
        int greNums = (int) Float.parseFloat(grenum);
        int grdNums = (int) Float.parseFloat(grdnum);
        int otherNums = (int) Float.parseFloat(othernum);
        
        totalNumLabel.setText(String.valueOf(totals));
        basicLabel.setText(String.valueOf(basicNums));
        cet4Label.setText(String.valueOf(cet4Nums));
        cet6Label.setText(String.valueOf(cet6Nums));
        grdLabel.setText(String.valueOf(grdNums));
        greLabel.setText(String.valueOf(greNums));
        otherNumLabel.setText(String.valueOf(otherNums));
        
        // Labels already show the real total; raising a zero total to 1 only guards the divisions
        // below, and every bar then gets width 0.
        if(totals == 0) totals = 1;
        float density = getResources().getDisplayMetrics().density;
        // Each bar is a share of 200 dp converted to pixels: with 50 words in total, 10 of them
        // cet4 and a density of 2, the cet4 bar is 200 × 10 × 2 / 50 = 80 px.
        resetWidth(basicBar, (float)200  * basicNums * density / (float)totals);
        resetWidth(cet4Bar, (float)200  * cet4Nums * density / (float)totals);
        resetWidth(cet6Bar, (float)200  * cet6Nums* density / (float)totals);
        resetWidth(grdBar, (float)200  * grdNums * density / (float)totals);
        resetWidth(greBar, (float)200  * greNums * density / (float)totals);
        resetWidth(otherBar, (float)200  * otherNums * density / (float)totals);
        
        loadData(String.valueOf(content));
        
        categoryBtn.setVisibility(View.VISIBLE);
        cetBtn.setVisibility(View.VISIBLE);
        if(news.getShowType() == 1){
        	cetBtn.setVisibility(View.GONE);
        }
	}
	
	/**
	 * The label must sit in a RelativeLayout, or the cast fails; the width is truncated to whole
	 * pixels.
	 */
	public void resetWidth(TextView label, float width){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)label.getLayoutParams();
		layoutParams.width = (int) width;
		label.setLayoutParams(layoutParams);
	}
	
	public void loadData(String content){
		// The trailing slash makes relative image and script paths in the HTML resolve inside the
		// article's folder rather than beside it.
		String baseUrl = news.toUrlPath() + "/";
		mWebView.loadDataWithBaseURL(baseUrl, content, "text/html","utf-8", null);
	}
	
	public void loadAnnotation(){
		// The reply is unwrapped through raw_data and then result; if either level is missing, or
		// the request fails, the page stays empty.
		SpeakDataMan.getSpeakDataMan().queryAnnotationNews(news, new HttpModuleHandleListener() {
			
			@Override
			public void onComplete(Object w, Map _result) {
				Map rawData = (Map)_result.get("raw_data");
				if(rawData != null){
					Map result = (Map)rawData.get("result");
					if(result != null){
						refreshAnnotation(result);
					}
				}
			}
			
			@Override
			public void onFail(Object w, String error) {
				
			}
		});
	}
	
	/**
	 * Binds the four level toggles and the statistics views. Each of the three inline toggles
	 * reads the current state from its check mark (hidden means turning on), calls the page's
	 * openAnnotation or closeAnnotation with the level key, and saves the new state.
	 */
	public void initLevel(){
		
	 	cet4Container = findViewById(R.id.r4);
		cet4CheckView = findViewById(R.id.r4_gou);
		cet4Container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean check = cet4CheckView.getVisibility() == View.GONE;
				if(check){ 
					cet4CheckView.setVisibility(View.VISIBLE);
					mWebView.loadUrl("javascript:readerController.openAnnotation('cet4');");
				}else{ 
					cet4CheckView.setVisibility(View.GONE);
					mWebView.loadUrl("javascript:readerController.closeAnnotation('cet4');");
				}
				SystemDataMan.getSystemDataMan().setCet4Flag(check);
			}
		});
		
		cet6Container = findViewById(R.id.r5);
		cet6CheckView = findViewById(R.id.r5_gou);
		cet6Container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean check = cet6CheckView.getVisibility() == View.GONE;
				if(check){
					mWebView.loadUrl("javascript:readerController.openAnnotation('cet6');");
					cet6CheckView.setVisibility(View.VISIBLE);
				}else{
					cet6CheckView.setVisibility(View.GONE);
					mWebView.loadUrl("javascript:readerController.closeAnnotation('cet6');");
				}
				SystemDataMan.getSystemDataMan().setCet6Flag(check);
			}
		});
		
		grdContainer = findViewById(R.id.r6);
		grdCheckView = findViewById(R.id.r6_gou);
		grdContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean check = grdCheckView.getVisibility() == View.GONE;
				if(check){
					mWebView.loadUrl("javascript:readerController.openAnnotation('grd');");
					grdCheckView.setVisibility(View.VISIBLE);
				}else{
					grdCheckView.setVisibility(View.GONE);
					mWebView.loadUrl("javascript:readerController.closeAnnotation('grd');");
				}
				SystemDataMan.getSystemDataMan().setGrdFlag(check);
			}
		});
		
		
		greContainer = findViewById(R.id.r7);
		greCheckView = findViewById(R.id.r7_gou);
		// The gre toggle is handled by its own listener class instead of an inline one.
		greContainer.setOnClickListener(new BrowserGreToggleListener(this));
		
        scoresLabel = (TextView)findViewById(R.id.scoresLabel);
		totalNumLabel = (TextView)findViewById(R.id.totalNumLabel);
		basicLabel = (TextView)findViewById(R.id.basicLabel);
		cet4Label = (TextView)findViewById(R.id.cet4Label);
		cet6Label = (TextView)findViewById(R.id.cet6Label);
		grdLabel = (TextView)findViewById(R.id.grdLabel);
		greLabel = (TextView)findViewById(R.id.greLabel);
		otherNumLabel = (TextView)findViewById(R.id.otherNumLabel);
		
		basicBar = (TextView)findViewById(R.id.basicBar);
		cet4Bar = (TextView)findViewById(R.id.cet4Bar);
		cet6Bar = (TextView)findViewById(R.id.cet6Bar);
		grdBar = (TextView)findViewById(R.id.grdBar);
		greBar = (TextView)findViewById(R.id.greBar);
		otherBar = (TextView)findViewById(R.id.otherBar);
	}
	
	/**
	 * Replays saved preferences into the loaded page, so it needs readerController to exist in the
	 * page. Levels are only switched on here, never off. The contrast button text is set to the
	 * action a tap would take next, the opposite of the current state.
	 */
	public void refreshAnnotationCheck(){
		if(SystemDataMan.getSystemDataMan().isCet4Flag()){
			mWebView.loadUrl("javascript:readerController.openAnnotation('cet4');");
			cet4CheckView.setVisibility(View.VISIBLE); 
		}
		
		if(SystemDataMan.getSystemDataMan().isCet6Flag()){
			mWebView.loadUrl("javascript:readerController.openAnnotation('cet6');");
			cet6CheckView.setVisibility(View.VISIBLE); 
		}
		
		if(SystemDataMan.getSystemDataMan().isGrdFlag()){
			mWebView.loadUrl("javascript:readerController.openAnnotation('grd');");
			grdCheckView.setVisibility(View.VISIBLE);
		}
		
		if(SystemDataMan.getSystemDataMan().isGreFlag()){
			mWebView.loadUrl("javascript:readerController.openAnnotation('gre');");
			greCheckView.setVisibility(View.VISIBLE);
		}
		
		if(!SystemDataMan.getSystemDataMan().isAutoIndexTranslateContrastTip()){ 
			mWebView.loadUrl("javascript:readerController.hideContrast();"); 
			cetTextBtn.setText("开");
		}else{ 
			mWebView.loadUrl("javascript:readerController.showContrast();");
			cetTextBtn.setText("关");
		}
	}

	/**
	 * Whether the category panel is open; headMoveByY resets it when the header is hidden.
	 */
	boolean categoryShow = false;
	/**
	 * Hides the header and collapses the category panel when the first delta is positive.
	 */
	final void headMoveByY(float moveY, float y) {
		if(moveY > 0){
			headView.setVisibility(View.GONE);
			categoryShow = false;
			categoryImageBtn.setImageResource(R.drawable.pulldown);
		}
	}
	 
	@Override
	protected void onDestroy() {  
		// Unregistering stops events from reaching a destroyed activity, which would otherwise
		// touch released views.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@SuppressLint("JavascriptInterface")
	class ReadBrowserApi {
		public ReadBrowserApi() {
		}

		@JavascriptInterface
		public void showTranslate(String word, Object r, Object offset) {
			// Clearing the audio URL here keeps the read button from playing the previous word
			// while the new lookup is pending.
			speakRUrl = null;
			WordQuery query = new WordQuery();
			query.setWord(word);
			
			EventBus.getDefault().post(query);
		}
		
		@JavascriptInterface
		public void openImage(String url, String images){
			// Packs the tapped image URL and the page's comma-separated image list for the image
			// handler below.
			EventCommand command = new EventCommand();
			command.type="image";
			command.data1 = url;
			command.data2 = images;
			
			EventBus.getDefault().post(command);
		}
		
		@JavascriptInterface
		public void hideTranslate() {
			// The posted value is autoboxed to an Integer, which routes it to the Integer handler
			// that hides the translation bar.
			EventBus.getDefault().post(View.GONE);
		}
	}
	
	public void onEventMainThread(WordQuery result) {
		Log.w("browser activity",result.getWord() + "---------------------------------");
		query(result);
	}
	
	/**
	 * Any Integer event hides the bar; the value itself is not read.
	 */
	public void onEventMainThread(Integer result) {
		wordTranslateBar.setVisibility(View.GONE);
	}

   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// With the translation bar open, the first back press only closes the bar; the next one
		// finishes the screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(wordTranslateBar.getVisibility() == View.VISIBLE){
				wordTranslateBar.setVisibility(View.GONE);
				return false;
			}else{
				finish();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Event payload from the bridge's openImage: data1 is the tapped image, data2 the
	 * comma-separated list of all images.
	 */
	class EventCommand{
		public String type;//open image
		public String data1;
		public String data2;
	}
	
	public void onEventMainThread(EventCommand command) {
		String imageUrl = command.data1;
		if(!imageUrl.startsWith("http")){
			imageUrl = news.toUrlPath() + "/" + imageUrl;
		}
		
		String[] images = command.data2.split(",");
		List<String> imgs = new ArrayList<String>();
		for (String item : images) {
			if(TextUtils.isEmpty(item))continue;
			if(!item.startsWith("http")){
				item = news.toUrlPath() + "/" + item;
			}
			imgs.add(item);
		}
		ImageViewerHelper.open(this, imgs, imageUrl);
	}
	
	/**
	 * Reads the whole asset into memory and runs it in the page as a javascript: URL; any failure
	 * is reported as a toast instead of being thrown. Being static, it needs only the WebView.
	 */
	public static void loadCatchWordJs(WebView view){
		try {
            InputStream tranFp = view.getContext().getAssets().open("scripts/catchword.js");
            int size = tranFp.available();
            byte[] buffer = new byte[size];
            tranFp.read(buffer);
            tranFp.close();
            String jsCode = new String(buffer, 0, buffer.length, "utf-8");
            view.loadUrl("javascript:"+jsCode);
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
	}
	
	public void loadBasic(WebView view){
		try {
            InputStream tranFp = view.getContext().getAssets().open("scripts/jquery-1.9.1.min.js");
            int size = tranFp.available();
            byte[] buffer = new byte[size];
            tranFp.read(buffer);
            tranFp.close();
            String jsCode = new String(buffer, 0, buffer.length, "utf-8");
            view.loadUrl("javascript:"+jsCode);
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * jQuery is injected before initial.js so that script can use it once it runs.
	 */
	public void loadInitial(WebView view){
		loadBasic(view);
		try {
            InputStream tranFp = view.getContext().getAssets().open("scripts/initial.js");
            int size = tranFp.available();
            byte[] buffer = new byte[size];
            tranFp.read(buffer);
            tranFp.close();
            String jsCode = new String(buffer, 0, buffer.length, "utf-8");
            view.loadUrl("javascript:"+jsCode);
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
	}
	
	public void showWordQuery(WordQuery result){
		// A reply for any word other than the one last requested is dropped, so a slow answer for
		// an earlier tap cannot replace the current one.
		if(result != null && queryingWord.getWord().equalsIgnoreCase(result.getWord())){
			mWordQuery = result;
			mWordQuery.setNewsId(news.getId());
			wordText.setText(result.getWord());
			// The meaning is written only when present; query clears the field beforehand so an
			// old meaning does not linger.
			if(!TextUtils.isEmpty(result.getMean())){
				wordMeanText.setText(result.getMean());
			}
			
			// Spelling controls the pronunciation row: with one, the spelling, read button and
			// audio URL are set; without one, both views are hidden.
			if(!TextUtils.isEmpty(result.getSpell())){
				wordSpellText.setText(result.getSpell());
				wordSpellText.setVisibility(View.VISIBLE);
				readBtn.setVisibility(View.VISIBLE);
				speakRUrl = result.getSpeakResourceUrl();
			}else{
				wordSpellText.setVisibility(View.GONE);
				readBtn.setVisibility(View.GONE);
			}
			wordTranslateBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The requested word is recorded first so showWordQuery can match the reply. A cached result
	 * is shown at once with its query time refreshed; otherwise the bar opens with a waiting label
	 * and the lookup runs through BrowserWordQueryListener.
	 */
	public void query(WordQuery word){
		queryingWord =  word;
		WordQuery query = SpeakDataMan.getSpeakDataMan()
				.getCacheQuery(word.getWord());
		if(query != null){
			query.setQueryTime(System.currentTimeMillis());
			wordMeanText.setText("");
			showWordQuery(query);
			waitLabel.setVisibility(View.GONE);
		}else{
			waitLabel.setText("正在查询...");
			waitLabel.setVisibility(View.VISIBLE);
			wordTranslateBar.setVisibility(View.VISIBLE);
			wordMeanText.setText("");
			SpeakDataMan.getSpeakDataMan().query(word.getWord(), news.getId(), new BrowserWordQueryListener(this));
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	 private void enableCookies() {
	        // createInstance must run before getInstance is used here and in onPause and onResume.
	        CookieSyncManager.createInstance(this);
	        CookieSyncManager.getInstance().startSync();
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	        // Sync is paused while the screen is hidden and restarted in onResume.
	        CookieSyncManager.getInstance().stopSync();
	    }
	    @Override
	    protected void onResume() {
	        super.onResume();
	        CookieSyncManager.getInstance().startSync();
	    }
	    @Override
	    public void finish() {
	    	// ForwardHelper runs after the platform finish, so each way out, including the back
	    	// key and loginBack, goes through it.
	    	super.finish();
	    	ForwardHelper.finish(BrowserActivity.this);
	    }
	    
	    @Override
	    public void loginBack(View view){
	    	finish();
	    }
	    
	    /**
	     * Builds the full-screen popup once; showPop reuses it. The transparent background
	     * drawable fills the screen without drawing over the page, and a tap on the popup's own
	     * background closes it through its listener.
	     */
	    private void initPopWindow(){
	    	LayoutInflater layoutInflater = LayoutInflater.from(this);
	        View view = layoutInflater.inflate(R.layout.news_pop, null);
	        popupWindow = new NewsPopupWindow(view,
	        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	        
	        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            view.setOnClickListener(new BrowserPopupCloseListener(this));
            
            view.findViewById(R.id.favoriteBtn).setOnClickListener(new BrowserFavoriteNewsListener(this));
            view.findViewById(R.id.openSrcbtn).setOnClickListener(new BrowserOpenSourceListener(this));
	        
	    }
	    /**
	     * Shows the popup at the given window position and animates its two buttons in with one
	     * shared animation set.
	     */
	    public void showPop(ImageView target, int x, int y, int r){
	    	popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, x,y);
	        popupWindow.setFocusable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.update();
	        popupWindow.isShowing();
	        
	        View view = popupWindow.getContentView();
	        
	        AnimationSet in = (AnimationSet) AnimHelper.load(BrowserActivity.this,R.anim.addball_in);
	       
	        View favoriteBtn = view.findViewById(R.id.favoriteBtn);
	        View openSrcBtn = view.findViewById(R.id.openSrcbtn);
	        
	        // The favourite label is read from the database each time the popup opens, so it
	        // always matches the article's current saved state.
	        boolean favorite = HSQLDataMan.getDbDataManager().isFavoriteNews(news.getId());
	        TextView favoriteText = (TextView)view.findViewById(R.id.favoriteText);
	        if(favorite){
	        	favoriteText.setText("取消收藏");
	        }else{
	        	favoriteText.setText("收藏");
	        }
	        
	        favoriteBtn.startAnimation(in);
	        openSrcBtn.startAnimation(in);
	    }
}
