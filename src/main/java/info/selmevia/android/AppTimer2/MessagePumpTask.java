/*
 * Runs as a loop on its own thread. Every 1.5 seconds it sends message 0 to
 * PermissionService6.mainHandler until the static stopped flag turns true, then sends message 1
 * once.
 */
package info.selmevia.android.AppTimer2;

class MessagePumpTask implements Runnable {

	final PermissionService6 service;
	
	MessagePumpTask(PermissionService6 service) {
		this.service = service;
	}

	@Override
	public void run() {

		while (!PermissionService6.stopped) {

			PermissionService6.mainHandler.sendEmptyMessage(0);

			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		PermissionService6.mainHandler.sendEmptyMessage(1);
	}

}
