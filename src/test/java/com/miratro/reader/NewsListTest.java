/*
 * Checks the news list on the reading tab under Robolectric. The first refresh must merge the
 * server's news for the favourite topics with news kept in the database, which is shown in pages
 * of 10. Later pulls must ask only for newer news, and the load-more footer, reading a title aloud
 * and opening the browser are checked along the way. The other tests cover changing topics,
 * recreating the tab, refresh spacing and topic storage, and retrying word notes that failed.
 * titles() works out from AppServer's list what a refresh should add, and pullToRefresh() waits
 * out SystemDataMan's 800 ms spacing and returns the toast the refresh ends with.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.store.SoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: lists select no row
    }

    @Test
    public void firstRefreshListsTheNewsOfTheFavouriteTopicsNewestFirst() throws Exception {
        List<News> kept = new ArrayList<News>(); // an earlier run kept 11 older news; the start shows a page of 10
        for (long i = 1; i <= 11; i++) {
            News n = new News();
            n.setId(i);
            n.setTitle("old " + i);
            n.setViewType(0);
            n.setChannel("life");
            n.setCreateTime(0L);
            kept.add(n);
        }
        // Saved under the key "all", the same key the check on kept news reads below.
        HSQLDataMan.getDbDataManager().saveNewses("all", kept);
        Tabhome home = AppTestSupport.openTabhome();
        final NewsListFragment news = AppTestSupport.newsList(home);

        // Expected order is every server news item of the favourite topics, newest first (after id
        // 0 takes all), then kept news 11 down to 2; old 1 is the eleventh kept item and falls
        // outside the first page of 10.
        List<String> expected = titles(SystemDataMan.getSystemDataMan().toTopics(), 0);
        for (int i = 11; i >= 2; i--) {
            expected.add("old " + i);
        }
        // More than 10 items means the refresh has been merged with the first kept page.
        AppTestSupport.waitFor("the first refresh", () -> news.mAdapter.getCount() > 10);
        assertEquals(expected, listed(news));
        final ListView list = news.mListView;
        AppTestSupport.waitFor("the rows on screen", () -> list.getChildCount() > list.getHeaderViewsCount());
        View top = list.getChildAt(1); // the header row is position 0
        assertEquals(expected.get(0), ((TextView) top.findViewById(R.id.title)).getText().toString());
        // The voice request for the top title; its media info gives a 1000 ms length so the shadow
        // player accepts that source.
        DataSource voice = DataSource.toDataSource("http://dict.youdao.com/dictvoice?audio="
                + Uri.encode(expected.get(0)) + "&le=eng");
        ShadowMediaPlayer.addMediaInfo(voice, new MediaInfo(1000, 0));
        top.findViewById(R.id.readBtn).performClick();
        AppTestSupport.waitFor("the title read aloud",
                () -> voice.equals(shadowOf(SoundPlayer.getInstance().getMediaPlayer()).getDataSource()));
        // The database then holds the refreshed news plus all 11 kept items, which is
        // expected.size() + 1, since old 1 is not listed yet.
        assertEquals("the refresh is kept for the next start", expected.size() + 1,
                HSQLDataMan.getDbDataManager().listNews("all", 0, 20).size());

        // A pull now asks only for news newer than the top item; since there is none, it toasts no
        // more content and the list stays as it was.
        assertEquals("the next refresh asks only for newer news", "no more content", pullToRefresh(list));
        assertEquals(expected, listed(news));

        ListAdapter rows = list.getAdapter();
        rows.getView(rows.getCount() - 1, null, list).performClick(); // the "load more" footer
        expected.add("old 1");
        // The footer loads the next kept page, which adds only old 1 at the end.
        assertEquals(expected, listed(news));

        // Position 1 is the top news, because position 0 is the header.
        list.performItemClick(top, 1, 0);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(expected.get(0), ((News) browser.getSerializableExtra("news")).getTitle());
    }

    @Test
    public void tickingATopicChangesWhatTheNextRefreshAsksForAndLists() throws Exception {
        Tabhome home = AppTestSupport.openTabhome();
        final NewsListFragment news = AppTestSupport.newsList(home);
        AppTestSupport.waitFor("the first refresh", () -> news.mAdapter.getCount() > 0);
        List<String> expected = listed(news);

        home.findViewById(R.id.topicBtn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LevelSettingActivity.class.getName(), next.getComponent().getClassName());
        LevelSettingActivity level = Robolectric.buildActivity(LevelSettingActivity.class, next).setup().get();
        // The topic list is taken to be the first child of the content view.
        ListView topics = (ListView) ((ViewGroup) level.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < topics.getChildCount(); i++) {
            // Ticks the row titled 旅游 and checks that the tick survives the row being bound again;
            // the refresh below then expects travel news.
            if ("旅游".equals(((TextView) topics.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                topics.getChildAt(i).findViewById(R.id.rb).performClick();
                View row = topics.getAdapter().getView(i, topics.getChildAt(i), topics); // drawn again on a scroll
                assertTrue(((CheckBox) row.findViewById(R.id.rb)).isChecked());
            }
        }
        level.finish();

        // The refresh should bring only travel news newer than the current top id and put it above
        // the earlier list.
        List<String> travel = titles("travel", news.mAdapter.getItem(0).getId());
        assertEquals("recommend " + travel.size() + " news", pullToRefresh(news.mListView));
        expected.addAll(0, travel);
        assertEquals(expected, listed(news));
    }

    @Test
    public void theReadingTabComesBackOnceWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new IndexTabFragment(), "index").commit();
        // Runs the add at once, so the fragment exists before the recreation.
        host.get().getSupportFragmentManager().executePendingTransactions();
        host.recreate(); // as when the phone is turned
        IndexTabFragment index = (IndexTabFragment) host.get().getSupportFragmentManager().findFragmentByTag("index");
        ViewGroup container = (ViewGroup) index.getView().findViewById(R.id.fragmentContainer);
        assertEquals("the word box and the news list, once each", 2, container.getChildCount());
    }

    @Test
    public void refreshesAreSpacedAndTopicsAreKeptOnce() {
        SystemDataMan system = SystemDataMan.getSystemDataMan();
        // The first call takes the refresh slot, and a second call straight after it is refused.
        assertTrue(system.checkAndSetRefresh());
        assertFalse("a second refresh within 800 ms is refused", system.checkAndSetRefresh());
        system.addTopic("travel");
        // Adding the same topic twice must leave one entry; the split allows spaces around the
        // commas.
        system.addTopic("travel");
        system.removeTopic("sci-tech");
        assertEquals(Arrays.asList("entertainment", "travel"), Arrays.asList(system.toTopics().split("\\s*,\\s*")));
        assertFalse(system.isFavoriteTopic("sci-tech"));
    }

    @Test
    public void wordNotesThatFailedAreAskedAgainOnTheNextRefresh() throws Exception {
        // With auto tips on, the list requests word notes for the titles it shows.
        SystemDataMan.getSystemDataMan().setAutoTip(true);
        News kept = new News();
        kept.setId(1L);
        kept.setTitle("weather");
        kept.setChannel("life");
        kept.setViewType(0);
        kept.setCreateTime(0L);
        HSQLDataMan.getDbDataManager().saveNews("all", kept);
        // With the server down, the note request fails and a retry toast is shown.
        AppServer.down = true;
        NewsListFragment news = AppTestSupport.newsList(AppTestSupport.openTabhome());
        AppTestSupport.waitFor("the failed notes", () -> "注解帮助失败,请重试".equals(ShadowToast.getTextOfLatestToast()));

        AppServer.down = false;
        pullToRefresh(news.mListView);
        // The kept news sits last, below whatever the refresh adds above it.
        News shown = news.mAdapter.getItem(news.mAdapter.getCount() - 1);
        AppTestSupport.waitFor("the notes", () -> news.mAdapter.getItem(0).getAnotationTitle() != null);
        // The note title is the word followed by its meaning in brackets.
        assertEquals("weather(" + WebBrowserTest.meanOf("weather") + ")", shown.getAnotationTitle());
    }

    /** Titles of the stand-in's news of these topics newer than the id, newest first. */
    private static List<String> titles(String topics, long after) {
        // Topics are a comma-separated list, and spaces around the commas are ignored.
        List<String> wanted = Arrays.asList(topics.split("\\s*,\\s*"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject n : AppServer.list("news")) {
            if (wanted.contains(n.get("channel").getAsString()) && n.get("id").getAsLong() > after) {
                found.add(n);
            }
        }
        // Sorted by id, largest first, which is the order the list shows as newest first.
        found.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        List<String> out = new ArrayList<String>();
        for (JsonObject n : found) {
            out.add(n.get("title").getAsString());
        }
        return out;
    }

    private static List<String> listed(NewsListFragment news) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < news.mAdapter.getCount(); i++) {
            out.add(news.mAdapter.getItem(i).getTitle());
        }
        return out;
    }

    /** Pulls the list down, once SystemDataMan allows a refresh again (800 ms on), and returns the refresh's toast. */
    private static String pullToRefresh(ListView list) throws InterruptedException {
        Thread.sleep(800);
        // Clears earlier toasts, so the wait sees only this refresh's no more content or recommend
        // N news.
        ShadowToast.reset();
        AppTestSupport.pull(list);
        AppTestSupport.waitFor("the refresh", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .matches("no more content|recommend .*"));
        return ShadowToast.getTextOfLatestToast();
    }
}
