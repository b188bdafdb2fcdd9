/*
 * Checks under Robolectric how news rows switch between the Chinese and plain texts that AppServer
 * sends for each news item. With automatic translation ticked in settings, rows that come on
 * screen turn to their full Chinese title and subtitle, and each press of a row's translate button
 * flips the row between the two versions. setUp indexes AppServer's news by id, so each test can
 * look up what was sent for the row it finds. Background loading is awaited through
 * AppTestSupport.waitFor rather than by fixed sleeps.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.SystemDataMan;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullTranslateTest {

    /**
     * AppServer's news keyed by id and refilled in each setUp; if two items shared an id, only the
     * later one would be kept.
     */
    private final Map<Long, JsonObject> news = new HashMap<Long, JsonObject>();

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        for (JsonObject n : AppServer.list("news")) {
            news.put(n.get("id").getAsLong(), n);
        }
    }

    @Test
    public void withAutoTranslateOnARowScrolledIntoViewTurnsChineseAndItsButtonSwitches() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Ticks automatic translation before the home tab is opened, so the list's rows are loaded
        // with it already on.
        settings.findViewById(R.id.automateTranslateCheckBtn).performClick();
        // Favouring every topic lets the list receive all of AppServer's news, which the wait
        // below relies on when it expects the adapter count to equal news.size().
        for (String topic : SystemDataMan.Topics) {
            SystemDataMan.getSystemDataMan().addTopic(topic);
        }
        final NewsListFragment list = AppTestSupport.newsList(AppTestSupport.openTabhome());
        AppTestSupport.waitFor("all the news", () -> list.mAdapter.getCount() == news.size());

        // Scrolls so that further rows come into view, then polls until one visible row carries
        // its news' Chinese title.
        list.mListView.setSelection(3);
        // A one-element array lets the lambda hand the row it found back out to the test.
        final View[] row = new View[1];
        AppTestSupport.waitFor("a row in Chinese", () -> (row[0] = chineseRow(list.mListView)) != null);
        // Maps the row back to its News through its list position, which already counts the header
        // views.
        News item = (News) list.mListView.getItemAtPosition(list.mListView.getPositionForView(row[0]));
        JsonObject sent = news.get(item.getId());
        assertEquals(sent.get("fullSubtitle").getAsString(), text(row[0], R.id.subtitle));

        // The first press turns the row to the plain title and subtitle, and the second press
        // turns the title back to the Chinese one.
        row[0].findViewById(R.id.translateBtn).performClick();
        assertEquals(sent.get("title").getAsString(), text(row[0], R.id.title));
        assertEquals(sent.get("subtitle").getAsString(), text(row[0], R.id.subtitle));
        row[0].findViewById(R.id.translateBtn).performClick();
        assertEquals(sent.get("fullTitle").getAsString(), text(row[0], R.id.title));
    }

    @Test
    public void withAutoTranslateOffARowsButtonShowsTheChineseItsListAnswerCarriedThenTheEnglish() {
        final ListView list = AppTestSupport.newsList(AppTestSupport.openTabhome()).mListView;
        // Waits until at least one item row exists past the header views, so the child picked next
        // is a news row.
        AppTestSupport.waitFor("the rows on screen", () -> list.getChildCount() > list.getHeaderViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount());
        JsonObject sent = news.get(((News) list.getItemAtPosition(list.getPositionForView(row))).getId());

        // With automatic translation off, the first press shows the full fields the list answer
        // already carried, and the second press goes back to the plain ones.
        row.findViewById(R.id.translateBtn).performClick();
        assertEquals(sent.get("fullTitle").getAsString(), text(row, R.id.title));
        assertEquals(sent.get("fullSubtitle").getAsString(), text(row, R.id.subtitle));
        row.findViewById(R.id.translateBtn).performClick();
        assertEquals(sent.get("title").getAsString(), text(row, R.id.title));
        assertEquals(sent.get("subtitle").getAsString(), text(row, R.id.subtitle));
    }

    /** The row on screen whose title is its news' Chinese title, else null. */
    private View chineseRow(ListView list) {
        // Walks only the attached children; child i sits at adapter position firstVisible + i,
        // which may be a header or footer, hence the instanceof check.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof News && news.get(((News) item).getId()).get("fullTitle").getAsString()
                    .equals(text(list.getChildAt(i), R.id.title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Assumes the view with this id in the row is a TextView; any other view type would make the
     * cast fail.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
