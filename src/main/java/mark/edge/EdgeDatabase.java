/*
 * Owns the SQLite file "edge", whose packageInfo table counts how often each package was frozen
 * and opened. Counts are written on fresh threads by the record tasks, which use the static db
 * handle opened in the constructor. Each new instance overwrites that shared handle.
 */
package mark.edge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//dataBaseHelper
class EdgeDatabase extends SQLiteOpenHelper {
	static SQLiteDatabase db;
	public EdgeDatabase(Context context) {
		// The application context keeps the helper from holding the activity.
		super(context.getApplicationContext(), "edge", null, 1);
		db = this.getWritableDatabase();
	}
	
	public synchronized void recordOpen(String packageName){
		new Thread(new RecordOpenTask(this, packageName)).start();
	}
	
	public boolean isOpen(){
		return (db!=null&&db.isOpen());
	}
	
	public synchronized void recordFreeze(String packageName){
		new Thread(new RecordFreezeTask(this, packageName)).start();
	}

	@Override
	public synchronized void close() {
        // Closes the shared handle first, then the helper's own database.
        if (db != null) { db.close(); }
        super.close();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createDB = "CREATE TABLE packageInfo"
				+ "(id INTEGER PRIMARY KEY,"
				+ "packageName TEXT,"
				+ "freezedTimes INT,"
				+ "openTimes INT,"
				+ "isInWhiteList INT" + ")";
		db.execSQL(createDB);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, so all stored counts are lost.
		db.execSQL("DROP TABLE IF EXISTS " + "packageInfo");
		onCreate(db);
	}

}
