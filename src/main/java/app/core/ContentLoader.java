/*
 * Reads the contents table into what the screens show, using the language code to pick the text_
 * and ref_ columns. loadChapterLabels lists chapters as labels like "3. Intro", each mapped to
 * that chapter's titles as grouped by loadChapterTitles. loadChapterContents turns one chapter's
 * rows into ViewItem objects chosen by the type column, and puts the chapter's name into the
 * activity title instead of adding an item for it.
 */
package app.core;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.content.items.AnswerableQuestion;
import app.content.items.AnsweredQuestion;
import app.content.items.CenteredTitleText;
import app.content.items.ImageItem;
import app.content.items.ReferencedTextItem;
import app.content.items.SelectorQuestion;
import app.content.items.SpecialText;
import app.content.items.SpecialTitle;
import app.content.items.TextItem;
import app.content.items.TitleTextItem;
import app.content.items.ViewItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class ContentLoader {
  /**
   * Rows come in _id order, so each chapter's list keeps its titles in that order. The TreeMap
   * sorts chapter keys as text, so "10" comes before "2".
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

    SortedMap<String, List<String>> chapterTitles = new TreeMap<String, List<String>>();
    String chapterTitle, chapterNo;
    List<String> chapterTitleList;

    while (cursor.moveToNext()) {
      chapterTitle = cursor.getString(cursor.getColumnIndex("label"));
      chapterNo    = cursor.getString(cursor.getColumnIndex("chapter"));

      chapterTitleList = chapterTitles.get(chapterNo);

      // The first title of a chapter starts its list; the put below then stores the same list
      // again for each later title.
      if (chapterTitleList == null) {
        chapterTitleList = new ArrayList<String>();
      }

      chapterTitleList.add(chapterTitle);

      chapterTitles.put(chapterNo, chapterTitleList);
    }

    cursor.close();

    return chapterTitles;
  }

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
    Map<String, List<String>> chapterTitles = loadChapterTitles(language, sqliteDB);

    while (cursor.moveToNext()) {
      chapterLabel = cursor.getString(cursor.getColumnIndex("label"));
      chapterNo    = cursor.getString(cursor.getColumnIndex("chapter"));

      // A chapter with no TITLE rows maps to null, and two chapters with the same label keep only
      // the later one's titles.
      chaptersWithTitles.put(chapterLabel, chapterTitles.get(chapterNo));
    }

    cursor.close();

    return chaptersWithTitles;
  }

	/**
	 * The chapter number is bound as a parameter, and the query has no ORDER BY, so items follow
	 * the order in which SQLite returns the rows.
	 */
	public static List<ViewItem> loadChapterContents(String chapterNo, Language language, Activity context, SQLiteDatabase sqliteDB)
	{
		String languageCode = language.getCode();

		String findChapterContentsQuery = "SELECT _id" +
				", chapter" +
				", question_no" +
				", question_sub_no" +
				", type" +
				", ref_" + languageCode + "" +
				", text_" + languageCode + "" +
				", user_input" +
				" FROM contents" +
				" WHERE chapter = ?;";

		Cursor cursor = sqliteDB.rawQuery(findChapterContentsQuery, new String[]{String.valueOf(chapterNo)});

		List<ViewItem> items = new ArrayList<ViewItem>();

		ContentType contentType;

		String questionNo, questionSubNo;
		String id, userInput;
		String textContent;
		String refContent;
		String[] refIds;
		String[] choices;

		String questionMark = "?";

		String questionMarkRegEx = Pattern.quote(questionMark);

		// Column positions are looked up once, before the loop, rather than for each row.
		int idColumnPos					= cursor.getColumnIndex("_id");
		int typeColumnPos				= cursor.getColumnIndex("type");
		int questionNoPos				= cursor.getColumnIndex("question_no");
		int questionSubNoPos		= cursor.getColumnIndex("question_sub_no");
		int textContentPos			= cursor.getColumnIndex("text_" + languageCode);
		int refContentPos				= cursor.getColumnIndex("ref_" + languageCode);
		int userInputColumnPos	= cursor.getColumnIndex("user_input");

		while (cursor.moveToNext())
		{
			id							= cursor.getString(idColumnPos);
			questionNo			= cursor.getString(questionNoPos);
			questionSubNo	= cursor.getString(questionSubNoPos);
			textContent		= cursor.getString(textContentPos);
			refContent		= cursor.getString(refContentPos);
			// Refs are split on "|", so "a|b" gives two ids and an empty ref gives one empty
			// string, which the TEXT branch checks; the ref column must not be null.
			refIds				= refContent.split(StringUtils.PIPE_REGEX);
			userInput			= cursor.getString(userInputColumnPos);

			// valueOf throws IllegalArgumentException for a type name that is not in ContentType.
			contentType = ContentType.valueOf(cursor.getString(typeColumnPos));

			if (contentType == ContentType.ANSWERABLE)
			{
				items.add(new AnswerableQuestion(id, questionNo, questionSubNo, textContent, userInput, refIds));
			}
			else if (contentType == ContentType.CHAPTER)
			{
				context.setTitle(StringUtils.concat(chapterNo, ". ", textContent));
			}
			else if (contentType == ContentType.TITLE)
			{
				items.add(new TitleTextItem(id, textContent));
			}
			else if (contentType == ContentType.IMAGE_TITLE)
			{
				items.add(new CenteredTitleText(textContent));
			}
			else if (contentType == ContentType.IMAGE)
			{
				// The text is a drawable name; getIdentifier gives 0 when no drawable has that
				// name.
				int imageResourceID = context.getResources().getIdentifier(textContent, "drawable", context.getPackageName());
				items.add(new ImageItem(imageResourceID));
			}
			else if (contentType == ContentType.SELECTOR)
			{
				// For "Pick one|Yes|No", the question is "Pick one" and the whole array, question
				// included, is passed as the choices.
				choices = textContent.split(StringUtils.PIPE_REGEX);
				items.add(
						new SelectorQuestion(
								id,																// id
								questionNo,																// questionNo
								questionSubNo,															// questionSubNo
								choices[0],																	// question
								true,																				// shouldIncludePlaceholder
								refIds,
								userInput,																	// userInput
								choices)																		// choices
				);
			}
			else if (contentType == ContentType.ANSWERED)
			{
				// For "Your name? Ana" the parts are "Your name" and " Ana", giving "Your name?"
				// and "Ana". The text needs something after its first "?", since
				// questionAndAnswer[1] is read, and text after a second "?" is dropped.
				String[] questionAndAnswer = textContent.split(questionMarkRegEx);
				textContent = questionAndAnswer[0] + questionMark;
				String userAnswer = questionAndAnswer[1].trim();
				items.add(new AnsweredQuestion(textContent, userAnswer));
			}
			else if (contentType == ContentType.SPECIAL_TITLE)
			{
				items.add(new SpecialTitle(textContent, refIds));
			}
			else if (contentType == ContentType.SPECIAL_TEXT)
			{
				items.add(new SpecialText(textContent, refIds));
			}
			else if (contentType == ContentType.TEXT)
			{
				// A non-blank first ref makes a ReferencedTextItem, whose text gets no number
				// prefix here.
				if (refIds.length > 0 && !StringUtils.isBlank(refIds[0]))
				{
					items.add(new ReferencedTextItem(questionNo, questionSubNo, textContent, refIds));
				}
				else
				{
					// The sub-number wins over the number: with number "4" and sub-number "b" the
					// text starts "b. ", with only "4" it starts "4. ", and with neither it stays
					// plain.
					if (StringUtils.isBlank(questionSubNo))
					{
						if (!StringUtils.isBlank(questionNo))
						{
							textContent = StringUtils.concat(questionNo, ". ", textContent);
						}
					}
					else
					{
						textContent = StringUtils.concat(questionSubNo, ". ", textContent);
					}

					items.add(new TextItem(textContent));
				}
			}
		}

		cursor.close();

		return items;
	}
}
