/*
 * Drives MainActivity under Robolectric through the welcome dialog, the app grid, list switching,
 * freezing, unfreezing, opening apps and the lifecycle. Before each test, installPackages clears
 * the pm log and registers five fake packages in the shadow package manager. Each test then
 * launches or only creates the activity and waits for the loader with waitUntil. It checks the
 * results through visibleApps, the commands the pm stub logged, and the rows of EdgeDatabase's
 * packageInfo table. The loader and shell work run off the main thread, so every check of their
 * effect goes through waitUntil, which sleeps and drains the main looper in turn.
 */
package mark.edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, each through MainActivity as the manifest's launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Where stubs/pm writes each command that the root shell ran. */
	final File pmLog = new File(System.getenv("PM_LOG"));
	Context context;

	@Before
	public void installPackages() {
		// Deleting the log first means pmCommands starts empty, so checks such as size() == 1
		// count only this test's commands.
		pmLog.delete();
		context = RuntimeEnvironment.getApplication();
		// The five packages cover each case. Zoo and apple are enabled launchable apps, Mid is
		// disabled and drawn with the badge, NoScreen has no launcher activity, and Sys carries
		// FLAG_SYSTEM so it shows only in the system list.
		install("z.zoo", "Zoo", 0, true, true);
		install("a.apple", "apple", 0, true, true);
		install("m.mid", "Mid", 0, false, true);
		install("n.noscreen", "NoScreen", 0, true, false);
		install("s.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, true, true);
	}

	/**
	 * With launcher set, the package gets an activity with a MAIN/LAUNCHER filter, so
	 * getLaunchIntentForPackage can find it. Without one, tapping the app shows a toast instead of
	 * starting anything.
	 */
	void install(String pkg, String label, int flags, boolean enabled, boolean launcher) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		info.applicationInfo.enabled = enabled;
		shadowOf(context.getPackageManager()).installPackage(info);
		if (launcher) {
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			// The activity is registered before its filter is added, since the filter is attached
			// to that component.
			shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
	}

	/** MainActivity from the manifest's launch intent, not yet created. */
	ActivityController<MainActivity> built() {
		// The launch intent is taken from the manifest, so the assert below fails unless
		// MainActivity is the launcher entry.
		Intent start = context.getPackageManager().getLaunchIntentForPackage("mark.edge");
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, start);
	}

	ActivityController<MainActivity> launch() {
		// setup() runs create, start, resume and makes the activity visible.
		return built().setup();
	}

	/** Created only, so its first load is still under way. */
	MainActivity created() {
		return built().create().get();
	}

	/** Polls (5 s at most) for work of the app's own threads, running what they post. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 100 rounds of 50 ms give the 5 s limit. On timeout the loop just ends and the caller's
		// own assert fails with expected and actual values.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One last idle runs whatever was posted after the condition turned true, such as the
		// redraw that follows the last item.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> labels(MainActivity activity) {
		List<String> labels = new ArrayList<>();
		for (Object app : activity.visibleApps) {
			// label is a CharSequence, so it is turned into a String before the lists are
			// compared.
			labels.add(((AppInfo) app).label.toString());
		}
		return labels;
	}

	static MainActivity loaded(MainActivity activity, String... labels) throws InterruptedException {
		// The wait needs the exact order, not just the same set. The repeated assert makes a
		// timeout report both lists.
		waitUntil(() -> labels(activity).equals(Arrays.asList(labels)));
		assertEquals(Arrays.asList(labels), labels(activity));
		return activity;
	}

	/**
	 * Capitals sort before lowercase here, so "apple" comes last; Sys is left out as a system app.
	 */
	static final String[] USER_APPS = { "Mid", "NoScreen", "Zoo", "apple" };

	List<String> pmCommands() {
		try {
			// A missing log means no command ran and reads as an empty list. I/O errors are
			// rethrown unchecked so this can be called inside waitUntil lambdas.
			return pmLog.exists() ? Files.readAllLines(pmLog.toPath()) : Collections.emptyList();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** freezedTimes and openTimes of the package's row in packageInfo, or null when it has none. */
	static String counts(String pkg) {
		Cursor cursor = EdgeDatabase.db.rawQuery(
				"SELECT freezedTimes, openTimes FROM packageInfo WHERE packageName=?", new String[] { pkg });
		try {
			// For example, one freeze and no opens gives "1,0".
			return cursor.moveToFirst() ? cursor.getInt(0) + "," + cursor.getInt(1) : null;
		} finally {
			cursor.close();
		}
	}

	static int position(MainActivity activity, String label) {
		return labels(activity).indexOf(label);
	}

	static boolean badgeShown(MainActivity activity, String label) {
		// Idling first applies any pending redraw, so the badge reflects the latest state.
		// getChildAt can use the list position because every app has its own child cell.
		shadowOf(Looper.getMainLooper()).idle();
		View cell = ((GridView) activity.findViewById(R.id.e)).getChildAt(position(activity, label));
		return cell.findViewById(R.id.b).getVisibility() == View.VISIBLE;
	}

	@Test
	public void welcomeShowsOnFirstFourLaunchesOnly() throws Exception {
		// With the count reset, launches one to four each show the dialog, the fifth does not, and
		// the stored count ends at 5.
		SettingsStore.getInstance(context).setOpenTimes(0);
		AlertDialog last = null;
		for (int i = 0; i < 4; i++) {
			launch();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// assertNotSame proves each launch built a new dialog rather than leaving the previous
			// one as the latest.
			assertNotSame(last, dialog);
			assertTrue(dialog.isShowing());
			assertEquals(context.getString(R.string.a), shadowOf(dialog).getTitle().toString());
			assertEquals(context.getString(R.string.e), shadowOf(dialog).getMessage().toString());
			assertEquals(context.getString(R.string.h),
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			last = dialog;
		}
		MainActivity fifth = launch().get();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(5, SettingsStore.getInstance(context).getOpenTimes());
		assertTrue(fifth.database.isOpen());
	}

	@Test
	public void gridListsUserAppsByLabelWithFrozenBadge() throws Exception {
		// The loader hands each app to the UI thread: the grid's list changes only when that runs.
		MainActivity starting = created();
		List<String> before = labels(starting);
		// The main looper is not idled during the sleep, so an unchanged list shows the loader's
		// results wait for the UI thread.
		Thread.sleep(300);
		assertEquals(before, labels(starting));
		// The last redraw comes after the sort.
		List<List<String>> drawn = new ArrayList<>();
		// The observer records the list at every redraw, so the last entry can be checked against
		// the sorted order.
		starting.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				drawn.add(labels(starting));
			}
		});
		loaded(starting, USER_APPS);
		assertEquals(Arrays.asList(USER_APPS), drawn.get(drawn.size() - 1));

		MainActivity activity = loaded(launch().get(), USER_APPS);
		TextView status = activity.findViewById(R.id.d);
		assertEquals(context.getString(R.string.c), status.getText().toString());
		GridView grid = activity.findViewById(R.id.e);
		// One cell a user app.
		assertEquals(USER_APPS.length, grid.getChildCount());
		View cell = grid.getChildAt(0);
		assertEquals("Mid", ((TextView) cell.findViewById(R.id.c)).getText().toString());
		// The icon view must hold a drawable once the cell is bound.
		assertNotNull(((ImageView) cell.findViewById(R.id.a)).getDrawable());
		assertTrue(badgeShown(activity, "Mid"));
		assertFalse(badgeShown(activity, "Zoo"));
	}

	@Test
	public void statusTapSwitchesBetweenSystemAndUserApps() throws Exception {
		MainActivity activity = loaded(launch().get(), USER_APPS);
		TextView status = activity.findViewById(R.id.d);
		status.performClick();
		// The loader hands the new list to the UI thread: it stays as it is until that runs.
		Thread.sleep(300);
		// Still the user apps, because the system list has not yet reached the UI thread.
		assertEquals(Arrays.asList(USER_APPS), labels(activity));
		loaded(activity, "Sys");
		assertEquals(context.getString(R.string.b), status.getText().toString());
		status.performClick();
		// The loader's message 0 reaches the new adapter through MainHandler.
		int[] redraws = { 0 };
		((GridView) activity.findViewById(R.id.e)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		// Reused, not built again: a rebuild would add every user app a second time.
		loaded(activity, USER_APPS);
		// At least one redraw shows the reused adapter is still attached to the grid's observers.
		assertTrue(redraws[0] > 0);
		assertEquals(context.getString(R.string.c), status.getText().toString());

		// A tap before the first load is done waits for it: the system apps alone, then each user app once.
		MainActivity early = created();
		// This tap comes before the first load finishes, so a rebuilt list would hold duplicates
		// if the tap did not wait.
		early.findViewById(R.id.d).performClick();
		loaded(early, "Sys");
		early.findViewById(R.id.d).performClick();
		loaded(early, USER_APPS);
	}

	@Test
	public void longPressFreezesOnlyUnfrozenAppsAndCounts() throws Exception {
		MainActivity activity = loaded(launch().get(), USER_APPS);
		GridView grid = activity.findViewById(R.id.e);
		// Mid is frozen already: nothing is sent or recorded.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(activity, "Mid"), 0));
		// The long press is consumed and the badge shows at once, before the shell command
		// finishes.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(activity, "Zoo"), 0));
		assertTrue(badgeShown(activity, "Zoo"));
		// The root shell gets its exit and ends.
		waitUntil(() -> "1,0".equals(counts("z.zoo")) && pmCommands().size() == 1
				&& ProcessHandle.current().children().count() == 0);
		assertEquals(0, ProcessHandle.current().children().count());
		assertEquals("1,0", counts("z.zoo"));
		assertEquals(Arrays.asList("disable z.zoo"), pmCommands());
		// Mid was already frozen, so no row was ever written for it.
		assertNull(counts("m.mid"));

		// The tap unfreezes Zoo, so the second long press freezes it again and raises freezedTimes
		// to 2 without counting an open.
		grid.performItemClick(null, position(activity, "Zoo"), 0);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(activity, "Zoo"), 0);
		waitUntil(() -> "2,0".equals(counts("z.zoo")));
		assertEquals("2,0", counts("z.zoo"));
	}

	@Test
	public void tapOnFrozenAppUnfreezesItOnly() throws Exception {
		MainActivity activity = loaded(launch().get(), USER_APPS);
		GridView grid = activity.findViewById(R.id.e);
		grid.performItemClick(null, position(activity, "Mid"), 0);
		assertFalse(badgeShown(activity, "Mid"));
		waitUntil(() -> pmCommands().size() == 1);
		assertEquals(Arrays.asList("enable m.mid"), pmCommands());
		// Unfreezing only sends enable: nothing is started and no row is written.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(counts("m.mid"));
	}

	@Test
	public void tapOnUnfrozenAppOpensAndCountsIt() throws Exception {
		MainActivity activity = loaded(launch().get(), USER_APPS);
		GridView grid = activity.findViewById(R.id.e);
		grid.performItemClick(null, position(activity, "NoScreen"), 0);
		// NoScreen has no launch intent, so a toast is shown, nothing starts, and no row is
		// written for it.
		assertEquals(context.getString(R.string.i), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		grid.performItemClick(null, position(activity, "apple"), 0);
		// The started intent names the package, and each successful open adds one to openTimes.
		assertEquals("a.apple", shadowOf(activity).getNextStartedActivity().getPackage());
		waitUntil(() -> "0,1".equals(counts("a.apple")));
		grid.performItemClick(null, position(activity, "apple"), 0);
		waitUntil(() -> "0,2".equals(counts("a.apple")));
		assertEquals("0,2", counts("a.apple"));
		assertNull(counts("n.noscreen"));
	}

	@Test
	public void pauseClosesDatabaseResumeReopensBackFinishes() throws Exception {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		// Pausing closes the database, resuming opens it again, and back finishes the activity.
		controller.pause();
		assertFalse(activity.database.isOpen());
		controller.resume();
		assertTrue(activity.database.isOpen());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
