/*
 * Tests the address list opened from the home screen's web button. It shows the server's common
 * addresses under one group row and saved history under another, and a tap on an address opens the
 * browser at it. History times read "yesterday" plus the time, or a short date and time for older
 * pages. Pulling the list with no history must still stop its refresh.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.WebAddr;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebListTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @Test
    public void webButtonListsCommonAddressesAndHistoryAndATapOpensTheBrowser() {
        HSQLDataMan.getDbDataManager().saveOrUpdateWebAddrs("My page", "http://my.page.example/");
        Tabhome home = AppTestSupport.openTabhome();
        home.findViewById(R.id.webBtn).performClick();
        WebListActivity sites = AppTestSupport.next(home, WebListActivity.class);

        List<String> expected = new ArrayList<String>();
        // Group rows are WebAddr items with a null url, so they print as their title followed by
        // "null".
        expected.add("常用网址 null");
        for (JsonObject a : AppServer.list("webAddrs")) {
            expected.add(a.get("title").getAsString() + " " + a.get("url").getAsString());
        }
        expected.add("历史记录 null");
        expected.add("My page http://my.page.example/");
        // The lists are compared only once the adapter holds as many items as expected.
        AppTestSupport.waitFor("the addresses", () -> sites.mAdapter.getCount() == expected.size());
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < sites.mAdapter.getCount(); i++) {
            WebAddr a = (WebAddr) sites.mAdapter.getItem(i);
            listed.add(a.getTitle() + " " + a.getUrl());
        }
        assertEquals(expected, listed);

        ListView list = (ListView) sites.findViewById(R.id.xListView);
        AppTestSupport.waitFor("the rows on screen", () -> list.getLastVisiblePosition() >= 2);
        View bbc = list.getChildAt(2 - list.getFirstVisiblePosition()); // position 0 is the list's header
        // Position 1 is the common-addresses group row, so list position 2 is the first served
        // address, checked here by its title.
        assertEquals(AppServer.list("webAddrs").get(0).get("title").getAsString(),
                ((TextView) bbc.findViewById(R.id.title)).getText().toString());
        // The tap must load that address unchanged into the browser's WebView.
        list.performItemClick(bbc, 2, 2);
        WebBrowserActivity web = AppTestSupport.next(sites, WebBrowserActivity.class);
        assertEquals(AppServer.list("webAddrs").get(0).get("url").getAsString(),
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void historySaysYesterdayOnlyForYesterdayAndDatesAPageOfAYearAgo() {
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        HSQLDataMan db = HSQLDataMan.getDbDataManager();
        db.saveOrUpdateWebAddrs("Old page", "http://old.page.example/");
        db.saveOrUpdateWebAddrs("Last page", "http://last.page.example/");
        // The time column is set by SQL after saving, to give the two records fixed ages.
        String setTime = "update web_addr set time = ? where title = ?";
        db.getSystemDbContext().executeSQL(setTime, new String[] {String.valueOf(yearAgo.getTimeInMillis()), "Old page"});
        db.getSystemDbContext().executeSQL(setTime, new String[] {String.valueOf(yesterday.getTimeInMillis()), "Last page"});
        WebListActivity sites = Robolectric.buildActivity(WebListActivity.class).setup().get();
        // The adapter holds the served addresses plus two group rows and two history rows, so
        // indexes rows - 2 and rows - 1 are the history records.
        int rows = AppServer.list("webAddrs").size() + 4;
        AppTestSupport.waitFor("the history", () -> sites.mAdapter.getCount() == rows);
        ListView list = (ListView) sites.findViewById(R.id.xListView);
        String[] dates = new String[2];
        for (int i = 0; i < 2; i++) {
            // getView with no view to reuse builds each row fresh, so what is on screen does not
            // matter.
            View row = sites.mAdapter.getView(rows - 2 + i, null, list);
            dates[i] = ((TextView) row.findViewById(R.id.dateText)).getText().toString();
        }
        // A time from yesterday such as 21:05 shows as 昨天 21:05, while the year-old page also
        // shows year, month and day.
        assertEquals("昨天 " + new SimpleDateFormat("HH:mm").format(yesterday.getTime()), dates[0]);
        assertEquals(new SimpleDateFormat("yy-MM-dd HH:mm").format(yearAgo.getTime()), dates[1]);
    }

    @Test
    public void pullingTheListWithNoHistoryStopsItsRefresh() {
        // With nothing in history, the pull must still end with the refresh stopped.
        WebListActivity sites = Robolectric.buildActivity(WebListActivity.class).setup().get();
        AppTestSupport.waitFor("the addresses", () -> sites.mAdapter.getCount() > 0);
        ListView list = (ListView) sites.findViewById(R.id.xListView);
        AppTestSupport.pull(list);
        AppTestSupport.waitFor("the refresh to stop", () -> !AppTestSupport.refreshing(list));
    }
}
