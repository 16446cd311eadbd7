/*
 * Checks the home screen from the moment it is launched. Without permission it shows the storage
 * prompt, and once access is granted it loads the chapter list. A tap on a row opens the chapter,
 * and the stored database is copied, recreated or upgraded as needed. Each test starts from the
 * wiped state made by the base class. It grants storage or leaves it denied, starts the home
 * screen, and then reads the list rows or the prompt views.
 */
package org.albetix.borntoreproduce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AppDatabase;
import app.core.ContentLoader;
import app.core.Language;
import app.core.SearchEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {
  /**
   * The chapter rows expected from the bundled database, in the order they are shown.
   */
  static final String[] CHAPTERS = {"1. New Life", "2. Growing", "3. Reproducing"};
  /**
   * assertPrompt compares only the start of the prompt against this text.
   */
  static final String SETTINGS_TEXT = "Please allow this app";

  /**
   * Returns the list's rows as strings. A list with no adapter yet, as when storage is denied,
   * gives an empty array instead of a null failure.
   */
  static String[] rows(HomeActivity home) {
    ListAdapter adapter = ((ListView) home.findViewById(R.id.expandableListView)).getAdapter();
    String[] rows = new String[adapter == null ? 0 : adapter.getCount()];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = (String) adapter.getItem(i);
    }
    return rows;
  }

  /**
   * Asserts that the storage prompt is visible and starts with the given text. It also asserts
   * that the button has the given visibility and that the chapter list is hidden.
   */
  static void assertPrompt(HomeActivity home, String text, int buttonVisibility) {
    TextView prompt = home.findViewById(R.id.storage_access_label);
    assertEquals(View.VISIBLE, prompt.getVisibility());
    assertTrue(prompt.getText().toString().startsWith(text));
    assertEquals(buttonVisibility, home.findViewById(R.id.storage_access_button).getVisibility());
    assertEquals(View.GONE, home.findViewById(R.id.expandableListView).getVisibility());
  }

  @Test
  public void startsFromTheLauncherWithToolbarDrawerAndPrompt() {
    // The launcher intent must resolve to HomeActivity.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

    HomeActivity home = startHome().get();

    assertNotNull(home.getSupportActionBar());
    assertTrue(home.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
    assertNotNull(home.findViewById(R.id.nav_view));
    // With no grant and no rationale, the prompt shows the settings text and no button.
    assertPrompt(home, SETTINGS_TEXT, View.GONE);
  }

  @Test
  public void firstStartCopiesTheDatabaseAndATapOpensTheChapter() {
    grantStorage();
    HomeActivity home = startHome().get();

    // After the first start, the copied database must exist under databaseDirectory and must not
    // be empty.
    assertTrue(new File(AppDatabase.databaseDirectory, "BornToReproduce.sqlite").length() > 0);
    assertEquals(View.GONE, home.findViewById(R.id.storage_access_label).getVisibility());
    assertArrayEquals(CHAPTERS, rows(home));

    ListView list = home.findViewById(R.id.expandableListView);
    // Tapping row 1, "2. Growing", must start SectionActivity with the chapter number as a string
    // and the row text as the title.
    shadowOf(list).performItemClick(1);
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(SectionActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("2", started.getStringExtra("CHAPTER"));
    assertEquals("2. Growing", started.getStringExtra("TITLE"));
  }

  @Test
  public void chapterLabelsKeepChapterOrderPastNine() {
    grantStorage();
    startHome();
    SQLiteDatabase database = AppDatabase.getDatabase(app);
    // Adds chapter 10 after the three bundled chapters. A plain text sort of the labels would put
    // "10. Ten" second, because '.' sorts before '0'. The expected order therefore checks that
    // chapters are ordered by number.
    database.execSQL("INSERT INTO contents (chapter, type, ref_english, text_english) VALUES (10, 'CHAPTER', '', 'Ten')");

    ArrayList<String> labels = new ArrayList<>(ContentLoader.loadChapterLabels(Language.ENGLISH, database).keySet());

    assertArrayEquals(new String[]{CHAPTERS[0], CHAPTERS[1], CHAPTERS[2], "10. Ten"}, labels.toArray());
  }

  @Test
  public void promptWithRationaleShowsTheButtonThatAsksAgain() {
    // With the rationale flag set, the prompt shows the explaining text and the button.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    HomeActivity home = startHome().get();
    assertPrompt(home, "This app needs to write its data to storage.", View.VISIBLE);
    // Keeps the request made at startup, so the test can tell that the click made a new one.
    ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();

    home.findViewById(R.id.storage_access_button).performClick();

    ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
    assertNotSame(first, request);
    // 11 is the request code that the permission callback answers to in the next test.
    assertEquals(11, request.requestCode);
    assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
  }

  @Test
  public void onlyAGrantedAnswerToRequest11LoadsTheList() {
    HomeActivity home = startHome().get();
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // Storage is already granted here, so the prompt must go only because of the callback and only
    // for the matching, granted answer.
    grantStorage();

    // A wrong request code, a denial, and an empty result array each must leave the prompt in
    // place.
    home.onRequestPermissionsResult(12, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
    assertPrompt(home, SETTINGS_TEXT, View.GONE);
    home.onRequestPermissionsResult(11, permissions, new int[]{PackageManager.PERMISSION_DENIED});
    assertPrompt(home, SETTINGS_TEXT, View.GONE);
    home.onRequestPermissionsResult(11, permissions, new int[]{});
    assertPrompt(home, SETTINGS_TEXT, View.GONE);

    // Request code 11 with a grant loads the list and shows it.
    home.onRequestPermissionsResult(11, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
    assertEquals(View.VISIBLE, home.findViewById(R.id.expandableListView).getVisibility());
    assertArrayEquals(CHAPTERS, rows(home));
  }

  @Test
  public void aDatabaseThatFailsToLoadIsRecreated() {
    grantStorage();
    new File(AppDatabase.databaseDirectory).mkdirs();
    // Makes a database at the app's path that has no tables but claims version 5. The app must
    // then fall back to a fresh copy that holds the chapters.
    SQLiteDatabase broken = SQLiteDatabase.openOrCreateDatabase(AppDatabase.databaseDirectory + "BornToReproduce.sqlite", null);
    broken.setVersion(5);
    broken.close();

    assertArrayEquals(CHAPTERS, rows(startHome().get()));
  }

  @Test
  public void anOlderDatabaseGetsNewContentsAndKeepsAnswersAndSettings() throws Exception {
    grantStorage();
    new File(AppDatabase.databaseDirectory).mkdirs();
    String path = AppDatabase.databaseDirectory + "BornToReproduce.sqlite";
    // Copies the bundled database asset to the app's path in 4 KB reads. read returns -1 at the
    // end, and that stops the loop.
    try (InputStream in = app.getAssets().open("db/BornToReproduce.sqlite"); FileOutputStream out = new FileOutputStream(path)) {
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
    }
    SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    // Makes the copy look old. Row 7 gets stale text and an answer, row 19 is removed, and the
    // engine is set to GOOGLE. Version 4 marks it as older than the expected 5.
    old.execSQL("UPDATE contents SET text_english = 'Old text', user_input = 'My answer' WHERE _id = 7");
    old.execSQL("DELETE FROM contents WHERE _id = 19");
    old.execSQL("UPDATE settings SET setting_value = 'GOOGLE' WHERE setting_key = 'SEARCH_ENGINE'");
    old.setVersion(4);
    old.close();

    HomeActivity home = startHome().get();

    // After the upgrade all chapters are present and the version is 5. Row 7 takes its text from
    // the new contents but keeps its answer. The chosen engine and the language setting both
    // survive.
    assertArrayEquals(CHAPTERS, rows(home));
    assertEquals(SearchEngine.GOOGLE, HomeActivity.settings.getSearchEngine());
    SQLiteDatabase database = AppDatabase.getDatabase(home);
    assertEquals(5, database.getVersion());
    Cursor row = database.rawQuery("SELECT text_english, user_input FROM contents WHERE _id = 7", null);
    row.moveToFirst();
    assertEquals("What does God give to everyone who believes?", row.getString(0));
    assertEquals("My answer", row.getString(1));
    row.close();
    Cursor language = database.rawQuery("SELECT setting_value FROM settings WHERE setting_key = 'LANGUAGE'", null);
    language.moveToFirst();
    assertEquals("ENGLISH", language.getString(0));
    language.close();
  }
}
