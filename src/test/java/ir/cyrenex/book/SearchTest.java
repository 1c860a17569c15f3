/*
 * Checks the search screen reached from the first drawer item. It searches over all entries,
 * matches whole words and marks each match in red. Its results, favourite marks and selection
 * tools must keep working after the activity is recreated. Each test opens the screen through
 * openSearch, types into the box and triggers a search by button, Enter or the editor search
 * action. It then reads the rows through results, which idles first.
 */
package ir.cyrenex.book;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ir.cyrenex.book.activities.SearchOnContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static ir.cyrenex.book.App.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Whole-word search over every entry, from the drawer's first item. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Builds SearchOnContent from the intent the launcher started when drawer item 0 was chosen,
     * so the screen gets the extras a real launch passes. It then runs setup, makes the screen
     * visible and idles once.
     */
    private static ActivityController<SearchOnContent> openSearch() throws Exception {
        Activity main = App.launch();
        App.drawer(main, 0);
        ActivityController<SearchOnContent> search = Robolectric.buildActivity(SearchOnContent.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        App.idle();
        return search;
    }

    /**
     * Idles before looking up the list, so the rows read reflect the latest search.
     */
    private static ListView results(Activity search) {
        App.idle();
        return (ListView) search.findViewById(R.id.searchContentList);
    }

    @Test
    public void buttonListsEveryEntryHoldingTheWordOnceWithItsTitleAndTheWordInRed() throws Exception {
        SearchOnContent search = openSearch().get();
        ((EditText) search.findViewById(R.id.andEditBox)).setText("جماعت");
        search.findViewById(R.id.doSearch).performClick();

        ListView results = results(search);
        // Entries 11 and 12 both hold the word, and each appears once, under the same title.
        assertEquals(Arrays.asList(BrowseTest.JAMAAT, BrowseTest.JAMAAT), App.texts(results, R.id.contentTitleText));
        assertEquals(Arrays.asList(content(11), content(12)), App.texts(results, R.id.contentText));
        Spanned text = (Spanned) ((TextView) results.getChildAt(0).findViewById(R.id.contentText)).getText();
        // Exactly one red span is expected, and it must cover exactly the searched word.
        ForegroundColorSpan[] red = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(Color.RED, red[0].getForegroundColor());
        assertEquals("جماعت", text.subSequence(text.getSpanStart(red[0]), text.getSpanEnd(red[0])).toString());

        // Filtering by a second word leaves entry 12 in row 0. Context item 1 must then copy that
        // entry with App.SOURCE appended, not entry 11.
        App.filter(search, "قدم");
        App.contextMenu(results, 0, 1);
        assertEquals("the menu acts on the filtered row", content(12) + App.SOURCE, App.clipboard(search));
    }

    @Test
    public void enterAndTheSearchActionMatchWholeWordsOnlyAndAnEmptyBoxSearchesNothing() throws Exception {
        SearchOnContent search = openSearch().get();
        EditText box = (EditText) search.findViewById(R.id.andEditBox);
        // With the box still empty, the search sets no adapter at all.
        search.findViewById(R.id.doSearch).performClick();
        assertNull(results(search).getAdapter());

        // Entry 13 holds this word only as part of a longer word, so whole-word matching leaves it
        // out of the four results.
        box.setText("نماز");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("entry 13 holds the word only inside another",
                Arrays.asList(content(9), content(10), content(11), content(12)),
                App.texts(results(search), R.id.contentText));

        // Two space-separated words, searched through the editor action rather than the button,
        // return entries 7, 8 and 14.
        box.setText("روزه بهشت");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList(content(7), content(8), content(14)), App.texts(results(search), R.id.contentText));
    }

    @Test
    public void resultsSurviveARotationWithFavouritesMenuAndMultiSelect() throws Exception {
        ActivityController<SearchOnContent> controller = openSearch();
        SearchOnContent search = controller.get();
        ((EditText) search.findViewById(R.id.andEditBox)).setText("جماعت");
        search.findViewById(R.id.doSearch).performClick();
        // Context item 2 on row 0 marks entry 11 as a favourite before the activity is rebuilt.
        App.contextMenu(results(search), 0, 2);

        // The activity is rebuilt, so the list is looked up again from the new instance. Row 0
        // keeps its mark, and row 1 has none until it is marked too.
        search = controller.recreate().get();
        ListView results = results(search);
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE), BrowseTest.faveMarks(results));
        App.contextMenu(results, 1, 2);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), BrowseTest.faveMarks(results));
        assertTrue(App.isFave(11) && App.isFave(12));

        // Multi-select shows the bottom bar. Selecting row 1 and copying gives its text, a
        // newline-space-newline separator, then App.SOURCE.
        App.menuItem(search, R.id.action_muti_select);
        assertEquals(View.VISIBLE, search.findViewById(R.id.bottomBar).getVisibility());
        results.getChildAt(1).performClick();
        search.findViewById(R.id.actionCopy).performClick();
        assertEquals(content(12) + "\n \n" + App.SOURCE, App.clipboard(search));
        // A single copy from the context menu appends App.SOURCE directly, with no separator.
        App.contextMenu(results, 0, 1);
        assertEquals(content(11) + App.SOURCE, App.clipboard(search));
    }
}
