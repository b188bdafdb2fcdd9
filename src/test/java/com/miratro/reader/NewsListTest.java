package com.miratro.reader;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.SystemDataMan;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @Test
    public void firstRefreshListsTheNewsOfTheFavouriteTopicsNewestFirst() {
        Tabhome home = AppTestSupport.openTabhome();
        MainPagerAdapter pages = (MainPagerAdapter) ((HomeViewPager) home.findViewById(R.id.tabhomepager)).getAdapter();
        IndexTabFragment index = (IndexTabFragment) pages.getItem(0);
        final NewsListFragment news = (NewsListFragment) index.getChildFragmentManager()
                .findFragmentById(R.id.fragmentContainer);

        List<String> topics = Arrays.asList(SystemDataMan.getSystemDataMan().toTopics().split("\\s*,\\s*"));
        List<JsonObject> favourite = new ArrayList<JsonObject>();
        for (JsonObject n : AppServer.list("news")) {
            if (topics.contains(n.get("channel").getAsString())) {
                favourite.add(n);
            }
        }
        favourite.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        List<String> expected = new ArrayList<String>();
        for (JsonObject n : favourite) {
            expected.add(n.get("title").getAsString());
        }
        AppTestSupport.waitFor("the first refresh", () -> news.mAdapter.getCount() > 0);

        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < news.mAdapter.getCount(); i++) {
            listed.add(news.mAdapter.getItem(i).getTitle());
        }
        assertEquals(expected, listed);
        final ListView list = news.mListView;
        AppTestSupport.waitFor("the rows on screen", () -> list.getChildCount() > list.getHeaderViewsCount());
        TextView top = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.title);
        assertEquals(expected.get(0), top.getText().toString());
        assertEquals("the refresh is kept for the next start", expected.size(),
                HSQLDataMan.getDbDataManager().listNews("all", 0, 20).size());
    }
}
