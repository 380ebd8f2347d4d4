/*
 * Freezes or unfreezes packages through a su shell. It writes one pm disable or pm enable line per
 * package, then exit, and waits for the shell to end. Each disable also queues a freeze count in
 * the database. Any exception is caught and ignored.
 */
package mark.edge;

import java.io.DataOutputStream;

class PackageToggleTask implements Runnable{
	
	final MainActivity activity;

	final String[] packages;

	final boolean disable;

	PackageToggleTask(MainActivity activity, String[] packages, boolean disable) {
		this.activity = activity;
		this.packages = packages;
		this.disable = disable;
	}

	@Override
	public void run() {
		try {
			// 向su申请权限
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			for (String s : packages) {

				String command;
				if (disable) {
					command = "pm disable " + s + " \n";
					// 记录
					activity.database.recordFreeze(s);
				} else {
					command = "pm enable " + s + " \n";
				}
				os.writeBytes(command);
			}
			// The exit line ends the shell, which lets waitFor return.
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			process.destroy();
		} catch (Exception ex) {
		}
	}
	
}
