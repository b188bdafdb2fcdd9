/* The start of the app on this machine, in its host Robolectric: starts the stand-in server (AppServer), launches
 * MainActivity, waits for Tabhome and the first refresh of each tab, and prints each tab's visible rows.
 * Run it with `mvn -q test -Dtest=Start` (Surefire's default includes leave it out of `mvn test`: it is the start,
 * not a test). It is the host's part only: AppTestSupport registers with ShadowMediaPlayer what the app plays. */
package com.miratro.reader.server;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miratro.reader.AppTestSupport;
import com.miratro.reader.MainPagerAdapter;
import com.miratro.reader.R;
import com.miratro.reader.Tabhome;
import com.miratro.reader.HomeViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final int[] TABS = {R.id.index_tab1, R.id.index_tab2, R.id.index_tab3, R.id.index_tab4};
    private static final int[] TAB_TEXTS = {R.id.index_tab1_text, R.id.index_tab2_text, R.id.index_tab3_text,
            R.id.index_tab4_text};

    @Test
    public void start() {
        AppTestSupport.setUp();
        Tabhome home = AppTestSupport.openTabhome();
        HomeViewPager pager = (HomeViewPager) home.findViewById(R.id.tabhomepager);
        MainPagerAdapter pages = (MainPagerAdapter) pager.getAdapter();
        for (int i = 0; i < TABS.length; i++) {
            final ListView list = (ListView) pages.getItem(i).getView().findViewById(R.id.xListView);
            AppTestSupport.waitFor("the first refresh of tab " + (i + 1), () -> rows(list) > 0);
        }
        for (int i = 0; i < TABS.length; i++) {
            home.findViewById(TABS[i]).performClick();
            ListView list = (ListView) pages.getItem(i).getView().findViewById(R.id.xListView);
            AppTestSupport.waitFor(() -> list.getChildCount() > 0);
            System.out.println("== " + ((TextView) home.findViewById(TAB_TEXTS[i])).getText() + " (" + rows(list)
                    + " rows)");
            for (int c = 0; c < list.getChildCount(); c++) {
                int position = list.getFirstVisiblePosition() + c;
                if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
                    System.out.println("   " + describe(list.getChildAt(c)));
                }
            }
        }
    }

    /** The data rows of a list, without its header and footer rows. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A row as its title, with its topic label when it has one. */
    static String describe(View row) {
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView label = (TextView) row.findViewById(R.id.labels);
        String text = title != null ? String.valueOf(title.getText()) : firstText(row);
        return label != null && label.getText().length() > 0 ? "[" + label.getText() + "] " + text : text;
    }

    static String firstText(View v) {
        if (v instanceof TextView) {
            return String.valueOf(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null && !t.isEmpty()) {
                return t;
            }
        }
        return null;
    }
}
