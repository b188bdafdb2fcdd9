/*
 * Looks up the word typed in the input field and shows its meaning, phonetic spelling and a
 * read-aloud button. `query` records the requested word, then uses the cached result from
 * `SpeakDataMan` or fetches one remotely and caches it. Both paths end in `showWordQuery`, which
 * drops any result whose word differs from the latest request, so a slow older response cannot
 * overwrite a newer one. `query` must run before `showWordQuery`, since the latter dereferences
 * `queryingWord`. The favorite button toggles the last shown word in `HSQLDataMan`.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.SpeakDataMan;
import com.solvano.xiaoyou.dta.WordQuery;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class TranslateFragment extends XiaoYouFragment {

	private TextView wordText;
	private TextView wordMeanText;
	private TextView wordSpellText;
	private View favoriteWordBtn;
	private View readBtn;
	
	/**
	 * Latest requested word, used only to reject results for other words.
	 */
	private WordQuery queryingWord;

	/**
	 * Only set when a result has a spelling; otherwise the read button is hidden, so a stale URL
	 * cannot be played.
	 */
	String speakRUrl;
	
	private TextView inputText;

	/**
	 * Last accepted result; the favorite button acts on it and does nothing before any result is
	 * shown.
	 */
	WordQuery mWordQuery;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.translate, container, false);

		wordText = (TextView) view.findViewById(R.id.word);
		wordMeanText = (TextView) view.findViewById(R.id.wordMeans);
		wordSpellText = (TextView) view.findViewById(R.id.wordSpell);
		readBtn = view.findViewById(R.id.readBtn);
		favoriteWordBtn = view.findViewById(R.id.favoriteWordBtn);
		inputText = (TextView) view.findViewById(R.id.inputText);
		readBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only URLs starting with "http" are played.
				if (!TextUtils.isEmpty(speakRUrl) && speakRUrl.startsWith("http") ) {
					ToastUtils.show("reading...");
					
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							SoundPlayer.getInstance().play(speakRUrl);
						}
						
					}, 100);
					
				}
			}

		});
		
		favoriteWordBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if( mWordQuery != null ){
					// Toggles: saves the word if it is not yet a favorite, otherwise deletes it.
					if(!HSQLDataMan.getDbDataManager().isFavoriteWord(mWordQuery.getWord()) ){
						HSQLDataMan.getDbDataManager().setFavoriteWord(mWordQuery);
						ToastUtils.show("saved");
					}else{
						HSQLDataMan.getDbDataManager().deleteFavoriteWord(mWordQuery);
						ToastUtils.show("canceled");	
					}
				}
			}
			
		});

		return view;
	}

	public void translate(View view) {
		query();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Matching ignores case: a query for "Apple" accepts a result for "apple" but ignores one for
	 * "pear" from an earlier request.
	 */
	public void showWordQuery(WordQuery word) {

		if (word != null && queryingWord.getWord().equalsIgnoreCase(word.getWord()) ) {
			mWordQuery = word;
			mWordQuery.setNewsId(0L);
			
			wordText.setText(word.getWord());
			// An empty meaning leaves the field as `query` cleared it, so it shows blank.
			if (!TextUtils.isEmpty(word.getMean())) {
				wordMeanText.setText(word.getMean());
			}

			if (!TextUtils.isEmpty(word.getSpell())) {				
				wordSpellText.setText(word.getSpell());
				
				wordSpellText.setVisibility(View.VISIBLE);
				readBtn.setVisibility(View.VISIBLE);
				
				speakRUrl = word.getSpeakResourceUrl();	
				
				
			} else {
				wordSpellText.setVisibility(View.GONE);
				readBtn.setVisibility(View.GONE);
			}

		}
	}
	
	
	public void query() {

		String keyword = inputText.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.show("请输入查询内容");
		} else {
			
			WordQuery mquery = new WordQuery();
			mquery.setWord(keyword);
			
			queryingWord = mquery;
			
			// A cache hit is shown synchronously and gets its query time refreshed.
			WordQuery cacheQuery = SpeakDataMan.getSpeakDataMan().getCacheQuery(mquery.getWord());
			if( cacheQuery != null ){
				cacheQuery.setQueryTime(System.currentTimeMillis());
				wordMeanText.setText("");
				showWordQuery(cacheQuery);
			}else{
				wordMeanText.setText("");
				SpeakDataMan.getSpeakDataMan().query(mquery.getWord(),0L, new HttpModuleHandleListener(){

					@Override
					public void onComplete(Object module, Map result) {
						// Takes the first entry of "datas". A null or empty result shows nothing,
						// leaving the meaning field blank.
						List<WordQuery> wordQuerys = result != null ? (List<WordQuery>) result.get("datas") : null;
						
						WordQuery mQuery = null;
						if( wordQuerys != null && wordQuerys.size() >0 ){
							mQuery = wordQuerys.get(0);
						}
						
						if( mQuery != null ){
							 
							 SpeakDataMan.getSpeakDataMan().putCacheQuery(mQuery);
							 showWordQuery(mQuery);
						}
					}

					@Override
					public void onFail(Object module, String error) {
						ToastUtils.show(getActivity(), "查询失败,请重试...");
					}
					
				});
				
			}						
		}
	}
	
	
	

}
