/*
 * Keeps one SQLite database in a folder on external storage, reached through one shared helper and
 * one shared connection held in static fields. When the helper finds a file with no version,
 * onCreate copies the bundled database from the assets, unless permission is missing or a large
 * enough file is already there. When the stored version is older, onUpgrade reloads the contents
 * table and carries user inputs and settings across. createDatabase closes the connection and
 * copies again, so the next getDatabase reopens it.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.content.items.Settings;
import app.storage.UserInputDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.albetix.borntoreproduce.R;

public class AppDatabase extends SQLiteOpenHelper {

	/**
	 * Used by initializeDatabase and reloadContents to reach assets and resources; the shared
	 * instance keeps the context from the first getInstance call.
	 */
	public Context context;
	public static AppDatabase instance;
	/**
	 * Shared connection; closeDatabase closes it but leaves it set, and getDatabase reopens it
	 * when it is null or closed.
	 */
	public static SQLiteDatabase database;
	public static final String databaseDirectory = Environment.getExternalStorageDirectory().getPath() + "/Android/data/org.albetix.borntoreproduce/db/";

	public AppDatabase(Context context) {
		// 5 is the database version. update this whenever you have a new version.
		super(context, databaseDirectory + "BornToReproduce.sqlite", null, 5);
		this.context = context;
	}

	public static void showToast(String text, Context context) {
		showToastWithDuration(text, context, Toast.LENGTH_LONG);
	}

	public static void showToastWithDuration(String text, Context context, int duration) {
		Toast toast	= Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	/**
	 * Returns the state at call time: the permission request runs asynchronously, so a first call
	 * returns false even if the user grants access afterwards.
	 */
	public static boolean ensureStoragePermission(Activity activity) {
		boolean hasPermission = isReady(activity);

		//If you don't have access, should ask for permission.
		if (!hasPermission) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
		}

		return hasPermission;
	}

	/**
	 * Returns true only when a full copy was written, and false when permission is missing, an
	 * existing file is kept, or reading failed partway. The context must be an Activity, since it
	 * is cast for the permission request.
	 */
	public static boolean copyDatabaseFromAssets(Context context)
	throws IOException {
		boolean isDbSizeAcceptable = false;
		boolean canWriteToExternalStorage = ensureStoragePermission((Activity) context);

		if (!canWriteToExternalStorage) {
			return false;
		}

		Log.e("mkdir result", "" + new File(databaseDirectory).mkdirs());

		File databaseFile = new File(databaseDirectory, "BornToReproduce.sqlite");

		Log.e("dB file exists", String.valueOf(databaseFile.exists()));

		if (databaseFile.exists()) {
			// A file over 229000 bytes is kept and no copy happens; for example, a 100000-byte
			// file is deleted and copied over again.
			isDbSizeAcceptable = databaseFile.length() > 229000;
			Log.e("external db size", String.valueOf(databaseFile.length()));
			Log.e("isDbSizeAcceptable", String.valueOf(isDbSizeAcceptable));

			if (isDbSizeAcceptable) {
				return false;
			} else {
				databaseFile.delete();
			}
		} else {
			new File(databaseDirectory).mkdirs();
		}

		InputStream inputStream = context.getAssets().open("db/BornToReproduce.sqlite");

		if (inputStream == null){ return false; }

		FileOutputStream fileOutputStream = new FileOutputStream(databaseFile);

		byte[] buffer = new byte[1024];
		int length;
		boolean isCopied = true;

		try {
			while ((length = inputStream.read(buffer)) != -1){
				fileOutputStream.write(buffer, 0, length);
			}
		} catch (Exception e) {
			showToast(e.getMessage(), context);
			isCopied = false;
		}

		inputStream.close();
		fileOutputStream.flush();
		fileOutputStream.close();

		// A copy cut short is not kept as the database.
		if (!isCopied) {
			databaseFile.delete();
		}

		return isCopied;
	}

	/**
	 * Closes the open database and copies the bundled one again, so that the next getDatabase
	 * opens the fresh copy.
	 */
	public static void createDatabase(Context context) throws IOException {
		closeDatabase();
		copyDatabaseFromAssets(context);
	}

	/**
	 * Whether storage access is granted, checked without asking for it.
	 */
	public static boolean isReady(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static AppDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AppDatabase(context);
		}
		return instance;
	}

	public static void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * After closeDatabase, isOpen is false, so this asks the helper again, which may run onCreate
	 * or onUpgrade depending on the stored version.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (database == null || !database.isOpen()) {
			database = getInstance(context).getWritableDatabase();
		}

		return database;
	}

	public final void initializeDatabase() {
		try {
			copyDatabaseFromAssets(context);
		} catch (IOException e) {
			// copyDatabaseFromAssets failed
			Log.e("Error", e.getMessage());
		}
	}

	/**
	 * Each line of the raw resource is run as one SQL statement, so every statement must fit on
	 * one line. The first failing line stops the loop; the error is printed and rows already
	 * inserted stay.
	 */
	public final void reloadContents(SQLiteDatabase sqliteDB) {
		// CLEAR CONTENT FIRST
		sqliteDB.execSQL("DELETE FROM contents;");

		// THEN POPULATE DATABASE THROUGH RAW FILE
		InputStream rawDataStream = context.getResources().openRawResource(R.raw.migration_contents_data);
		BufferedReader rawDataReader = new BufferedReader(new InputStreamReader(rawDataStream));

		try {
			String statement;
			while ((statement = rawDataReader.readLine()) != null) {
				// execSQL = Execute Structured Query Language
				sqliteDB.execSQL(statement);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try { rawDataReader.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDB) {
		Log.e("Database","onCreate");

		initializeDatabase();
	}

	/**
	 * Order matters: inputs and settings are read before reloadContents deletes every contents
	 * row, then written back by _id, so an input survives only if its id exists in the new data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
		// Save userInputs before clearing the contents
		Map<String, String> userInputs = UserInputDao.loadUserInputs(sqliteDB);

		Settings settings = Settings.load(sqliteDB);

		reloadContents(sqliteDB);

		// Restore userInputs after putting in new db data
		UserInputDao.saveUserInputs(userInputs, sqliteDB);

		// Restore settings
		settings.save(sqliteDB);
	}

}
