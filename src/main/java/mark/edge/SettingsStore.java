/*
 * A lazy singleton over the private "settings" SharedPreferences file. It keeps the launch count
 * under open_times (default 0) and reads time with default 1400. The first Context given creates
 * the instance, and later ones are ignored.
 */
package mark.edge;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

	// 单例
	private static SettingsStore instance;

	// settings
	private static SharedPreferences prefs;

	// 初始化
	private SettingsStore(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	// apply 与 commit
	private void putInt(String key, int value) {
		// apply saves asynchronously, so it does not block the caller.
		prefs.edit().putInt(key, value).apply();
	}

	public int getOpenTimes() {
		return prefs.getInt("open_times", 0);
	}

	public void setOpenTimes(int openTimes) {
		putInt("open_times", openTimes);
	}

	public int getTime() {
		return prefs.getInt("time", 1400);
	}
}
