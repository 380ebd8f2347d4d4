/*
 * Shows installed apps in a grid and switches between user apps and system apps on each click of
 * the status text. Lists are built by PackageLoadTask on one background executor, and changes
 * reach the grid through the handler. Freezing and unfreezing run root commands on new threads
 * through PackageToggleTask. The database is reopened at start and in onResume, and closed in
 * onPause and onDestroy.
 */
package mark.edge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends Activity {

	/**
	 * Created on the UI thread, so it uses that thread's looper. Load tasks post list changes and
	 * message 0 here, so the adapter sees them on the UI thread.
	 */
	final Handler handler = new MainHandler(this);

	ArrayAdapter adapter;
	/**
	 * The list the adapter shows, changed through handler posts. systemApps and userApps keep the
	 * two partitions after the first full load, and later loads copy one of them in here.
	 */
	List visibleApps;
	List systemApps;
	List userApps;
	/**
	 * Filled by the first load and reused afterward.
	 */
	List installedPackages;
	
	private TextView statusText;

	/**
	 * Packages left out of both lists; it is static, so it is shared by every instance.
	 */
	static final Set protectedPackages = new HashSet();

	Context context;
	
	EdgeDatabase database;

	/** One thread runs the loads in turn, so a load never starts while the lists are being built. */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();

	private void loadApps(int mode) {
		// 用线程进行应用程序加载(系统0应用/非系统1应用)
		loader.execute(new PackageLoadTask(this, mode));
	}

	/**
	 * Returns at once, so the caller sets the entry's flag and redraws the grid itself.
	 */
	void setPackagesDisabled(boolean disable, String... packages) {
		//用线程将所有选择的应用程序设置为disable或enable
		new Thread(new PackageToggleTask(this, packages, disable)).start();
	}

	private void showWelcomeDialog() {
		SettingsStore settings = SettingsStore.getInstance(context);
		if (database == null) {
			database = new EdgeDatabase(context);
			
		} else {
			if (!database.isOpen()) {
				database = new EdgeDatabase(context);
			}
		}
		// The count starts at 0, so the dialog shows while it is 0 to 3, which is the first four
		// launches. The count rises by one on every call.
		if (settings.getOpenTimes() <= 3) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(getString(R.string.a));
			dialog.setMessage(getString(R.string.e));
			dialog.setPositiveButton(R.string.h, null);
			dialog.show();
		}
		settings.setOpenTimes(settings.getOpenTimes() + 1);
		settings.getTime();
	}

	/**
	 * Flips on every setupList call. The call from onCreate loads user apps, the next loads system
	 * apps, and so on.
	 */
	private boolean showSystemAppsNext = false;

	/**
	 * A fresh adapter over the same visibleApps list is set before the load starts, so the load's
	 * posts and messages redraw this adapter.
	 */
	private void setupList() {

		final GridView gridView = findViewById(R.id.e);
		// 适配器
		adapter = new AppListAdapter(this, context, R.layout.a, visibleApps);
		gridView.setAdapter(adapter);

		// 在这里写单击后的事件
		gridView.setOnItemClickListener(new AppClickListener(this));
		gridView.setOnItemLongClickListener(new AppLongClickListener(this));
		if (showSystemAppsNext) {
			// 显示系统应用
			statusText.setText(this.getString(R.string.b));

			loadApps(0);
			showSystemAppsNext=false;

		} else {
			// 显示用户应用
			statusText.setText(this.getString(R.string.c));

			loadApps(1);
			showSystemAppsNext = true;
		}
		gridView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a));
	}

	private void addSelfToProtected() {
		protectedPackages.add("mark.edge");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.d:
			setupList();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.context = MainActivity.this;

		setContentView(R.layout.b);

		statusText = findViewById(R.id.d);

		visibleApps = new ArrayList();
		systemApps = new ArrayList();
		userApps = new ArrayList();
		showWelcomeDialog();
		addSelfToProtected();
		// List the user apps on creation
		setupList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		database.close();
		loader.shutdown();
	}

	@Override
	public void onPause() {
		super.onPause();
		database.close();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reopens after onPause closed the handle. isOpen checks the shared static handle, so a
		// closed handle yields a new instance.
		if (database == null) {
			database = new EdgeDatabase(context);

		} else {
			if (!database.isOpen()) {
				database = new EdgeDatabase(context);
			}
		}
	}
}
