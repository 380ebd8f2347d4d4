/*
 * Adds one to a package's freeze count in packageInfo, run on its own thread. It looks up rows by
 * package name. If one is found, freezedTimes is set to the first row's value plus one. Otherwise
 * a row is inserted with freezedTimes 1, openTimes 0 and isInWhiteList 1. It uses the static
 * EdgeDatabase.db, which must be open when this runs.
 */
package mark.edge;

import android.content.ContentValues;
import android.database.Cursor;

//Запись статистики заморозки
class RecordFreezeTask implements Runnable {
	final EdgeDatabase database;
	final String packageName;

	RecordFreezeTask(EdgeDatabase database, String packageName) {
		this.database = database;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		Cursor cursor_freeze = EdgeDatabase.db.query("packageInfo",
				new String[] { "id", "packageName", "freezedTimes",
						"openTimes", "isInWhiteList" }, "packageName=?",
				new String[] { packageName }, null, null, null);
		if (cursor_freeze != null) {
			if (cursor_freeze.getCount() > 0) {

				cursor_freeze.moveToFirst();
				// Index 2 is freezedTimes in the projection order. A stored 4 becomes 5 and is
				// written to every row with this name.
				int freezedTimes = cursor_freeze.getInt(2) + 1;
				ContentValues values = new ContentValues();
				values.put("freezedTimes", freezedTimes);
				EdgeDatabase.db.update("packageInfo", values, "packageName=?",
						new String[] { packageName });
			} else {
				ContentValues values = new ContentValues();
				values.put("packageName", packageName);
				values.put("freezedTimes", 1);
				values.put("openTimes", 0);
				values.put("isInWhiteList", 1);
				EdgeDatabase.db.insert("packageInfo", null, values);
			}
			cursor_freeze.close();
		} else {
			// A null cursor is handled like an empty result.
			ContentValues values = new ContentValues();
			values.put("packageName", packageName);
			values.put("freezedTimes", 1);
			values.put("openTimes", 0);
			values.put("isInWhiteList", 1);
			EdgeDatabase.db.insert("packageInfo", null, values);
		}
	}
}
