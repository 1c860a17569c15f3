/*
 * Test helpers that run the real app under Robolectric. Screens are started the way the platform
 * would start them, user gestures are simulated on their views, and the main looper is idled after
 * each step so posted work finishes before assertions. Each new screen is taken from the previous
 * screen's queue of started intents, so a test walks from the launcher one screen at a time. The
 * database helpers read and change the same book.db the activities use.
 */
package ir.cyrenex.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.cyrenex.book.db.DataBase;
import ir.cyrenex.book.information.Info;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: from the launcher, through the screens each one starts. */
final class App {

    /**
     * The text that the share and copy actions append after an entry's content.
     */
    static final String SOURCE = "\nسند : کتاب ثواب الاعمال و عقاب الاعمال شیخ صدوق رحمه الله علیه";
    /**
     * The toast text shown when a multi-select action is used with nothing selected.
     */
    static final String NONE_SELECTED = "هیچ آیتمی انتخاب نشده است.";

    /** The activity that the manifest names MAIN/LAUNCHER, started as the launcher starts it. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        // Exactly one launcher activity is required; otherwise the test fails rather than picking
        // one.
        assertTrue("one launcher activity", found.size() == 1);
        return start((Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name), intent);
    }

    static Activity start(Class<? extends Activity> type, Intent intent) {
        // setup runs create, start, post-create and resume, and idling then lets work posted
        // during start-up finish.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Starts the screen that from last asked for. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the queue, so each start is used once; a
        // second call sees the following start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The screen from last asked for, which must be of action. */
    static Intent started(Activity from, String action) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Like next, this consumes the intent, so a later call sees the following start.
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Taps the drawer's item at position (0 to 5). */
    static void drawer(Activity activity, int position) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The drawer's rows must already be laid out, because the child view at position is passed
        // to the click.
        drawer.performItemClick(drawer.getChildAt(position), position, 0);
    }

    /** Taps the row of list whose listText reads text. */
    static void tapTitle(ListView list, String text) {
        // Only rows that have a child view, that is laid-out rows, are searched, so a title off
        // screen is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.listText)).getText().toString().equals(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The text of view id in every row of list, as the list's adapter shows it. */
    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<View> rows(ListView list) {
        idle();
        List<View> rows = new ArrayList<>();
        // Rows are built fresh from the adapter with no recycled view, so rows off screen and the
        // latest filtered data are included; a list with no adapter gives an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Long-presses the card at position and picks the context menu's item (0 share, 1 copy, 2 favourite). */
    static void contextMenu(ListView list, int position, int item) {
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        // The context menu appears as an AlertDialog, so its items are read from the latest
        // dialog's list.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(item), item, item);
        idle();
    }

    /** Types query into the action bar's search box and waits for the list to be filtered. */
    static void filter(Activity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView box = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        // Passing false types the query without submitting it.
        box.setQuery(query, false);
        // The filter runs on its own looper and posts its result to the main one.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        idle();
    }

    static void menuItem(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static String clipboard(Activity activity) {
        return ((ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Marks the entries as favourites through the app's database. */
    static void setFave(int... ids) {
        DataBase dataBase = new DataBase(RuntimeEnvironment.getApplication());
        for (int id : ids) {
            // getInfo by id yields at most one row here; an unknown id gives an empty list and
            // marks nothing.
            dataBase.adjustFavorites(dataBase.getInfo("id", String.valueOf(id)), true, RuntimeEnvironment.getApplication());
        }
    }

    static Info entry(int id) {
        // Reads the stored row each time, so it reflects changes the screens have made; an unknown
        // id throws at get(0).
        return new DataBase(RuntimeEnvironment.getApplication()).getInfo("id", String.valueOf(id)).get(0);
    }

    static String content(int id) {
        return entry(id).getContent();
    }

    static boolean isFave(int id) {
        return entry(id).isFave();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
