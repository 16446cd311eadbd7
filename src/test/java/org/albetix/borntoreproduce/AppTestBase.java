/*
 * Gives each Robolectric test a fresh install. Before every test it clears the static database
 * handle and the home screen's settings, then deletes the stored files. Its helpers then grant
 * storage access and launch the home screen through the launcher intent.
 */
package org.albetix.borntoreproduce;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import app.core.AppDatabase;

import java.io.File;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Resets the app's static state and starts it as the phone does, from the launcher intent. */
public abstract class AppTestBase {
  public Application app;

  /** Forgets what the app holds in memory, as a new start of its process does; files stay. */
  public static void restartApp() {
    // Closes the open handle first, because nulling the fields alone would leave it open.
    AppDatabase.closeDatabase();
    AppDatabase.instance = null;
    AppDatabase.database = null;
    HomeActivity.settings = null;
    HomeActivity.needsRefresh = false;
  }

  @Before
  public void resetApp() {
    app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
    restartApp();
    // databaseDirectory is <storage>/Android/data/<package>/db/: removing Android gives a first start.
    deleteAll(new File(AppDatabase.databaseDirectory).getParentFile().getParentFile().getParentFile());
  }

  /**
   * Deletes depth first, children before their parent, because File.delete fails on a directory
   * that still has entries. listFiles returns null for a plain file or a missing path, and that
   * ends the recursion.
   */
  public static void deleteAll(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteAll(child);
      }
    }
    file.delete();
  }

  public void grantStorage() {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  public ActivityController<HomeActivity> startHome() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // setup runs the whole create, start and resume cycle, so the returned controller holds a
    // visible activity.
    return Robolectric.buildActivity(HomeActivity.class, launch).setup();
  }
}
