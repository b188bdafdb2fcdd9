package com.solvano.xiaoyou.utils;

import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.WordQuery;

import java.util.ArrayList;
import java.util.List;

public class DateGroupUtils {
	public static List groupWordQueriesByDate(List searchHistory) {
		List searchHistory2 = searchHistory;
		if (searchHistory != null) {
			searchHistory2 = new ArrayList();
			// group by date
			String prevDate = "";
			for (int i = 0; i < searchHistory.size(); i++) {
				WordQuery wordQuery = (WordQuery) searchHistory.get(i);
				String date = DateFormatUtil
						.formatDate(wordQuery.getQueryTime());
				if (!prevDate.equalsIgnoreCase(date)) {
					WordQuery wordQuery2 = new WordQuery();
					wordQuery2.setDate(date);
					searchHistory2.add(wordQuery2);
				}
				searchHistory2.add(wordQuery);
				prevDate = date;
			}
		}
		return searchHistory2;
	}

	public static List groupNewsByDate(List searchHistory) {
		List searchHistory2 = searchHistory;
		if (searchHistory != null) {
			searchHistory2 = new ArrayList();
			// group by date
			String prevDate = "";
			for (int i = 0; i < searchHistory.size(); i++) {
				News news = (News) searchHistory.get(i);
				String date = DateFormatUtil.formatDate(news.getSaveTime());
				if (!prevDate.equalsIgnoreCase(date)) {
					News news2 = new News();
					news2.setDate(date);
					searchHistory2.add(news2);
				}
				searchHistory2.add(news);
				prevDate = date;
			}
		}
		return searchHistory2;
	}
}
