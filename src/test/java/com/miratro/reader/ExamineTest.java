/*
 * Checks ExamineActivity, opened by Tabhome's exam button. It lists AppServer's exams newest id
 * first, and it still shows that list from what it kept when the server is down. It also reads a
 * kept list whose ups count is a string without dropping the other fields.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.SystemDataMan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamineTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @Test
    public void examListsTheExamNewsAndShowsTheLastListWhenTheServerIsDown() {
        List<JsonObject> exams = AppServer.list("exams");
        // Newest first means descending id.
        exams.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        List<String> expected = new ArrayList<String>();
        for (JsonObject n : exams) {
            expected.add(n.get("title").getAsString());
        }
        Tabhome home = AppTestSupport.openTabhome();
        home.findViewById(R.id.examBtn).performClick();
        Intent exam = shadowOf(home).getNextStartedActivity();
        final ExamineActivity online = Robolectric.buildActivity(ExamineActivity.class, exam).setup().get();
        AppTestSupport.waitFor("the exam news", () -> online.mAdapter.getCount() > 0);
        assertEquals(expected, titles(online));

        // With the server marked down, a fresh activity from the same intent can only show the
        // list kept from the online run; the failure toast marks the end of its refresh.
        AppServer.down = true;
        final ExamineActivity offline = Robolectric.buildActivity(ExamineActivity.class, exam).setup().get();
        AppTestSupport.waitFor("the failed refresh", () -> "recomment fail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, titles(offline));

        // The toast count before this start, so the wait below reacts only to the new failure's
        // toast.
        int toasts = ShadowToast.shownToastCount();
        // Overwrites the kept list under the news_cet_data preference with one item whose ups is
        // the text "3" instead of a number.
        SystemDataMan.savePref("news_cet_data", "{\"datas\":[{\"id\":401,\"ups\":\"3\",\"title\":\"Exam tips\"}]}");
        final ExamineActivity countAsText = Robolectric.buildActivity(ExamineActivity.class, exam).setup().get();
        AppTestSupport.waitFor("the second failed refresh", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("a count sent as text loses no other field", Collections.singletonList("Exam tips"), titles(countAsText));
    }

    private static List<String> titles(ExamineActivity exam) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < exam.mAdapter.getCount(); i++) {
            out.add(((News) exam.mAdapter.getItem(i)).getTitle());
        }
        return out;
    }
}
