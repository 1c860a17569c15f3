/*
 * Shows one level of the book's title tree, or the favorite titles, and sends each tap either to a
 * deeper level of this same screen or to ContentViewer. onCreate reads the extras "parent", "fave"
 * and "quranParent" before calling super, then adds the "second" layout into the inherited
 * mDrawerLayout and calls showList. When parent is set, showList asks DataBase for rows whose
 * "parent" column equals parent plus the quranParent suffix; otherwise it loads the favorite
 * titles. The action bar search box filters the ListAdaptor as the text changes, and the logo item
 * opens a chooser for the publisher's site.
 */
package ir.cyrenex.book.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.cyrenex.book.R;
import ir.cyrenex.book.adaptors.ListAdaptor;
import ir.cyrenex.book.db.DataBase;
import ir.cyrenex.book.information.Info;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class SecondActivity extends BaseActivity {


    /**
     * Created in showList and read by the search listener, so it stays null if showList fails
     * before setting it.
     */
    private ListAdaptor adaptor;
    private DataBase dataBase;
    private ListView listView;
    private TextView parentText;
    /**
     * A null value selects favorites mode in showList; any non-null value selects a category
     * query.
     */
    private String parent = null;
    /**
     * Appended to parent with no separator to form the query key; it is empty for every level
     * except the one opened from the suffix title below.
     */
    private String quranParent = "";
    /**
     * Passed unchanged to ContentViewer when a leaf title is opened.
     */
    private boolean isFave = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate. getExtras() returns null when the intent has
        // no extras, so every caller must put at least one extra.
        parent = getIntent().getExtras().getString("parent");
        isFave  = getIntent().getExtras().getBoolean("fave");
        quranParent = getIntent().getExtras().getString("quranParent", "");
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.second, null, false);
        // Index 0 places the inflated content before the children the base layout already holds.
        mDrawerLayout.addView(contentView, 0);

        listView = (ListView) findViewById(R.id.listview1);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // set listview to transparent color

        dataBase = new DataBase(getApplicationContext());
        showList();
    }

    private void showList(){
        // Both intents are built once per list and reused by every click, so an extra put on one
        // click stays on the intent until it is overwritten; that is why the first branch resets
        // quranParent to an empty string.
        final Intent sameIntent = new Intent(this, SecondActivity.class);
        final Intent listIntent = new Intent(this, ContentViewer.class);
        try {
            // Linked set for removing duplicates, then create dataset for viewing on the list
            LinkedHashSet<Info> titles = new LinkedHashSet<>();
            List<Info> infos;
            if (parent != null) {
                // For example, parent "X" with an empty suffix queries parent = "X", while the
                // suffix branch queries "X" followed directly by the suffix.
                List<Info> children = dataBase.getInfo("parent", parent + quranParent);
                for (int i = 0; i < children.size(); i++) {
                    // Duplicates are dropped by Info's equals and hashCode, and the first
                    // occurrence keeps its query position.
                    titles.add(children.get(i));
                }
                infos = new ArrayList<Info>(titles);
            }else{
                // Favorites mode, taken when the intent carried no "parent" extra.
                infos = dataBase.getFavotitesTitle();
                // An empty favorites list shows a short toast and closes the screen.
                if (infos.size() == 0){
                    Toast.makeText(getApplicationContext(), "هیچ آیتمی یافت نشد.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            adaptor = new ListAdaptor(SecondActivity.this, infos);
            listView.setAdapter(adaptor);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The routing below uses the text shown in the tapped row, not the Info at
                    // that position, so it still works after the list is filtered.
                    Toast.makeText(getApplicationContext(), ((TextView) view.findViewById(R.id.listText)).getText(), Toast.LENGTH_SHORT).show();
                    String title =((TextView) view.findViewById(R.id.listText)).getText().toString();
                    // These five category titles open another level of this screen, with the
                    // tapped title as the new parent.
                    if (title.equals("آمرزش") || title.equals("انگشتر") || title.equals("ذکر") || title.equals("قرآن") || title.equals("نماز")) {
                        sameIntent.putExtra("parent", title);
                        sameIntent.putExtra("quranParent", "");
                        startActivity(sameIntent);
                    }else if (title.equals("فضیلت قرائت سوره های قرآن کریم")){
                        sameIntent.putExtra("parent", title);
                        // The suffix goes with the intent, since the started activity queries with
                        // its own field.
                        sameIntent.putExtra("quranParent", "قرآنی");
                        startActivity(sameIntent);
                    }
                    else{
                        // Any other title is a leaf, opened in ContentViewer together with the
                        // favorites flag.
                        listIntent.putExtra("title", title);
                        listIntent.putExtra("fave",isFave);
                        startActivity(listIntent);
                    }

                }
            });

        } catch (Exception e) {
            // Any exception from the query or the adapter setup is only printed, and the list
            // stays as it was.
            e.printStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_list, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        // The action view can be null if the menu item defines none; in that case no filter
        // listener is attached.
        final SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour; filtering happens only as the text changes.
                    return false;
                }


                /**
                 * Called when the query text is changed by the user.
                 *
                 * @param newText the new content of the query text field.
                 * @return false if the SearchView should perform the default action of
                 * showing any suggestions if available, true if the action was handled
                 * by the listener.
                 */
                @Override
                public boolean onQueryTextChange(String newText) {
                    // ListAdaptor's filter lowercases this text again and matches it against
                    // titles.
                    adaptor.getFilter().filter(newText.toLowerCase(Locale.getDefault()));
                    return false;
                }
            });


        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {

            case R.id.action_logo:
                // Opens a chooser for a VIEW intent on the publisher's site, so the user picks the
                // app that opens it.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example")), "سایت ناشر publisher.example"));
                break;
            default:
                // Any other item, such as a drawer toggle, is left to BaseActivity.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
