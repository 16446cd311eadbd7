/*
 * Home screen that lists chapter titles and opens a SectionActivity for the one tapped. onCreate
 * sets up the toolbar and navigation drawer, loads Settings into a static field that other
 * activities read, then calls refreshContent. refreshContent checks storage permission, loads the
 * chapter labels for the chosen language from the app database and binds their titles to the list.
 * It runs again from the access button handler, from a granted permission result and from onResume
 * whenever the static needsRefresh flag is set. Leaving through back closes the shared database.
 */
package org.albetix.borntoreproduce;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AppDatabase;
import app.core.ContentLoader;
import app.content.items.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HomeActivity extends AppCompatActivity
  implements NavigationView.OnNavigationItemSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback
{
  public ListView listView;

  public List<String> chapterTitles;
  /**
   * Keyed by chapter title; only the keys are shown, in the map's iteration order.
   */
  public Map<String, List<String>> chaptersByTitle;

	/**
	 * Static so other activities, such as AboutActivity, read the same Settings; it stays null
	 * until loadSettings runs.
	 */
	public static Settings settings;
  /**
   * When true, the next onResume reloads the content and clears the flag.
   */
  public static boolean needsRefresh;

  @Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Any item, including one not matched below, closes the drawer and is reported as handled.
		int id = item.getItemId();

		Intent intent;
		if (id == R.id.nav_manage) {
			intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_about) {
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_foreword) {
			intent = new Intent(this, ForewordActivity.class);
			startActivity(intent);
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public final void setupDrawer(final Toolbar toolbar) {
		final DrawerLayout drawer = findViewById(R.id.drawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
	}

  /**
   * Rerunning refreshContent calls ensureStoragePermission again and redraws either the permission
   * message or the list.
   */
  public void enableAccessClicked(View view) {
    refreshContent();
  }

  public final void loadSettings() {
    try {
      SQLiteDatabase database = AppDatabase.getDatabase(HomeActivity.this);
      HomeActivity.settings = Settings.load(database);
    }
    catch (Exception e) {
      // Any failure, including one opening the database, falls back to a Settings with its field
      // defaults, so later calls to getLanguage have a value.
      HomeActivity.settings = new Settings();
    }
  }

	public final void refreshContent() {
    final boolean hasStorageAccess = AppDatabase.ensureStoragePermission(this);
    View contentView = findViewById(R.id.expandableListView);
    TextView storageAccessLabel = findViewById(R.id.storage_access_label);
    View enableAccessButton = findViewById(R.id.storage_access_button);
    // Without storage access the list is hidden and only the message is shown. The button appears
    // only when the platform says a rationale should be shown; otherwise the message points the
    // user to the system settings.
    if (!hasStorageAccess) {
      contentView.setVisibility(View.GONE);
      storageAccessLabel.setVisibility(View.VISIBLE);
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        storageAccessLabel.setText("This app needs to write its data to storage.");
        enableAccessButton.setVisibility(View.VISIBLE);
      }
      else {
        storageAccessLabel.setText("Please allow this app to write its data to storage by updating\r\n" +
          "Settings > Apps > Born to Reproduce > Permissions.\r\n" +
          "Then, exit and re-open this app.");
        enableAccessButton.setVisibility(View.GONE);
      }
      return;
    }

    contentView.setVisibility(View.VISIBLE);
    storageAccessLabel.setText("This app needs to write its data to storage.");
    storageAccessLabel.setVisibility(View.GONE);
    enableAccessButton.setVisibility(View.GONE);

    try {
      SQLiteDatabase database = AppDatabase.getDatabase(HomeActivity.this);
      this.chaptersByTitle = ContentLoader.loadChapterLabels(HomeActivity.settings.getLanguage(), database);
    }
    catch (Exception e) {
      // Recreate the database and try once more
      try { AppDatabase.createDatabase(this); } catch (IOException ioe) { Log.e("IOE", "IOE"); }
      // If this second attempt fails, the exception is not caught and leaves refreshContent. An
      // IOException from createDatabase before it is only logged.
      SQLiteDatabase database = AppDatabase.getDatabase(HomeActivity.this);
      this.chaptersByTitle = ContentLoader.loadChapterLabels(HomeActivity.settings.getLanguage(), database);
    }
    this.chapterTitles = new ArrayList<String>(this.chaptersByTitle.keySet());

    listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, this.chapterTitles));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = ((TextView) view).getText().toString();
        // The chapter id is the text before the first dot, so the title "3. Pray" gives chapter
        // "3".
        String chapter = title.split(Pattern.quote("."))[0];

        Intent intent = new Intent(HomeActivity.this, SectionActivity.class);
        intent.putExtra("CHAPTER", chapter);
        intent.putExtra("TITLE", title);
        HomeActivity.this.startActivity(intent);
      }
    });
  }

	@Override
	public void onBackPressed() {
		final DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			// The database is closed only when the activity is really leaving, not when back just
			// closes the drawer.
			AppDatabase.closeDatabase();
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupDrawer(toolbar);
    // Settings must load before refreshContent, which reads their language. listView must also be
    // set first, because refreshContent binds the adapter to it.
    loadSettings();
		listView = findViewById(R.id.expandableListView);

    refreshContent();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 11 with exactly one granted result reloads; any other result leaves the
    // permission message showing.
    if (requestCode != 11) {
      return;
    }
    if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    refreshContent();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!needsRefresh) {
      return;
    }
    refreshContent();
    // The flag is cleared only after refreshContent returns, so an exception leaves it set for the
    // next resume.
    needsRefresh = false;
  }
}
