/*
 * Creates one DBOpenHelper from the given context and hands that same instance to every caller.
 */
package fly.fish.tools;

import android.content.Context;

public class Dao {
	private DBOpenHelper dbHelper;

	public Dao(Context context) {
		dbHelper = new DBOpenHelper(context);
	}

	public DBOpenHelper getDbHelper() {
		return dbHelper;
	}
}
