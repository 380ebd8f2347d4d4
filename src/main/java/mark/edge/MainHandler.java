/*
 * Redraws the grid on message 0, which load tasks send after list changes. It runs on the
 * activity's thread, and other codes are ignored.
 */
package mark.edge;

import android.os.Handler;
import android.os.Message;

 class MainHandler extends Handler {
	 final MainActivity activity;
	 MainHandler(MainActivity activity) {
		this.activity=activity;
	}
	 @Override
	public void handleMessage(Message msg) {
	 switch (msg.what) {
		case 0:
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
 }
