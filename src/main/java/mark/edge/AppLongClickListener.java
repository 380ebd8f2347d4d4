/*
 * Freezes an app on long press. An entry that is not already disabled is sent to the root toggle,
 * marked disabled and redrawn. Returning true consumes the press.
 */
package mark.edge;

import android.view.View;
import android.widget.AdapterView;

//长按冻结应用
 class AppLongClickListener implements AdapterView.OnItemLongClickListener {

	AppLongClickListener(MainActivity activity) {
		this.activity=activity;
	}

	final MainActivity activity;

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		AppInfo appInfo = (AppInfo) activity.visibleApps.get(position);
		if (!appInfo.disabled) {
			activity.setPackagesDisabled(true, appInfo.packageName.toString());
			// 手动设置 禁止变量 为真
			appInfo.setDisabled(true);
			activity.adapter.notifyDataSetChanged();
		}
		return true;
	}
}
