/*
 * Checks the two favourites screens against HSQLDataMan's database. Saved news are listed newest
 * first, opened on tap and removed only when a long press's dialog is confirmed. Saved words are
 * grouped under one date row per day, deleted the same way and read aloud through SoundPlayer's
 * MediaPlayer. Entries come from AppServer's lists parsed with SoundPlayer's Gson, and rows reads
 * each list back as text.
 */
package com.miratro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miratro.reader.server.AppServer;
import com.solvano.xiaoyou.dta.News;
import com.solvano.xiaoyou.dta.WordQuery;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.store.SoundPlayer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * The app's own Gson, so News and WordQuery parse from the server's JSON the way the app
     * parses them.
     */
    private final Gson gson = SoundPlayer.getInstance().getGson();
    private HSQLDataMan db;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        db = HSQLDataMan.getDbDataManager();
    }

    @Test
    public void savedNewsAreListedNewestFirstOpenOnTapAndGoOnlyWhenDeleteIsConfirmed() {
        News older = gson.fromJson(AppServer.list("news").get(0), News.class);
        News newer = gson.fromJson(AppServer.list("news").get(1), News.class);
        db.setFavoriteNews(older); // as the article menu's 收藏 does
        db.setFavoriteNews(newer);
        FavoriteNewsActivity favorites = Robolectric.buildActivity(FavoriteNewsActivity.class).setup().get();
        ListView list = (ListView) favorites.findViewById(R.id.xListView);
        // newer was saved second and comes first.
        assertEquals(Arrays.asList(newer.getTitle(), older.getTitle()), rows(list));

        // Position 1 is the first row after the list's header at position 0.
        list.performItemClick(AppTestSupport.row(list, 1), 1, 0);
        BrowserActivity article = AppTestSupport.next(favorites, BrowserActivity.class);
        assertEquals(newer.getId(), ((News) article.getIntent().getSerializableExtra("news")).getId());

        AppTestSupport.row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_second).performClick(); // cancel
        assertTrue(db.isFavoriteNews(newer.getId()));
        // Cancelling keeps both the record and its row.
        assertEquals(2, rows(list).size());

        AppTestSupport.row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_first).performClick(); // delete
        assertFalse(db.isFavoriteNews(newer.getId()));
        assertEquals(Arrays.asList(older.getTitle()), rows(list));
    }

    @Test
    public void savedWordsAreGroupedByDayCanBeDeletedAndReadAloud() {
        WordQuery yesterdays = gson.fromJson(AppServer.list("dictionary").get(0), WordQuery.class);
        WordQuery todays = gson.fromJson(AppServer.list("dictionary").get(1), WordQuery.class);
        yesterdays.setSpeakResourceUrl(AppServer.speakUrl(yesterdays.getWord()));
        db.setFavoriteWord(yesterdays);
        // Moves every saved word's saveTime back one day (86400000 ms), so yesterdays falls into
        // yesterday's group; todays is saved after this and keeps the current time.
        db.getSystemDbContext().executeSQL("update favorite_word set saveTime = saveTime - 86400000", new String[0]);
        db.setFavoriteWord(todays);
        FavoriteWordsActivity words = Robolectric.buildActivity(FavoriteWordsActivity.class).setup().get();
        ListView list = (ListView) words.findViewById(R.id.xListView);
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Each day is a date row in ISO yyyy-MM-dd form, today's first, followed by that day's
        // words.
        assertEquals(Arrays.asList(today, todays.getWord(), yesterday, yesterdays.getWord()), rows(list));

        // Position 2 is today's word, under today's date row at position 1.
        AppTestSupport.row(list, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_first).performClick(); // delete
        assertFalse(db.isFavoriteWord(todays.getWord()));
        assertEquals(Arrays.asList(yesterday, yesterdays.getWord()), rows(list));

        // After the delete, position 2 holds yesterdays; its read button plays the speak url set
        // on it before it was saved.
        AppTestSupport.row(list, 2).findViewById(R.id.readBtn).performClick();
        MediaPlayer player = SoundPlayer.getInstance().getMediaPlayer();
        // Playback may start later, so the test waits for the shared player to reach STARTED.
        AppTestSupport.waitFor("the voice", () -> Shadows.shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(yesterdays.getSpeakResourceUrl()), Shadows.shadowOf(player).getDataSource());
    }

    /** The text of each row: a news' title, a word, or the day of a date row. */
    private static List<String> rows(ListView list) {
        // Waits out any pending layout, so the rows read below reflect the adapter's latest data.
        AppTestSupport.waitFor(() -> !list.isLayoutRequested());
        List<String> out = new ArrayList<String>();
        // Positions run from 1, after the header, up to the first footer.
        for (int i = 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = AppTestSupport.row(list, i);
            // The first of these ids a row has gives its text: title for news, word for words,
            // dateText for date rows.
            for (int id : new int[] {R.id.title, R.id.word, R.id.dateText}) {
                if (row.findViewById(id) != null) {
                    out.add(((TextView) row.findViewById(id)).getText().toString());
                    break;
                }
            }
        }
        return out;
    }
}
