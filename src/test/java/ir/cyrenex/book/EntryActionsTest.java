/*
 * Exercises the reader's two ways to act on entries, both on JAMAAT's three cards: the long-press
 * menu acting on one card, and the multi-select bar acting on a selection. Results are checked
 * where they land: the next started intent for share, the clipboard for copy, and both the card
 * marks and the stored rows for favourites.
 */
package ir.cyrenex.book;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static ir.cyrenex.book.App.content;
import static ir.cyrenex.book.App.isFave;
import static ir.cyrenex.book.BrowseTest.faveMarks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One entry's long-press menu, and the multi-select bar, on the reader. */
@RunWith(RobolectricTestRunner.class)
public class EntryActionsTest {

    static String sharedText(Activity activity) {
        // Reads the text of the next ACTION_SEND intent and consumes it.
        return App.started(activity, Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void longPressSharesCopiesAndFlipsTheFavouriteOfThePressedEntry() throws Exception {
        Activity reader = BrowseTest.reader();
        ListView cards = reader.findViewById(R.id.list);

        // Card 1 is entry 12; menu item 0 shares and item 1 copies, and both add the source line
        // after the content.
        App.contextMenu(cards, 1, 0);
        assertEquals(content(12) + App.SOURCE, sharedText(reader));
        App.contextMenu(cards, 1, 1);
        assertEquals(content(12) + App.SOURCE, App.clipboard(reader));

        // Item 2 flips the mark: entry 12 starts unmarked, so the first press marks it and the
        // second clears it, both on screen and in storage.
        App.contextMenu(cards, 1, 2);
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), faveMarks(cards));
        assertTrue(isFave(12));
        App.contextMenu(cards, 1, 2);
        assertEquals(Collections.nCopies(3, View.INVISIBLE), faveMarks(cards));
        assertFalse(isFave(12));
    }

    @Test
    public void multiSelectBarActsOnTheSelectionAndNamesItsIcons() throws Exception {
        Activity reader = BrowseTest.reader();
        ListView cards = reader.findViewById(R.id.list);
        View bar = reader.findViewById(R.id.bottomBar);
        App.menuItem(reader, R.id.action_muti_select);
        assertEquals(View.VISIBLE, bar.getVisibility());

        reader.findViewById(R.id.actionCopy).performClick();
        // Each action first checks that something is selected.
        assertEquals(App.NONE_SELECTED, App.toast());

        // In multi-select mode a tap selects the card; cards 0 and 2 are entries 11 and 13.
        cards.getChildAt(0).performClick();
        cards.getChildAt(2).performClick();
        reader.findViewById(R.id.actionCopy).performClick();
        String copied = App.clipboard(reader);
        assertTrue(copied.contains(content(11)) && copied.contains(content(13)));
        assertFalse(copied.contains(content(12)));

        reader.findViewById(R.id.selectAll).performClick();
        reader.findViewById(R.id.actionShare).performClick();
        String shared = sharedText(reader);
        assertTrue(shared.endsWith(App.SOURCE));
        assertTrue(shared.contains(content(11)) && shared.contains(content(12)) && shared.contains(content(13)));

        // With all three selected and none marked, the first press marks all and the second clears
        // all.
        reader.findViewById(R.id.actionFAV).performClick();
        assertEquals(Collections.nCopies(3, View.VISIBLE), faveMarks(cards));
        assertTrue(isFave(11) && isFave(12) && isFave(13));
        reader.findViewById(R.id.actionFAV).performClick();
        assertEquals(Collections.nCopies(3, View.INVISIBLE), faveMarks(cards));
        assertFalse(isFave(11) || isFave(12) || isFave(13));

        // A second press on selectAll clears the whole selection, so the next actions report that
        // nothing is selected.
        reader.findViewById(R.id.selectAll).performClick();
        reader.findViewById(R.id.actionShare).performClick();
        assertEquals(App.NONE_SELECTED, App.toast());
        reader.findViewById(R.id.actionFAV).performClick();
        assertEquals(App.NONE_SELECTED, App.toast());

        // A long press on an icon shows its name as a toast.
        reader.findViewById(R.id.actionShare).performLongClick();
        assertEquals(reader.getString(R.string.share_multi), App.toast());

        App.menuItem(reader, R.id.action_muti_select);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void afterAFilterTheMenuAndTheSelectionActOnTheRowsShown() throws Exception {
        Activity reader = BrowseTest.reader();
        ListView cards = reader.findViewById(R.id.list);
        App.menuItem(reader, R.id.action_muti_select);
        cards.getChildAt(0).performClick();
        App.filter(reader, "قدم");
        assertEquals("entry 11 is selected, not the row now at its place",
                View.INVISIBLE, App.rows(cards).get(0).findViewById(R.id.iAccept).getVisibility());

        cards.getChildAt(0).performClick();
        reader.findViewById(R.id.actionCopy).performClick();
        // Copy joins the whole selection in id order, each content followed by a blank line, and
        // includes entry 11 even though the filter hides it.
        assertEquals(content(11) + "\n \n" + content(12) + "\n \n", App.clipboard(reader));
        // The long-press menu, by contrast, acts on the row shown at position 0, which is entry
        // 12.
        App.contextMenu(cards, 0, 0);
        assertEquals(content(12) + App.SOURCE, sharedText(reader));
    }
}
