/*
 * Walks the browse path end to end. The launcher's category cells open a category's titles, folder
 * titles open their own titles, and plain titles open ContentViewer with that title's entries. The
 * tests rely on the bundled data, where the folder prayerFolder opens holds JAMAAT with entries 11
 * to 13. Favourites are set straight in the database before launch, so the screens must read them
 * from storage.
 */
package ir.cyrenex.book;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.cyrenex.book.activities.ContentViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The titles of a category, the entries of a title, and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * The title whose entries are 11, 12 and 13 in the bundled book, as the reader tests assert.
     */
    static final String JAMAAT = "ثواب نماز جماعت";

    /** From the launcher into the prayer folder of the first category. */
    static Activity prayerFolder() throws Exception {
        Activity main = App.launch();
        ((ListView) main.findViewById(R.id.listview1)).getChildAt(0).findViewById(R.id.rightText).performClick();
        Activity category = App.next(main);
        App.tapTitle(category.findViewById(R.id.listview1), "نماز");
        return App.next(category);
    }

    /** The entries of JAMAAT, opened from its folder. */
    static Activity reader() throws Exception {
        Activity folder = prayerFolder();
        App.tapTitle(folder.findViewById(R.id.listview1), JAMAAT);
        return App.next(folder);
    }

    static List<Integer> faveMarks(ListView cards) {
        List<Integer> marks = new ArrayList<>();
        for (View card : App.rows(cards)) {
            // Gives one visibility per card, in list order, read from views the adapter builds
            // fresh.
            marks.add(card.findViewById(R.id.iFave).getVisibility());
        }
        return marks;
    }

    @Test
    public void categoryListsTitlesWithFolderIconsAndOpensFoldersAndEntries() throws Exception {
        Activity main = App.launch();
        ((ListView) main.findViewById(R.id.listview1)).getChildAt(0).findViewById(R.id.rightText).performClick();
        Activity category = App.next(main);
        ListView titles = category.findViewById(R.id.listview1);
        assertEquals(Arrays.asList("نماز", "روزه"), App.texts(titles, R.id.listText));
        // The row icon tells a folder title from a plain one: the first title opens more titles
        // and the second opens entries.
        assertEquals(R.drawable.folder_off, icon(titles.getChildAt(0)));
        assertEquals(R.drawable.icon_off, icon(titles.getChildAt(1)));

        App.tapTitle(titles, "نماز");
        Activity folder = App.next(category);
        // The folder screen receives the tapped title as its parent extra, which selects its child
        // titles.
        assertEquals("نماز", folder.getIntent().getStringExtra("parent"));
        assertEquals(Arrays.asList("ثواب نماز شب", JAMAAT), App.texts(folder.findViewById(R.id.listview1), R.id.listText));

        App.tapTitle(folder.findViewById(R.id.listview1), JAMAAT);
        Activity reader = App.next(folder);
        assertTrue(reader instanceof ContentViewer);
        assertEquals(JAMAAT, reader.getIntent().getStringExtra("title"));
    }

    @Test
    public void quranVirtueTitleListsTheSurahsFiledUnderIt() throws Exception {
        Activity main = App.launch();
        ((ListView) main.findViewById(R.id.listview1)).getChildAt(1).findViewById(R.id.rightText).performClick();
        Activity category = App.next(main);
        App.tapTitle(category.findViewById(R.id.listview1), "فضیلت قرائت سوره های قرآن کریم");
        Activity surahs = App.next(category);
        assertEquals(Collections.singletonList("سوره حمد"), App.texts(surahs.findViewById(R.id.listview1), R.id.listText));
    }

    @Test
    public void titleFilterKeepsMatchingTitlesAndEmptiesTheListOnNoMatch() throws Exception {
        Activity folder = prayerFolder();
        App.filter(folder, "جماعت");
        assertEquals(Collections.singletonList(JAMAAT), App.texts(folder.findViewById(R.id.listview1), R.id.listText));
        App.filter(folder, "روزه");
        // A query that matches nothing leaves the list empty rather than showing all titles.
        assertEquals(0, ((ListView) folder.findViewById(R.id.listview1)).getCount());
    }

    @Test
    public void readerShowsTheEntriesOfTheTitleMarksFavouritesAndFilters() throws Exception {
        // The entry is marked before the reader opens, so the middle card's mark must come from
        // the stored row.
        App.setFave(12);
        Activity reader = reader();
        ListView cards = reader.findViewById(R.id.list);
        assertEquals(JAMAAT, ((TextView) reader.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList(App.content(11), App.content(12), App.content(13)), App.texts(cards, R.id.contentText));
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), faveMarks(cards));

        // The filter word occurs only in entry 12's content, so a single card is left.
        App.filter(reader, "قدم");
        assertEquals(Collections.singletonList(App.content(12)), App.texts(cards, R.id.contentText));
    }

    @Test
    public void favouritesListTheirTitlesAndOpenOnlyTheFavouriteEntries() throws Exception {
        // Two favourites under two different titles: the list shows each title once, in id order.
        App.setFave(12, 19);
        Activity main = App.launch();
        App.drawer(main, 2);
        Activity faves = App.next(main);
        assertEquals(Arrays.asList(JAMAAT, "طلب علم"), App.texts(faves.findViewById(R.id.listview1), R.id.listText));

        App.tapTitle(faves.findViewById(R.id.listview1), JAMAAT);
        Activity reader = App.next(faves);
        // When opened from favourites, the reader shows only the marked entries, not 11 and 13.
        assertEquals(Collections.singletonList(App.content(12)), App.texts(reader.findViewById(R.id.list), R.id.contentText));
    }

    @Test
    public void favouritesWithNoneToastAndClose() throws Exception {
        Activity main = App.launch();
        App.drawer(main, 2);
        Activity faves = App.next(main);
        // With no favourites the screen shows a toast and finishes itself at once.
        assertEquals("هیچ آیتمی یافت نشد.", App.toast());
        assertTrue(faves.isFinishing());
    }

    private static int icon(View row) {
        // getCreatedFromResId tells which drawable resource the row's image was set from.
        return shadowOf(((ImageView) row.findViewById(R.id.listImage)).getDrawable()).getCreatedFromResId();
    }
}
