/*
 * Holds one installed package's label, package name, icon and disabled flag for the grid. Its
 * natural order compares label strings, so sorting lists of these orders them by label,
 * case-sensitively.
 */
package mark.edge;

import android.graphics.drawable.Drawable;

//应用包相关信息
public class AppInfo implements Comparable {

    public AppInfo(MainActivity activity){
    	this.activity=activity;
    }
    
	final MainActivity activity;

	public int compareLabel(AppInfo o) {
		return label.toString().compareTo(o.label.toString());
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;

	}

	CharSequence label;
	CharSequence packageName;
	Drawable icon;
	boolean disabled;

	@Override
	public int compareTo(Object other) {
		return compareLabel((AppInfo) other);
	}

}
