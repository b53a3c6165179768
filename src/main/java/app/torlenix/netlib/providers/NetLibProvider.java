package app.torlenix.netlib.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The library's provider, declared under both authorities that the app's ProviderManager names.
 * Feed rows live at .../items and downloaded media at .../media, in one SQLite database; the last
 * path segment names the table.
 */
public class NetLibProvider extends ContentProvider {

	private static final String DATABASE = "netlib.db";
	private static final int VERSION = 1;

	private SQLiteOpenHelper mHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedname TEXT, "
					+ "title TEXT, link TEXT, description TEXT, guid TEXT, pubDate INTEGER)");
			db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, link TEXT, "
					+ "filename TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getLastPathSegment();
		if (!"items".equals(table) && !"media".equals(table)) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
