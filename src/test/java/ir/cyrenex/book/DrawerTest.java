/*
 * Checks the navigation drawer and the screens behind its six items, starting from the launcher.
 * It covers how the drawer opens, the mail chooser and its fallback toast, the shake screen, and
 * the two pages that share SheikhActivity's publisher link. The drawer positions used are 1
 * random, 2 favourites, 3 mail, 4 author and 5 donate. Animation and sensors are driven by hand
 * through Robolectric shadows.
 */
package ir.cyrenex.book;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import ir.cyrenex.book.activities.DonateActivity;
import ir.cyrenex.book.activities.RandomImage;
import ir.cyrenex.book.activities.SheikhActivity;
import ir.cyrenex.book.db.DataBase;
import ir.cyrenex.book.information.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, and the screens its items open. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * The publisher link the logo action must open; only its parsed form is compared.
     */
    private static final String PUBLISHER = "http://publisher.example";

    /** Lets the drawer's animation run: it moves only while it is drawn. */
    private static void settle(Activity activity) {
        // A tiny bitmap is enough, since only the draw calls matter, not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms give 800 ms of clock, with a draw after each so the drawer's
        // settling keeps moving.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void menuKey(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    private static Intent chooserTarget(Activity activity) {
        // The chooser wraps the real intent in EXTRA_INTENT, and this returns that inner intent.
        return App.started(activity, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void toolbarButtonAndMenuKeyOpenAndCloseADrawerOfSixIcons() throws Exception {
        Activity main = App.launch();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        ListView drawer = main.findViewById(R.id.left_drawer);
        assertEquals(6, drawer.getCount());
        // The drawer's width is a fifth of the screen width, using integer division.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 5, drawer.getLayoutParams().width);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        View button = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The last ImageButton child is kept, and it is taken as the navigation toggle.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                button = toolbar.getChildAt(i);
            }
        }
        // Each click or key press toggles the drawer, and the open state is read only after settle
        // lets the slide finish.
        button.performClick();
        settle(main);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        button.performClick();
        settle(main);
        assertFalse(drawerLayout.isDrawerOpen(drawer));

        menuKey(main);
        settle(main);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        menuKey(main);
        settle(main);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void mailItemOpensAChooserToThePublisherAndToastsWhenNothingCanSend() throws Exception {
        Activity main = App.launch();
        App.drawer(main, 3);
        Intent mail = chooserTarget(main);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().toString().contains("mobile@publisher.example"));

        // With activity checking on, Robolectric fails startActivity when nothing resolves the
        // intent, so the app's fallback toast must appear.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        App.drawer(main, 3);
        assertEquals("برنامه ای برای ارسال پست الکترونیکی از دستگاه شما یافت نشد.", App.toast());
    }

    @Test
    public void shakeOnTheRandomScreenOpensTheEntriesOfARandomTitle() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before launch so the random screen finds an accelerometer when it
        // registers in onResume.
        shadowOf(sensors).addSensor(accelerometer);
        Activity main = App.launch();
        App.drawer(main, 1);
        Activity random = App.next(main);
        assertTrue(random instanceof RandomImage);

        // About 1 g, the device at rest, stays under the threshold.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        assertNull("holding still opens nothing", shadowOf(random).getNextStartedActivity());
        // This reading is about 3.8 g and must start ContentViewer.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 20, 9.8f}).build());
        Activity reader = App.next(random);
        assertEquals("shake", reader.getIntent().getStringExtra("shake"));
        String title = ((TextView) reader.findViewById(R.id.title)).getText().toString();
        List<String> entries = new ArrayList<>();
        // The title is random, so the expected entries are read from the database for whatever
        // title the reader shows.
        for (Info info : new DataBase(RuntimeEnvironment.getApplication()).getInfo("title", title)) {
            entries.add(info.getContent());
        }
        assertFalse(entries.isEmpty());
        assertEquals(entries, App.texts(reader.findViewById(R.id.list), R.id.contentText));
    }

    private static void pageWithPublisherLink(int item, Class<?> screen, String words) throws Exception {
        Activity main = App.launch();
        App.drawer(main, item);
        Activity page = App.next(main);
        assertTrue(screen.isInstance(page));
        // Child 0 of the drawer layout is the page each screen put at index 0, and its first child
        // holds the text.
        ViewGroup content = (ViewGroup) ((DrawerLayout) page.findViewById(R.id.drawer_layout)).getChildAt(0);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains(words));

        App.menuItem(page, R.id.action_logo);
        // The logo item opens a chooser whose inner intent carries the publisher link.
        assertEquals(Uri.parse(PUBLISHER), chooserTarget(page).getData());
    }

    @Test
    public void authorItemShowsTheAuthorPageWithThePublisherLink() throws Exception {
        pageWithPublisherLink(4, SheikhActivity.class, "مؤلف");
    }

    @Test
    public void donateItemShowsTheDonatePageWithThePublisherLink() throws Exception {
        pageWithPublisherLink(5, DonateActivity.class, "حمایت");
    }
}
