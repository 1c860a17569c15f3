/*
 * Drives the launcher through the App helpers and checks its category grid. Five categories fill
 * two rows of three, leaving one blank cell. A tap on a category opens its title list. The adapter
 * must reset row views it is handed back for reuse. Cells are read right, center, left, so each
 * expected list gives a row's categories in that order.
 */
package ir.cyrenex.book;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.cyrenex.book.activities.SecondActivity;
import ir.cyrenex.book.adaptors.MainAdapter;
import ir.cyrenex.book.information.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher lists the categories in rows of three, and a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherListsCategoriesInRowsOfThreeAndATapOpensOne() throws Exception {
        Activity main = App.launch();
        ListView grid = main.findViewById(R.id.listview1);
        // Five categories in rows of three give two rows, and the second row ends with a blank
        // left cell.
        assertEquals(2, grid.getCount());
        assertEquals(Arrays.asList("عبادات", "اخلاق", "خانواده"), cells(grid.getChildAt(0)));
        assertEquals(Arrays.asList("دانش", "گناهان", ""), cells(grid.getChildAt(1)));

        // The blank left cell of the second row must start no activity.
        grid.getChildAt(1).findViewById(R.id.leftText).performClick();
        assertNull("an empty cell opens nothing", shadowOf(main).getNextStartedActivity());

        // The first row's center cell holds the second category. The started SecondActivity gets
        // that cell's text as its "parent" extra and lists that category's titles.
        grid.getChildAt(0).findViewById(R.id.centerText).performClick();
        Activity titles = App.next(main);
        assertTrue(titles instanceof SecondActivity);
        assertEquals("اخلاق", titles.getIntent().getStringExtra("parent"));
        assertEquals(Arrays.asList("راستگویی", "خوش اخلاقی"),
                App.texts(titles.findViewById(R.id.listview1), R.id.listText));
    }

    @Test
    public void aRecycledRowKeepsNoTitleOrBackgroundOfItsEarlierRow() throws Exception {
        Activity main = App.launch();
        ListView grid = main.findViewById(R.id.listview1);
        // Row 1 is built fresh and then passed as the convertView for row 0. The full row
        // therefore reuses the view whose left cell was blanked.
        View row = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
        assertNotNull("the short row's cleared cell gets its background back", row.findViewById(R.id.leftText).getBackground());

        // One Info and two nulls for row 0 make a row with a single title. Reusing the full row
        // must blank the two remaining cells.
        Map<Integer, Info[]> oneTitle = new HashMap<>();
        oneTitle.put(0, new Info[]{App.entry(4), null, null});
        new MainAdapter(main, oneTitle).getView(0, row, grid);
        assertEquals(Arrays.asList("دانش", "", ""), cells(row));
    }

    /**
     * The order right, center, left matches the order in which the expected lists are written.
     */
    private static List<String> cells(View row) {
        return Arrays.asList(text(row, R.id.rightText), text(row, R.id.centerText), text(row, R.id.leftText));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
