/*
 * Fetches annotation lines and full translations for news items through SpeakDataMan, then tells
 * the adapter to redraw when results arrive. newsAnotationMap records news ids already requested
 * for annotation: ids are added before the request and removed again on failure so a later call
 * can retry. newsFullMap caches news objects whose full translation succeeded, so toggling the
 * translation back on reuses the text instead of requesting it again. All public translate methods
 * are synchronized on the single instance.
 */
package com.solvano.xiaoyou.dta;

import android.text.TextUtils;
import android.util.Log;

import com.miratro.reader.NewsAdapter;
import com.miratro.reader.XiaoYouApplication;
import com.solvano.xiaoyou.utils.NetworkUtil;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 新闻注解以及翻译
 * 
 */
public class TranslateDataMan extends SuperDataMan {

	private static TranslateDataMan translateDataMan;
	/**
	 * Raw Map keyed by news id, hence the casts on get; a present key means the annotation is in
	 * flight or done.
	 */
	private static Map newsAnotationMap = new ConcurrentHashMap<Long, News>();
	static Map newsFullMap = new ConcurrentHashMap<Long, News>();

	private TranslateDataMan() {
	}

	public static synchronized TranslateDataMan getTranslateDataMan() {
		if (translateDataMan == null) {
			translateDataMan = new TranslateDataMan();
		}
		return translateDataMan;
	}

	/**
	 * Returns quietly when offline or when auto tips are off. Otherwise it sends two lines per
	 * news not yet requested, title then subtitle, so three new items make six lines.
	 */
	public synchronized void translateAnotation(List<News> list,
			NewsAdapter adapter) {
		if (!NetworkUtil.isNetworkConnected(XiaoYouApplication.getInstance())) {
			return;
		}
		if (!SystemDataMan.getSystemDataMan().isAutoTip()) {
			return;
		}
		List<String> lines = new ArrayList<String>();
		final List<News> sourceNews = new ArrayList<News>();
		for (News news : list) {
			News requested = (News) newsAnotationMap.get(news.getId());
			if (requested == null) {
				lines.add(news.getTitle());
				lines.add(news.getSubtitle());
				sourceNews.add(news);
				// Marked before the request, so overlapping calls skip items already in flight.
				newsAnotationMap.put(news.getId(), news);
			}
		}
		if (lines.size() >= 1) {
			SpeakDataMan.getSpeakDataMan().queryAnotationLine(lines,
					new HttpModuleHandleListener() {
						@Override
						public void onFail(Object target, String error) {
							// Undoes the marks so these items are requested again next time.
							for (News n : sourceNews) {
								newsAnotationMap.remove(n.getId());
							}
							ToastUtils.showToast("注解帮助失败,请重试");
						}

						@Override
						public void onComplete(Object target, Map datas) {
							List<String> annoationLines = (List<String>) datas
									.get("datas");
							try {
								if (annoationLines != null) {
									// 每条新闻依次对应标题和副标题两行注解
									for (int i = 0; i < annoationLines.size(); i++) {
										News n = sourceNews.get(i / 2);
										String annoation = String
												.valueOf(annoationLines.get(i));
										if (i % 2 == 0) {
											n.setAnotationTitle(annoation);
										} else {
											n.setAnotationSubTitle(annoation);
										}
									}
									adapter.notifyDataSetChanged();
								} else {
									// A reply without "datas" is handled as a failure with a null
									// error, which rolls back the marks and shows the toast.
									onFail(target, null);
								}
							} catch (Exception e) {
								Log.w("translate-annotation", e);
							}
						}
					});
		}
	}

	public synchronized void translateAnotation(News news, NewsAdapter adapter) {
	}

	/**
	 * pos is ignored; the whole list goes through the same filtering as above.
	 */
	public synchronized void translateAnotation(final List<News> list, int pos,
			final NewsAdapter adapter) {
		translateAnotation(list, adapter);
	}

	/**
	 * Turning off only redraws. Turning on copies the cached text from newsFullMap if present, or
	 * else requests it.
	 */
	public synchronized void translateFullAnotation(News news,
			NewsAdapter adapter) {
		if (news.isFullTranslate()) {
			news.setFullTranslate(false);
			adapter.notifyDataSetChanged();
		} else {
			news.setFullTranslate(true);
			News ns = (News) newsFullMap.get(news.getId());
			if (ns != null) {
				news.setFullSubtitle(ns.getFullSubtitle());
				news.setFullTitle(ns.getFullTitle());
				adapter.notifyDataSetChanged();
			} else {
				translateFull(news, adapter);
			}
		}
	}

	/**
	 * Acts only when index translation is enabled and the item is not already showing. No request
	 * is sent if the item already has both full texts.
	 */
	public synchronized void translateFullAnotationSet(News news,
			NewsAdapter adapter) {
		if (!SystemDataMan.getSystemDataMan().isAutoIndexTranslateTip()) {
			return;
		}
		if (news.isFullTranslate()) {
			return;
		}
		news.setFullTranslate(true);
		News ns = (News) newsFullMap.get(news.getId());
		if (ns != null) {
			news.setFullSubtitle(ns.getFullSubtitle());
			news.setFullTitle(ns.getFullTitle());
			adapter.notifyDataSetChanged();
		} else if (!TextUtils.isEmpty(news.getFullSubtitle())
				&& !TextUtils.isEmpty(news.getFullTitle())) {
			adapter.notifyDataSetChanged();
		} else {
			translateFull(news, adapter);
		}
	}

	/**
	 * Offline calls return without a request; the listener writes the result into the given news
	 * object.
	 */
	public synchronized void translateFull(final News news,
			final NewsAdapter adapter) {
		if (!NetworkUtil.isNetworkConnected(XiaoYouApplication.getInstance())) {
			return;
		}
		SpeakDataMan.getSpeakDataMan().queryFullTranslateLine(news,
				new HttpModuleHandleListener() {
					@Override
					public void onFail(Object target, String error) {
						Log.w("translate full", "注解帮助失败,请重试");
					}

					@Override
					public void onComplete(Object target, Map datas) {
						try {
							String fullSubTitle = (String) datas
									.get("anotationSubTitle");
							String fullTitle = (String) datas
									.get("anotationTitle");
							news.setFullTitle(fullTitle);
							news.setFullSubtitle(fullSubTitle);
							// The same news instance is cached, so later copies read the text set
							// just above.
							newsFullMap.put(news.getId(), news);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							Log.w("translate-annotation", e);
						}
					}
				});
	}

	public void queryAnotationLine(List words, HttpModuleHandleListener lis) {
		WordQuery query = new WordQuery();
		// The list's toString is sent as one string, e.g. ["Hi", "There"] becomes "[Hi, There]".
		query.setWord(words.toString());
		handle(URLS.TRANSLATE2_URL
				+ "module=wordquery&viewid=wordquery_main&", query, lis);
	}
}
