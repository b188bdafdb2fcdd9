/*
 * Provides a singleton store for saved web addresses, favourite news, favourite words and a
 * channel-tagged news cache, all kept in the internal database. Each object is stored as Gson JSON
 * in a content column, with a few fields copied into their own columns for lookups and deletes.
 * Every operation asks DbSupport for a fresh DbContext, because the context closes the database
 * after a query or update. On first use, the manager checks the news table for a channel column.
 */
package com.solvano.xiaoyou.dta.db;

import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.WebAddr;
import com.solvano.xiaoyou.dta.WordQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HSQLDataMan extends DbSupport {
	private static HSQLDataMan dbDataManager;

	private HSQLDataMan() {
	}

	/**
	 * Creates the instance on the first call and runs confirm only then. Later calls reuse the
	 * instance without touching the schema again.
	 */
	public static HSQLDataMan getDbDataManager() {
		if (dbDataManager == null) {
			dbDataManager = new HSQLDataMan();
			dbDataManager.confirm();
		}
		return dbDataManager;
	}

	// Adds the channel column to news tables created before it existed
	public void confirm() {
		try {
			// On an older table, a query that names channel throws. The catch takes that as the
			// signal to add the column, and its default 'all' places the old rows in the general
			// listing.
			getSystemDbContext().queryList(
					"select id,channel from news limit 1", new String[] {});
		} catch (Exception e) {
			getSystemDbContext()
					.execSQL(
							"ALTER TABLE news ADD COLUMN channel varchar(50) NULL DEFAULT 'all';");
		}

	}

	public void deleteWebAddr(String url) {
		getSystemDbContext().executeSQL("delete from web_addr where url = ? ",
				new String[] { url });
	}

	public void saveOrUpdateWebAddrs(String title, String url) {
		// A row counts as saved when either the url or the title matches. In that case the update
		// refreshes the time on every row that matches either one. A new URL whose title is
		// already stored is therefore not inserted.
		if (isSaveWebAddr(url, title)) {
			getSystemDbContext()
					.executeSQL(
							"update web_addr set time = ? where url = ? or title =?",
							new String[] { String.valueOf(System
									.currentTimeMillis()), url, title });
		} else {
			getSystemDbContext()
					.executeSQL(
							"insert into web_addr (title,url,time) values(?,?,?)",
							new String[] { title, url,
									String.valueOf(System.currentTimeMillis()) });
		}
	}

	public List listWebAddrs() {
		List list = getSystemDbContext()
				.queryList(
						"select title,url,time  from web_addr order by id desc",
						new String[] {});
		List webAddrs = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			String[] row = (String[]) iterator.next();
			// A row whose time is not a number fails Long.parseLong and is skipped by the empty
			// catch, without failing the whole list.
			try {
				WebAddr addr = new WebAddr();
				addr.setTitle(row[0]);
				addr.setUrl(row[1]);
				addr.setTime(Long.parseLong(row[2]));
				webAddrs.add(addr);
			} catch (Exception e) {
			}
		}
		return webAddrs;
	}

	public boolean isSaveWebAddr(String url, String title) {
		String sql = "select url,title from web_addr where url = ? or title = ?";
		List list = getSystemDbContext().queryList(sql,
				new String[] { url, title });
		return list != null && list.size() > 0;
	}

	public List listFavoriteNews() {
		List list = getSystemDbContext()
				.queryList(
						"select id,newsId,title ,subtitle ,content,saveTime from favorite_news order by id desc",
						new String[] {});
		List newses = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			String[] row = (String[]) iterator.next();
			try {
				// The news JSON sits at index 4 and the save time at index 5. The save time is set
				// on the decoded object after getNews has dropped its content.
				News news = getNews(row);
				news.setSaveTime(Long.parseLong(row[5]));
				newses.add(news);
			} catch (Exception e) {
			}
		}
		return newses;
	}

	public News getNewsById(long id) {
		List list = getSystemDbContext()
				.queryList(
						"select id,newsId,title ,subtitle ,content from news where newsId = ? ",
						new String[] { String.valueOf(id) });
		// Falls back to the favourites table, so a saved article can still be found after
		// deleteAllNews or deleteNews has cleared it from the cache.
		if (list == null || list.size() < 1)
			list = getSystemDbContext()
					.queryList(
							"select id,newsId,title ,subtitle ,content from favorite_news where newsId = ? ",
							new String[] { String.valueOf(id) });
		Iterator iterator = list.iterator();
		if (iterator.hasNext()) {
			String[] row = (String[]) iterator.next();
			try {
				return getNewsWithContent(row);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Expects the column order of this class's selects, with the JSON at index 4, and keeps the
	 * full decoded object including its content.
	 */
	public News getNewsWithContent(String[] row) {
		String content = row[4];

		return SoundPlayer.getInstance().getGson().fromJson(content, News.class);
	}

	public News getNews(String[] row) {
		String content = row[4];

		// Decodes the same way as getNewsWithContent but then sets content to null. Listings leave
		// it out, and getNewsById supplies it.
		News news = SoundPlayer.getInstance().getGson().fromJson(content, News.class);
		news.setContent(null);
		return news;
	}

	public boolean isFavoriteNews(long id) {
		String sql = "select newsId,title from favorite_news where newsId = "
				+ id;
		List list = getSystemDbContext().queryList(sql, new String[] {});
		return list != null && list.size() > 0;
	}

	/**
	 * Clears only the news cache; favourite news and favourite words remain.
	 */
	public void deleteAllNews() {
		getSystemDbContext().executeSQL("delete from news  ", new String[] {});
	}

	public void deleteFavorite(News news) {
		String sql = "delete from favorite_news  where newsId = " + news.getId();
		getSystemDbContext().executeSQL(sql, new String[] {});

	}

	public void setFavoriteNews(News news) {
		// Inserts only when no favourite row already has this newsId, so repeated calls keep a
		// single row. The whole object goes in as JSON, alongside its id, title and subtitle.
		if (!isFavoriteNews(news.getId()))
			getSystemDbContext()
					.executeSQL(
							"insert into favorite_news(newsId,title ,subtitle ,content,saveTime ) values(?,?,?,?,?)",
							new String[] {
									String.valueOf(news.getId()),
									news.getTitle(),
									news.getSubtitle(),
									SoundPlayer.getInstance().getGson().toJson(news),
									String.valueOf(System.currentTimeMillis()) });
	}

	public List listFavoriteWords() {
		List list = getSystemDbContext().queryList(
				"select id, content,saveTime  from favorite_word order by id desc",
				new String[] {});
		List querys = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			String[] row = (String[]) iterator.next();
			try {
				WordQuery q = getFavoriteWord(row);
				q.setQueryTime(Long.parseLong(row[2]));
				querys.add(q);
			} catch (Exception e) {
			}
		}
		return querys;
	}

	public WordQuery getFavoriteWord(String[] row) {
		// In listFavoriteWords' select the JSON is at index 1, unlike the news rows, where it is
		// at index 4.
		return SoundPlayer.getInstance().getGson()
				.fromJson(row[1], WordQuery.class);
	}

	public boolean isFavoriteWord(String word) {
		List list = getSystemDbContext().queryList(
				"select id,content from favorite_word where word = ?",
				new String[] { word });
		return list != null && list.size() > 0;
	}

	public void deleteFavoriteWord(WordQuery q) {
		getSystemDbContext().executeSQL(
				"delete from favorite_word  where word = ?",
				new String[] { q.getWord() });
	}

	public void setFavoriteWord(WordQuery q) {
		// Duplicates are judged by the word text alone. The newsId column is written here, but no
		// query in this class reads it back.
		if (!isFavoriteWord(q.getWord()))
			getSystemDbContext()
					.executeSQL(
							"insert into favorite_word(newsId,word ,content,saveTime) values(?,?,?,?)",
							new String[] {
									String.valueOf(q.getNewsId()),
									q.getWord(),
									SoundPlayer.getInstance().getGson().toJson(q),
									String.valueOf(System.currentTimeMillis()) });
	}

	public List listNews(String channel, int offset, int pageSize) {
		// Matching is case-insensitive: the argument is lowercased here and the column is passed
		// through lower(). A null channel throws at this point.
		channel = channel.toLowerCase();
		List list = null;
		// The channels 'all' and 'news' share one listing, which also takes rows with a null
		// channel. SQLite reads limit offset,count, so offset 20 with pageSize 10 returns the 21st
		// to 30th newest rows by id.
		if ("all".equalsIgnoreCase(channel) || "news".equalsIgnoreCase(channel))
			list = getSystemDbContext()
					.queryList(
							"select id,newsId,title ,subtitle ,content from news where lower(channel) = 'all' or lower(channel) = 'news' or channel is null order by id desc limit "
									+ offset + "," + pageSize,
							new String[] {});
		else
			list = getSystemDbContext()
					.queryList(
							"select id,newsId,title ,subtitle ,content from news where lower(channel) = ? order by id desc limit "
									+ offset + "," + pageSize,
							new String[] { channel });
		List newses = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			String[] row = (String[]) iterator.next();
			try {
				// A row whose JSON fails to decode is left out, so a page can hold fewer than
				// pageSize items.
				newses.add(getNews(row));
			} catch (Exception e) {
			}
		}
		return newses;

	}

	public boolean isExistNews(long id) {
		String sql = "select newsId,title from news where newsId = " + id;
		List list = getSystemDbContext().queryList(sql, new String[] {});
		return list != null && list.size() > 0;
	}

	public void deleteNews(News news) {
		String sql = "delete from news  where newsId = " + news.getId();
		getSystemDbContext().executeSQL(sql, new String[] {});
	}

	public void saveNewses(String channel, List newses) {
		for (Iterator iterator = newses.iterator(); iterator.hasNext();) {
			saveNews(channel, (News) iterator.next());
		}
	}

	public void saveNews(String channel, News news) {
			// An article whose newsId is already cached under any channel is skipped. When it is
			// fetched again under another channel, it keeps its first channel.
			if (!isExistNews(news.getId()))
				getSystemDbContext()
						.executeSQL(
								"insert into news(newsId,title ,subtitle ,content,channel ) values(?,?,?,?,?)",
								new String[] {
										String.valueOf(news.getId()),
										news.getTitle(),
										news.getSubtitle(),
										SoundPlayer.getInstance().getGson().toJson(news),
										channel });
	}
	 
}
