/*
 * Checks the discovery page, the third in Tabhome's pager. Its list must show AppServer's zhNews
 * titles, newest id first. Tapping the top row starts BrowserActivity with that news, and once the
 * annotation has loaded that screen hides the contrast button.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.News;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: lists select no row
    }

    @Test
    public void discoveryListsTheChineseNewsAndOpensOneWithoutTheContrastButton() {
        Tabhome home = AppTestSupport.openTabhome();
        // Tapping the third tab and idling the looper lets the pager set up page index 2 before
        // its fragment is read.
        home.findViewById(R.id.index_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainPagerAdapter pages = (MainPagerAdapter) ((HomeViewPager) home.findViewById(R.id.tabhomepager)).getAdapter();
        final DiscoveryFragment discovery = (DiscoveryFragment) pages.getItem(2);

        List<JsonObject> zh = AppServer.list("zhNews");
        // Sorted by id, largest first, which is the order the list must show: ids 7, 9, 8 become
        // 9, 8, 7.
        zh.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        List<String> expected = new ArrayList<String>();
        for (JsonObject n : zh) {
            expected.add(n.get("title").getAsString());
        }
        AppTestSupport.waitFor("the Chinese news", () -> discovery.mAdapter.getCount() > 0);
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < discovery.mAdapter.getCount(); i++) {
            listed.add(discovery.mAdapter.getItem(i).getTitle());
        }
        assertEquals(expected, listed);

        AppTestSupport.waitFor("the rows on screen", () -> discovery.mListView.getChildCount() > 1);
        View top = discovery.mListView.getChildAt(1); // the header row is position 0
        assertEquals(expected.get(0), ((TextView) top.findViewById(R.id.title)).getText().toString());
        // The top row is clicked at position 1 with id 0, and the started intent carries that News
        // under the extra named news.
        discovery.mListView.performItemClick(top, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.get(0), ((News) next.getSerializableExtra("news")).getTitle());
        final BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        // The category button turning visible is taken as the sign that the annotation has
        // arrived, after which the contrast button's state is settled.
        AppTestSupport.waitFor("the article's annotation", () ->
                browser.findViewById(R.id.categoryBtn).getVisibility() == View.VISIBLE);
        assertEquals("a Chinese news has no Chinese contrast", View.GONE,
                browser.findViewById(R.id.cetBtn).getVisibility());
    }
}
