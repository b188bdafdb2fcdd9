/*
 * Turns a list into a date-sectioned list for display. Before each item whose formatted date
 * differs from the previous item's, it inserts an empty placeholder row of the same type that
 * carries only that date. A null list is returned unchanged.
 */
package com.solvano.xiaoyou.utils;

import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.WordQuery;

import java.util.ArrayList;
import java.util.List;

public class DateGroupUtils {
	public static List groupWordQueriesByDate(List searchHistory) {
		List grouped = searchHistory;
		if (searchHistory != null) {
			grouped = new ArrayList();
			// group by date
			String prevDate = "";
			for (int i = 0; i < searchHistory.size(); i++) {
				WordQuery wordQuery = (WordQuery) searchHistory.get(i);
				String date = DateFormatUtil
						.formatDate(wordQuery.getQueryTime());
				// Only adjacent items are compared, so dates A, A, B give [A row, item, item, B
				// row, item]. An unsorted list gets a new header each time the date changes back.
				if (!prevDate.equalsIgnoreCase(date)) {
					WordQuery dateRow = new WordQuery();
					dateRow.setDate(date);
					grouped.add(dateRow);
				}
				grouped.add(wordQuery);
				prevDate = date;
			}
		}
		return grouped;
	}

	public static List groupNewsByDate(List newsList) {
		List grouped = newsList;
		if (newsList != null) {
			grouped = new ArrayList();
			// group by date
			String prevDate = "";
			for (int i = 0; i < newsList.size(); i++) {
				News news = (News) newsList.get(i);
				String date = DateFormatUtil.formatDate(news.getSaveTime());
				if (!prevDate.equalsIgnoreCase(date)) {
					News dateRow = new News();
					dateRow.setDate(date);
					grouped.add(dateRow);
				}
				grouped.add(news);
				prevDate = date;
			}
		}
		return grouped;
	}
}
