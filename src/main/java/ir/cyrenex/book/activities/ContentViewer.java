/*
 * Shows the entries for one title as a list read from DataBase. The entries come by title, by
 * title from favorites, or at random when the "shake" extra equals "shake". The inflated layout is
 * added under BaseActivity's drawer. A menu action switches between single and multiple choice and
 * shows a bottom bar that selects all, copies, shares or changes favorites for the selected rows.
 * A context menu does the same for one row. After a favorites change, showList reloads the data
 * and builds a new adapter that carries over the old selection.
 */
package ir.cyrenex.book.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.cyrenex.book.R;
import ir.cyrenex.book.adaptors.ContentViewrAdaptor;
import ir.cyrenex.book.db.DataBase;
import ir.cyrenex.book.information.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentViewer extends BaseActivity implements View.OnClickListener,
		View.OnLongClickListener {

	// source line appended to shared and copied content
	private static final String BOOK_SOURCE = "\nسند : کتاب ثواب الاعمال و عقاب الاعمال شیخ صدوق رحمه الله علیه";

	/**
	 * title is the displayed entry title, taken from the intent or from the random row. shake
	 * holds the intent extra that picks random mode.
	 */
	private String title, shake;
	private List<Info> infos;
	private ContentViewrAdaptor adaptor;
	private TextView titleText;
	private LinearLayout bottomActionLayout;
	private ImageView selectAllView, copyView, shareView, faveView, searchView;
	private DataBase dataBase;
	/**
	 * changeData stays true only until the first adapter is built, so random data is fetched at
	 * most once. isFave picks the favorites query.
	 */
	private boolean changeData = true, isFave;
	/**
	 * Toggle flags for the menu and the bottom bar. checkAll and faveAll flip on each press and
	 * are not read back from the data.
	 */
	private boolean onSingleMode = true, checkAll = false, faveAll = false;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.content, null, false);
		// Index 0 makes the content the drawer layout's first child. DrawerLayout treats that
		// child as the main content, below the drawer.
		mDrawerLayout.addView(contentView, 0);
		// The launching intent must carry extras. A missing "shake" becomes empty so the equals
		// check in showList cannot hit null.
		title = getIntent().getExtras().getString("title");
		shake = getIntent().getExtras().getString("shake");
		isFave = getIntent().getExtras().getBoolean("fave");
		if (shake == null)
			shake = "";
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);
		listView = (ListView) findViewById(R.id.list);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Long-pressing a row then opens content_menu through onCreateContextMenu.
		registerForContextMenu(listView);
		addListener();
		bottomActionLayout = (LinearLayout) findViewById(R.id.bottomBar);
		dataBase = new DataBase(getApplicationContext());
		// addListener has already run, so the bottom bar fields are set before any list
		// interaction.
		showList(0);
	}

	/**
	 * Reloads infos and rebuilds the adapter, then scrolls to showPosition - 1 when the list has
	 * at least showPosition rows. For example, a last visible position of 12 selects row 11. Any
	 * exception is only printed, and the previous list stays.
	 */
	private void showList(int showPosition) {
		try {
			// Random mode applies only on the first call. Later calls reload by the random row's
			// title, which replaces title here.
			if (shake.equals("shake") && changeData) {
				infos = dataBase.getRandomData();
				title = infos.get(0).getTitle();
				titleText.setText(title);
			} else {
				if (isFave) {
					infos = dataBase.getFaveInfo("title", title);
				} else {
					infos = dataBase.getInfo("title", title);
				}
			}
			// On a reload, the old adapter's selected items and visible positions are moved to the
			// new adapter, so checked rows survive a favorites change.
			if (adaptor != null) {
				Map<Integer, Info> tempMap = adaptor.getSelectedItems();
				ArrayList<Integer> tempList = adaptor.getVisiblePositions();
				adaptor = new ContentViewrAdaptor(this, infos, listView, false);
				adaptor.setSelectedItems(tempMap);
				adaptor.setVisiblePositions(tempList);
			} else {
				changeData = false;
				adaptor = new ContentViewrAdaptor(this, infos, listView, false);

			}
			listView.setAdapter(adaptor);
			if (listView.getCount() >= showPosition) {
				listView.setSelection(showPosition -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_bar_content_main, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView mSearchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		// Without an action view there is no in-page filtering.
		if (mSearchView != null) {

			mSearchView.setQueryHint("جست و جو در صفحه");
			mSearchView
					.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						@Override
						public boolean onQueryTextSubmit(String query) {
							return false;
						}

						@Override
						public boolean onQueryTextChange(String newText) {
							// Each change of text filters the adapter by the text in lower case,
							// using the default locale. Returning false keeps the search view's
							// default behavior.
							adaptor.getFilter().filter(
									newText.toLowerCase(
											Locale.getDefault()));
							return false;
						}
					});
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Opens the publisher's web address in a chooser and consumes the item.
		case R.id.action_logo:
			Uri uri = Uri.parse("http://publisher.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(Intent.createChooser(intent, "سایت ناشر publisher.example"));
			return true;
		case R.id.action_muti_select:
			// Resetting the adapter rebinds rows for the new choice mode and resets the scroll.
			// The position is then restored to one row before the last row that was visible.
			int lastVisiblePostion = listView.getLastVisiblePosition();
			if (onSingleMode) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"انتخاب چندگانه : فعال", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 50, 50);
				toast.show();
				item.setIcon(R.drawable.ic_action_multi_select_on);
				onSingleMode = false;
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				listView.setItemsCanFocus(false);
				listView.setAdapter(adaptor);
				listView.setSelection(lastVisiblePostion -1);
				slideBottomBar(true);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"انتخاب چندگانه : غیرفعال", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 50, 50);
				toast.show();
				item.setIcon(R.drawable.ic_action_multi_select);
				onSingleMode = true;
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setItemsCanFocus(true);
				listView.setAdapter(adaptor);
				listView.setSelection(lastVisiblePostion -1);
				slideBottomBar(false);
			}
		}
		// Multi-select and any other item fall through to BaseActivity, which lets the drawer
		// toggle handle home.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back closes the screen. Returning false without calling super means the menu-key drawer
		// toggle from BaseActivity does not apply here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		Log.d("context", "on create contex");
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.content_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			share(item);
			break;
		case R.id.copy:
			copy(item);
			break;
		case R.id.setFave:
			// The context menu position is a row of the adapter, as filtered now.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			Info currentInfo = (Info) adaptor.getItem(info.position);
			// DataBase decides the favorite change for this row. The list is then reloaded near
			// the current scroll position.
			dataBase.adjustFavorites(currentInfo);
			showList(listView.getLastVisiblePosition());
			
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void slideBottomBar(Boolean fadeIn) {
		if (fadeIn) {
			bottomActionLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the bar but keeps its space in the layout.
			bottomActionLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		String message = null;
		switch (v.getId()) {
		case R.id.selectAll:
			message = getResources().getString(R.string.select_all);
			break;
		case R.id.actionShare:
			message = getResources().getString(R.string.share_multi);
			break;
		case R.id.actionFAV:
			message = getResources().getString(R.string.fave);
			break;
		case R.id.actionCopy:
			message = getResources().getString(R.string.copy_multi);
			break;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Bottom-bar actions pass a null MenuItem to share and copy, meaning "use the adapter's
		// selected items".
		switch (v.getId()) {
		case R.id.selectAll:
			selectAll();
			break;
		case R.id.actionShare:
			share(null);
			break;
		case R.id.actionFAV:
			adjustFave();
			break;
		case R.id.actionCopy:
			copy(null);
			break;
		}

	}

	/**
	 * A non-null item shares the pressed row's content, taken from the adapter, with the source
	 * line. Null shares the selected items as one string. The send intent is started directly,
	 * without a chooser.
	 */
	private void share(final MenuItem item) {
		if (item != null) {
			AdapterView.AdapterContextMenuInfo infoShare = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			Info currentInfoShare = (Info) adaptor.getItem(infoShare.position);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			sharingIntent.putExtra(Intent.EXTRA_TEXT, currentInfoShare.getContent() + BOOK_SOURCE);
			startActivity(sharingIntent);
		} else {
			String shareBody = adaptor.getSelectedItemsAsString();
			// An empty string means nothing is selected, so only a toast is shown.
			if (!shareBody.equalsIgnoreCase("")) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody
						+ BOOK_SOURCE);
				startActivity(sharingIntent);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"هیچ آیتمی انتخاب نشده است.", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * A non-null item comes from the context menu and copies the pressed card's contentText with the
	 * source line. Null copies the selected items without it.
	 */
	private void copy(final MenuItem item) {
		if (item != null) {
			View card = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView;
			TextView tvMsg = (TextView) card.findViewById(R.id.contentText);
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(tvMsg.getText() + BOOK_SOURCE);
			Toast toast = Toast.makeText(getApplicationContext(), "کپی شد.", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			String copyItems = adaptor.getSelectedItemsAsString();
			if (!copyItems.equalsIgnoreCase("")) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(copyItems);

				Toast toast = Toast.makeText(getApplicationContext(), "کپی شد.",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"هیچ آیتمی انتخاب نشده است.", Toast.LENGTH_SHORT);
				toast.show();

			}
		}
	}

	/**
	 * Applies one favorites change to all selected items. Each press alternates between adding and
	 * removing, whatever state the items are in. Any exception is shown as a long toast.
	 */
	private void adjustFave() {
		try {
			if (adaptor.getSelectedItemsAsInfo().size() == 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"هیچ آیتمی انتخاب نشده است.", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				if (!faveAll) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"به لیست علاقه مندی اضافه شد.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 130);
					toast.show();
					faveAll = true;
					dataBase.adjustFavorites(adaptor.getSelectedItemsAsInfo(),
							true, getApplicationContext());
					faveView.setImageResource(R.drawable.ic_action_important_set);
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"از لیست علاقه مندی خارج شد.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 130);
					toast.show();
					faveAll = false;
					dataBase.adjustFavorites(adaptor.getSelectedItemsAsInfo(),
							false, getApplicationContext());
					// In the favorites view, removed rows leave the reloaded list. Clearing the
					// selection keeps old positions from being carried onto other rows.
					if (isFave) {
						adaptor.setSelectedItems(new HashMap<Integer, Info>());
						adaptor.setVisiblePositions(new ArrayList<Integer>());
					}
					faveView.setImageResource(R.drawable.ic_action_important);
				}
				// Reloads the data after either change, keeping the adapter's remaining selection.
				showList(listView.getLastVisiblePosition());
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage() + "  on content",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Toggles between checking and unchecking every row.
	 */
	private void selectAll() {
		if (!checkAll) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"انتخاب همه", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 130);
			toast.show();
			selectAllView.setImageResource(R.drawable.ic_action_select_all_green);
			checkAll = true;
			// The list's checked state and the adapter's selection are changed together. Share,
			// copy and favorites read the adapter's selection.
			for (int i = 0; i < adaptor.getCount(); i++) {
				listView.setItemChecked(i, true);
			}
			adaptor.selectAll();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"عدم انتخاب همه", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 130);
			toast.show();
			selectAllView.setImageResource(R.drawable.ic_action_select_all);
			checkAll = false;
			for (int i = 0; i < adaptor.getCount(); i++) {
				listView.setItemChecked(i, false);
			}
			adaptor.deselectAll();
		}
	}

	/**
	 * Looks up the four bottom-bar buttons and gives each both the click and long-click listener.
	 * It must run before those fields are used.
	 */
	private void addListener() {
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
