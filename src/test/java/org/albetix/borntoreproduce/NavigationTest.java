/*
 * Drives the drawer and the screens it opens: settings, about, foreword, and also a chapter. Each
 * screen is opened by picking a drawer item on the home screen, taking the intent that pick
 * started, and building that activity from it. The tests then check how the search engine choice
 * is shown and stored, how back and up close things, and what the info screens show.
 */
package org.albetix.borntoreproduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.AppDatabase;
import app.core.SearchEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestBase {

  /** Picks the drawer's item and starts the screen that it asks for. */
  static <T extends Activity> T openFromDrawer(HomeActivity home, int item, Class<T> screen) {
    ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    // Robolectric records started activities instead of running them. The next started intent is
    // therefore read and checked here, and then the screen is built from it by hand.
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  /**
   * Selects the engine by its ordinal, so the spinner's entries must follow SearchEngine's
   * declaration order. Idling the main looper lets the posted selection callback run before the
   * caller asserts.
   */
  static void pickEngine(SettingsActivity settings, SearchEngine engine) {
    ((Spinner) settings.findViewById(R.id.settings_viewer_spinner)).setSelection(engine.ordinal());
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void assertUpLeaves(Activity screen) {
    // android.R.id.home is the action bar's up button, and the screen must be finishing after it.
    shadowOf(screen).clickMenuItem(android.R.id.home);
    assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
  }

  @Test
  public void settingsSaveTheChosenEngineAcrossARestart() {
    grantStorage();
    SettingsActivity settings = openFromDrawer(startHome().get(), R.id.nav_manage, SettingsActivity.class);
    Spinner spinner = settings.findViewById(R.id.settings_viewer_spinner);
    // Four engines are listed, and Pinoy Bible is the one selected on a fresh install.
    assertEquals(4, spinner.getAdapter().getCount());
    assertEquals("Pinoy Bible", spinner.getSelectedItem());

    pickEngine(settings, SearchEngine.GOOGLE);

    // The choice updates both the in-memory settings and the settings table row.
    assertEquals(SearchEngine.GOOGLE, HomeActivity.settings.getSearchEngine());
    Cursor row = AppDatabase.getDatabase(settings).rawQuery("SELECT setting_value FROM settings WHERE setting_key = 'SEARCH_ENGINE'", null);
    row.moveToFirst();
    assertEquals("GOOGLE", row.getString(0));
    row.close();

    // restartApp clears memory, so the GOOGLE choice can only come back from the stored file.
    restartApp();
    settings = openFromDrawer(startHome().get(), R.id.nav_manage, SettingsActivity.class);
    assertEquals(SearchEngine.GOOGLE, HomeActivity.settings.getSearchEngine());
    assertEquals("Google", ((Spinner) settings.findViewById(R.id.settings_viewer_spinner)).getSelectedItem());
  }

  @Test
  public void aChoiceChangesNothingWhileTheDatabaseIsNotReady() {
    // Storage is not granted here, so no database is ready. The choice must leave the engine at
    // PINOY_BIBLE.
    SettingsActivity settings = openFromDrawer(startHome().get(), R.id.nav_manage, SettingsActivity.class);

    pickEngine(settings, SearchEngine.ETB);

    assertEquals(SearchEngine.PINOY_BIBLE, HomeActivity.settings.getSearchEngine());
  }

  @Test
  public void backClosesTheDrawerFirstAndUpLeavesEachScreen() {
    grantStorage();
    HomeActivity home = startHome().get();
    DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
    drawer.openDrawer(GravityCompat.START, false);

    // With the drawer open, back only closes the drawer. The home screen keeps running and the
    // database stays open.
    home.onBackPressed();
    assertFalse(home.isFinishing());
    assertTrue(AppDatabase.database.isOpen());

    drawer.closeDrawer(GravityCompat.START, false);
    assertUpLeaves(openFromDrawer(home, R.id.nav_about, AboutActivity.class));
    assertUpLeaves(openFromDrawer(home, R.id.nav_foreword, ForewordActivity.class));
    assertUpLeaves(openFromDrawer(home, R.id.nav_manage, SettingsActivity.class));
    // Row 0 opens the first chapter, the one screen here that is not reached from the drawer.
    shadowOf((ListView) home.findViewById(R.id.expandableListView)).performItemClick(0);
    assertUpLeaves(Robolectric.buildActivity(SectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get());

    // With the drawer closed, back finishes the home screen and closes the database.
    home.onBackPressed();
    assertFalse(AppDatabase.database.isOpen());
    assertTrue(home.isFinishing());
  }

  @Test
  public void aboutShowsTheAppNameAndInfo() {
    AboutActivity about = openFromDrawer(startHome().get(), R.id.nav_about, AboutActivity.class);

    assertNotNull(about.getSupportActionBar());
    assertEquals("Born to Reproduce", ((TextView) about.findViewById(R.id.info_app_name)).getText().toString());
    // Both texts are compared with the English string resources, so the test follows edits to
    // them.
    assertEquals(about.getString(R.string.back_info_english), ((TextView) about.findViewById(R.id.info_text)).getText().toString());
  }

  @Test
  public void forewordShowsItsTextInAScrollingView() {
    ForewordActivity foreword = openFromDrawer(startHome().get(), R.id.nav_foreword, ForewordActivity.class);

    NestedScrollView scrollView = foreword.findViewById(R.id.scrollView);
    assertNotNull(foreword.getSupportActionBar());
    // The foreword text is the first child of the scroll view.
    assertEquals(foreword.getString(R.string.foreword_english), ((TextView) scrollView.getChildAt(0)).getText().toString());
  }
}
