package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ContentLoader {
  /**
   * Groups TITLE rows by their chapter value. Within a chapter, titles keep ascending _id order.
   */
  public static Map<String, List<String>> loadChapterTitles(Language language, SQLiteDatabase sqliteDB)
  {
    String findChapterTitlesQuery =
        "SELECT text_" + language.getCode() + " as label" +
          ", chapter" +
          " FROM contents" +
          " WHERE type = 'TITLE'" +
          " ORDER BY _id ASC;";

    Cursor cursor = sqliteDB.rawQuery(findChapterTitlesQuery, new String[]{});

    // The TreeMap sorts chapter keys as strings, so "10" comes before "2".
    SortedMap<String, List<String>> chapterTitles = new TreeMap<String, List<String>>();
    String chapterTitle, chapterNo;
    List<String> chapterTitleList;

    while (cursor.moveToNext()) {
      chapterTitle = cursor.getString(cursor.getColumnIndex("label"));
      chapterNo    = cursor.getString(cursor.getColumnIndex("chapter"));

      chapterTitleList = chapterTitles.get(chapterNo);

      if (chapterTitleList == null) {
        chapterTitleList = new ArrayList<String>();
      }

      chapterTitleList.add(chapterTitle);

      chapterTitles.put(chapterNo, chapterTitleList);
    }

    cursor.close();

    return chapterTitles;
  }

  /**
   * Maps labels such as "3. " plus the chapter text to that chapter's titles. The value is null
   * when a chapter has no TITLE rows.
   */
  public static Map<String, List<String>> loadChapterLabels(Language language, SQLiteDatabase sqliteDB)
  {
    String findChaptersQuery =
        "SELECT chapter, chapter || '. ' || " +
          "text_" + language.getCode() + " as label" +
          " FROM contents" +
          " WHERE type = 'CHAPTER'" +
          " ORDER BY chapter ASC;";

    Cursor cursor = sqliteDB.rawQuery(findChaptersQuery, new String[]{});

    String chapterNo, chapterLabel;

    // Keeps the query's order by chapter number, so a "2. ..." label comes before a "10. ..." one.
    Map<String, List<String>> chaptersWithTitles = new LinkedHashMap<String, List<String>>();
    Map<String, String> chapterLabels = new TreeMap<String, String>();
    Map<String, List<String>> chapterTitles = loadChapterTitles(language, sqliteDB);

    while (cursor.moveToNext()) {
      chapterLabel = cursor.getString(cursor.getColumnIndex("label"));
      chapterNo    = cursor.getString(cursor.getColumnIndex("chapter"));

      chapterLabels.put(chapterNo, chapterLabel);

      chaptersWithTitles.put(chapterLabel, chapterTitles.get(chapterNo));
    }

    cursor.close();

    return chaptersWithTitles;
  }
}
