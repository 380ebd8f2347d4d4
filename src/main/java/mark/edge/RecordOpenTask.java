/*
 * Counts one launch of a package in packageInfo, run on the thread that recordOpen starts. It
 * finds rows by package name. If one exists, openTimes is set to the first row's value plus one.
 * Otherwise a row is inserted with openTimes 1, freezedTimes 0 and isInWhiteList 1. It uses the
 * static EdgeDatabase.db handle, which must be open when this runs.
 */
package mark.edge;

import android.content.ContentValues;
import android.database.Cursor;

//Запись статистики использования
class RecordOpenTask implements Runnable {
	final EdgeDatabase database;
	final String packageName;

	RecordOpenTask(EdgeDatabase database, String packageName) {
		this.database = database;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		// 执行数据库查询操作
		Cursor cursor_open = EdgeDatabase.db.query("packageInfo",
				new String[] { "id", "packageName", "freezedTimes",
						"openTimes", "isInWhiteList" }, "packageName=?",
				new String[] { packageName }, null, null, null);
		if (cursor_open != null) {
			if (cursor_open.getCount() > 0) {
				cursor_open.moveToFirst();
				// Index 3 is openTimes in the projection order. A stored 2 becomes 3 and is
				// written to every row with this name.
				int openTimes = cursor_open.getInt(3) + 1;
				ContentValues values = new ContentValues();
				values.put("openTimes", openTimes);
				EdgeDatabase.db.update("packageInfo", values, "packageName=?",
						new String[] { packageName });
			} else {
				ContentValues values = new ContentValues();
				values.put("packageName", packageName);
				values.put("freezedTimes", 0);
				values.put("openTimes", 1);
				values.put("isInWhiteList", 1);
				EdgeDatabase.db.insert("packageInfo", null, values);
			}
			cursor_open.close();
		} else {
			// A null cursor gets the same first-launch row as an empty result.
			ContentValues values = new ContentValues();
			values.put("packageName", packageName);
			values.put("freezedTimes", 0);
			values.put("openTimes", 1);
			values.put("isInWhiteList", 1);
			EdgeDatabase.db.insert("packageInfo", null, values);
		}
	}
}
