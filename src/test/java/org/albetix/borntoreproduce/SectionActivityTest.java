/*
 * Checks the chapter screen. It covers the view built for each kind of content row, answers kept
 * across a restart, and how Bible references open in the chosen search engine or in the Pinoy
 * Bible app. Tests grant storage, start the home screen, tap a chapter row, and build
 * SectionActivity from the intent that tap started. Views are then found by their index under the
 * contents layout or by their exact text.
 */
package org.albetix.borntoreproduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.core.SearchEngine;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest extends AppTestBase {

  /** Taps the home row of the chapter and starts the screen that the tap asks for. */
  public SectionActivity openChapter(HomeActivity home, int row) {
    // The tap only records an intent, so the screen is built from that intent by hand.
    shadowOf((ListView) home.findViewById(R.id.expandableListView)).performItemClick(row);
    Intent intent = shadowOf(home).getNextStartedActivity();
    return Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
  }

  public SectionActivity openFirstChapter() {
    grantStorage();
    return openChapter(startHome().get(), 0);
  }

  /**
   * The index counts the direct children of the contents layout, one per content row.
   */
  static View item(SectionActivity section, int index) {
    return ((LinearLayout) section.findViewById(R.id.contents)).getChildAt(index);
  }

  static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  /**
   * Searches depth first and returns the first TextView whose whole text equals the given text, or
   * null when none matches.
   */
  static TextView find(View view, String text) {
    if (view instanceof TextView && text(view).equals(text)) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * A reference is shown as the reference text followed by " »" and must be underlined.
   */
  static void assertReference(View item, String reference) {
    TextView view = find(item, reference + " \u00bb");
    assertNotNull(reference, view);
    assertTrue((view.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
  }

  @Test
  public void everyKindOfRowShows() {
    SectionActivity section = openFirstChapter();

    assertEquals("1. New Life", section.getTitle().toString());
    // Chapter 1 of the bundled database gives 12 rows, and the indexes below follow that order.
    assertEquals(12, ((LinearLayout) section.findViewById(R.id.contents)).getChildCount());
    assertEquals("Born Again", text(item(section, 0)));
    assertNotNull(((ImageView) item(section, 1)).getDrawable());
    assertEquals("A New Beginning", text(item(section, 2)).trim());
    // Masks out the vertical bits, so only the horizontal centering is compared.
    assertEquals(Gravity.CENTER_HORIZONTAL, ((TextView) item(section, 2)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    // TEXT: unnumbered, then by number, then by sub number over number
    assertTrue(text(item(section, 3)).startsWith("Every living thing"));
    assertEquals("1. Read the verse below.", text(item(section, 4).findViewById(R.id.label)));
    assertReference(item(section, 4), "John 3:16");
    assertEquals("a. What does God give to everyone who believes?", text(item(section, 5).findViewById(R.id.label)));
    assertNotNull(item(section, 5).findViewById(R.id.answer));
    assertEquals("2. Think of a time when you saw something new begin.", text(item(section, 6)));
    assertEquals("b. What changed after it began?", text(item(section, 7)));
    // Row 8 holds three choices in a RadioGroup, plus a reference.
    RadioGroup options = item(section, 8).findViewById(R.id.options);
    assertEquals(3, options.getChildCount());
    assertEquals("Yes", text(options.getChildAt(0)));
    assertEquals("Not yet", text(options.getChildAt(2)));
    assertReference(item(section, 8), "Psalm 23");
    assertEquals("What is the first step?", text(item(section, 9).findViewById(R.id.label)));
    // Row 9 already has an answer in the bundled data, so it must be shown disabled.
    EditText answered = item(section, 9).findViewById(R.id.answer);
    assertEquals("Believe.", answered.getText().toString());
    assertFalse(answered.isEnabled());
    assertEquals("Remember", text(item(section, 10)));
    // The \r\n line break from the data is shown as it is.
    assertEquals("Life grows when it is fed.\r\nRead a little every day.", text(item(section, 11).findViewById(R.id.label)));
    assertReference(item(section, 11), "Song of Solomon 2:4");
  }

  @Test
  public void closesWhenTheDatabaseIsNotReady() {
    // This starts the screen directly, with no storage grant or loaded database, and the screen
    // must then finish itself.
    Intent intent = new Intent(app, SectionActivity.class).putExtra("CHAPTER", "1").putExtra("TITLE", "1. New Life");
    assertTrue(Robolectric.buildActivity(SectionActivity.class, intent).setup().get().isFinishing());
  }

  @Test
  public void answersAreKeptAcrossARestart() {
    SectionActivity section = openFirstChapter();
    ((EditText) item(section, 5).findViewById(R.id.answer)).setText("Eternal life");
    RadioGroup options = item(section, 8).findViewById(R.id.options);
    // Picks the second option, so after the restart only that option may be checked.
    options.getChildAt(1).performClick();

    restartApp();
    section = openChapter(startHome().get(), 0);

    assertEquals("Eternal life", ((EditText) item(section, 5).findViewById(R.id.answer)).getText().toString());
    options = item(section, 8).findViewById(R.id.options);
    assertFalse(((RadioButton) options.getChildAt(0)).isChecked());
    assertTrue(((RadioButton) options.getChildAt(1)).isChecked());
    assertFalse(((RadioButton) options.getChildAt(2)).isChecked());
  }

  public Intent tapReference(SectionActivity section, String reference) {
    find(section.findViewById(R.id.contents), reference + " \u00bb").performClick();
    // Advances the main looper by two seconds, so work the tap posts with a delay runs before the
    // started intent is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    return shadowOf(section).getNextStartedActivity();
  }

  public void installPinoyBible() {
    // Registers a launcher activity for the com.pinoybible package. Before this, tapping a
    // reference starts nothing and only shows a toast.
    ComponentName launcher = new ComponentName("com.pinoybible", "com.pinoybible.MainActivity");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
  }

  @Test
  public void referencesOpenInTheChosenEngine() throws Exception {
    SectionActivity section = openFirstChapter();

    // Pinoy Bible is the default engine and is not installed yet, so the tap starts nothing and
    // asks for the install.
    assertNull(tapReference(section, "John 3:16"));
    assertEquals("Please install Pinoy Bible app. It's free. :)", ShadowToast.getTextOfLatestToast());

    installPinoyBible();
    Intent pinoy = tapReference(section, "Song of Solomon 2:4");
    // "Song of Solomon 2:4" becomes book "Sol", chapter 2, verse 4.
    assertEquals("com.pinoybible.ChapterActivity", pinoy.getComponent().getClassName());
    assertEquals("Sol", pinoy.getStringExtra("bookName"));
    assertEquals(2, pinoy.getIntExtra("chapter", -1));
    assertEquals(4, pinoy.getIntExtra("verse", -1));

    // Each web engine must start ACTION_VIEW with its search URL. Only the host, path and query
    // text are compared, so the scheme is left open.
    String[][] engines = {
        {"ETB", "englishtagalogbible.com/search.php?qry=Psalm 23"},
        {"GOOGLE", "google.com.ph/search?q=Psalm 23"},
        {"BIBLE_GATEWAY", "biblegateway.com/passage/?version=NIV&search=Psalm 23"}};
    for (String[] engine : engines) {
      HomeActivity.settings.setSearchEngine(SearchEngine.valueOf(engine[0]));
      Intent web = tapReference(section, "Psalm 23");
      assertEquals(Intent.ACTION_VIEW, web.getAction());
      assertTrue(web.getDataString(), web.getDataString().contains(engine[1]));
    }
  }

  @Test
  public void pinoyBibleReadsTheFirstBookChapterAndVerse() {
    SectionActivity section = openFirstChapter();
    installPinoyBible();
    // Only the first book, chapter and verse are read, so "1 John 3:16-18, 4:1" gives 1 John, 3
    // and 16. A missing verse gives 0, and "Song of Songs" maps to "Sol" just as "Song of Solomon"
    // does.
    Object[][] cases = {
        {"John 3:16", "John", 3, 16},
        {"1 John 3:16-18, 4:1", "1 John", 3, 16},
        {"Psalm 23", "Psalm", 23, 0},
        {"Song of Songs 2", "Sol", 2, 0}};
    for (Object[] c : cases) {
      section.openPinoyBible((String) c[0]);
      Intent intent = shadowOf(section).getNextStartedActivity();
      assertEquals((String) c[0], c[1], intent.getStringExtra("bookName"));
      assertEquals((String) c[0], c[2], intent.getIntExtra("chapter", -1));
      assertEquals((String) c[0], c[3], intent.getIntExtra("verse", -1));
    }
    // Each of these starts nothing: a reference with no chapter, a chapter or verse that is not a
    // number, or an unknown book.
    for (String opensNothing : new String[]{"J", "John three:16", "John 3:x", "The Book of Life 3"}) {
      section.openPinoyBible(opensNothing);
      assertNull(opensNothing, shadowOf(section).getNextStartedActivity());
    }
  }
}
