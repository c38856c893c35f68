/*
 * Opens the SQLite database share.db at schema version 1. SQLiteOpenHelper runs onCreate only when
 * that file does not exist yet, and onCreate creates configdb.
 */
package fly.fish.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 共享配置库，表 configdb 存放 name/value 对。
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "share.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name has no UNIQUE constraint, so the same name may appear in several rows.
		db.execSQL("CREATE TABLE configdb (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
