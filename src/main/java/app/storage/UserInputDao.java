/*
 * Reads and writes the user_input column of the contents table, keyed by row _id. loadUserInputs
 * snapshots every non-empty input as an id-to-text map, and saveUserInputs writes such a map back;
 * AppDatabase.onUpgrade calls them around its reload of the table. saveUserInput stores one
 * Answerable's answer.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.content.items.Answerable;

import java.util.HashMap;
import java.util.Map;

// DAO for user inputs only
public abstract class UserInputDao {

	/**
	* Returns a map containing Answerable IDs (Keys) and user inputs (Values).
	* Returns a blank map if there are no userInputs.
	*/
	public static Map<String, String> loadUserInputs(SQLiteDatabase sqliteDB) {
		String findUserInputsQuery =
				"SELECT _id, user_input FROM contents WHERE user_input IS NOT NULL AND user_input != '';";

		Cursor cursor = sqliteDB.rawQuery(findUserInputsQuery, new String[]{});

		int idColumnPosition					= cursor.getColumnIndex("_id");
		int userInputColumnPosition	= cursor.getColumnIndex("user_input");

		Map<String, String> userInputMap = new HashMap<String, String>();

		while (cursor.moveToNext())
		{
			userInputMap.put(cursor.getString(idColumnPosition), cursor.getString(userInputColumnPosition));
		}

		cursor.close();

		return userInputMap;
	}

	/**
	* Stores single user input
	*/
	public static void saveUserInput(Answerable answerable, SQLiteDatabase sqliteDB) {
		ContentValues contentValues = new ContentValues(1);
		contentValues.put("user_input", answerable.getAnswer());

		// A row id not found in the table matches no row, so the update changes nothing and raises
		// no error.
		sqliteDB.update("contents", contentValues, "_id = ?", new String[]{String.valueOf(answerable.getId())});
	}

	/**
	* Stores multiple user inputs
	*/
	public static void saveUserInputs(Map<String, String> userInputs, SQLiteDatabase sqliteDB) {
		// A null or empty map returns before any write.
		if (userInputs == null || userInputs.size() < 1) { return; }

		for (Map.Entry<String, String> entry : userInputs.entrySet())
		{
			String answer	= entry.getValue();
			String questionId = entry.getKey();

			ContentValues contentValues = new ContentValues(1);
			contentValues.put("user_input", answer);

			// Ids missing from the reloaded table match no row, so their inputs are dropped.
			sqliteDB.update("contents", contentValues, "_id = ?", new String[]{String.valueOf(questionId)});
		}
	}
}
