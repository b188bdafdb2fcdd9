/*
 * Lists the favorite words saved in the local database, grouped by date, in a pull-to-refresh
 * list, and deletes a word after a confirmation dialog on long press. Every refresh path (resume,
 * deletion, pull-down) ends in onLoad. onLoad reads the full list from the database and replaces
 * the adapter contents, so nothing is paged and onLoadMore has no work.
 */
package com.miratro.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.solvano.xiaoyou.dta.WordQuery;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;
import com.solvano.xiaoyou.utils.DateGroupUtils;
import com.solvano.xiaoyou.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

public class FavoriteWordsActivity extends XiaoYouActivity implements IXListViewListener {

	private XListView mListView;

	WordsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_words);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);

		// initialize the adapter
		mAdapter = new WordsAdapter(this, new ArrayList<>());
		mListView.setAdapter(mAdapter);
		// This overrides the earlier setPullLoadEnable(true), so load-more stays off and the whole
		// list arrives in one load.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's pull-refresh header takes row 0, so list position 1 maps to adapter
				// item 0.
				final WordQuery item = (WordQuery) mAdapter.getItem(position - 1);
				if (!TextUtils.isEmpty(item.getWord())) {
					DialogHelper.showDialog("Deleted", "Are you deleting this word", "delete", "cancel",
							FavoriteWordsActivity.this, new OnClickListener() {

								@Override
								public void onClick(View v) {
									deleteWord(item);
								}
							});

				}
				// Returning true consumes the long press even when no dialog is shown.
				return true;
			}
		});
		initSystemBar(this);
	}

	public void deleteWord(WordQuery item) {
		HSQLDataMan.getDbDataManager().deleteFavoriteWord(item);
		reload();
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	public void reload() {
		mAdapter.items.clear();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {

	}

	private void onLoad() {
		List items = HSQLDataMan.getDbDataManager().listFavoriteWords();
		refreshData(items);
	}

	public void refreshData(List items) {
		// A null result keeps the current rows and leaves the refresh indicator running.
		if (items != null) {
			mAdapter.clear();
			// The adapter receives the date groups, not the raw word list.
			List parents = DateGroupUtils.groupWordQueriesByDate(items);
			mAdapter.refreshAll(parents);
			mListView.setRefreshTime(DateFormatUtil.getCurrentTime());
			mListView.stopRefresh();
		}
	}
}
