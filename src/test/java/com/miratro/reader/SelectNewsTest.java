/*
 * Checks the category picker opened from the home screen's select button. It must list each
 * category in the served news and exams once. Tapping its first row must open that category's news
 * with exactly the titles served under it. The news screen is then pulled while the server is
 * marked down, and the picker's adapter is checked with a row view reused from a category-less
 * item.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectNewsTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @Test
    public void selectListsEachCategoryOnceAndATapListsThatCategorysNews() {
        List<JsonObject> all = AppServer.list("news");
        all.addAll(AppServer.list("exams"));
        // A TreeSet drops repeated categories, so its size is the number of distinct ones; items
        // with no category are skipped.
        TreeSet<String> categories = new TreeSet<String>();
        for (JsonObject n : all) {
            if (n.has("category")) {
                categories.add(n.get("category").getAsString());
            }
        }
        Tabhome home = AppTestSupport.openTabhome();
        home.findViewById(R.id.selectBtn).performClick();
        final SelectNewsActivity select = AppTestSupport.next(home, SelectNewsActivity.class);
        AppTestSupport.waitFor("the categories", () -> select.mAdapter.getCount() > 0);

        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < select.mAdapter.getCount(); i++) {
            listed.add(((News) select.mAdapter.getItem(i)).getCategory());
        }
        // Only this size check catches a category listed twice, because the set comparison below
        // would hide duplicates.
        assertEquals(categories.size(), listed.size());
        assertEquals(categories, new TreeSet<String>(listed));

        final ListView list = select.mListView;
        // Header views come first in the ListView, so the first adapter row is at a list position
        // equal to their count.
        final int position = list.getHeaderViewsCount();
        final View[] row = new View[1];
        // getChildAt counts only the children on screen, so the position is shifted by the first
        // visible one. The one-element array lets the lambda hand the row it found back to the
        // test.
        AppTestSupport.waitFor("the first row on screen",
                () -> (row[0] = list.getChildAt(position - list.getFirstVisiblePosition())) != null
                        && row[0].findViewById(R.id.dateText) != null);
        // The row shows its category name in the dateText view.
        assertEquals(listed.get(0), ((TextView) row[0].findViewById(R.id.dateText)).getText().toString());
        list.performItemClick(row[0], position, 0);
        final CategoryNewsActivity category = AppTestSupport.next(select, CategoryNewsActivity.class);
        AppTestSupport.waitFor("the category's news", () -> category.mAdapter.getCount() > 0);

        // Only titles served under the tapped category are expected; as sets, order and repeated
        // titles don't count.
        TreeSet<String> expected = new TreeSet<String>();
        for (JsonObject n : all) {
            if (n.has("category") && listed.get(0).equals(n.get("category").getAsString())) {
                expected.add(n.get("title").getAsString());
            }
        }
        TreeSet<String> shown = new TreeSet<String>();
        for (int i = 0; i < category.mAdapter.getCount(); i++) {
            shown.add(category.mAdapter.getItem(i).getTitle());
        }
        assertEquals(expected, shown);

        // With the server flag down, the pull must end in the failure text and the refresh
        // indicator must stop.
        AppServer.down = true;
        ListView news = (ListView) category.findViewById(R.id.xListView);
        AppTestSupport.pull(news);
        TextView state = (TextView) category.findViewById(R.id.refreshBtn);
        AppTestSupport.waitFor("the failed refresh", () -> "加载失败,请重试...".equals(state.getText().toString()));
        assertFalse("the refresh stops", AppTestSupport.refreshing(news));

        News none = new News(); // a row without a category, whose view a row with one takes again
        none.setId(0L);
        select.mAdapter.updateHeadNews(Collections.singletonList(none));
        // Building the category-less row with no view to reuse gives a view in that row's state.
        // Handing that view to row 0, which has a category, must make dateText visible again.
        View recycled = select.mAdapter.getView(select.mAdapter.getCount() - 1, null, list);
        select.mAdapter.getView(0, recycled, list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.dateText).getVisibility());
    }
}
