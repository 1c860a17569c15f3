/*
 * Shows the donate layout in place of SheikhActivity's page, so the screen keeps the drawer,
 * action bar and publisher link that SheikhActivity's onCreate sets up.
 */
package ir.cyrenex.book.activities;

import android.os.Bundle;

import ir.cyrenex.book.R;

/**
 * The donate page, with SheikhActivity's action bar and publisher link.
 */
public class DonateActivity extends SheikhActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The donate page takes the place of the page SheikhActivity put at index 0.
        mDrawerLayout.removeViewAt(0);
        mDrawerLayout.addView(getLayoutInflater().inflate(R.layout.donate, null, false), 0);
    }
}
