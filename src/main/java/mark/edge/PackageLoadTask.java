package mark.edge;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

class PackageLoadTask implements Runnable{
	
	final MainActivity activity;

	final int mode;

	PackageLoadTask(MainActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		PackageManager pManager = activity.getPackageManager();
		// Installed packages are read once and cached on the activity.
		if (activity.installedPackages == null) {
			activity.installedPackages = pManager.getInstalledPackages(0);
		}
		// The cached lists are reused only when both are non-empty. Otherwise everything is built
		// again from installedPackages.
		if (!activity.systemApps.isEmpty() && !activity.userApps.isEmpty()) {
			// The grid's list is changed on the UI thread, where the adapter reads it.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					// Mode 0 shows system apps, mode 1 shows user apps.
					if (mode == 0) {
						// 系统应用程序
						activity.visibleApps.clear();
						activity.visibleApps.addAll(activity.systemApps);
					} else if (mode == 1) {
						// 用户应用程序
						activity.visibleApps.clear();
						activity.visibleApps.addAll(activity.userApps);
					}
				}
			});
			activity.handler.sendEmptyMessage(0);
		} else {
			for (PackageInfo pi : (List<PackageInfo>) activity.installedPackages) {
				final AppInfo ai = new AppInfo(activity);
				// Added on the UI thread, where the adapter reads the grid's list.
				Runnable show = new Runnable() {
					@Override
					public void run() {
						activity.visibleApps.add(ai);
					}
				};
				// 将pi中的信息放到ai中
				ai.label = pi.applicationInfo.loadLabel(pManager);
				ai.packageName = pi.applicationInfo.packageName;
				ai.icon = pi.applicationInfo.loadIcon(pManager);
				// 是否已被禁用
				ai.disabled = !pi.applicationInfo.enabled;
				// Packages without FLAG_SYSTEM go to the user list. Protected packages go to
				// neither list.
				if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
						&& !MainActivity.protectedPackages.contains(ai.packageName.toString())) {
					activity.userApps.add(ai);
					if (mode == 1&&!MainActivity.protectedPackages.contains(ai.packageName.toString())) {
						// 如果mode==1 则加入
						activity.handler.post(show);
					}
				} else if (!MainActivity.protectedPackages.contains(ai.packageName.toString())) {
					activity.systemApps.add(ai);
					if (mode == 0&&!MainActivity.protectedPackages.contains(ai.packageName.toString())) {
						activity.handler.post(show);
					}
				}
				// A refresh is posted for every package, so the grid fills in while loading.
				activity.handler.sendEmptyMessage(0);
			}
			// Sorting by label happens only after a full build. The reuse path copies lists that
			// were already sorted. The grid's list is sorted on the UI thread after its last add,
			// then redrawn.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					Collections.sort(activity.visibleApps);
				}
			});
			activity.handler.sendEmptyMessage(0);
			Collections.sort(activity.userApps);
			Collections.sort(activity.systemApps);
		}
	}}
