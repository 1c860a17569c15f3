/*
 * Builds the launcher screen. It inflates the list layout into the drawer's content slot, reads
 * the parentless rows from DataBase, packs them three to a row and hands the rows to MainAdapter.
 */
package ir.cyrenex.book.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import ir.cyrenex.book.R;
import ir.cyrenex.book.adaptors.MainAdapter;
import ir.cyrenex.book.db.DataBase;
import ir.cyrenex.book.information.Info;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the book's categories in rows of three. A tap on one opens SecondActivity with it
 * as "parent".
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.second, null, false);
        // Index 0 makes the page the first child, which DrawerLayout treats as its content under
        // the drawer.
        mDrawerLayout.addView(contentView, 0);
        ListView listView = (ListView) findViewById(R.id.listview1);
        // A transparent selector hides the list's own highlight, so a tap shows no row-wide
        // colour.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Categories are the rows without a parent. The last row's empty cells stay null.
        List<Info> categories = new DataBase(getApplicationContext()).getInfo("parent", "");
        Map<Integer, Info[]> rows = new HashMap<>();
        for (int i = 0; i < categories.size(); i++) {
            // Category i goes to row i / 3, cell i % 3, and a row's array is made at its first
            // cell; for example the seventh category (i = 6) opens row 2 at cell 0.
            if (i % 3 == 0) {
                rows.put(i / 3, new Info[3]);
            }
            rows.get(i / 3)[i % 3] = categories.get(i);
        }
        listView.setAdapter(new MainAdapter(MainActivity.this, rows));
    }
}
