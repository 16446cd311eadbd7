/*
 * Holds the chosen language and search engine and stores each as its constant name in a key-value
 * settings table, under the keys LANGUAGE and SEARCH_ENGINE. load reads both through the static
 * loaders. Each loader falls back to its type's getDefault when the row is missing, when valueOf
 * rejects the stored name, or when any other exception is thrown. save only updates existing rows,
 * so it changes nothing for a key whose row is absent.
 */
package app.content.items;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.core.Language;
import app.core.SearchEngine;
import app.core.StringUtils;

public class Settings {
	/**
	 * These field values apply only to a Settings built directly with new; load overwrites both
	 * with stored or getDefault values.
	 */
	public Language language = Language.ENGLISH;
	public SearchEngine searchEngine = SearchEngine.PINOY_BIBLE;

	public static Language loadLanguage(SQLiteDatabase database) {
		try {
			Cursor cursor = database.rawQuery("SELECT setting_value FROM settings WHERE setting_key = ?", new String[]{"LANGUAGE"});
			// No matching row means the setting was never stored, so the default is returned.
			if (!cursor.moveToFirst()) {
				cursor.close();
				return Language.getDefault();
			}
			String value = cursor.getString(cursor.getColumnIndex("setting_value"));
			cursor.close();
			return Language.valueOf(value);
		}
		catch (Exception e) {
			return Language.getDefault();
		}
	}

	public static SearchEngine loadSearchEngine(SQLiteDatabase database) {
		try {
			Cursor cursor = database.rawQuery("SELECT setting_value FROM settings WHERE setting_key = ?", new String[]{"SEARCH_ENGINE"});
			if (!cursor.moveToFirst()) {
				cursor.close();
				return SearchEngine.getDefault();
			}
			String value = cursor.getString(cursor.getColumnIndex("setting_value"));
			cursor.close();
			return SearchEngine.valueOf(value);
		}
		catch (Exception e) {
			return SearchEngine.getDefault();
		}
	}

	public static Settings load(SQLiteDatabase database) {
		Settings settings = new Settings();
		settings.language = loadLanguage(database);
		settings.searchEngine = loadSearchEngine(database);
		// Logs the loaded values at error level under the tag settings.
		Log.e("settings", settings.toString());
		return settings;
	}

	public Language getLanguage() {
		return this.language;
	}

  public void save(SQLiteDatabase database) {
	  ContentValues values = new ContentValues(1);
	  values.put("setting_value", this.language.name());
    database.update("settings", values, StringUtils.concat("setting_key = '", "LANGUAGE", "'"), null);

    ContentValues searchValues = new ContentValues(1);
    searchValues.put("setting_value", this.searchEngine.name());
    database.update("settings", searchValues, StringUtils.concat("setting_key = '", "SEARCH_ENGINE", "'"), null);
  }

  public void setSearchEngine(SearchEngine searchEngine) {
		this.searchEngine = searchEngine;
	}

	public SearchEngine getSearchEngine() {
		return this.searchEngine;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("Settings{");
		sb.append("language=").append(language);
		sb.append(", searchEngine=").append(searchEngine);
		sb.append('}');
		return sb.toString();
	}
}
