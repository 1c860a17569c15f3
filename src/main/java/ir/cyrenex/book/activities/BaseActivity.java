/*
 * Builds the common screen frame of a toolbar plus a left navigation drawer whose rows open the
 * app's other screens. Subclasses call super.onCreate and then add their own content into
 * mDrawerLayout. onCreate wires the toolbar, drawer list, adapter and toggle. onPostCreate syncs
 * the toggle's indicator. A drawer row click is routed by its position. The menu key opens or
 * closes the drawer.
 */
package ir.cyrenex.book.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import ir.cyrenex.book.R;
import ir.cyrenex.book.adaptors.DrawerAdapter;
import ir.cyrenex.book.common.Common;

public class BaseActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	protected ActionBarDrawerToggle mDrawerToggle;
	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerListView;
	protected Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Above KitKat the toolbar gets a top margin equal to the status bar height, so it sits
		// below the bar.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
			l.setMargins(0, Common.getStatusBarHeight(BaseActivity.this), 0, 0);
		}
		mDrawerListView = (ListView) findViewById(R.id.left_drawer);
		mDrawerListView.setAdapter(new DrawerAdapter(getApplicationContext()));
		mDrawerListView.setOnItemClickListener(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(BaseActivity.this, mDrawerLayout,
				toolbar, R.string.drawer_open, R.string.drawer_close);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The width is set in a posted runnable, after the current layout work. Multiplying before
		// dividing keeps the integer result nonzero: a 1080 px screen gives 1080*20/100 = 216 px.
		mDrawerLayout.post(new Runnable() {

			@Override
			public void run() {
				DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerListView
						.getLayoutParams();
				// drawer takes 20 percent of the screen width
				params.width = Common.getScreenWidth(BaseActivity.this
						.getApplicationContext())
						* 20 / 100;
				mDrawerListView.setLayoutParams(params);
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore, so the drawer indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button, but super is still called and its result is
		// returned.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			mDrawerToggle.syncState();
		}

		return super.onOptionsItemSelected(item);

	}



	/**
	 * Positions follow the row order of DrawerAdapter, 0 through 5, and any other position does
	 * nothing. Position 2 reuses SecondActivity with the "fave" extra set to true.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i;
		switch (position) {
		case 0:
			i = new Intent(BaseActivity.this, SearchOnContent.class);
			startActivity(i);
			break;
		case 1:
			i = new Intent(BaseActivity.this, RandomImage.class);
			startActivity(i);
			break;
		case 2:
			i = new Intent(BaseActivity.this, SecondActivity.class);
			i.putExtra("fave", true);
			startActivity(i);
			break;
		case 3:
			sendMail();
			break;
		case 4:
			i = new Intent(BaseActivity.this, SheikhActivity.class);
			startActivity(i);
			break;
		case 5:
			i = new Intent(BaseActivity.this, DonateActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The menu key toggles the drawer and is consumed by returning true. Every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			else
				mDrawerLayout.openDrawer(Gravity.LEFT);
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Builds a mailto URI with a fixed subject, the device name in the body and a fixed recipient,
	 * then shows a chooser. If any step throws, a toast is shown instead.
	 */
	private void sendMail() {
		try {
			String uriText = "mailto:" + Uri.encode("")
					+ "?subject= " + "SAV-CONN"
					+ " &body=" + "\n send from : " + Common.getDeviceName()
					+ " &to=" + "mobile@publisher.example";
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(uriText);
			sendIntent.setData(uri);
			startActivity(Intent.createChooser(sendIntent, "ارسال پست الکترونیکی"));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "برنامه ای برای ارسال پست الکترونیکی از دستگاه شما یافت نشد.",
					Toast.LENGTH_SHORT).show();
		}
	}


}
