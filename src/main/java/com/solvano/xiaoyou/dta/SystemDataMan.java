/*
 * Reads and writes app-wide settings and per-news flags through the inherited getPref/savePref,
 * from a single lazily created instance. Most boolean flags are stored as the strings
 * "true"/"false" and compared on read, so a missing key takes the given default. The refresh time
 * and level use the long overloads instead. Favourite topics are kept as one JSON array string
 * that Gson parses on each access. The static Topics and Labels arrays are parallel, and getLabel
 * maps a topic to its display label by index.
 */
package com.solvano.xiaoyou.dta;

import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.utils.DateFormatUtil;

import java.util.List;

/**
 * 用于管理系统用的一些全局数据
 * 
 * 
 */
public class SystemDataMan extends SuperDataMan {

	/**
	 * Same order and length as Labels: index i of Topics pairs with index i of Labels.
	 */
	public static String[] Topics = { "fun", "plant-animal", "history",
			"geography", "travel", "entertainment", "sci-tech", "sport",
			"business", "world", "opinion", "life", "culture" };
	public static String[] Labels = { "搞笑", "动植物", "历史", "地理", "旅游", "娱乐",
			"科技", "体育", "财经", "世界", "言论", "生活", "文化" };

	private static SystemDataMan systemDataMan;
	/**
	 * Static and volatile, so the 800 ms refresh window in checkAndSetRefresh is shared across
	 * threads and across callers.
	 */
	private static volatile long lastRefreshTime = 0;

	private SystemDataMan() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized SystemDataMan getSystemDataMan() {
		if (systemDataMan == null) {
			systemDataMan = new SystemDataMan();
		}
		return systemDataMan;
	}

	/**
	 * True only if setShowUpdateToday ran on a day that formats to the same string as today, so
	 * the flag lapses when the date changes.
	 */
	public boolean isShowUpdateToday() {
		String today = DateFormatUtil.formatDate(System.currentTimeMillis());
		String forceUpdateToday = getPref("config_update_today", "");
		return forceUpdateToday.equals(today);
	}

	public void setShowUpdateToday() {
		String today = DateFormatUtil.formatDate(System.currentTimeMillis());
		savePref("config_update_today", today);
	}

	public boolean isReaded(long newsId) {
		// One key per news id, so id 42 reads "config_news_readed_42"; an unset id counts as
		// unread.
		String readed = getPref("config_news_readed_" + newsId, "false");
		return readed.equals("true");
	}

	public void setReaded(long newsId, boolean readed) {
		savePref("config_news_readed_" + newsId, String.valueOf(readed));
	}

	// 是否第一次进入
	public boolean isFirtIn() {
		// Defaults to "true", so this stays true until setFirstIn(false) is saved.
		return getPref("config_first_in", "true").equals("true");
	}

	public void setFirstIn(boolean firtIn) {
		savePref("config_first_in", String.valueOf(firtIn));
	}

	public boolean isAutoTip() {
		// The default is empty rather than "false", but it still reads as false until
		// setAutoTip(true) is saved.
		return getPref("config_auto_tip", "").equals("true");
	}

	public boolean isAutoIndexTranslateTip() {
		return getPref("config_auto_index_translate2", "false").equals("true");
	}

	public void setAutoIndexTranslateTip(boolean isTranslate) {
		savePref("config_auto_index_translate2", String.valueOf(isTranslate));
	}

	public boolean isAutoIndexTranslateContrastTip() {
		return getPref("config_auto_index_translate_contrast", "false").equals(
				"true");
	}

	public void setAutoIndexTranslateContrastTip(boolean isTranslateContrast) {
		savePref("config_auto_index_translate_contrast",
				String.valueOf(isTranslateContrast));
	}

	public void setAutoTip(boolean isAutoTips) {
		savePref("config_auto_tip", String.valueOf(isAutoTips));
	}

	/**
	 * Returns true at most once per 800 ms. Calls at t=1000, 1500 and 1900 return true, false and
	 * true: 500 is under 800, while 900 is not and resets the mark to 1900.
	 */
	public boolean checkAndSetRefresh() {
		boolean checked = false;
		if (System.currentTimeMillis() - lastRefreshTime < 800) {
			checked = false;
		} else {
			lastRefreshTime = System.currentTimeMillis();
			checked = true;
		}
		return checked;
	}

	public void saveRefreshTime(long refreshtime) {
		savePref("config_refreshtime", refreshtime);
	}

	public long getRefreshTime() {
		return getPref("config_refreshtime", 0L);
	}

	/**
	 * The flag can only be set, never cleared here; it is stored as "1", and
	 * getFullTranslateTipFlag treats a missing key ("0") as false.
	 */
	public void saveFullTranslateTipFlag() {
		savePref("config_fulltranslate_flag", "1");
	}

	public boolean getFullTranslateTipFlag() {
		String flag = getPref("config_fulltranslate_flag", "0");
		return "1".equals(flag);
	}

	public void saveLevel(long level) {
		savePref("config_level", level);
	}

	public long getLevel() {
		return getPref("config_level", 0L);
	}

	public boolean isCet4Flag() {
		// The four exam-level annotation flags all default to true, so they read as on until they
		// are set to false.
		String cet4 = getPref("config_detail_cet4_anotation", "true");
		return "true".equals(cet4);
	}

	public void setCet4Flag(boolean cet4) {
		savePref("config_detail_cet4_anotation", String.valueOf(cet4));
	}

	public boolean isCet6Flag() {
		String cet6 = getPref("config_detail_cet6_anotation", "true");
		return "true".equals(cet6);
	}

	public void setCet6Flag(boolean cet6) {
		savePref("config_detail_cet6_anotation", String.valueOf(cet6));
	}

	public boolean isGrdFlag() {
		String grd = getPref("config_detail_grd_anotation", "true");
		return "true".equals(grd);
	}

	public void setGrdFlag(boolean grd) {
		savePref("config_detail_grd_anotation", String.valueOf(grd));
	}

	public boolean isGreFlag() {
		String gre = getPref("config_detail_gre_anotation", "true");
		return "true".equals(gre);
	}

	public void setGreFlag(boolean gre) {
		savePref("config_detail_gre_anotation", String.valueOf(gre));
	}

	/**
	 * A missing list falls back to entertainment and sci-tech. The list is saved only when the
	 * topic is new, so no duplicates are written.
	 */
	public void addTopic(String topic) {
		String topicsJson = getPref("system_topics",
				"[\"entertainment\", \"sci-tech\"]");
		List<String> topics = SoundPlayer.getInstance().getGson()
				.fromJson(topicsJson, List.class);
		if (!topics.contains(topic)) {
			topics.add(topic);
			savePref("system_topics", SoundPlayer.getInstance().getGson()
					.toJson(topics));
		}
	}

	public void removeTopic(String topic) {
		String topicsJson = getPref("system_topics",
				"[\"entertainment\", \"sci-tech\"]");
		List<String> topics = SoundPlayer.getInstance().getGson()
				.fromJson(topicsJson, List.class);
		// Removes only the first match; the list is saved back even when the topic was absent.
		topics.remove(topic);
		savePref("system_topics", SoundPlayer.getInstance().getGson()
				.toJson(topics));
	}

	/**
	 * Strips the outer brackets and all quotes from the stored JSON, so the default
	 * ["entertainment", "sci-tech"] becomes entertainment, sci-tech.
	 */
	public String toTopics() {
		String topicJsons = getPref("system_topics",
				"[\"entertainment\", \"sci-tech\"]");
		return topicJsons.substring(1, topicJsons.length() - 1).replace("\"",
				"");
	}

	public boolean isUpsNews(Long id) {
		String isUpsFlag = getPref("news_ups_" + id, "false");
		// Compared ignoring case, unlike the other flags, so "TRUE" also counts.
		return "true".equalsIgnoreCase(isUpsFlag);
	}

	public boolean isDownsNews(Long id) {
		String isDownsFlag = getPref("news_downs_" + id, "false");
		return "true".equalsIgnoreCase(isDownsFlag);
	}

	public void setDownsNews(Long id, boolean flag) {
		savePref("news_downs_" + id, String.valueOf(flag));
	}

	public void setUpsNews(Long id, boolean flag) {
		savePref("news_ups_" + id, String.valueOf(flag));
	}

	public boolean isFavoriteTopic(String topic) {
		String topicsJson = getPref("system_topics",
				"[\"entertainment\", \"sci-tech\"]");
		List<String> topics = SoundPlayer.getInstance().getGson()
				.fromJson(topicsJson, List.class);
		return topics.contains(topic);
	}

	/**
	 * The match ignores case and stops at the first hit, so "Sport" gives Labels[7], 体育. Unknown
	 * topics come back unchanged, and a null topic throws NullPointerException.
	 */
	public static String getLabel(String topic) {
		for (int i = 0; i < Topics.length; i++) {
			if (topic.equalsIgnoreCase(Topics[i])) {
				topic = Labels[i];
				break;
			}
		}
		return topic;
	}
}
