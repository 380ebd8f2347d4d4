/*
 * Caches a cell's label, badge and icon views so recycled cells skip lookups.
 */
package mark.edge;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView labelView;
	public TextView disabledBadge;
	public ImageView iconView;
}
