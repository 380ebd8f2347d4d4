/*
 * Binds each grid cell to the entry at the same position in the activity's visible list. It shows
 * the icon and label, and shows the badge only for disabled apps. A new cell is inflated once, and
 * its three child views are cached in a ViewHolder kept as the view's tag. Later calls with a
 * recycled cell reuse that holder.
 */
package mark.edge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

	//Установка адаптера для списка
 class AppListAdapter extends ArrayAdapter {

	 final MainActivity activity;

		/**
		 * The count comes from objects, but getView reads activity.visibleApps by position, so
		 * both must be the same list.
		 */
		AppListAdapter(MainActivity activity, Context context, int textViewResourceId, List objects) {
			super(context, textViewResourceId, objects);
			this.activity = activity;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.a,null);
				holder = new ViewHolder();
				holder.labelView = convertView.findViewById(R.id.c);
				holder.disabledBadge = convertView.findViewById(R.id.b);
				holder.iconView = convertView.findViewById(R.id.a);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 将数据填充給holder
			AppInfo appinfo = (AppInfo) activity.visibleApps.get(position);
			holder.iconView.setImageDrawable(appinfo.icon);
			holder.labelView.setText(appinfo.label);
			// The else branch is needed because a recycled cell may still show the badge from an
			// earlier disabled app.
			if (appinfo.disabled) {
				holder.disabledBadge.setVisibility(View.VISIBLE);
			} else {
				holder.disabledBadge.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
