/*
 * Runs a word search over the database entries and lists the matches with the matched words
 * highlighted. The user can then share, copy or mark as favorite either one entry or a
 * multi-selection of entries. The search box's Enter key, its IME search action and the doSearch
 * button all lead to performSearch, which rebuilds searchedDataList and puts a new adapter on the
 * list. The action-bar SearchView filters that adapter's rows, and the multi-select item switches
 * the list's choice mode and shows the bottom bar. The bottom bar's icons act through onClick, and
 * a favorite change reloads the list through showList. searchedDataList is saved into the
 * instance-state bundle and read back from it when the activity is recreated.
 */
package ir.cyrenex.book.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.cyrenex.book.R;
import ir.cyrenex.book.adaptors.ContentViewrAdaptor;
import ir.cyrenex.book.common.Common;
import ir.cyrenex.book.db.DataBase;
import ir.cyrenex.book.information.Info;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One click handler and one long-click handler serve all four bottom-bar icons, and the click
 * handler also serves the doSearch button, so each switches on the view id.
 */
public class SearchOnContent extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private LinearLayout bottomActionLayout;
    private EditText searchBox;
    private Button doSearch;
    private ContentViewrAdaptor adapter;
    private ListView listView;
    private Handler myHandler = new Handler();
    private ProgressDialog ringProgressDialog, progressDialog;
    /**
     * Flips on each select-all press, so presses alternate: the first press selects every row and
     * the next one clears them.
     */
    private boolean checkAll = false;
    private DataBase dataBase;
    /**
     * Stays true until the multi-select menu item is pressed on a non-empty list; it decides which
     * choice mode and icon the next press applies.
     */
    private boolean onSingleMode = true;
    /**
     * Flips each time the bottom-bar favorite icon is pressed with something selected. Presses
     * therefore alternate between adding and removing, whatever the entries' current favorite
     * state is.
     */
    private boolean faveAll = false;
    private ImageView selectAllView, faveView, copyView, shareView;
    /**
     * Holds the results of the last search. performSearch replaces it, showList reloads it from
     * the database, and the instance-state methods save and restore it.
     */
    private List<Info> searchedDataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.search_content, null, false);
        // Places the inflated screen at index 0, ahead of any children mDrawerLayout already has.
        mDrawerLayout.addView(content, 0);
        // Must run before the next line: setUpSearchBox assigns searchBox and doSearch, and both
        // are null until then.
        setUpSearchBox();
        doSearch.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.searchContentList);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // On a freshly created instance adapter is still null, so this is normally skipped;
        // onRestoreInstanceState attaches an adapter later when there is saved state.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        // A long press on a row opens content_menu through onCreateContextMenu, and
        // onContextItemSelected acts on that row.
        registerForContextMenu(listView);
        editorAction();
        dataBase = new DataBase(getApplicationContext());
        addListener();
        // slideBottomBar works on this field, so it has to be set before the multi-select item can
        // be pressed.
        bottomActionLayout = (LinearLayout) findViewById(R.id.bottomBar);
    }

    private void editorAction() {
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action runs a query. Any other action returns false and is left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_content_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchView != null) {
            searchView.setQueryHint("جست و جو در صفحه");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submission to SearchView's default handling;
                    // filtering happens on each text change instead.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // no adapter exists until the first search has run
                    if (SearchOnContent.this.adapter != null) {
                        // Narrows the adapter's rows to the lowercased query. From then on,
                        // context-menu positions index these filtered rows.
                        SearchOnContent.this.adapter.getFilter().filter(newText.toLowerCase(Locale.getDefault()));
                    }
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_logo:
                Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example")), "سایت ناشر publisher.example");
                startActivity(intent);
                break;
            case R.id.action_muti_select:
                // Setting the adapter again resets the scroll, so this records a position one
                // above the last visible row to jump back to. For example, with rows 3 to 10
                // visible, last is 9 and row 9 becomes the first shown.
                int last = listView.getLastVisiblePosition() - 1;
                // On an empty list the mode, icon and bottom bar stay as they are; super is still
                // called below.
                if (listView.getCount() > 0) {
                    if (onSingleMode) {
                        Toast toast = Toast.makeText(getApplicationContext(), "انتخاب چند حالته : فعال", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 50, 50);
                        toast.show();
                        item.setIcon(R.drawable.ic_action_multi_select_on);
                        onSingleMode = false;
                        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        listView.setItemsCanFocus(false);
                        // The adapter is set again so the rows are redrawn under the new choice
                        // mode.
                        listView.setAdapter(adapter);
                        listView.setSelection(last);
                        slideBottomBar(true);
                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), "انتخاب چند حالته : غیر فعال", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 50, 50);
                        toast.show();
                        item.setIcon(R.drawable.ic_action_multi_select);
                        onSingleMode = true;
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        listView.setItemsCanFocus(true);
                        listView.setAdapter(adapter);
                        listView.setSelection(last);
                        slideBottomBar(false);
                    }
                }
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Log.d("context", "on create contex");
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.content_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.share:
                AdapterView.AdapterContextMenuInfo infoShare = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // The context-menu position is a row of the adapter, as filtered now.
                Info selectedInfoShare = (Info) adapter.getItem(infoShare.position);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(selectedInfoShare.getContent()).toString() + "\n" + "سند : کتاب ثواب الاعمال و عقاب الاعمال شیخ صدوق رحمه الله علیه");
                startActivity(sharingIntent);
                break;
            case R.id.copy:
                AdapterView.AdapterContextMenuInfo infoCopy = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Info selectedInfoCopy = (Info) adapter.getItem(infoCopy.position);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setText(Html.fromHtml(selectedInfoCopy.getContent()).toString() + "\n" + "سند : کتاب ثواب الاعمال و عقاب الاعمال شیخ صدوق رحمه الله علیه");
                Toast.makeText(getApplicationContext(), "کپی شد.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.setFave:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Info selectedInfo = (Info) adapter.getItem(info.position);
                // Changes the favorite state of this one entry in the database. showList then
                // rebuilds the rows from the database so the change shows, scrolling back near the
                // last visible row.
                dataBase.adjustFavorites(selectedInfo);
                showList(listView.getLastVisiblePosition());
            default:
                break;
        }
        // Every menu choice, handled or not, also goes to the superclass.
        return super.onContextItemSelected(item);
    }

    private void slideBottomBar(Boolean up) {
        if (up) {
            bottomActionLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            // INVISIBLE hides the bar but keeps its space in the layout, so the list does not grow
            // when multi-select is turned off.
            bottomActionLayout.setVisibility(LinearLayout.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void setUpSearchBox() {

        searchBox = (EditText) findViewById(R.id.andEditBox);
        // The label is registered with IME_ACTION_UNSPECIFIED, while editorAction only reacts to
        // IME_ACTION_SEARCH.
        searchBox.setImeActionLabel("برگرد", EditorInfo.IME_ACTION_UNSPECIFIED);
        searchBox.setHint("جست و جو در متن");
        searchBox.setSingleLine(true);
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;
                // Any Enter key event runs the search, so the button does not have to be pressed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    performSearch();
                    handle = true;
                }
                return handle;
            }
        });
        doSearch = (Button) findViewById(R.id.doSearch);
        doSearch.setText("برگرد");
    }

    @Override
    public boolean onLongClick(View v) {
        // All four views that register this listener match a case, so the message is set whenever
        // the handler runs.
        String toastMessage = null;
        int id = v.getId();
        switch (id) {
            case R.id.selectAll:
                toastMessage = getResources().getString(R.string.select_all);
                break;
            case R.id.actionShare:
                toastMessage = getResources().getString(R.string.share_multi);
                break;
            case R.id.actionFAV:
                toastMessage = getResources().getString(R.string.fave);
                break;
            case R.id.actionCopy:
                toastMessage = getResources().getString(R.string.copy_multi);
                break;
            default:
                break;
        }
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.selectAll:
                selectAll();
                break;
            case R.id.actionShare:
                share();
                break;
            case R.id.actionFAV:
                adjustFave();
                break;
            case R.id.actionCopy:
                copy(false);
                break;
            case R.id.doSearch:
                performSearch();
                break;
        }
    }

    private void performSearch() {

        // The field gets a fresh list even when the box is empty, but the adapter is only replaced
        // when there is a query.
        searchedDataList = new ArrayList<>();
        if (!searchBox.getText().toString().equals("")) {
            // Splits the query on single spaces. An entry matches when any of its space-separated
            // words equals any query word exactly, with case and attached punctuation counting.
            // For example, the query "x y" matches an entry containing the word y alone.
            String[] andText = searchBox.getText().toString().split(" ");
            // The button is disabled while the loop runs on this thread and enabled again after
            // the new adapter is set.
            doSearch.setClickable(false);
            // Every entry is read and checked in memory, so the cost grows with the database size
            // times the words per entry and query.
            Info[] result = dataBase.getInfos();
            // Keeps database order and holds an entry once, by its id, even when several of its
            // words match.
            LinkedHashMap<Integer, Info> searchedData = new LinkedHashMap<>();
            for (Info info : result) {
                // resultWords is split once, before any rewrite, so the loop keeps comparing the
                // original words even after the content has been changed to its highlighted form.
                String[] resultWords = info.getContent().split(" ");
                for (String splitWord : resultWords) {
                    for (String andWord : andText) {
                        if (splitWord.equals(andWord)) {
                            info.setContent(Common.changeWordColorInText(info.getContent(), andText, "red"));
                            // Putting the same id again keeps the entry's first position in the
                            // map, so results stay in database order with no duplicates.
                            searchedData.put(info.getId(), info);
                        }
                    }
                }
            }
            searchedDataList.addAll(searchedData.values());
            // A new adapter is made for each search, so any earlier selection or filter is
            // dropped.
            adapter = new ContentViewrAdaptor(getApplicationContext(), searchedDataList, listView, true);
            listView.setAdapter(adapter);
            doSearch.setClickable(true);
        }
    }

    private void share() {
        // The adapter returns the selected entries as one string; an empty string means nothing is
        // selected, and the user is told so instead.
        String shareBody = adapter.getSelectedItemsAsString();
        if (!shareBody.equalsIgnoreCase("")) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + "سند : کتاب ثواب الاعمال و عقاب الاعمال شیخ صدوق رحمه الله علیه");
            startActivity(sharingIntent);
        } else {
            Toast.makeText(getApplicationContext(), "هیچ آیتمی انتخاب نشده است.", Toast.LENGTH_SHORT).show();
        }
    }

    private void copy(boolean context) {
        if (context) {
            TextView tvMsg = (TextView) findViewById(R.id.contentText);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            clipboard.setText(Html.fromHtml(tvMsg.getText().toString()) + "\n" + "سند : کتاب ثواب الاعمال و عقاب الاعمال شیخ صدوق رحمه الله علیه");
            Toast.makeText(getApplicationContext(), "کپی شد.", Toast.LENGTH_SHORT).show();
        } else {
            // Bottom-bar copy: the selected entries joined by the adapter, with the source line
            // appended.
            String copyItems = adapter.getSelectedItemsAsString();
            if (!copyItems.equalsIgnoreCase("")) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setText(copyItems + "\n" + "سند : کتاب ثواب الاعمال و عقاب الاعمال شیخ صدوق رحمه الله علیه");
                Toast.makeText(getApplicationContext(), "کپی شد.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "هیچ آیتمی انتخاب نشده است.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void adjustFave() {

        // An empty selection only shows a toast and leaves faveAll and the icon unchanged.
        if (adapter.getSelectedItemsAsInfo().size() == 0) {
            Toast.makeText(getApplicationContext(), "هیچ آیتمی انتخاب نشده است.", Toast.LENGTH_SHORT).show();
        } else {
            Toast toast;
            if (!faveAll) {
                toast = Toast.makeText(getApplicationContext(), "به لیست علاقه مندی اضافه شد.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 50);
                toast.show();
                faveAll = true;
                // Applies the same state to the whole selection in one call, then changes the icon
                // to match the new value of faveAll.
                dataBase.adjustFavorites(adapter.getSelectedItemsAsInfo(), true, getApplicationContext());
                faveView.setImageResource(R.drawable.ic_action_important_set);
            } else {
                toast = Toast.makeText(getApplicationContext(), "از لیست علاقه مندی خارج شد.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 50);
                toast.show();
                faveAll = false;
                dataBase.adjustFavorites(adapter.getSelectedItemsAsInfo(), false, getApplicationContext());
                faveView.setImageResource(R.drawable.ic_action_important);
            }
            // The list is rebuilt so each row shows the favorite state just written.
            showList(listView.getLastVisiblePosition());
        }
    }

    private void showList(int lastPosition) {

        // Reloads each listed entry from the database so that favorite changes appear, keeping the
        // current result set.
        searchedDataList = dataBase.updataDatas(searchedDataList);
        // The selection and visible positions are taken from the old adapter before it is
        // replaced, then handed to the new one, so a refresh keeps what the user had checked.
        Map<Integer, Info> selectedItems = adapter.getSelectedItems();
        ArrayList<Integer> visibleItems = adapter.getVisiblePositions();
        adapter = new ContentViewrAdaptor(this, searchedDataList, listView, true);
        adapter.setSelectedItems(selectedItems);
        adapter.setVisiblePositions(visibleItems);
        listView.setAdapter(adapter);
        // Scrolls so the row above the previous last visible one comes first. For example, a
        // lastPosition of 9 selects row 8. The check skips a position past the end of the list.
        if (lastPosition <= listView.getCount()) {
            listView.setSelection(lastPosition - 1);
        }

    }

    private void selectAll() {
        if (!checkAll) {
            Toast toast = Toast.makeText(getApplicationContext(), "انتخاب همه", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 50);
            toast.show();
            checkAll = true;
            // The ListView's checked states and the adapter's selection are kept separately, so
            // both are updated. The loop covers adapter.getCount(), which counts the currently
            // filtered rows.
            for (int i = 0; i < adapter.getCount(); i++) {
                listView.setItemChecked(i, true);
            }
            adapter.selectAll();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "عدم انتخاب همه", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 50);
            toast.show();
            checkAll = false;
            for (int i = 0; i < adapter.getCount(); i++) {
                listView.setItemChecked(i, false);
            }
            adapter.deselectAll();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("bundle", "save");
        // The results are copied into an ArrayList because putParcelableArrayList takes only that
        // type, while searchedDataList may be any List returned by updataDatas.
        ArrayList<Info> infos = new ArrayList<>();
        infos.addAll(searchedDataList);
        outState.putParcelableArrayList("search", infos);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("bundle", "get");
        // Results come back in the saved order. The new adapter starts with no selection and is
        // the one the screen uses from here on.
        searchedDataList = savedInstanceState.getParcelableArrayList("search");
        adapter = new ContentViewrAdaptor(getApplicationContext(), searchedDataList, listView, true);
        listView.setAdapter(adapter);
    }

    private void addListener() {
        // The ids wired here are the same ones onClick and onLongClick switch on, so a new
        // bottom-bar icon needs a case in both.
        selectAllView = (ImageView) findViewById(R.id.selectAll);
        selectAllView.setOnClickListener(this);
        selectAllView.setOnLongClickListener(this);
        copyView = (ImageView) findViewById(R.id.actionCopy);
        copyView.setOnClickListener(this);
        copyView.setOnLongClickListener(this);
        shareView = (ImageView) findViewById(R.id.actionShare);
        shareView.setOnClickListener(this);
        shareView.setOnLongClickListener(this);
        faveView = (ImageView) findViewById(R.id.actionFAV);
        faveView.setOnClickListener(this);
        faveView.setOnLongClickListener(this);
    }
}
