/*
 * ContentProvider exposing the configdb table of the database from Dao: config addresses all rows,
 * config/# one row by _id. Every operation routes through MATCHER and throws
 * IllegalArgumentException for other URIs; single-row forms add the id to the caller's selection
 * via whereId and withId.
 */
package fly.fish.share.dahua;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import fly.fish.tools.DBOpenHelper;
import fly.fish.tools.Dao;

public class ShareContent extends ContentProvider {
	public static final String PROVIDER_URL = "fly.fish.share.dahua.sharecontent" ;
	private static final int CONFIGS = 1;
	private static final int CONFIG = 2 ;
	/**
	 * Paths are matched under the authority PROVIDER_URL; # accepts only a numeric segment, which
	 * ContentUris.parseId then reads.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) ;
	static{
		MATCHER.addURI(PROVIDER_URL, "config", CONFIGS) ;
		MATCHER.addURI(PROVIDER_URL, "config/#", CONFIG) ;
	}
	private Dao db ;
	private DBOpenHelper dbHelper ;
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int result = 0 ;
		switch (MATCHER.match(uri)) {
		case CONFIGS:
			result =  dbHelper.getWritableDatabase().delete("configdb", selection, args) ;
			break;
		case CONFIG:
			SQLiteDatabase db = dbHelper.getWritableDatabase() ;
			long id = ContentUris.parseId(uri) ;
			result = db.delete("configdb", whereId(selection), withId(id, args)) ;
			break;
		default:
			throw new IllegalArgumentException("Unkwon Uri:"+uri.toString()) ;
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
		String type = null ;
		switch (MATCHER.match(uri)) {
		case CONFIGS:
			// dir type for the whole table, item type for a single row.
			type = "vnd.android.cursor.dir/config" ;
			break;
		case CONFIG:
			type = "vnd.android.cursor.item/config" ;
			break;

		default:
			throw new IllegalArgumentException("Unkwon Uri:"+uri.toString()) ;
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null ;
		switch (MATCHER.match(uri)) {
		case CONFIGS:
			// Only config accepts inserts; the returned URI has the new row id appended, e.g.
			// config/7. insert returns -1 on failure, which is appended as is.
			long id = dbHelper.getWritableDatabase().insert("configdb", null, values) ;
			result = ContentUris.withAppendedId(uri, id) ;
			break;

		default:
			throw new IllegalArgumentException("Unkwon Uri:"+uri.toString()) ;
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		db = new Dao(getContext()) ;
		dbHelper = db.getDbHelper() ;
		// dbHelper is set here; the other methods use it without a null check.
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sortOrder) {
		Cursor cursor = null;
		switch (MATCHER.match(uri)) {
		case CONFIGS:
			cursor = dbHelper.getReadableDatabase().query("configdb", columns, selection, args, null, null, sortOrder) ;
			break;
		case CONFIG:
			long id = ContentUris.parseId(uri) ;
			cursor = dbHelper.getReadableDatabase().query("configdb", columns,  whereId(selection), withId(id, args), null, null, sortOrder) ;
			break;
		default:
			throw new IllegalArgumentException("unknow uri"+uri.toString()) ;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int result = 0 ;
		switch (MATCHER.match(uri)) {
		case CONFIGS:
			result = dbHelper.getWritableDatabase().update("configdb", values, selection, args) ;
			break;
		case CONFIG:
			long id = ContentUris.parseId(uri) ;
			result = dbHelper.getWritableDatabase().update("configdb", values, whereId(selection), withId(id, args)) ;
			break;
		default:
			throw new IllegalArgumentException("Unkwon Uri:"+uri.toString()) ;
		}
		return result;
	}

	// config/# 只作用于该行：_id 作为参数，另有条件时一并满足
	private static String whereId(String selection) {
		// The caller's selection is wrapped in parentheses so an OR inside it cannot widen the
		// match beyond the row: "a=? OR b=?" gives "_id=? AND (a=? OR b=?)"; null or empty gives
		// just "_id=?".
		return "_id=?" + (selection==null||selection.equals("")?"":" AND ("+selection+")") ;
	}

	/**
	 * Puts the id first to fill the leading _id=? placeholder: id 5 with args {"x"} gives
	 * {"5","x"}; null args give {"5"}.
	 */
	private static String[] withId(long id, String[] args) {
		String[] all = new String[args==null?1:args.length+1] ;
		all[0] = String.valueOf(id) ;
		if(args!=null){
			System.arraycopy(args, 0, all, 1, args.length) ;
		}
		return all;
	}

}
