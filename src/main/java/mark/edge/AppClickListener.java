/*
 * Handles a tap on a grid item. A frozen app is unfrozen through the activity's root toggle and
 * the grid is redrawn. Otherwise the app's launch intent is started and the open is counted in the
 * database, or a short toast appears when the package has no launch intent.
 */
package mark.edge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

//Обработчик событий кликов
 class AppClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	AppClickListener(MainActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id)  {
		AppInfo appInfo = (AppInfo) activity.visibleApps.get(position);
		if (appInfo.disabled) {

			// The flag is flipped here rather than after the toggle thread finishes, so the badge
			// hides on the very next redraw.
			activity.setPackagesDisabled(false, appInfo.packageName.toString());
			//手动设置 禁止变量 为假
			appInfo.setDisabled(false);
			activity.adapter.notifyDataSetChanged();
		} else {
			Intent intent = activity.getPackageManager()
					.getLaunchIntentForPackage(appInfo.packageName.toString());
			if (intent != null) {
				activity.database.recordOpen(appInfo.packageName.toString());
				activity.context.startActivity(intent);
			} else {
				Toast.makeText(activity.context, activity.context.getResources().getString(R.string.i),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
