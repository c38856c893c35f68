/*
 * Drives the sharecontent provider through the application's ContentResolver with name/value rows.
 * The row counts assume the table is empty when the test starts.
 */
package com.android.GameLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 共享配置：config 作用于全表，config/# 只作用于该行。 */
@RunWith(RobolectricTestRunner.class)
public class ShareContentTest {
	private static final Uri CONFIG = Uri.parse("content://fly.fish.share.dahua.sharecontent/config");
	private ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri insert(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		return resolver.insert(CONFIG, values);
	}

	private int count(Uri uri) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void rowUriActsOnThatRowOnly() {
		// insert returns a row URI, config/ followed by the new id, which the later calls use.
		Uri music = insert("music", "on");
		Uri sound = insert("sound", "on");
		assertEquals(2, count(CONFIG));
		assertEquals(1, count(music));
		assertEquals("vnd.android.cursor.dir/config", resolver.getType(CONFIG));
		assertEquals("vnd.android.cursor.item/config", resolver.getType(music));

		ContentValues off = new ContentValues();
		off.put("value", "off");
		assertEquals(1, resolver.update(music, off, null, null));
		// On a row URI the selection must also match within that row, so sound filtered by
		// name=music matches nothing.
		assertEquals(0, resolver.update(sound, off, "name=?", new String[] {"music"}));
		Cursor cursor = resolver.query(CONFIG, new String[] {"value"}, "name=?", new String[] {"music"}, null);
		cursor.moveToFirst();
		assertEquals("off", cursor.getString(0));
		cursor.close();

		// Deleting by row URI removes one row and leaves the other.
		assertEquals(1, resolver.delete(sound, null, null));
		assertEquals(0, count(sound));
		assertEquals(1, count(CONFIG));
		// Without a selection, the table URI updates every row; only music is left, so the count
		// is 1.
		assertEquals(1, resolver.update(CONFIG, off, null, null));
		assertEquals(1, resolver.delete(CONFIG, "name=?", new String[] {"music"}));
		assertEquals(0, count(CONFIG));
	}

	@Test
	public void unknownUriThrows() {
		Uri unknown = Uri.parse("content://fly.fish.share.dahua.sharecontent/other");
		try {
			// Inserting on a row URI throws IllegalArgumentException, and so does a query on an
			// unknown path.
			resolver.insert(ContentUris.withAppendedId(CONFIG, 1), new ContentValues());
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			count(unknown);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
