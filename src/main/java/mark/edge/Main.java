/*
 * Sets up a grid of installed non-system apps, sorted by AppInfo's own ordering, and shows a
 * reminder dialog while the stored launch count is low. onCreate assigns the context, then shows
 * the reminder, adds this app's package to the static hidden set, and only then builds the grid.
 * runInBackground hands a package list and disable flag to a PackageToggleTask on a new thread.
 */
package mark.edge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Main extends MainActivity
{
	/**
	 * Static, so entries outlive any one activity instance; re-adding the same name on later
	 * launches leaves one entry.
	 */
	private static final Set hiddenPackages = new HashSet();
	Context context;

	private void showReminderIfDue()
	{
		SettingsStore counter = SettingsStore.getInstance(context);
		// Only shown during the first few launches
		if (counter.getOpenTimes() <= 3)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.a));
			builder.setMessage(getString(R.string.c));
			builder.setPositiveButton(R.string.d, null);
			builder.show();
		}
		// The count rises after the check, so starting from 0 the dialog appears on the launches
		// that read 0, 1, 2 and 3.
		counter.setOpenTimes(counter.getOpenTimes() + 1);
	}

	private void runInBackground(boolean disable, String... packages)
	{
		// Each call starts its own thread, keeping package work off the UI thread.
		new Thread(new PackageToggleTask(this, packages, disable)).start();
	}

	private void setupGridView()
	{
		GridView gridView = findViewById(R.id.d);
		List apps = getUserApps();
		AppListAdapter adapter = new AppListAdapter(this, context, R.layout.a, apps);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AppClickListener(this));
		gridView.setOnItemLongClickListener(new AppLongClickListener(this));
	}

	private List getUserApps()
	{
		PackageManager pm = getPackageManager();
		List result = new ArrayList();
		for (PackageInfo packageInfo : pm.getInstalledPackages(0))
		{
			AppInfo app = new AppInfo(this);
			app.label = packageInfo.applicationInfo.loadLabel(pm);
			app.packageName = packageInfo.applicationInfo.packageName;
			app.icon = packageInfo.applicationInfo.loadIcon(pm);
			app.disabled = !packageInfo.applicationInfo.enabled;
			// Skip system apps and explicitly hidden packages
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 &&
			    !hiddenPackages.contains(app.packageName.toString()))
			{
				result.add(app);
			}
		}
		// Order comes from AppInfo's own comparison.
		Collections.sort(result);
		return result;
	}

	private void excludeOwnPackage()
	{
		// Keep this app out of its own list
		hiddenPackages.add("mark.edge");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be set before showReminderIfDue, which builds its store and dialog from this
		// context.
		context = this;
		setContentView(R.layout.b);
		showReminderIfDue();
		// Must run before setupGridView, because getUserApps reads the hidden set while building
		// the list.
		excludeOwnPackage();
		setupGridView();
	}
}
