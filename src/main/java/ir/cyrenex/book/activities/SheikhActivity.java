/*
 * Displays a static screen: onCreate adds the "sheikh" layout into the inherited mDrawerLayout,
 * and the action bar uses the plain action_bar menu with the toolbar's margins reset to zero. The
 * logo item opens the publisher's site through a chooser, and every other item and key press goes
 * to BaseActivity.
 */
package ir.cyrenex.book.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import ir.cyrenex.book.R;

public class SheikhActivity extends BaseActivity{



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.sheikh, null, false);
        // mDrawerLayout is read after super.onCreate, and the content goes in at index 0, as on
        // the list screens.
        mDrawerLayout.addView(contentView, 0);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar, menu);
        // The cast requires the toolbar's layout params to be LinearLayout params, or it throws
        // ClassCastException; the margins are changed on the existing params object.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        lp.setMargins(0, 0,0,0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            case R.id.action_logo:
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example")), "سایت ناشر publisher.example"));
                handled=true;
                break;
            default:
                // Items other than the logo, such as a drawer toggle, are handled by BaseActivity.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates every key event unchanged.
        return super.onKeyDown(keyCode, event);
    }
}
